package sf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;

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
        _mData = StandIn.start();
        DesktopTest.startStandIn();
    }

    static void set(JSpinner spinner, int value) throws Exception {
        StandIn.later(() -> spinner.setValue(value));
        StandIn.settle();
    }

    @Test
    public void settingsOkWritesTheOptionsThatNewChartsUseAndARefusedReferenceWritesNothing() throws Exception {
        File options = new File(Config.getInstance().getCommonFolder(), "options.txt");
        options.delete();
        SettingsUI settings = SettingsUI.getInstance();
        StandIn.later(() -> settings.setVisible(true));
        List<JSpinner> spinners = StandIn.all(StandIn.showing(SettingsUI.class), JSpinner.class);
        set(spinners.get(0), 20);
        set(spinners.get(1), 30);
        set(spinners.get(2), 10);
        set(spinners.get(3), 31);

        StandIn.click(settings, "O K");
        assertEquals("Reference line should not be greater thatn number of columns.", StandIn.answer(JOptionPane.OK_OPTION));
        StandIn.settle();
        assertFalse(options.exists());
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
        assertEquals("Yes", written.getProperty("PIXEL_BORDER"));

        SymbolChartObject co = new SymbolChartObject("EURUSD");
        co.loadFullData();
        ChartComponent cp = new ChartComponent(co);
        assertEquals(20, co.getDataSize());
        assertEquals(30, co.getDataAt(0).getActualData().length);
        assertEquals(10, cp.getDrawingPanel().getLocalSettings().chartSize);
        assertEquals(12, cp.getDrawingPanel().getLocalSettings().highLightCol);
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
        for (String button : new String[] {"Close", "O K"}) {
            StandIn.later(() -> dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3)));
            ChartLocalSettingsWindow cw = StandIn.showing(ChartLocalSettingsWindow.class);
            List<JSpinner> spinners = StandIn.all(cw, JSpinner.class);
            set(spinners.get(0), 12);
            set(spinners.get(1), 5);
            StandIn.later(() -> StandIn.all(cw, JCheckBox.class).get(0).setSelected(false));
            StandIn.click(cw, button);
            StandIn.settle();
            assertEquals(button.equals("O K"), desk.isDirty());
            assertEquals(button.equals("O K") ? "\t\t\t<config pixel_border=\"No\" chart_size=\"12\" reference=\"5\"/>" : before,
                    cl.getXMLString());
        }
        // redrawn at the new size: 12 pixels a level and no border
        assertEquals(60 + 12 * Config.getInstance().getCols(), dp.getPreferredSize().width);
    }

    @Test
    public void registrationPostsGoodInputAndNothingAfterAFailedCheck() throws Exception {
        Path kept = _mData.resolve("registrations.txt");
        Files.deleteIfExists(kept);
        UserRegForm form = new UserRegForm();
        StandIn.later(() -> form.setVisible(true));
        List<JTextField> fields = StandIn.all(StandIn.showing(UserRegForm.class), JTextField.class);
        fields.get(0).setText("Jane Doe");
        fields.get(1).setText("jane@example.org");
        fields.get(2).setText("pw123");
        fields.get(3).setText("pw124");

        StandIn.click(form, "Register");
        assertEquals("Passwords do not match, please retype again.", StandIn.answer(JOptionPane.OK_OPTION));
        StandIn.settle();
        assertFalse(Files.exists(kept));

        fields.get(3).setText("pw123");
        StandIn.click(form, "Register");
        assertEquals("Registration successfull. Check your e-mail account for mor details.", StandIn.answer(JOptionPane.OK_OPTION));
        StandIn.settle();
        assertEquals("Jane Doe;jane@example.org", Files.readString(kept).trim());
        StandIn.click(form, "Close");
    }
}
