/*
 * Modal dialog, owned by the main window, that names a new workspace. OK adds the workspace to the
 * main window's current desktop and asks the desktop to show it; Cancel only hides the dialog.
 * Layout and validation match the new-desktop dialog.
 */
package sf.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class NewWorkspace extends JDialog {

	private JTextField _mName = null;

	public NewWorkspace() {
		super(MainWindow.getInstance(), "New Workspace", true);
		initUI();
		pack();
		setLocationRelativeTo(MainWindow.getInstance());
	}

	private void initUI() {
		// Columns: 10px margin, 90px label, a field of at least 200px that grows, 10px margin. The
		// rows hold, in order, the name, a separator and the buttons, with 10px margins above and
		// below.
		FormLayout layout = new FormLayout("10px,90px,200px:grow,10px",
				"10px,23px,20px,30px,10px");
		setLayout(layout);

		JPanel panel = (JPanel) getContentPane();
		CellConstraints cc = new CellConstraints();

		cc.xywh(2, 2, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
		panel.add(new JLabel("Name : "), cc);

		_mName = new JTextField();
		cc.xywh(3, 2, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
		panel.add(_mName, cc);

		cc.xywh(1, 3, 4, 1, CellConstraints.FILL, CellConstraints.CENTER);
		panel.add(new JSeparator(), cc);

		cc.xywh(1, 4, 4, 1, CellConstraints.FILL, CellConstraints.FILL);
		panel.add(getButtonPanel(), cc);
	}

	private JPanel getButtonPanel() {
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout("10px:grow,100px,10px,100px,10px",
				"30px");
		panel.setLayout(layout);

		CellConstraints cc = new CellConstraints();
		// First of two 100px buttons held at the right edge by the growing first column.
		cc.xywh(2, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);

		JButton btn = new JButton("O K");
		panel.add(btn, cc);
		btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addWorkspace();
			}
		});

		btn = new JButton("Cancel");
		cc.xywh(4, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
		panel.add(btn, cc);
		btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		return panel;
	}

	/**
	 * A name that is empty after trimming is refused, and the dialog stays open with focus
	 * returned to the field. A desktop must be open, because getDesktop's result is used without a
	 * check. addWorkspace runs before showLastAdded, so the workspace just named exists when it is
	 * asked to show the last one added.
	 */
	private void addWorkspace() {
		String name = _mName.getText().trim();

		if (name.length() == 0) {
			JOptionPane.showMessageDialog(this, "Name cannot be empty.",
					"Error", JOptionPane.ERROR_MESSAGE);
			_mName.requestFocusInWindow();
			return;
		}

		MainWindow.getInstance().getDesktop().addWorkspace(name);
		MainWindow.getInstance().getDesktop().showLastAdded();
		setVisible(false);
	}
}
