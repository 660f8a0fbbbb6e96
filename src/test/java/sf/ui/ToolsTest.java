/*
 * Checks the drawing tools and the main window's close box by driving the real Swing UI through
 * the StandIn helpers. The main window is shown once for the class, and the desktop is reset
 * before each test. useTool and clickAt press toolbar buttons and post clicks on a chart, and the
 * tests settle the StandIn queue before asserting. drawnObjects reads a chart's private list of
 * drawn objects to count what a tool left behind.
 */
package sf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sf.StandIn;

/** The toolbar's drawing tools and the main window's close box. */
public class ToolsTest {

    @BeforeClass
    public static void showMainWindow() throws Exception {
        DesktopTest.startStandIn();
        StandIn.later(() -> MainWindow.getInstance().setVisible(true));
        StandIn.settle();
    }

    @Before
    public void closeDesktop() throws Exception {
        new DesktopTest().closeDesktop();
    }

    /** Erase, line, triangle and pointer, in toolbar order. */
    static void useTool(int index) throws Exception {
        // The index is a position in this list, so an index past its end makes get throw.
        List<JToggleButton> tools = StandIn.all(SymbolFrameTable.getInstance(), JToggleButton.class);
        StandIn.later(tools.get(index)::doClick);
        StandIn.settle();
    }

    static void clickAt(DrawingPanel dp, int x, int y, int button) {
        // Only MOUSE_CLICKED is posted, with click count 1 and no modifiers, and nothing waits
        // here, so callers settle before asserting.
        StandIn.later(() -> dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, button)));
    }

    static int drawnObjects(DrawingPanel dp) throws Exception {
        // The test reads this private field by reflection, so renaming it in DrawingPanel fails
        // here with NoSuchFieldException.
        Field f = DrawingPanel.class.getDeclaredField("_mDrawObjects");
        f.setAccessible(true);
        return ((List<?>) f.get(dp)).size();
    }

    @Test
    public void toolsActOnTheSelectedChartFrame() throws Exception {
        DesktopTest.newDesktop("D", "W1");
        DrawingPanel eur = DesktopTest.go("EURUSD").getDrawingPanel();
        DrawingPanel jpy = DesktopTest.go("USDJPY").getDrawingPanel();
        Workspace ws = MainWindow.getInstance().getDesktop().getSelectedWorkspace();
        // The two frames may be listed in either order, so the frame titled EURUSD is found and
        // selected; the tool must draw on it alone.
        ws.getAllFrames()[ws.getAllFrames()[0].getTitle().equals("EURUSD") ? 0 : 1].setSelected(true);

        // Tool 1, the line tool, gets two left clicks and a right click, and the test expects
        // exactly one object on EURUSD and none on USDJPY.
        useTool(1);
        clickAt(eur, 20, 20, MouseEvent.BUTTON1);
        clickAt(eur, 60, 80, MouseEvent.BUTTON1);
        clickAt(eur, 90, 40, MouseEvent.BUTTON3);
        // a right click on a chart also opens its settings
        StandIn.click(StandIn.showing(ChartLocalSettingsWindow.class), "Close");
        StandIn.settle();
        assertEquals(1, drawnObjects(eur));
        assertEquals(0, drawnObjects(jpy));

        // Picking the erase tool clears the selected chart at once, without any click.
        useTool(0);
        assertEquals(0, drawnObjects(eur));
    }

    /** No desktop, a desktop without workspaces, a workspace without a selected chart. */
    @Test
    public void toolsDoNothingWithoutASelectedChart() throws Exception {
        // Nothing is closed between passes, so each state adds to the previous one: pass 1 adds an
        // empty desktop, and pass 2 adds a workspace but no chart.
        for (int state = 0; state < 3; state++) {
            if (state == 1) {
                DesktopTest.newDesktop("D");
            } else if (state == 2) {
                StandIn.later(() -> MainWindow.getInstance().getDesktop().addWorkspace("W1"));
            }
            // The test passes if pressing every tool and then confirming a colour throws nothing.
            for (int tool = 0; tool < 4; tool++) {
                useTool(tool);
            }
            StandIn.later(StandIn.all(SymbolFrameTable.getInstance(), ColorSelectorButton.class).get(0)::doClick);
            StandIn.click(SwingUtilities.getWindowAncestor(StandIn.showing(JColorChooser.class)), "OK");
            StandIn.settle();
        }
    }

    @Test
    public void closeBoxAsksFirstOnAnUnsavedDesktop() throws Exception {
        Desktop desk = DesktopTest.newDesktop("D", "W1");
        MainWindow mw = MainWindow.getInstance();
        // Closing is requested through WINDOW_CLOSING, which is the same event the close box
        // sends.
        StandIn.later(() -> mw.dispatchEvent(new WindowEvent(mw, WindowEvent.WINDOW_CLOSING)));
        assertEquals("The desktop is not saved. Are you sure you want to close the application ?",
                StandIn.answer(JOptionPane.NO_OPTION));
        StandIn.settle();
        // Answering No must keep the very same desktop object in place.
        assertSame(desk, mw.getDesktop());
    }
}
