/*
 * Main application frame, kept as a single lazily created instance. Its content pane is a
 * one-column grid: the main menu sits in row 1, the symbol table in row 3, and the open desktop,
 * if any, in row 5. When the window opens, it loads the default desktop named by Config, if there
 * is one. The close box routes to the same exit path as the menu. closeCurrentDesktop and
 * setDesktop swap the row-5 component and keep the title in step with it.
 */
package sf.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import sf.Config;

/**
 * Main window
 */
public class MainWindow extends JFrame {
	/**
	 * Set by the first getInstance call; since the constructor is private, that call is the only
	 * place an instance is made.
	 */
	private static MainWindow _mInstance = null;
	private SymbolFrameTable _mTree = null;
	/**
	 * Desktop currently shown in row 5, or null when none is open; closeCurrentDesktop clears it
	 * and setDesktop fills it.
	 */
	private Desktop _mDesktop = null;
	private String _mCommonTitle = "Stock Charts Pro 1.0";

	public static MainWindow getInstance() {
		if (_mInstance == null)
			_mInstance = new MainWindow();
		return _mInstance;
	}

	private MainWindow() {
		setTitle(_mCommonTitle);

		initUI();
		pack();
		// The fixed size replaces whatever pack computed, and centring happens afterwards so it
		// uses the final 900x700 size.
		setSize(900, 700);
		setLocationRelativeTo(null);
		// The later DO_NOTHING_ON_CLOSE call replaces this setting, so the close box is left to
		// windowClosing, which does what File > Exit does.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent e) {
			}

			public void windowClosed(WindowEvent e) {
			}

			public void windowClosing(WindowEvent e) {
				MainMenu.getInstance().exitApplication();
			}

			public void windowDeactivated(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowIconified(WindowEvent e) {
			}

			// The optional load runs first, so setMenuSensitivity sees whatever state loadDesktop
			// left behind.
			public void windowOpened(WindowEvent e) {
				String ds = Config.getInstance().getDefaultDesktop();
				if (ds != null)
					Desktop.loadDesktop(ds);
				MainMenu.getInstance().setMenuSensitivity();
			}
		});
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	private void initUI() {
		// Rows: 25px menu, 2px gap, preferred-height symbol table, 5px gap, a desktop row of at
		// least 300px that takes all extra height, and a 25px bottom row.
		FormLayout layout = new FormLayout("pref:grow",
				"25px,2px,pref,5px,300px:grow,25px");

		JPanel panel = (JPanel) getContentPane();
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();

		MainMenu mb = MainMenu.getInstance();
		cc.xywh(1, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
		panel.add(mb, cc);

		cc.xywh(1, 3, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
		panel.add(SymbolFrameTable.getInstance(), cc);

	}

	public Desktop getDesktop() {
		return _mDesktop;
	}

	/**
	 * A desktop is removed only if it is clean, or the user answers Yes to the prompt; any other
	 * answer returns early and leaves the field, the component and the title untouched. cleanup
	 * runs only on the dirty-and-confirmed path. The title is reset even when no desktop was open.
	 */
	public void closeCurrentDesktop() {
		if (_mDesktop != null) {
			if (_mDesktop.isDirty()) {
				int res = JOptionPane.showConfirmDialog(getInstance(),
						"The desktop is not saved. Are you sure you want to close ?",
						"Confirm", JOptionPane.YES_NO_OPTION);
				if (res != JOptionPane.YES_OPTION) {
					return;
				} else {
					_mDesktop.cleanup();
				}
			}
			_mDesktop.close();
			_mDesktop.setVisible(false);
			// Taking the old component out of the content pane keeps row 5 free for the next
			// setDesktop call.
			getContentPane().remove(_mDesktop);
			_mDesktop = null;
		}
		setTitle(_mCommonTitle);
	}

	/**
	 * The new desktop takes row 5, the growing area, and its name goes in front of the common
	 * title. When the user keeps an unsaved current desktop, the new one is not installed.
	 */
	public void setDesktop(Desktop desk) {
		closeCurrentDesktop();
		// The field is still non-null only when closeCurrentDesktop returned early because the
		// user declined.
		if (_mDesktop != null)
			return;
		CellConstraints cc = new CellConstraints();
		JPanel panel = (JPanel) getContentPane();

		_mDesktop = desk;
		cc.xywh(1, 5, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
		panel.add(_mDesktop, cc);
		_mDesktop.setVisible(true);
		// For example, a desktop named Tech gives the title "Tech - Stock Charts Pro 1.0".
		setTitle(desk.getName() + " - " + _mCommonTitle);
	}
}
