/*
 * Holds the application settings as one lazily created shared instance. The settings live in a
 * Properties map, filled either from an options.txt fetched from the server or from a local
 * options.txt. Training-mode values are kept only in fields and are never saved. Typed getters
 * read keys from the map and fall back to built-in defaults when a key is missing. setUserProperty
 * and setDefaultDesktop change the map, and writeUserPropertiesToFile saves it under the user's
 * home folder. A load method must run before the getters can see file values, and
 * loadLocalConfigFile replaces the whole map.
 */
package sf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 *
 * configuration of the application
 * 
 */
public class Config {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static Config _mInstance = null;
    private String _mBaseURL = "http://www.chartdata.example/sgstocks/";
    private boolean _mTrainingMode = false;
    private int _mTrngInitialRows = 10;
    private int _mTrngUpdateInterval = 5;
    /**
     * Key/value store behind every getter and setter; package-visible and swapped for a fresh map
     * by loadLocalConfigFile.
     */
    Properties _mProps = new Properties();
    /**
     * Folder under user.home that holds the saved options file and is returned by getCommonFolder.
     */
    private String _mFolderName = "StockChart Pro";

    private Config() {
    }

    public static Config getInstance() {
        if (_mInstance == null) {
            _mInstance = new Config();
        }
        return (_mInstance);
    }

    public String getBaseURL() {
        return (_mBaseURL);
    }

    /**
     * Sends an empty request body and loads the response as properties into the existing map,
     * adding to or overwriting the keys already there. Any failure shows an error dialog and ends
     * the JVM with status 0.
     */
    public void loadOptionsFromServer() {
        try {

            URL url = new URL(Config.getInstance().getBaseURL() + "/options.txt");

            URLConnection conn = url.openConnection();
            // For an HTTP URL, enabling output turns the request into a POST; the writer below is
            // flushed and closed without writing anything.
            conn.setDoOutput(true);

            OutputStreamWriter wr = new OutputStreamWriter(
                    conn.getOutputStream());
            wr.flush();
            wr.close();

            InputStream in = conn.getInputStream();
            _mProps.load(in);
            in.close();
        } catch (Exception exp) {
            exp.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error connecting to data server. Application will terminate now.", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }

    }

    public void setTrainingMode(boolean mode) {
        _mTrainingMode = mode;
    }

    public boolean getTrainingMode() {
        return (_mTrainingMode);
    }

    public void setTrainingInitialRows(int count) {
        _mTrngInitialRows = count;
    }

    public int getTrainingInitialRows() {
        return (_mTrngInitialRows);
    }

    public void setTrainingUpdateInterval(int interval) {
        _mTrngUpdateInterval = interval;

    }

    public int getTrainingUpdateInterval() {
        return (_mTrngUpdateInterval);
    }

    /**
     * Prefers <home>/<folder>/options.txt when that file exists and otherwise reads options.txt
     * from the working directory. A read error only prints its message.
     */
    public void loadLocalConfigFile() {

        // The map is replaced before reading, so earlier loaded or set keys are gone even if the
        // read then fails.
        _mProps = new Properties();

        try {
            String userDir = System.getProperty("user.home");

            String fileToRead = "options.txt";

            if (userDir != null) {
                String tFileToRead = userDir + File.separator + _mFolderName + File.separator + fileToRead;

                File tf = new File(tFileToRead);
                if (tf.exists()) {
                    fileToRead = tFileToRead;
                }
            }

            FileInputStream in = new FileInputStream(new File(fileToRead));
            _mProps.load(in);
            in.close();
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
        }

    }

    public void setUserProperty(String name, String value) {
        _mProps.setProperty(name, value);
    }

    /**
     * Creates the folder if it is absent, then writes every key as a key=value line.
     */
    public void writeUserPropertiesToFile() throws IOException {
        String userDir = System.getProperty("user.home");

        String fileToWrite = "options.txt";

        File fdir = new File(userDir + File.separator + _mFolderName);
        if (!fdir.exists()) {
            fdir.mkdir();
        }

        fileToWrite = userDir + File.separator + _mFolderName + File.separator + fileToWrite;


        PrintStream ps = new PrintStream(new FileOutputStream(new File(fileToWrite)));
        Iterator iter = _mProps.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next().toString();
            String val = _mProps.getProperty(key);

            // Only DEFAULT_DESKTOP has its backslashes doubled, so a path such as C:\a is written
            // as C:\\a and reads back as C:\a through Properties.load; other values are written as
            // they are.
            if (key.equals("DEFAULT_DESKTOP")) {
                val = val.replace("\\", "\\\\");
            }
            ps.println(key + "=" + val);
        }
        ps.close();

    }

    /**
     * Returns 44 when HIGHLIGHT_COL is absent; a non-numeric value makes Integer.valueOf throw
     * NumberFormatException. The integer getters below follow the same pattern with their own
     * defaults.
     */
    public int getHighLightColumn() {
        String hls = _mProps.getProperty("HIGHLIGHT_COL");
        if (hls == null) {
            return (44);
        }
        return (Integer.valueOf(hls));
    }

    public int getPixelWidth() {
        String hls = _mProps.getProperty("PIXEL_WIDTH");
        if (hls == null) {
            return (8);
        }
        return (Integer.valueOf(hls));

    }

    public int getRecords() {
        String hls = _mProps.getProperty("NUM_RECORDS");
        if (hls == null) {
            return (300);
        }
        return (Integer.valueOf(hls));

    }

    public int getCols() {
        String hls = _mProps.getProperty("NUM_COLS");
        if (hls == null) {
            return (100);
        }
        return (Integer.valueOf(hls));

    }

    public void setDefaultDesktop(String desktop) {
        _mProps.setProperty("DEFAULT_DESKTOP", desktop);
    }

    public String getDefaultDesktop() {
        return (_mProps.getProperty("DEFAULT_DESKTOP"));
    }

    /**
     * Absence reads as true; any present value other than "Yes" (case ignored) reads as false.
     */
    public boolean getPixelBorder() {
        String hls = _mProps.getProperty("PIXEL_BORDER");
        if (hls == null) {
            return (true);
        }
        return (hls.equalsIgnoreCase("Yes"));

    }

    public boolean getPlayOnUpdate() {
        String hls = _mProps.getProperty("PLAY_UPDATE_AUDIO");
        if (hls == null) {
            return (true);
        }
        return (hls.equalsIgnoreCase("Yes"));

    }

    public String getUserParam(String param) {
        return (_mProps.getProperty(param));
    }

    public void removeUserParam(String param) {
        _mProps.remove(param);
    }

    /**
     * Has no default: a missing UPDATE_DURATION passes null to Integer.valueOf, which throws
     * NumberFormatException.
     */
    public int getUpdateDuration() {
        return (Integer.valueOf(_mProps.getProperty("UPDATE_DURATION")));

    }

    /**
     * Returns the absolute path of <home>/<folder>, creating the folder if it is missing, or null
     * when user.home is unset.
     */
    public String getCommonFolder() {
        String userDir = System.getProperty("user.home");

        if (userDir == null) {
            return (null);
        }
        File fdir = new File(userDir + File.separator + _mFolderName);
        if (!fdir.exists()) {
            fdir.mkdir();
        }
        return (fdir.getAbsolutePath());

    }
}
