package sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import sf.ui.LoginDialog;
import sf.ui.SplashScreen;

public class MainTest {

    /** The login stays open here: closing it ends the program. */
    @Test
    public void startShowsTheSplashThenALoginThatChecksItsFieldsAndRefuses() throws Exception {
        StandIn.start();
        Thread main = new Thread(() -> Main.main(new String[0]));
        main.setDaemon(true);
        main.start();
        StandIn.showing(SplashScreen.class);
        // the data server's options are kept
        assertEquals("1.0", Config.getInstance().getUserParam("VERSION"));
        LoginDialog login = StandIn.showing(LoginDialog.class);

        StandIn.click(login, "Login");
        assertEquals("User name cannot be empty.", StandIn.answer(JOptionPane.OK_OPTION));
        StandIn.all(login, JTextField.class).get(0).setText("alice");
        StandIn.click(login, "Login");
        assertEquals("Password cannot be empty.", StandIn.answer(JOptionPane.OK_OPTION));
        StandIn.all(login, JTextField.class).get(1).setText("secret");
        StandIn.click(login, "Login");
        assertEquals("Error connecting to login server.", StandIn.answer(JOptionPane.OK_OPTION));

        // the start still waits at the login, so the main window is not opened
        assertFalse(login.isAuthSuccess());
        assertTrue(login.isShowing() && main.isAlive());
    }
}
