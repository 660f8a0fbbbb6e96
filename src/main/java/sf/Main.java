package sf;

import sf.ui.LoginDialog;
import sf.ui.MainWindow;
import sf.ui.SplashScreen;
import sf.ui.UserRegForm;

/**
 * Starts the program: options, splash screen, then the login (or, given "register", the
 * registration form) before the main window.
 */
public class Main {

    public static void main(String[] args) {
        Config.getInstance().loadLocalConfigFile();
        Config.getInstance().loadOptionsFromServer();
        new SplashScreen().setVisible(true);

        if (args.length > 0 && args[0].equals("register")) {
            new UserRegForm().setVisible(true);
            System.exit(0);
        }

        LoginDialog login = new LoginDialog();
        login.setVisible(true);
        if (login.isAuthSuccess()) {
            MainWindow.getInstance().setVisible(true);
        } else {
            System.exit(0);
        }
    }
}
