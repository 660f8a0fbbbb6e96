/*
 * Holds chart components as closable tabs. addChart appends a tab whose header is a panel with the
 * chart name and a close icon, and clicking that icon stops the chart's timer and removes its tab.
 * One shared instance is reached through getInstance.
 */
package sf.ui;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabbedChart extends JTabbedPane {

    private static TabbedChart _mInstance = null;

    private TabbedChart() {
    }

    public static TabbedChart getInstance() {
        if (_mInstance == null) {
            _mInstance = new TabbedChart();
        }
        return _mInstance;
    }

    public void addChart(String name, ChartComponent co) {
        // addTab appends, so getTabCount() - 1 is the new tab's index; with two tabs already open,
        // the new one is at 2 and its header is set there.
        addTab(null, co);
        setTabComponentAt(getTabCount() - 1, getCloseComp(name, getTabCount() - 1));
    }

    public ChartComponent getCurrentChartComponent() {
        return (ChartComponent) _mInstance.getSelectedComponent();
    }

    private JPanel getCloseComp(final String title, final int index) {

        final JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setOpaque(false);
        panel.add(new JLabel(title), BorderLayout.CENTER);
        URL imgURL = this.getClass().getResource("/sf/ui/images/tabclose.png");
        ImageIcon closeIcon = new ImageIcon(imgURL, "");
        JLabel lbl = new JLabel("", closeIcon, JLabel.CENTER);
        lbl.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
                // tab positions shift when other tabs are closed, so look up the current one
                int tabIndex = TabbedChart.getInstance().indexOfTabComponent(panel);
                // A negative index means the panel is no longer a tab header, so nothing happens;
                // otherwise the chart's timer is stopped before its tab is removed.
                if (tabIndex < 0) {
                    return;
                }
                ((ChartComponent) TabbedChart.getInstance().getComponentAt(tabIndex)).stopTimer();
                TabbedChart.getInstance().remove(tabIndex);
            }

            // MouseListener requires all five methods; only clicks matter here.
            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

        });
        panel.add(lbl, BorderLayout.LINE_END);
        return panel;
    }
}
