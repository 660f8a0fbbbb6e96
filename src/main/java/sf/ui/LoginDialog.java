/*
 * Shows a modal login form and decides whether the user may go on into the program. The
 * constructor builds the form through initUI and getButtonPanel. If a user name was saved, it also
 * fills in the name and password, undoing the stored encoding with dp. Pressing Login runs
 * loginClicked, which makes two requests. The first posts the credentials to the login server and
 * compares the start of the reply with contents. The second posts the name to checkmember.php
 * under the config's base URL, and only a first reply line of "1" counts. On success it saves or
 * clears the remembered credentials, sets the flag that isAuthSuccess returns, and hides the
 * dialog.
 */
package sf.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import sf.Config;
import sf.core.EncDec;

/**
 * Modal dialog with no owner; the only result it gives back to its caller is the success flag.
 */
public class LoginDialog extends JDialog {

    private JTextField _mUserName = null;
    private JPasswordField _mPass = null;
    private JCheckBox _mRemember = null;
    /**
     * Stays false unless both server checks pass in loginClicked. It is never reset once it
     * becomes true.
     */
    private boolean _mAuthSuccess = false;
    // Leading lines expected in the login server's reply
    private String[] contents;

    public LoginDialog() {
        // A null owner with modal set to true makes setVisible(true) block the calling code until
        // the dialog is hidden or disposed.
        super((JDialog) null, "Login", true);

        contents = new String[]
                {
                    "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html><head>",
                    "<title>Redirect</title>"
                };

        // Must run before the saved-credential block below, because that block writes into the
        // fields initUI creates.
        initUI();

        // pack sizes the dialog from the layout's fixed pixel columns and rows first, so that
        // centering on screen uses the final size.
        pack();
        setLocationRelativeTo(null);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        String savedUser = Config.getInstance().getUserParam("SAVED_USER");
        // The Remember box is ticked only when a saved name is found, so logging in again without
        // changing it saves the credentials once more.
        if (savedUser != null) {
            _mUserName.setText(savedUser);
            savedUser = Config.getInstance().getUserParam("SAVED_PASS");
            _mPass.setText(dp(savedUser));
            _mRemember.setSelected(true);
        }

    }

    private void initUI() {
        // Columns are a margin, the 90px label column, the growing field column and a margin. Rows
        // alternate 25px controls with 10px gaps, then a 20px separator row, the 30px button row
        // and the two link rows at 10 and 12. The cc.xywh calls below index these lists from 1.
        FormLayout layout = new FormLayout(
                "10px,90px,200px:grow,10px",
                "10px,25px,10px,25px,10px,25px,20px,30px,20px,25px,10px,25px,10px");
        JPanel panel = (JPanel) getContentPane();
        panel.setLayout(layout);

        CellConstraints cc = new CellConstraints();

        cc.xywh(2, 2, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
        panel.add(new JLabel("User Name : "), cc);

        cc.xywh(3, 2, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        _mUserName = new JTextField();
        panel.add(_mUserName, cc);

        cc.xywh(2, 4, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
        panel.add(new JLabel("Password : "), cc);

        cc.xywh(3, 4, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        _mPass = new JPasswordField();
        panel.add(_mPass, cc);

        _mRemember = new JCheckBox("Remember me");
        cc.xywh(3, 6, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        panel.add(_mRemember, cc);

        // Spans every column so the separator and the button bar reach both edges; the separator
        // is centered vertically in its 20px row.
        cc.xywh(1, 7, layout.getColumnCount(), 1, CellConstraints.FILL, CellConstraints.CENTER);
        panel.add(new JSeparator(), cc);

        cc.xywh(1, 8, layout.getColumnCount(), 1, CellConstraints.FILL, CellConstraints.FILL);
        panel.add(getButtonPanel(), cc);
        // A JLabel has no action event, so a MouseListener handles the link; only mouseClicked
        // does anything.
        JLabel hlbl = new JLabel("<html><a href='#'>Lost Password ?</a></html>");
        cc.xywh(2, 10, 1, 1, CellConstraints.LEFT, CellConstraints.FILL);
        panel.add(hlbl, cc);
        hlbl.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    // Opens the page in the system browser. If that fails, the error is logged at
                    // SEVERE and the dialog stays as it was.
                    java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
                    URI uri = new URI("http://www.vendor.example/amember/login.php");
                    try {
                        desktop.browse(uri);
                    } catch (IOException ex) {
                        Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } catch (URISyntaxException ex) {
                    Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
        });
        hlbl = new JLabel("<html><a href='#'>Not registered yet? Signup for Free Trial.</a></html>");
        // Spans columns 2 and 3 because this text is wider than the 90px label column.
        cc.xywh(2, 12, 2, 1, CellConstraints.LEFT, CellConstraints.FILL);
        panel.add(hlbl, cc);
        hlbl.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
                    URI uri = new URI("http://www.vendor.example/amember/signup.php");
                    try {
                        desktop.browse(uri);
                    } catch (IOException ex) {
                        Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } catch (URISyntaxException ex) {
                    Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
        });
    }

    private JPanel getButtonPanel() {
        // The growing second column pushes the two 110px buttons against the right edge.
        FormLayout layout = new FormLayout("10px,pref:grow,110px,10px,110px,10px", "30px");
        JPanel panel = new JPanel();
        panel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        cc.xywh(3, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        JButton btn = new JButton("Login");
        panel.add(btn, cc);
        // Makes Enter in either text field act as a click on Login.
        getRootPane().setDefaultButton(btn);
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                loginClicked();
            }
        });
        cc.xywh(5, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        btn = new JButton("Close");
        panel.add(btn, cc);
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Close ends the whole process instead of returning with the flag still false.
                // Only the window's close box disposes the dialog and lets the caller carry on.
                System.exit(0);
            }
        });
        return panel;
    }

    private void loginClicked() {
        // The name is trimmed but the password is not, so leading or trailing spaces count as part
        // of it.
        String un = _mUserName.getText().trim();
        if (un.length() == 0) {
            JOptionPane.showMessageDialog(this, "User name cannot be empty.", "Error", JOptionPane.ERROR_MESSAGE);
            _mUserName.requestFocusInWindow();
            return;
        }
        String pass = new String(_mPass.getPassword());
        if (pass.length() == 0) {
            JOptionPane.showMessageDialog(this, "Password cannot be empty.", "Error", JOptionPane.ERROR_MESSAGE);
            _mPass.requestFocusInWindow();
            return;
        }
        URL url;
        try {
            // Builds a form-encoded body, for example name "a b" and password "x&y" give
            // amember_login=a+b&amember_pass=x%26y.
            String data = URLEncoder.encode("amember_login", "UTF-8") + "=" + URLEncoder.encode(un, "UTF-8");
            data += "&" + URLEncoder.encode("amember_pass", "UTF-8") + "=" + URLEncoder.encode(pass, "UTF-8");

            char bb = 47;

            url = new URL("https://www.vendor.example/amember/login.php");
            URLConnection conn = url.openConnection();
            // With output enabled, writing the body makes the URLConnection send it as a POST.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            // Reading the input sends the request and waits for the reply. Any IOException on the
            // way ends up in the catch below.
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = rd.readLine();
            int lc = 0;
            while (line != null) {
                if (!line.equals(contents[lc])) {
                    JOptionPane.showMessageDialog(this, "Invalid login", "Login failed", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                line = rd.readLine();
                lc++;
                if (lc == contents.length) {
                    break;
                }
            }

            //check with our server
            url = new URL(Config.getInstance().getBaseURL() + "/checkmember.php");
            // The second request sends only the trimmed user name, under the key m.
            data = URLEncoder.encode("m", "UTF-8") + "=" + URLEncoder.encode(un, "UTF-8");
            conn = url.openConnection();
            conn.setDoOutput(true);
            wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            line = rd.readLine();
            // A null first line, from an empty reply, or any text other than "1" shows the
            // not-authorized message and keeps the dialog open.
            if (line != null && line.equals("1")) { // Ok
                if (_mRemember.isSelected()) {
                    String param = _mUserName.getText().trim();
                    Config.getInstance().setUserProperty("SAVED_USER", param);
                    param = new String(_mPass.getPassword());
                    // The password goes through EncDec.getDecString and then ep, and the result of
                    // both is what gets stored.
                    param = EncDec.getDecString(param);
                    Config.getInstance().setUserProperty("SAVED_PASS", ep(param));
                } else {
                    // An unticked box deletes any saved credentials, so the next dialog opens with
                    // empty fields.
                    Config.getInstance().removeUserParam("SAVED_USER");
                    Config.getInstance().removeUserParam("SAVED_PASS");
                }
                // Settings are written in both branches. An IOException here reaches the catch
                // below, shows the connection error and leaves _mAuthSuccess false.
                Config.getInstance().writeUserPropertiesToFile();
                _mAuthSuccess = true;
                // Hiding the dialog releases the blocked modal setVisible call in the caller.
                setVisible(false);
            } else {
                JOptionPane.showMessageDialog(this, "You are not authorized to access this application or your account has expired.", "Login failed", JOptionPane.ERROR_MESSAGE);
            }
        } catch (IOException exp) {
            // A failure in either request gives the same message and leaves the dialog open so the
            // user can try again.
            exp.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error connecting to login server.", "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    // Hex-encodes the bytes, swaps each pair of hex digits and shifts every char up by one.
    private String ep(String ip) {
        // Bytes come from the platform's default charset. Integer.toHexString works on the
        // sign-extended int, so bytes 0 to 127 give two digits and a negative byte gives eight.
        // For example "A" (0x41) becomes "41", swapped to "14", then shifted to "25".
        byte[] bytes = ip.getBytes();
        StringBuffer strBuff = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            String str = Integer.toHexString(bytes[i]);
            if (str.length() == 1) {
                str = "0" + str;
            }
            strBuff.append(str);
        }
        String finalString = strBuff.toString();
        char[] chars = finalString.toCharArray();
        char[] encChars = new char[chars.length];
        // Every byte adds an even number of digits, so chars always has even length and i + 1
        // stays in bounds.
        for (int i = 0; i < chars.length; i += 2) {
            encChars[i] = chars[i + 1];
        }
        for (int i = 1; i < chars.length; i += 2) {
            encChars[i] = chars[i - 1];
        }
        for (int i = 0; i < encChars.length; i++) {
            // The shift turns '0' to '9' into '1' to ':' and 'a' to 'f' into 'b' to 'g'. For
            // example, byte 0x0a is padded to "0a", swapped to "a0" and shifted to "b1".
            encChars[i]++;
        }
        String encString = new String(encChars);
        return encString;
    }

    // Reverses ep.
    private String dp(String ip) {
        // Needs even-length input in ep's format. It undoes the shift first, then the swap, then
        // reads each pair as hex, so "25" becomes "14", then "41", then 'A'.
        char[] chars = ip.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i]--;
        }
        char[] encChars = new char[chars.length];
        for (int i = 0; i < chars.length; i += 2) {
            encChars[i] = chars[i + 1];
        }
        for (int i = 1; i < chars.length; i += 2) {
            encChars[i] = chars[i - 1];
        }
        StringBuffer strBuff = new StringBuffer();
        for (int i = 0; i < encChars.length; i += 2) {
            String str = encChars[i] + "" + encChars[i + 1];
            // Each pair becomes one char straight from its byte value, which gives back the
            // original text for single-byte characters such as ASCII.
            char ch = (char) (Integer.decode("0x" + str).intValue());
            strBuff.append(ch);
        }
        return strBuff.toString();

    }

    /**
     * True only after a successful login in this dialog instance.
     */
    public boolean isAuthSuccess() {
        return _mAuthSuccess;
    }
}
