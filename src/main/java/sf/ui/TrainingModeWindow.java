/*
 * Modal dialog for the training-mode settings kept in Config: an enable checkbox, an update
 * interval in seconds and an initial row count. getInstance refreshes the controls from Config on
 * every call, and the checkbox keeps both spinners and their four labels enabled only while it is
 * ticked. OK writes back through saveData and hides the dialog; Close only hides it, and the next
 * getInstance call reloads the stored values, dropping unsaved edits.
 */
package sf.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import sf.Config;

public class TrainingModeWindow extends JDialog {

    private JCheckBox _mEnableTraining = null;
    private JSpinner _mDuration = null;
    private JSpinner _mInitialRows = null;
    /**
     * Labels are kept as fields only so that trainingModeSelected can enable and disable them
     * along with their spinners.
     */
    private JLabel _mDurationLbl = null;
    private JLabel _mSecondsLbl = null;
    private JLabel _mInitialRowsLbl = null;
    private JLabel _mRowsLbl = null;
    private static TrainingModeWindow _mInstance = null;

    /**
     * Owned by the main window and modal, so it blocks that window while shown; pack and centering
     * run once, because the instance is reused.
     */
    private TrainingModeWindow() {
        super(MainWindow.getInstance(), "Training Mode", true);
        initUI();
        pack();
        setLocationRelativeTo(MainWindow.getInstance());
    }

    private void initUI() {
        JPanel panel = (JPanel) getContentPane();

        // Five columns and nine rows: checkbox on row 2, separator on row 3, interval spinner on
        // row 4, a 10px gap on row 5, row-count spinner on row 6, separator on row 7 and buttons
        // on row 8.
        FormLayout layout = new FormLayout("10px,90px,60px,60px:grow,10px", "10px,23px,20px,23px,10px,23px,20px,30px,10px");
        panel.setLayout(layout);

        CellConstraints cc = new CellConstraints();

        //Row 2
        cc.xywh(2, 2, 2, 1, CellConstraints.LEFT, CellConstraints.FILL);
        _mEnableTraining = new JCheckBox("Enable Training Mode");
        panel.add(_mEnableTraining, cc);
        _mEnableTraining.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                trainingModeSelected();
            }
        });

        //Row 3
        cc.xywh(2, 3, 3, 1, CellConstraints.FILL, CellConstraints.CENTER);
        panel.add(new JSeparator(), cc);

        // The interval starts at 5 with a range of 1 to 6000 and a step of 1; the spinner arrows
        // stop at those bounds.
        SpinnerModel model = new SpinnerNumberModel(5, //initial value
                1, //min
                (60 * 100), //max
                1); //step
        _mDuration = new JSpinner(model);
        JLabel lbl = new JLabel("Update duration : ");
        _mDurationLbl = lbl;
        cc.xywh(2, 4, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
        panel.add(lbl, cc);
        cc.xywh(3, 4, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        panel.add(_mDuration, cc);
        lbl.setLabelFor(_mDuration);
        cc.xywh(4, 4, 1, 1, CellConstraints.LEFT, CellConstraints.FILL);
        _mSecondsLbl = new JLabel(" Seconds");
        panel.add(_mSecondsLbl, cc);


        // The row count starts at 100 with the same 1 to 6000 range and step.
        model = new SpinnerNumberModel(100, //initial value
                1, //min
                (60 * 100), //max
                1); //step
        _mInitialRows = new JSpinner(model);
        lbl = new JLabel("Inital Data : ");
        _mInitialRowsLbl = lbl;
        cc.xywh(2, 6, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
        panel.add(lbl, cc);
        cc.xywh(3, 6, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        panel.add(_mInitialRows, cc);
        lbl.setLabelFor(_mInitialRows);
        _mRowsLbl = new JLabel(" Rows");
        cc.xywh(4, 6, 1, 1, CellConstraints.LEFT, CellConstraints.FILL);
        panel.add(_mRowsLbl, cc);

        //Row 7
        cc.xywh(1, 7, layout.getColumnCount(), 1, CellConstraints.FILL, CellConstraints.CENTER);
        // Spans every layout column, so this separator and the button panel below run the full
        // dialog width.
        panel.add(new JSeparator(), cc);

        //Row 8
        cc.xywh(1, 8, layout.getColumnCount(), 1, CellConstraints.FILL, CellConstraints.CENTER);
        panel.add(getButtonPanel(), cc);
    }

    public static TrainingModeWindow getInstance() {
        if (_mInstance == null) {
            _mInstance = new TrainingModeWindow();
        }
        // Reloading on every call makes each opening show what Config holds, not what was last
        // typed.
        _mInstance.loadOptions();
        return _mInstance;
    }

    public void loadOptions() {
        _mEnableTraining.setSelected(Config.getInstance().getTrainingMode());
        _mInitialRows.setValue(Config.getInstance().getTrainingInitialRows());
        _mDuration.setValue(Config.getInstance().getTrainingUpdateInterval());
        // setSelected does not fire the checkbox's ActionListener, so the enabled state is
        // refreshed here by hand.
        trainingModeSelected();
    }

    private JPanel getButtonPanel() {
        JPanel panel = new JPanel();
        // The growing second column pushes both 100px buttons to the right edge.
        FormLayout layout = new FormLayout("10px,pref:grow,100px,10px,100px,10px", "30px");
        panel.setLayout(layout);

        JButton btn = new JButton("O K");
        CellConstraints cc = new CellConstraints();
        cc.xywh(3, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        panel.add(btn, cc);
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveData();
                setVisible(false);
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
     * Sets all six dependent controls to the checkbox state; it is called from the checkbox
     * listener and from loadOptions.
     */
    private void trainingModeSelected() {
        if (_mEnableTraining.isSelected()) {
            _mRowsLbl.setEnabled(true);
            _mSecondsLbl.setEnabled(true);
            _mInitialRowsLbl.setEnabled(true);
            _mDurationLbl.setEnabled(true);
            _mInitialRows.setEnabled(true);
            _mDuration.setEnabled(true);
        } else {
            _mRowsLbl.setEnabled(false);
            _mSecondsLbl.setEnabled(false);
            _mInitialRowsLbl.setEnabled(false);
            _mDurationLbl.setEnabled(false);
            _mInitialRows.setEnabled(false);
            _mDuration.setEnabled(false);
        }
    }

    private void saveData() {
        // With training on, the mode, interval and row count are all stored; with it off, only the
        // mode is stored and the earlier interval and rows stay in Config.
        if(_mEnableTraining.isSelected()){
        Config.getInstance().setTrainingMode(_mEnableTraining.isSelected());
        // Spinner values are read through their text form: an Integer 5 becomes "5" and parses
        // back to 5.
        int dur = Integer.valueOf(_mDuration.getValue().toString());
        int rows = Integer.valueOf(_mInitialRows.getValue().toString());
        Config.getInstance().setTrainingUpdateInterval(dur);
        Config.getInstance().setTrainingInitialRows(rows);
        }
        else{
        Config.getInstance().setTrainingMode(_mEnableTraining.isSelected());
        }
    }
}
