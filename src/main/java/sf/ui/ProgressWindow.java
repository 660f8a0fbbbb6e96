/*
 * Non-modal dialog, owned by the main window, that shows only an indeterminate progress bar under
 * a caller-given title. Because it is non-modal, setVisible(true) returns at once, so the caller
 * can do its work and then hide the dialog.
 */
package sf.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressWindow extends JDialog {
	public ProgressWindow(String title) {
		super(MainWindow.getInstance(), title, false);
		initUI();
		pack();
		setLocationRelativeTo(MainWindow.getInstance());
	}

	private void initUI() {
		// A single 300px-minimum bar, 25px high, framed by 10px margins on every side.
		FormLayout layout = new FormLayout("10px,300px:grow,10px",
				"10px,25px,10px");
		JPanel panel = (JPanel) getContentPane();
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		JProgressBar jp = new JProgressBar();
		cc.xywh(2, 2, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
		panel.add(jp, cc);
		jp.setIndeterminate(true);
	}
}
