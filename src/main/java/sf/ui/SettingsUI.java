/*
 * Single modal Settings dialog that edits five chart settings held by Config. The constructor
 * builds spinners with built-in defaults and then overwrites them with Config's current values.
 * This happens only once, so reopening the dialog shows the controls as last left, not fresh
 * values from Config. OK checks the reference line against the level count, stores all five values
 * as user properties and writes them to file. The dialog hides only when the write succeeds; Close
 * hides it without saving.
 */
package sf.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import sf.Config;

public class SettingsUI extends JDialog {

	private static SettingsUI _mInstance = null;

	/**
	 * Created on first use; later calls return the same dialog with its previous control state.
	 */
	public static SettingsUI getInstance() {
		if (_mInstance == null)
			_mInstance = new SettingsUI();
		return _mInstance;
	}

	private JSpinner _mRecords = null;
	private JSpinner _mCols = null;
	private JSpinner _mReference = null;
	private JSpinner _mChartSize = null;
	private JCheckBox _mPixelBorder = null;

	private SettingsUI() {
		super(MainWindow.getInstance(), "Settings", true);
		initUI();
		pack();
		setLocationRelativeTo(MainWindow.getInstance());

		// This must follow initUI, which creates the spinners and checkbox that these calls fill.
		_mChartSize.setValue(Config.getInstance().getPixelWidth());
		_mRecords.setValue(Config.getInstance().getRecords());
		_mCols.setValue(Config.getInstance().getCols());
		_mReference.setValue(Config.getInstance().getHighLightColumn());
		_mPixelBorder.setSelected(Config.getInstance().getPixelBorder());
	}

	private void initUI() {
		// Columns: a growing left margin, 120px label, 50px spinner, 90px, 10px. Control rows are
		// 2, 4, 6, 8 and 10, each 23px with 10px gaps between them; row 11 (20px) holds the
		// separator and row 12 (30px) the buttons.
		FormLayout layout = new FormLayout("10px:grow,120px,50px,90px,10px",
				"10px,23px,10px,23px,10px,23px,10px,23px,10px,23px,20px,30px,10");
		JPanel panel = (JPanel) getContentPane();
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		// row steps by 2 to skip the gap rows. After the reference line at row 10, single steps
		// give 11 for the separator and 12 for the button panel.
		int row = 2;

		cc.xywh(2, row, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
		panel.add(new JLabel("Number of Records : "), cc);
		// Arguments are value, minimum, maximum and step: records default to 400 within 1..6000.
		SpinnerModel model = new SpinnerNumberModel(400, 1, 6000, 1);
		_mRecords = new JSpinner(model);
		cc.xywh(3, row, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
		panel.add(_mRecords, cc);

		row += 2;
		cc.xywh(2, row, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
		panel.add(new JLabel("Level # : "), cc);
		model = new SpinnerNumberModel(100, 1, 6000, 1);
		_mCols = new JSpinner(model);
		cc.xywh(3, row, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
		panel.add(_mCols, cc);

		row += 2;
		// The checkbox spans columns 3 and 4, giving its label 140px instead of the spinner
		// column's 50px.
		cc.xywh(3, row, 2, 1, CellConstraints.LEFT, CellConstraints.FILL);
		_mPixelBorder = new JCheckBox("Show pixel border");
		_mPixelBorder.setSelected(true);
		panel.add(_mPixelBorder, cc);

		row += 2;
		cc.xywh(2, row, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
		panel.add(new JLabel("Chart size : "), cc);
		// Chart size defaults to 7 within 1..100 and is saved as PIXEL_WIDTH.
		model = new SpinnerNumberModel(7, 1, 100, 1);
		_mChartSize = new JSpinner(model);
		cc.xywh(3, row, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
		panel.add(_mChartSize, cc);

		row += 2;
		cc.xywh(2, row, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
		panel.add(new JLabel("Reference Line : "), cc);
		// Reference line defaults to 44 within 1..6000; okClicked also requires it not to exceed
		// Level #.
		model = new SpinnerNumberModel(44, 1, 6000, 1);
		_mReference = new JSpinner(model);
		cc.xywh(3, row, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
		panel.add(_mReference, cc);

		row++;
		// getColumnCount is 5 here, so the separator and the button panel span the full width.
		cc.xywh(1, row, layout.getColumnCount(), 1, CellConstraints.FILL,
				CellConstraints.CENTER);
		panel.add(new JSeparator(), cc);

		row++;
		cc.xywh(1, row, layout.getColumnCount(), 1, CellConstraints.FILL,
				CellConstraints.CENTER);
		panel.add(getButtonPanel(), cc);

	}

	private JPanel getButtonPanel() {
		JPanel panel = new JPanel();
		// A 10px margin and a growing column come first, so OK (column 3) and Close (column 5) sit
		// at the right.
		FormLayout layout = new FormLayout(
				"10px,pref:grow,100px,10px,100px,10px", "30px");
		panel.setLayout(layout);

		JButton btn = new JButton("O K");
		CellConstraints cc = new CellConstraints();
		cc.xywh(3, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
		panel.add(btn, cc);
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okClicked();
			}
		});

		btn = new JButton("Close");
		cc.xywh(5, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
		panel.add(btn, cc);
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		return panel;
	}

	/**
	 * getValue returns an Object, so each value goes through toString and Integer.valueOf. A
	 * reference value equal to the level count is allowed; for example, a reference of 150 with
	 * 100 levels is refused, focus moves to the reference spinner and nothing is stored.
	 */
	private void okClicked() {
		int hl = Integer.valueOf(_mReference.getValue().toString());
		int cl = Integer.valueOf(_mCols.getValue().toString());
		int rs = Integer.valueOf(_mRecords.getValue().toString());

		if (hl > cl) {
			JOptionPane
					.showMessageDialog(
							this,
							"Reference line should not be greater thatn number of columns.",
							"Error", JOptionPane.ERROR_MESSAGE);
			_mReference.requestFocusInWindow();
			return;
		}

		int pw = Integer.valueOf(_mChartSize.getValue().toString());

		// Every value is stored as a string; the checkbox state becomes "Yes" or "No".
		Config.getInstance().setUserProperty("HIGHLIGHT_COL", hl + "");
		Config.getInstance().setUserProperty("NUM_COLS", cl + "");
		Config.getInstance().setUserProperty("NUM_RECORDS", rs + "");
		Config.getInstance().setUserProperty("PIXEL_WIDTH", pw + "");
		Config.getInstance().setUserProperty("PIXEL_BORDER",
				_mPixelBorder.isSelected() ? "Yes" : "No");

		// setUserProperty has already been called for all five keys before this write. If the
		// write fails, the error is shown and the dialog stays open so the user can retry.
		try {
			Config.getInstance().writeUserPropertiesToFile();
			setVisible(false);
		} catch (IOException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error writing configuration.",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
