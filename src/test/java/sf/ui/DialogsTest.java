package sf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sf.Config;
import sf.StandIn;
import sf.core.ChartLocalSettings;
import sf.core.SymbolChartObject;

/** Settings, chart settings and registration, driven as a user would. */
public class DialogsTest {

    static Path _mData;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // StandIn.start runs only once and returns the same folder each time.
        // DesktopTest.startStandIn also sets the short update period.
        _mData = StandIn.start();
        DesktopTest.startStandIn();
    }

    @Before
    public void closeDesktop() throws Exception {
        new DesktopTest().closeDesktop();
    }

    static void set(JSpinner spinner, int value) throws Exception {
        // The value is set on the event thread, and the helper waits until the spinner's listeners
        // have run.
        StandIn.later(() -> spinner.setValue(value));
        StandIn.settle();
    }

    @Test
    public void settingsOkWritesTheOptionsThatNewChartsUseAndARefusedReferenceWritesNothing() throws Exception {
        File options = new File(Config.getInstance().getCommonFolder(), "options.txt");
        // Deleted first, so its absence after a refused O K shows that nothing was written.
        options.delete();
        SettingsUI settings = SettingsUI.getInstance();
        StandIn.later(() -> settings.setVisible(true));
        List<JSpinner> spinners = StandIn.all(StandIn.showing(SettingsUI.class), JSpinner.class);
        set(spinners.get(0), 20);
        set(spinners.get(1), 30);
        set(spinners.get(2), 10);
        set(spinners.get(3), 31);

        // The reference of 31 is past the 30 columns set just above, so the dialog refuses it.
        StandIn.click(settings, "O K");
        assertEquals("Reference line should not be greater thatn number of columns.", StandIn.answer(JOptionPane.OK_OPTION));
        StandIn.settle();
        assertFalse(options.exists());
        // A refused O K leaves the dialog open with its values, so the same spinners can be
        // corrected.
        assertTrue(settings.isShowing());

        set(spinners.get(3), 12);
        StandIn.click(settings, "O K");
        StandIn.settle();
        assertFalse(settings.isShowing());
        Properties written = new Properties();
        written.load(Files.newInputStream(options.toPath()));
        assertEquals("20", written.getProperty("NUM_RECORDS"));
        assertEquals("30", written.getProperty("NUM_COLS"));
        assertEquals("10", written.getProperty("PIXEL_WIDTH"));
        assertEquals("12", written.getProperty("HIGHLIGHT_COL"));
        // Written as Yes even though the test changed no checkbox.
        assertEquals("Yes", written.getProperty("PIXEL_BORDER"));

        SymbolChartObject co = new SymbolChartObject("EURUSD");
        co.loadFullData();
        ChartComponent cp = new ChartComponent(co);
        // The new chart takes 20 rows, 30 levels per row, a cell size of 10 and a reference of 12
        // from the saved options.
        assertEquals(20, co.getDataSize());
        assertEquals(30, co.getDataAt(0).getActualData().length);
        assertEquals(10, cp.getDrawingPanel().getLocalSettings().chartSize);
        assertEquals(12, cp.getDrawingPanel().getLocalSettings().highLightCol);
        // Restores the row and column counts for other tests; options.txt itself still holds the
        // values written here.
        Config.getInstance().setUserProperty("NUM_RECORDS", "300");
        Config.getInstance().setUserProperty("NUM_COLS", "100");
    }

    /** A right click on a chart opens its settings; OK changes them, Close does not. */
    @Test
    public void chartSettingsOkChangesTheChartAndMarksTheDesktopUnsaved() throws Exception {
        Desktop desk = DesktopTest.newDesktop("D", "W1");
        ChartComponent cp = DesktopTest.go("EURUSD");
        DrawingPanel dp = cp.getDrawingPanel();
        ChartLocalSettings cl = dp.getLocalSettings();
        desk.setDirty(false);
        String before = cl.getXMLString();
        int cols = Config.getInstance().getCols();
        // Three rounds: Close discards the edits, O K applies them without a border, and the round
        // named Border ticks the checkbox and also clicks O K.
        for (String button : new String[] {"Close", "O K", "Border"}) {
            // A right click synthesized at 5,5 with a click count of 1 and BUTTON3.
            StandIn.later(() -> dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3)));
            ChartLocalSettingsWindow cw = StandIn.showing(ChartLocalSettingsWindow.class);
            List<JSpinner> spinners = StandIn.all(cw, JSpinner.class);
            set(spinners.get(0), 12);
            set(spinners.get(1), 5);
            StandIn.later(() -> StandIn.all(cw, JCheckBox.class).get(0).setSelected(button.equals("Border")));
            StandIn.click(cw, button.equals("Close") ? "Close" : "O K");
            StandIn.settle();
            // The desktop was marked saved only once, before the loop, so it stays clean after
            // Close and dirty after the first O K.
            assertEquals(!button.equals("Close"), desk.isDirty());
            if (button.equals("Close")) {
                assertEquals(before, cl.getXMLString());
            } else {
                boolean border = button.equals("Border");
                assertEquals("\t\t\t<config pixel_border=\"" + (border ? "Yes" : "No") + "\" chart_size=\"12\" reference=\"5\"/>",
                        cl.getXMLString());
                // redrawn at the new size: 12 pixels a level, with the 5 pixel gap only when bordered
                int gap = border ? 5 : 0;
                // With 100 levels, for example, the width is 205 + 15 + 17 × 100 = 1920 with the
                // border and 205 + 12 × 100 = 1405 without it.
                assertEquals(205 + 3 * gap + (12 + gap) * cols, dp.getPreferredSize().width);
                // Each held row takes one cell of 12 pixels plus the gap.
                assertEquals(cp.getChartObject().getDataSize() * (12 + gap), dp.getPreferredSize().height);
            }
        }
    }

    /** Scrolled fully right, the last level cell is painted whole, with and without the border. */
    @Test
    public void lastLevelCellIsPaintedAtTheFarRight() throws Exception {
        // The main window is shown so the scroll pane has a real viewport to measure.
        StandIn.later(() -> MainWindow.getInstance().setVisible(true));
        DesktopTest.newDesktop("D", "W1");
        ChartComponent cp = DesktopTest.go("EURUSD");
        DrawingPanel dp = cp.getDrawingPanel();
        int cols = Config.getInstance().getCols();
        // Gives the newest row's last level a value of 1, so its cell is painted in the colour
        // checked below.
        cp.getChartObject().getDataAt(0).getActualData()[cols - 1] = 1;
        for (boolean border : new boolean[] {true, false}) {
            dp.getLocalSettings().pixelBorder = border;
            // The component is resized after changing the border, because the border changes both
            // preferred dimensions.
            StandIn.later(dp::reAdjustCompSize);
            StandIn.settle();
            JScrollPane sp = cp.getScrollPane();
            StandIn.later(() -> {
                // Integer.MAX_VALUE is clamped by each scroll bar to its maximum, so the view ends
                // up at the bottom-right corner.
                sp.getHorizontalScrollBar().setValue(Integer.MAX_VALUE);
                sp.getVerticalScrollBar().setValue(Integer.MAX_VALUE);
            });
            StandIn.settle();
            Rectangle view = sp.getViewport().getViewRect();
            BufferedImage image = new BufferedImage(view.width, view.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            // The translation makes pixel 0,0 of the image the top-left corner of the visible
            // area.
            g.translate(-view.x, -view.y);
            SwingUtilities.invokeAndWait(() -> dp.paint(g));
            int gap = border ? 5 : 0, size = dp.getLocalSettings().chartSize;
            // For example, with the border, a size of 12 and 100 levels: 205 + 15 + 99 × 17 =
            // 1903, minus the scroll offset.
            int lastX = 205 + 3 * gap + (cols - 1) * (size + gap) - view.x;
            // The whole last cell must fit inside the view, so no part of it is cut off at the
            // right edge.
            assertTrue(lastX + size <= view.width);
            // The bottom row of the view is where the test expects the cell it changed above.
            int bottomRowY = view.height - size - gap;
            // The top-left and bottom-right pixels of the cell are checked, so a cell painted
            // smaller or shifted fails.
            assertEquals(new Color(20, 100, 20).getRGB(), image.getRGB(lastX, bottomRowY));
            assertEquals(new Color(20, 100, 20).getRGB(), image.getRGB(lastX + size - 1, bottomRowY + size - 1));
        }
    }

    @Test
    public void registrationPostsGoodInputAndNothingAfterAFailedCheck() throws Exception {
        Path kept = _mData.resolve("registrations.txt");
        Files.deleteIfExists(kept);
        UserRegForm form = new UserRegForm();
        StandIn.later(() -> form.setVisible(true));
        List<JTextField> fields = StandIn.all(StandIn.showing(UserRegForm.class), JTextField.class);
        // The fields are the name, e-mail, password and retyped password, in layout order.
        fields.get(0).setText("Jane Doe");
        fields.get(1).setText("jane@example.org");
        fields.get(2).setText("pw123");
        fields.get(3).setText("pw124");

        StandIn.click(form, "Register");
        assertEquals("Passwords do not match, please retype again.", StandIn.answer(JOptionPane.OK_OPTION));
        StandIn.settle();
        // A password mismatch is caught in the form, before any request is sent.
        assertFalse(Files.exists(kept));

        fields.get(3).setText("pw123");
        StandIn.click(form, "Register");
        assertEquals("Registration successfull. Check your e-mail account for mor details.", StandIn.answer(JOptionPane.OK_OPTION));
        StandIn.settle();
        // The server records only the name and e-mail.
        assertEquals("Jane Doe;jane@example.org", Files.readString(kept).trim());

        String port = System.getProperty("http.proxyPort");
        // Closing the socket leaves a free port with no listener, so the request through the proxy
        // fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", closed.getLocalPort() + "");
        }
        try {
            StandIn.click(form, "Register");
            assertEquals("Error connecting to server. Registration failed.", StandIn.answer(JOptionPane.OK_OPTION));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        StandIn.click(form, "Close");
    }
}
