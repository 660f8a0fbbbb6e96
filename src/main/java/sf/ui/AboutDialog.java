package sf.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog{
    /**
     * Null until the first getInstance call; after that it holds the one dialog for the life of
     * the program.
     */
    private static AboutDialog _mInstance = null;

    /**
     * Private so that only getInstance builds the dialog; pack runs after initUI so the size comes
     * from the layout, and centering runs after pack so it uses that final size.
     */
    private AboutDialog() {
        super(MainWindow.getInstance(), "About StockChart Pro", true);
        initUI();
        this.pack();
        this.setLocationRelativeTo(MainWindow.getInstance());
    }

    public static AboutDialog getInstance() {
        if (_mInstance == null) {
            _mInstance = new AboutDialog();
        }
        return _mInstance;
    }

    private void initUI() {
        // Columns are a 340px content column between 10px margins; rows are a 240px logo row,
        // three 23px label rows separated by 0px spacers, a 20px gap and a 30px button row, with
        // 10px margins at top and bottom.
        FormLayout layout = new FormLayout("10px,340px,10px", "10px,240px,10px,23px,0px,23px,0px,23px,20px,30px,10px");
        CellConstraints cc = new CellConstraints();
        JPanel panel = (JPanel) getContentPane();
        panel.setBackground(Color.WHITE);
        panel.setLayout(layout);
        JLabel lbl = new JLabel();
        // The leading slash makes the path resolve from the classpath root rather than from this
        // class's package.
        URL imgURL = getClass().getResource("/sf/ui/images/logo-small.jpg");
        ImageIcon icon = new ImageIcon(imgURL, null);
        lbl.setIcon(icon);
        cc.xywh(2,2,1,1,CellConstraints.CENTER, CellConstraints.FILL);
        panel.add(lbl,cc);

        lbl = new JLabel("StockCharts Pro v1.0 ");
        cc.xywh(2,4,1,1,CellConstraints.CENTER, CellConstraints.FILL);
        panel.add(lbl,cc);

        lbl = new JLabel("\u00a9 2011 by vendor.example. All rights reserved");
        cc.xywh(2,6,1,1,CellConstraints.CENTER, CellConstraints.FILL);
        panel.add(lbl,cc);

        // The HTML anchor only gives the label link styling; a JLabel does not follow href, so
        // clicks are handled by the mouse listener added below.
        lbl = new JLabel("<html><a href='#'>http://www.vendor.example</a></html>");
        cc.xywh(2,8,1,1,CellConstraints.CENTER, CellConstraints.FILL);
        panel.add(lbl,cc);
        
        cc.xywh(1,10,3,1,CellConstraints.FILL,CellConstraints.FILL);
        // The button pane spans all three columns of the button row so its own layout can center
        // the button across the full width.
        panel.add(getButtonPane(),cc);

        // lbl still refers to the link label here, because it was the last label assigned and
        // adding the button pane does not reassign it.
        lbl.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                try
                {
                    java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
                    URI uri = new URI("http://www.vendor.example");
                    try {
                        // Opens the address in the default browser; an IOException from a missing
                        // or failing browser is logged at SEVERE and the dialog stays open.
                        desktop.browse(uri);
                    } catch (IOException ex) {
                        Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                catch (URISyntaxException ex) {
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

    private JPanel getButtonPane() {
        JPanel panel = new JPanel();
        // The two growing columns share the spare width equally, which centers the 100px button.
        FormLayout layout = new FormLayout("pref:grow,100px,pref:grow","30px");
        panel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        cc.xywh(2,1,1,1,CellConstraints.FILL,CellConstraints.FILL);
        JButton btn = new JButton("Close");
        panel.add(btn,cc);
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Hides rather than disposes, so the next getInstance call can show the same
                // dialog again.
                AboutDialog.this.setVisible(false);
            }
        });
        panel.setBackground(Color.WHITE);
        return panel;
    }
}
