/*
 * Drives Desktop and MainWindow on the event thread through StandIn. Covers saving and reopening a
 * .sxd file, closing with and without the unsaved prompt, deleting a workspace, declining to
 * replace an unsaved desktop, and Go on an unknown symbol. Charts are opened by typing a symbol
 * into SymbolFrameTable's box and clicking Go, which adds the chart to the selected workspace.
 * Whether a chart still updates is read from its private _mTimer through reflection. Before each
 * test, any current desktop is marked saved and closed, so no prompt blocks the next test.
 */
package sf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sf.Config;
import sf.StandIn;
import sf.core.ChartLocalSettings;

public class DesktopTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
        // Every chart opened in these tests updates on a short period, so timer state is
        // meaningful within a test.
        Config.getInstance().setUserProperty("UPDATE_DURATION", "1");
    }

    /** Each test starts with no desktop. */
    @Before
    public void closeDesktop() throws Exception {
        // Clearing the dirty flag first keeps closeCurrentDesktop from showing the unsaved prompt
        // that test 778 expects. settle waits for the close and rethrows any failure.
        StandIn.later(() -> {
            if (MainWindow.getInstance().getDesktop() != null) {
                MainWindow.getInstance().getDesktop().setDirty(false);
                MainWindow.getInstance().closeCurrentDesktop();
            }
        });
        StandIn.settle();
    }

    /** A new desktop with the given workspaces, the first one shown. */
    static Desktop newDesktop(String name, String... workspaces) throws Exception {
        Desktop desk = new Desktop(name);
        StandIn.later(() -> {
            // The desktop is installed before the workspaces are added. Each addWorkspace marks it
            // dirty, so a desktop built here always starts unsaved.
            MainWindow.getInstance().setDesktop(desk);
            for (String ws : workspaces) {
                desk.addWorkspace(ws);
            }
            if (workspaces.length > 0) {
                desk.setSelectedIndex(0);
            }
        });
        StandIn.settle();
        return desk;
    }

    /** Opens a chart with the symbol box's Go, in the shown workspace. */
    static ChartComponent go(String symbol) throws Exception {
        StandIn.all(SymbolFrameTable.getInstance(), JTextField.class).get(0).setText(symbol);
        // The click runs through later, because a missing symbol opens a modal message box; settle
        // then waits until the chart has been added.
        StandIn.click(SymbolFrameTable.getInstance(), "Go");
        StandIn.settle();
        return chartIn(MainWindow.getInstance().getDesktop().getSelectedWorkspace(), symbol);
    }

    static ChartComponent chartIn(Workspace ws, String symbol) {
        for (JInternalFrame f : ws.getAllFrames()) {
            if (f.getTitle().equals(symbol)) {
                // The chart is the first child of its internal frame's content pane, and the
                // frame's title is the symbol.
                return (ChartComponent) f.getContentPane().getComponent(0);
            }
        }
        return null;
    }

    static boolean timerRunning(ChartComponent cp) throws Exception {
        // _mTimer is private, so it is read by reflection; this fails if the field is renamed.
        Field f = ChartComponent.class.getDeclaredField("_mTimer");
        f.setAccessible(true);
        return ((Timer) f.get(cp)).isRunning();
    }

    @Test
    public void saveThenOpenGivesBackWorkspacesChartsBoundsAndSettings() throws Exception {
        // The ampersand, quotes and angle brackets in the names check escapeXML. The file is
        // parsed back as XML, so unescaped text would fail to load or come back changed.
        Desktop desk = newDesktop("R&D \"<1>\"", "W1", "W<2>");
        ChartComponent cp = go("EURUSD");
        ChartLocalSettings cl = cp.getDrawingPanel().getLocalSettings();
        cl.chartSize = 12;
        cl.highLightCol = 5;
        cl.pixelBorder = false;
        // These bounds are written as the x, y, w and h attributes and must come back exactly.
        desk.getSelectedWorkspace().getAllFrames()[0].setBounds(30, 40, 300, 200);

        // The save runs through later because the file chooser is modal and would block the test
        // thread waiting on the event thread.
        StandIn.later(() -> desk.saveDesktop(false));
        JFileChooser fc = StandIn.showing(JFileChooser.class);
        File file = new File(Files.createTempDirectory("desk").toFile(), "mine");
        StandIn.later(() -> {
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
        StandIn.settle();
        // The chosen name has no .sxd ending, so saveDesktop appends one.
        assertEquals(file.getPath() + ".sxd", desk.getFileName());
        assertFalse(desk.isDirty());

        // Both calls are queued in order: the saved desktop is closed without a prompt, and then
        // the file is loaded into the empty main window.
        StandIn.later(() -> MainWindow.getInstance().closeCurrentDesktop());
        StandIn.later(() -> Desktop.loadDesktop(file.getPath() + ".sxd"));
        StandIn.settle();
        Desktop opened = MainWindow.getInstance().getDesktop();
        assertEquals("R&D \"<1>\"", opened.getName());
        assertEquals(2, opened.getTabCount());
        assertEquals("W<2>", opened.getTitleAt(1));
        assertFalse(opened.isDirty());
        Workspace ws = (Workspace) opened.getComponentAt(0);
        assertEquals(1, ws.getAllFrames().length);
        assertEquals(new Rectangle(30, 40, 300, 200), ws.getAllFrames()[0].getBounds());
        ChartLocalSettings back = chartIn(ws, "EURUSD").getDrawingPanel().getLocalSettings();
        // The settings are compared through their XML form, which holds the border, size and
        // reference.
        assertEquals(cl.getXMLString(), back.getXMLString());
        // The loader starts each chart's timer after placing it.
        assertTrue(timerRunning(chartIn(ws, "EURUSD")));
    }

    /** Closing runs each workspace's cleanup once, on both paths: unsaved and confirmed, or saved. */
    @Test
    public void closingStopsAndDropsEveryChartOnce() throws Exception {
        // A dirty desktop asks for confirmation and YES closes it; a saved one closes at once.
        for (boolean dirty : new boolean[] {true, false}) {
            Desktop desk = newDesktop("D", "W1", "W2");
            ChartComponent first = go("EURUSD");
            desk.setSelectedIndex(1);
            ChartComponent second = go("USDJPY");
            desk.setDirty(dirty);

            StandIn.later(() -> MainWindow.getInstance().closeCurrentDesktop());
            if (dirty) {
                StandIn.answer(JOptionPane.YES_OPTION);
            }
            StandIn.settle();
            assertEquals(null, MainWindow.getInstance().getDesktop());
            for (ChartComponent cp : new ChartComponent[] {first, second}) {
                assertFalse(timerRunning(cp));
                // Each chart's data is emptied, so the cleanup reached both workspaces and not
                // only the one shown.
                assertEquals(0, cp.getChartObject().getDataSize());
            }
        }
    }

    @Test
    public void deletingRemovesTheShownWorkspaceAndItsCharts() throws Exception {
        Desktop desk = newDesktop("D", "W1", "W2", "W3");
        desk.setSelectedIndex(1);
        ChartComponent cp = go("EURUSD");
        // Cleared here so the dirty flag checked at the end can only come from the deletion.
        desk.setDirty(false);
        StandIn.later(() -> desk.deleteCurrentWorkspace());
        StandIn.settle();
        assertEquals(2, desk.getTabCount());
        // W2 at index 1 is removed, and W1 and W3 keep their order.
        assertEquals("W1", desk.getTitleAt(0));
        assertEquals("W3", desk.getTitleAt(1));
        assertFalse(timerRunning(cp));
        assertTrue(desk.isDirty());
    }

    @Test
    public void decliningToCloseAnUnsavedDesktopKeepsIt() throws Exception {
        Desktop desk = newDesktop("D1", "W1");
        // Dirty because newDesktop added a workspace.
        assertTrue(desk.isDirty());
        // Replacing an unsaved desktop asks first; NO must leave the main window unchanged.
        StandIn.later(() -> MainWindow.getInstance().setDesktop(new Desktop("D2")));
        assertEquals("The desktop is not saved. Are you sure you want to close ?", StandIn.answer(JOptionPane.NO_OPTION));
        StandIn.settle();
        assertSame(desk, MainWindow.getInstance().getDesktop());
        // Only one Desktop is in the content pane, so the new one was not added beside the old.
        assertEquals(1, StandIn.all(MainWindow.getInstance().getContentPane(), Desktop.class).size());
        assertNotNull(desk.getSelectedWorkspace());
        assertTrue(MainWindow.getInstance().getTitle().startsWith("D1 - "));
    }

    @Test
    public void goOnAnUnknownSymbolSaysSoAndOpensNothing() throws Exception {
        Desktop desk = newDesktop("D", "W1");
        // Cleared so that the check at the end shows a failed Go does not mark the desktop
        // unsaved.
        desk.setDirty(false);
        StandIn.all(SymbolFrameTable.getInstance(), JTextField.class).get(0).setText("NOSUCH");
        StandIn.click(SymbolFrameTable.getInstance(), "Go");
        assertEquals("The symbol not found.", StandIn.answer(JOptionPane.OK_OPTION));
        StandIn.settle();
        assertEquals(0, desk.getSelectedWorkspace().getAllFrames().length);
        assertFalse(desk.isDirty());
    }
}
