/*
 * Wraps a Google Analytics tracker in one lazily created shared instance. The constructor sets up
 * the tracker once. Each trackLoadData call sends one fixed page-view event.
 */
package sf.core;

import com.dmurph.tracking.AnalyticsConfigData;
import com.dmurph.tracking.JGoogleAnalyticsTracker;

public class GA {

    private static GA _mInstance = null;
    private JGoogleAnalyticsTracker tracker = null;

    private GA() {
        AnalyticsConfigData config = new AnalyticsConfigData("UA-XXXXXXXX-X");
        tracker = new JGoogleAnalyticsTracker(config, JGoogleAnalyticsTracker.GoogleAnalyticsVersion.V_4_7_2);
    }

    public static GA getInstance() {
        if (_mInstance == null) {
            _mInstance = new GA();
        }
        return (_mInstance);

    }

    /**
     * Sends the same page path, title and host on every call.
     */
    public void trackLoadData() {
        tracker.trackPageView("/dataget.php", "Dataget", "http://www.chartdata.example/sg/");
    }
}
