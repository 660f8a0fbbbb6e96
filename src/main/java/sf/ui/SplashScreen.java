/*
 * Undecorated, ownerless modal dialog that shows splash.png in a single 500x300 cell. When the
 * window opens, a one-shot Swing timer hides it after 2000 ms. Because the dialog is modal, a
 * caller of setVisible(true) is blocked until the timer hides it.
 */
package sf.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Splash screen to show a logo on opening of the program for a few seconds.
 */
public class SplashScreen extends JDialog {

	public SplashScreen() {
		// The cast selects the JDialog constructor that takes an owner dialog, so the splash has
		// no owner. Its title is never shown because the window is undecorated.
		super((JDialog) null, "Login", true);
		// setUndecorated is only allowed while the dialog is not displayable, so it has to come
		// before pack.
		setUndecorated(true);
		initUI();
		pack();

		addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent e) {
			}

			public void windowClosed(WindowEvent e) {
			}

			public void windowClosing(WindowEvent e) {
			}

			public void windowDeactivated(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowIconified(WindowEvent e) {
			}

			/** timer for 2 seconds for displaying the window */
			public void windowOpened(WindowEvent e) {
				Timer tm = new Timer(2000, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setVisible(false);
					}
				});
				// Without this the timer would keep firing every 2 seconds after the first hide.
				tm.setRepeats(false);
				tm.start();
			}
		});
		// Centring runs after pack so it uses the packed 500x300 size.
		setLocationRelativeTo(null);
	}

	private void initUI() {
		JPanel panel = (JPanel) getContentPane();
		FormLayout layout = new FormLayout("500px", "300px");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();

		cc.xywh(1, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
		JLabel lbl = new JLabel();
		panel.add(lbl, cc);
		// The leading slash resolves the image from the classpath root, not relative to this
		// class's package.
		URL imgURL = getClass().getResource("/sf/ui/images/splash.png");
		ImageIcon icon = new ImageIcon(imgURL, null);
		lbl.setIcon(icon);
	}
}
