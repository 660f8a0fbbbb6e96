/*
 * Builds one shared toolbar row: a symbol field and Go button that load the symbol and add a live
 * or training chart to the main window's desktop, followed by drawing tools. The tools and the
 * color chooser look up the selected chart of the selected workspace on every event and forward
 * the action to that chart's DrawingPanel. The toolbar therefore holds no chart reference of its
 * own; apart from the singleton, the symbol field is the only state kept between events.
 */
package sf.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import sf.Config;
import sf.core.SymbolChartObject;

/**
 * Toolbar row with the symbol field, the Go button and the drawing tools. Each tool acts on
 * whichever chart frame is selected in the shown workspace, and does nothing when there is none.
 */
public class SymbolFrameTable extends JPanel {

    /**
     * Read by showChartClicked each time Go is pressed; its text is passed on without trimming.
     */
    private JTextField _mSymbol = null;
    /**
     * Set lazily by getInstance; the private constructor makes that the only way to get the panel,
     * so every caller shares one field.
     */
    private static SymbolFrameTable _mInstance = null;

    private SymbolFrameTable() {
        initUI();
    }

    public static SymbolFrameTable getInstance() {
        if (_mInstance == null) {
            _mInstance = new SymbolFrameTable();
        }
        return _mInstance;
    }

    private void initUI() {
        // Nineteen columns in one 23px row: label in 2 and field in 3; columns 4 to 6 are zero
        // width, so Go in 7 follows the field; then 30px tool cells sit at odd columns 9 to 17,
        // with a 20px gap before the first and 5px gaps between the rest.
        FormLayout layout = new FormLayout("10px,90px,80px,"
                + "0px,0px,0px,50px,"
                + "20px,30px,5px,30px,5px,30px,5px,30px,5px,30px,5px,30px", "23px");
        setLayout(layout);
        CellConstraints cc = new CellConstraints();
        cc.xywh(2, 1, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL);
        add(new JLabel("Symbol : "), cc);

        _mSymbol = new JTextField();
        cc.xywh(3, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        add(_mSymbol, cc);

        JButton goBtn = new JButton("Go");
        cc.xywh(7, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        add(goBtn, cc);
        goBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showChartClicked();
            }
        });

        // Erase, line, triangle and mouse share one ButtonGroup, so selecting one deselects the
        // others; the color button stays outside the group.
        JToggleButton eraseBtn = new JToggleButton();
        ButtonGroup grp = new ButtonGroup();
        grp.add(eraseBtn);

        URL imgURL = this.getClass().getResource("/sf/ui/images/erase.png");
        ImageIcon icon = new ImageIcon(imgURL, null);
        eraseBtn.setIcon(icon);
        cc.xywh(9, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        add(eraseBtn, cc);
        eraseBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ChartComponent comp = getCurrentChartComponent();
                // Every tool below uses this same guard: with no desktop, no workspace or no
                // selected chart, the event is ignored.
                if (comp == null) {
                    return;
                }
                DrawingPanel dp = comp.getDrawingPanel();
                // Each click calls removeLastObject on the selected chart's panel, whether or not
                // the toggle ended up selected.
                dp.removeLastObject();
            }
        });

        JToggleButton btn = new JToggleButton();
        grp.add(btn);

        imgURL = this.getClass().getResource("/sf/ui/images/line.png");
        icon = new ImageIcon(imgURL, null);
        btn.setIcon(icon);
        cc.xywh(11, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        add(btn, cc);
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ChartComponent comp = getCurrentChartComponent();
                if (comp == null) {
                    return;
                }
                DrawingPanel dp = comp.getDrawingPanel();
                // The event source is the clicked toggle, and its state after the click is passed
                // on to start or stop line mode.
                JToggleButton btn = (JToggleButton) e.getSource();
                dp.setLineStart(btn.isSelected());
            }
        });

        btn = new JToggleButton();
        grp.add(btn);

        imgURL = this.getClass().getResource("/sf/ui/images/triangle.png");
        icon = new ImageIcon(imgURL, null);
        btn.setIcon(icon);
        cc.xywh(13, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        add(btn, cc);
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ChartComponent comp = getCurrentChartComponent();
                if (comp == null) {
                    return;
                }
                DrawingPanel dp = comp.getDrawingPanel();
                JToggleButton btn = (JToggleButton) e.getSource();
                // Same pattern as the line tool, passing the toggle's state to triangle mode.
                dp.setTriangleStart(btn.isSelected());
            }
        });

        btn = new JToggleButton();
        grp.add(btn);
        imgURL = this.getClass().getResource("/sf/ui/images/mouse.png");
        icon = new ImageIcon(imgURL, null);
        btn.setIcon(icon);
        cc.xywh(15, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        add(btn, cc);
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ChartComponent comp = getCurrentChartComponent();
                if (comp == null) {
                    return;
                }
                DrawingPanel dp = comp.getDrawingPanel();
                // The mouse tool only calls releaseCurrentDrawObject and starts no drawing mode.
                dp.releaseCurrentDrawObject();
            }
        });

        ColorSelectorButton cb = new ColorSelectorButton();
        cc.xywh(17, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        add(cb, cc);
        // The chosen color goes to the selected chart's drawing panel; with no chart open it is
        // dropped.
        cb.addColorSelectionListener(new ColorSelectionListener() {
            public void colorSelected(Color col) {
                ChartComponent comp = getCurrentChartComponent();
                if (comp == null) {
                    return;
                }
                DrawingPanel dp = comp.getDrawingPanel();
                dp.setCurrentDrawObjectColor(col);
            }
        });
    }

    /**
     * Walks from the main window to its desktop, then to the selected workspace and its selected
     * chart. Returns null when the desktop or workspace is missing, and otherwise whatever the
     * workspace reports, which callers also check for null.
     */
    private ChartComponent getCurrentChartComponent() {
        Desktop desk = MainWindow.getInstance().getDesktop();
        if (desk == null || desk.getSelectedWorkspace() == null) {
            return null;
        }
        return desk.getSelectedWorkspace().getSelectedChart();
    }

    /**
     * Loads the typed symbol and opens it as a new chart. SYMBOL_NOT_FOUND and SYMBOL_LOAD_FAIL
     * each show a message and open nothing; any other code opens the chart.
     */
    private void showChartClicked() {
        String symbol = _mSymbol.getText();
        // The training flag is read on each click, so a setting saved in the training dialog
        // applies to the next chart opened.
        if (Config.getInstance().getTrainingMode()) {
            SymbolChartObject co = new SymbolChartObject(symbol);
            // Training mode uses its own loader and, later, the training timer; the other branch
            // uses loadFullData and the normal timer.
            int ret = co.loadFullDataForTrg();
           
            if (ret == SymbolChartObject.SYMBOL_NOT_FOUND) {
                JOptionPane.showMessageDialog(MainWindow.getInstance(), "The symbol not found.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            } else if (ret == SymbolChartObject.SYMBOL_LOAD_FAIL) {
                JOptionPane.showMessageDialog(MainWindow.getInstance(), "Error loading the symbol", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            final ChartComponent cp = new ChartComponent(co);
           
            // The chart is added to the desktop under the typed symbol before its timer starts.
            MainWindow.getInstance().getDesktop().addChart(symbol, cp);
            
            cp.startTrainingTimer();
        } else {
            SymbolChartObject co = new SymbolChartObject(symbol);
            
            int ret = co.loadFullData();
            
            if (ret == SymbolChartObject.SYMBOL_NOT_FOUND) {
                JOptionPane.showMessageDialog(MainWindow.getInstance(), "The symbol not found.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            } else if (ret == SymbolChartObject.SYMBOL_LOAD_FAIL) {
                JOptionPane.showMessageDialog(MainWindow.getInstance(), "Error loading the symbol", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            final ChartComponent cp = new ChartComponent(co);

            MainWindow.getInstance().getDesktop().addChart(symbol, cp);
            cp.startTimer();
        }
    }
}
