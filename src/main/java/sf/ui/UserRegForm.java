/*
 * Modal registration dialog that checks a full name, an e-mail and a password typed twice, then
 * posts them form-encoded to register.php under the configured base URL. initUI lays out the
 * fields and the Register and Close buttons. Register runs registerClicked, which validates in
 * field order, stops at the first problem with a message and focus on that field, and only then
 * opens the connection.
 */
package sf.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import sf.Config;

public class UserRegForm extends JDialog {

    private JTextField _mFullName = null;
    private JTextField _mEmail = null;
    private JPasswordField _mPassword = null;
    private JPasswordField _mRPassword = null;

    /**
     * With a null owner the dialog stands on its own, and setLocationRelativeTo(null) centers it
     * on the screen.
     */
    public UserRegForm() {
        super((JDialog)null, "Registration", true);
        initUI();
        pack();
        setLocationRelativeTo(null);
    }

    private void initUI() {
        // Eleven rows: fields on rows 2, 4, 6 and 8 with 10px gaps between, a 20px separator row 9
        // and a 30px button row 10; name and e-mail span columns 3 and 4, while the password
        // fields use only column 3.
        FormLayout layout = new FormLayout("10px,110px,100px, 100px:grow,10px",
                "10px,23px,10px,23px,10px,23px,10px,23px,20px,30px,10px");
        JPanel panel = (JPanel) getContentPane();
        panel.setLayout(layout);
        CellConstraints cc = new CellConstraints();

        //row 2
        int row = 2;
        // row steps by 2 past each gap row and later by 1, reaching 9 for the separator and 10 for
        // the buttons.
        cc.xywh(2, row, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
        panel.add(new JLabel("Full Name : "), cc);
        _mFullName = new JTextField();
        cc.xywh(3, row, 2, 1, CellConstraints.FILL, CellConstraints.FILL);
        panel.add(_mFullName, cc);

        //row 4
        row += 2;
        cc.xywh(2, row, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
        panel.add(new JLabel("E-mail : "), cc);
        _mEmail = new JTextField();
        cc.xywh(3, row, 2, 1, CellConstraints.FILL, CellConstraints.FILL);
        panel.add(_mEmail, cc);

        //row 6
        row += 2;
        cc.xywh(2, row, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
        panel.add(new JLabel("Password : "), cc);
        _mPassword = new JPasswordField();
        cc.xywh(3, row, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        panel.add(_mPassword, cc);

        //row 8
        row += 2;
        cc.xywh(2, row, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
        panel.add(new JLabel("Retype Password : "), cc);
        _mRPassword = new JPasswordField();
        cc.xywh(3, row, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        panel.add(_mRPassword, cc);

        //row 9
        row++;
        cc.xywh(1, row, layout.getColumnCount(), 1, CellConstraints.FILL, CellConstraints.CENTER);
        panel.add(new JSeparator(), cc);

        //row 10
        row++;
        cc.xywh(1, row, layout.getColumnCount(), 1, CellConstraints.FILL, CellConstraints.FILL);
        panel.add(getButtonPanel(), cc);
    }

    private JPanel getButtonPanel() {
        FormLayout layout = new FormLayout("10px,pref:grow,100px,10px,100px,10px", "30px");
        JPanel panel = new JPanel();
        panel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        // The constraint object is reused: Register goes in column 3, then it is reset to column 5
        // for Close before that button is added.
        cc.xywh(3, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);

        JButton btn = new JButton("Register");
        btn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                registerClicked();
            }
        });
        panel.add(btn, cc);
        cc.xywh(5, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        btn = new JButton("Close");
        panel.add(btn, cc);

        btn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        return panel;
    }

    private void registerClicked() {
        // Trimmed before checking, so a name of only spaces counts as empty; accepted names are 1
        // to 100 characters long.
        String fn = _mFullName.getText().trim();

        if (fn.length() == 0) {
            JOptionPane.showMessageDialog(this,
                    "Full name cannot be empty.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            _mFullName.requestFocusInWindow();
            return;
        } else if (fn.length() > 100) {
            JOptionPane.showMessageDialog(this,
                    "Full name should not exceed 100 characters..",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            _mFullName.requestFocusInWindow();
            return;
        }

        // Only emptiness is checked here, after trimming.
        String email = _mEmail.getText().trim();
        if (email.length() == 0) {
            JOptionPane.showMessageDialog(this,
                    "Email cannot be empty.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            _mEmail.requestFocusInWindow();
            return;
        }

        // Both passwords are trimmed before the 1 to 32 length checks and the comparison, so "
        // abc" and "abc " match and are sent as "abc".
        String pass1 = new String(_mPassword.getPassword()).trim();

        if (pass1.length() == 0) {
            JOptionPane.showMessageDialog(this,
                    "Password cannot be empty.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            _mPassword.requestFocusInWindow();
            return;
        } else if (pass1.length() > 32) {
            JOptionPane.showMessageDialog(this,
                    "Password should not exceed 32 characters.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            _mPassword.requestFocusInWindow();
            return;
        }

        // Equality is checked only after the retyped password passes its own length checks.
        String pass2 = new String(_mRPassword.getPassword()).trim();

        if (pass2.length() == 0) {
            JOptionPane.showMessageDialog(this,
                    "Password cannot be empty.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            _mRPassword.requestFocusInWindow();
            return;
        } else if (pass2.length() > 32) {
            JOptionPane.showMessageDialog(this,
                    "Password should not exceed 32 characters.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            _mRPassword.requestFocusInWindow();
            return;
        } else if (!pass1.equals(pass2)) {
            JOptionPane.showMessageDialog(this,
                    "Passwords do not match, please retype again.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            _mRPassword.requestFocusInWindow();
            return;
        }

        //to the webservice
        // Construct data
        try {
            // URLEncoder applies form encoding, so "Ann Lee" is sent as fn=Ann+Lee; the three
            // pairs are joined with &.
            String data = URLEncoder.encode("fn", "UTF-8") + "=" + URLEncoder.encode(fn, "UTF-8");
            data += "&" + URLEncoder.encode("em", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
            data += "&" + URLEncoder.encode("pass", "UTF-8") + "=" + URLEncoder.encode(pass1, "UTF-8");

            // Send data
            URL url = new URL(Config.getInstance().getBaseURL() + "/register.php");
            URLConnection conn = url.openConnection();
            // Enabling output makes an HTTP connection send the written data as a POST body.
            conn.setDoOutput(true);
            // Writing here and reading the input stream below complete the exchange; for an HTTP
            // URL, an error status makes getInputStream throw IOException, which the catch
            // handles.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            // Get the response
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = rd.readLine();

            // The reply is read to its end and each line dropped; its content does not affect the
            // message shown.
            while (line != null) {                
                line = rd.readLine();
            }
            wr.close();
            rd.close();

            // Reached only when sending and reading raised no IOException; the dialog is left
            // open.
            JOptionPane.showMessageDialog(this,
                    "Registration successfull. Check your e-mail account for mor details.",
                    "Success",
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException exp) {
            // The dialog stays open, so the user can try again.
            exp.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Error connecting to server. Registration failed.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
