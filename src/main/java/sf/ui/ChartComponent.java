/*
 * Wraps a chart's DrawingPanel in a scroll pane and links it both ways with its SymbolChartObject.
 * The constructor fills missing local settings from Config, sets the scroll steps and registers
 * listeners. Scrolling queues a repaint, showing the component calls setScroll, and a right-click
 * opens a modal settings dialog whose confirmed changes resize the drawing. startTimer and
 * startTrainingTimer run a repeating Swing Timer that asks the chart object to load more data, and
 * stopTimer halts it.
 */
package sf.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import sf.Config;
import sf.core.ChartLocalSettings;
import sf.core.DataObject;
import sf.core.SymbolChartObject;

public class ChartComponent extends JPanel {

    private DrawingPanel _mDrawPanel = null;
    private JScrollPane _mScrollPane = null;
    private SymbolChartObject _mChartObject = null;
    /**
     * Each start call creates a new Timer and stores it here, so stopTimer reaches only the one
     * stored last.
     */
    private Timer _mTimer = null;

    public ChartComponent(SymbolChartObject co) {
        this(co, null);
    }

    /**
     * When cl is null, a new settings object is built whose chart size, highlight column and pixel
     * border come from the global Config values.
     */
    public ChartComponent(SymbolChartObject co, ChartLocalSettings cl) {
        if (cl == null) {
            cl = new ChartLocalSettings();
            cl.chartSize = Config.getInstance().getPixelWidth();
            cl.highLightCol = Config.getInstance().getHighLightColumn();
            cl.pixelBorder = Config.getInstance().getPixelBorder();
        }
        _mDrawPanel = new DrawingPanel(co, cl);
        _mChartObject = co;
        // Registers this component on the chart object so the chart object can reach the view it
        // is drawn in.
        co.setChartComponent(this);
        _mScrollPane = new JScrollPane(_mDrawPanel);
        // Unit and block increments are both the pixel width plus 5, so with a pixel width of 7,
        // an arrow click and a track click each scroll 12 pixels.
        _mScrollPane.getVerticalScrollBar().setUnitIncrement(Config.getInstance().getPixelWidth() + 5);
        _mScrollPane.getHorizontalScrollBar().setUnitIncrement(Config.getInstance().getPixelWidth() + 5);
        _mScrollPane.getHorizontalScrollBar().setBlockIncrement(Config.getInstance().getPixelWidth() + 5);
        _mScrollPane.getVerticalScrollBar().setBlockIncrement(Config.getInstance().getPixelWidth() + 5);
        _mDrawPanel.setParent(this);
        _mScrollPane.setAutoscrolls(true);
        initUI();

        _mScrollPane.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener() {

            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                // The repaint is queued on the event thread to run after the current adjustment
                // event has finished.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        _mDrawPanel.repaint();
                    }
                });
            }
        });

        _mScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {

            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        _mDrawPanel.repaint();
                    }
                });
            }
        });

        addComponentListener(new ComponentListener() {

            @Override
            public void componentResized(ComponentEvent e) {
            }

            @Override
            public void componentMoved(ComponentEvent e) {
            }

            @Override
            public void componentShown(ComponentEvent e) {
                // Runs each time the component goes from hidden to shown, so the drawing panel can
                // reset its scroll position.
                _mDrawPanel.setScroll();
            }

            @Override
            public void componentHidden(ComponentEvent e) {
            }
        });

        _mDrawPanel.addMouseMotionListener(new MouseMotionListener() {

            @Override
            public void mouseDragged(MouseEvent e) {
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                DataObject doo = _mDrawPanel.getDataObjectAt(e.getY());
                if (doo == null) {
                    return;
                }
            }
        });

        _mDrawPanel.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // BUTTON3 is normally the right mouse button.
                if (e.getButton() == MouseEvent.BUTTON3) {
                    ChartLocalSettingsWindow cw = new ChartLocalSettingsWindow();
                    cw.setObjects(_mDrawPanel.getLocalSettings());
                    // The settings dialog is modal, so this call blocks until the user closes it
                    // and the changed flag is read only afterwards.
                    cw.setVisible(true);
                    if (cw.isValueChanged()) {
                        // Runs only when the user confirmed with O K; Close leaves the drawing as
                        // it was.
                        localSettingsUpdated();
                    }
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

    public void initUI() {
        // A 300px minimum cell that grows with the panel, surrounded by 10px margins.
        FormLayout layout = new FormLayout("10px,300px:grow,10px", "10px,300px:grow,10px");
        setLayout(layout);
        CellConstraints cc = new CellConstraints();
        cc.xywh(2, 2, 1, 1, CellConstraints.FILL, CellConstraints.FILL);
        add(_mScrollPane, cc);
    }

    public JScrollPane getScrollPane() {
        return _mScrollPane;
    }

    /**
     * Every update duration, fetches the rows newer than the chart's last one.
     */
    public void startTimer() {
        startTimer(Config.getInstance().getUpdateDuration(), false);
    }

    /**
     * Every training interval, replays the next row of the symbol's history.
     */
    public void startTrainingTimer() {
        startTimer(Config.getInstance().getTrainingUpdateInterval(), true);
    }

    /**
     * The interval is given in seconds and converted to milliseconds, so 5 becomes 5000 ms; the
     * Timer repeats by default, and each tick runs its action on the Swing event thread.
     */
    private void startTimer(int seconds, final boolean training) {
        _mTimer = new Timer(seconds * 1000, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (training) {
                    // In training mode the chart object is called with the arguments 1 and true,
                    // as opposed to the no-argument call used for live updates.
                    _mChartObject.loadUpdatedData(1, true);
                } else {
                    _mChartObject.loadUpdatedData();
                }
            }
        });
        _mTimer.start();
    }

    /**
     * Does nothing if no timer was ever started.
     */
    public void stopTimer() {
        if (_mTimer != null) {
            _mTimer.stop();
        }
    }

    public SymbolChartObject getChartObject() {
        return _mChartObject;
    }

    public DrawingPanel getDrawingPanel() {
        return _mDrawPanel;
    }

    /**
     * Called after the settings dialog reports a change, so the drawing panel can recompute its
     * size from the edited settings.
     */
    public void localSettingsUpdated() {
        _mDrawPanel.reAdjustCompSize();
    }

    /**
     * Passes cleanup on to the chart object and leaves the timer as it is, so callers stop the
     * timer with stopTimer.
     */
    public void cleanup() {
        _mChartObject.cleanup();
    }
}
