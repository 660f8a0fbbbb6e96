package sf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the data-server stand-in once on a copy of stubs/data, points the JVM's
 * HTTP proxy at it and the user's folder at a temporary one; finds and answers dialogs.
 */
public class StandIn {

    private static Path _mDataDir = null;

    public static synchronized Path start() throws Exception {
        if (_mDataDir != null) {
            return _mDataDir;
        }
        Path tmp = Files.createTempDirectory("sf-test");
        _mDataDir = Files.createDirectory(tmp.resolve("data"));
        for (File f : new File("stubs/data").listFiles()) {
            Files.copy(f.toPath(), _mDataDir.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty("user.home", Files.createDirectory(tmp.resolve("home")).toString());

        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process server = new ProcessBuilder(java, "stubs/DataServer.java", port + "", _mDataDir.toString())
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port + "");
        Config.getInstance().loadLocalConfigFile();
        return _mDataDir;
    }

    private static Throwable _mFailure = null;

    /** Waits for a showing window of the given class, or one holding such a component. */
    public static <T extends Component> T showing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                List<T> found = all(w, type);
                if (type.isInstance(w)) {
                    found.add(0, type.cast(w));
                }
                if (w.isShowing() && !found.isEmpty()) {
                    return found.get(0);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Waits for a message or confirm box, answers it with the given value and returns its text. */
    public static String answer(Object value) throws Exception {
        final JOptionPane pane = showing(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> pane.setValue(value));
        return pane.getMessage().toString();
    }

    /** All components of a class inside a container, in layout order. */
    public static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                out.add(type.cast(child));
            }
            if (child instanceof Container) {
                out.addAll(all((Container) child, type));
            }
        }
        return out;
    }

    /** Runs on the event thread without waiting (a modal dialog may open); settle reports a failure. */
    public static void later(final Runnable r) {
        SwingUtilities.invokeLater(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                _mFailure = t;
            }
        });
    }

    /** Waits until the event thread has run what was handed to it, and rethrows its failure. */
    public static void settle() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
        });
        Throwable t = _mFailure;
        _mFailure = null;
        if (t != null) {
            throw new AssertionError(t);
        }
    }

    /** Clicks, through later, the button with the given text. */
    public static void click(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                later(b::doClick);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
