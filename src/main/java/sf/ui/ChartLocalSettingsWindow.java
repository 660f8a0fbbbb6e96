/*
 * Modal dialog that edits a ChartLocalSettings object in place. The caller builds it, calls
 * setObjects to load the current values into the controls, then calls setVisible(true), which
 * blocks until the dialog closes. O K writes the spinner and checkbox values back, sets the
 * changed flag and marks the main window's desktop as dirty; Close only hides the dialog.
 * Afterwards isValueChanged tells the caller whether the settings were written.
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

import sf.core.ChartLocalSettings;

public class ChartLocalSettingsWindow extends JDialog {

    private JSpinner _mChartSize = null;
    private JSpinner _mReference = null;
    private JCheckBox _mPixelBorder = null;
    /**
     * This is the caller's object, written directly on O K; while it is null, O K only hides the
     * dialog.
     */
    private ChartLocalSettings _mLocalSettings = null;
    /**
     * Starts false and is only ever set to true, so each edit session needs a new window.
     */
    private boolean _mValueChanged = false;

    public ChartLocalSettingsWindow() {
        super(MainWindow.getInstance(), "Chart settings", true);
        initUI();
        pack();
        setLocationRelativeTo(MainWindow.getInstance());
    }

    /**
     * Must be called before the dialog is shown; settings must not be null because its fields are
     * read immediately.
     */
    public void setObjects(ChartLocalSettings settings) {
        _mLocalSettings = settings;
        _mPixelBorder.setSelected(settings.pixelBorder);
        _mReference.setValue(settings.highLightCol);
        _mChartSize.setValue(settings.chartSize);
    }

    private void initUI() {
        // Columns are a margin, a 90px label column, a 50px field column and a growing filler;
        // rows 2, 4 and 6 hold the fields, row 7 the separator and row 8 the buttons.
        FormLayout layout = new FormLayout("10px,90px,50px,10px:grow", "10px,25px,10px,25px,10px,25px,20px,30px,10px");
        CellConstraints cc = new CellConstraints();
        JPanel panel = (JPanel) getContentPane();
        panel.setLayout(layout);
        int row = 2;
        cc.xywh(2, row, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
        panel.add(new JLabel("Chart size : "), cc);
        // Starts at 7 and accepts 1 to 100 in steps of 1; setObjects then replaces the starting
        // value.
        SpinnerModel model = new SpinnerNumberModel(7, 1, 100, 1);
        _mChartSize = new JSpinner(model);
        cc.xywh(3, row, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        panel.add(_mChartSize, cc);
        row += 2;
        cc.xywh(2, row, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
        panel.add(new JLabel("Reference Line : "), cc);
        // Starts at 44 and accepts 1 to 6000 in steps of 1.
        model = new SpinnerNumberModel(44, 1, 6000, 1);
        _mReference = new JSpinner(model);
        cc.xywh(3, row, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        panel.add(_mReference, cc);
        row += 2;
        // Spans the field column and the filler so the checkbox text is not cut off at 50px.
        cc.xywh(3, row, 2, 1, CellConstraints.LEFT, CellConstraints.FILL);
        _mPixelBorder = new JCheckBox("Show pixel border");
        _mPixelBorder.setSelected(true);
        panel.add(_mPixelBorder, cc);
        // The row advances by one because there is no spacer here: row goes 2, 4, 6, then 7 for
        // the separator and 8 for the buttons.
        row++;
        cc.xywh(1, row, layout.getColumnCount(), 1, CellConstraints.FILL, CellConstraints.CENTER);
        panel.add(new JSeparator(), cc);
        row++;
        cc.xywh(1, row, layout.getColumnCount(), 1, CellConstraints.FILL, CellConstraints.CENTER);
        panel.add(getButtonPanel(), cc);
    }

    private JPanel getButtonPanel() {
        JPanel panel = new JPanel();
        // The growing column takes all the spare width, which pushes the two 100px buttons to the
        // right edge.
        FormLayout layout = new FormLayout("10px,pref:grow,100px,10px,100px,10px", "30px");
        panel.setLayout(layout);
        JButton btn = new JButton("O K");
        CellConstraints cc = new CellConstraints();
        cc.xywh(3, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        panel.add(btn, cc);

        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (_mLocalSettings != null) {
                    _mLocalSettings.pixelBorder = _mPixelBorder.isSelected();
                    // The spinner values are converted through their text form into Integers
                    // before being stored.
                    _mLocalSettings.chartSize = Integer.valueOf(_mChartSize.getValue().toString());
                    _mLocalSettings.highLightCol = Integer.valueOf(_mReference.getValue().toString());
                    _mValueChanged = true;
                    MainWindow.getInstance().getDesktop().setDirty(true);
                }
                setVisible(false);
            }
        });

        btn = new JButton("Close");
        cc.xywh(5, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        panel.add(btn, cc);

        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Close leaves both the settings and the changed flag untouched.
                setVisible(false);
            }
        });
        return panel;
    }

    public boolean isValueChanged() {
        return _mValueChanged;
    }
}
