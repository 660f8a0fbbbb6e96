/*
 * Tests ChartComponent's update and training timers and SymbolChartObject's update path. Each test
 * uses a symbol file of its own, built from the first EURUSD rows. Appending the following EURUSD
 * lines to that file stands for new data arriving at the server. Config is a shared singleton, so
 * the tests set UPDATE_DURATION, NUM_RECORDS and the training values they need, and some of them
 * set NUM_RECORDS back to 300.
 */
package sf.ui;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import sf.Config;
import sf.StandIn;
import sf.core.SymbolChartObject;

public class ChartComponentTest {

    static Path _mData;

    @BeforeClass
    public static void startStandIn() throws Exception {
        _mData = StandIn.start();
    }

    /** A symbol of its own holding the first rows of EURUSD; returns all EURUSD rows. */
    static List<String> makeSymbol(String symbol, int rows) throws Exception {
        // Returns every EURUSD line so the caller can later append the rows that follow in time.
        List<String> all = Files.readAllLines(_mData.resolve("EURUSD.txt"));
        Files.write(_mData.resolve(symbol + ".txt"), all.subList(0, rows));
        return all;
    }

    static void waitForRows(SymbolChartObject co, int rows) throws InterruptedException {
        // Polls every 50 ms for up to 100 rounds, about 5 s, until the chart holds the wanted
        // number of rows.
        for (int i = 0; i < 100 && co.getDataSize() < rows; i++) {
            Thread.sleep(50);
        }
        // The fixed pause runs even when the loop ends early, before the assertions read more than
        // the size.
        Thread.sleep(300);
    }

    /**
     * The file ends in the 12 o'clock hour on a Sell, so the update must ask for the rows after
     * 12:45 and carry the Sell on.
     */
    @Test
    public void timerBringsInAnAppendedRowOnceAndStopsWhenStopped() throws Exception {
        List<String> all = makeSymbol("TIMED", 16);
        // Confirms the premise of the test: the sixteenth line is the last one in the file.
        assertEquals("2026-12-14 12:45:00", all.get(15).substring(0, 19));
        // A short update period: if the timer were still running, the 1.5 s wait after stopping
        // would be long enough to bring in the extra row.
        Config.getInstance().setUserProperty("UPDATE_DURATION", "1");
        // 300 rows is more than the file holds, so none of the 18 rows is dropped.
        Config.getInstance().setUserProperty("NUM_RECORDS", "300");
        SymbolChartObject co = new SymbolChartObject("TIMED");
        co.loadFullData();
        ChartComponent cp = new ChartComponent(co);
        cp.startTimer();

        Files.write(_mData.resolve("TIMED.txt"), all.subList(16, 18), StandardOpenOption.APPEND);
        waitForRows(co, 18);
        assertEquals(18, co.getDataSize());
        // The last update date moves to the second appended row.
        assertEquals("2026-12-14 13:15:00", co.getLastUpdateDate());
        assertEquals("Sell", co.getDataAt(0).getLastSignal());

        cp.stopTimer();
        Files.write(_mData.resolve("TIMED.txt"), all.subList(18, 19), StandardOpenOption.APPEND);
        Thread.sleep(1500);
        // The row appended after stopTimer never arrives, so the stop takes effect.
        assertEquals(18, co.getDataSize());
    }

    /** The Sell at 1.0778 follows the Buy at 1.0786, 8 pips on EURUSD. */
    @Test
    public void updateScoresASignalRowInPips() throws Exception {
        List<String> all = makeSymbol("SCORED", 15);
        SymbolChartObject co = new SymbolChartObject("SCORED");
        co.loadFullData();
        new ChartComponent(co);
        Files.write(_mData.resolve("SCORED.txt"), all.subList(15, 16), StandardOpenOption.APPEND);
        // The update is run directly here, without a timer, to pick up the single appended row.
        co.loadUpdatedData();
        assertEquals("Sell", co.getDataAt(0).getSignal());
        // (1.0786 − 1.0778) / 0.0001 = 8, shown with one decimal.
        assertEquals("8.0", co.getDataAt(0).getSignalResultString());
    }

    @Test
    public void trainingTimerAddsTheNextRowOfHistory() throws Exception {
        makeSymbol("TRAINED", 40);
        // The training load starts from the first 3 lines, and the timer adds the next line at
        // each tick.
        Config.getInstance().setTrainingInitialRows(3);
        Config.getInstance().setTrainingUpdateInterval(1);
        SymbolChartObject co = new SymbolChartObject("TRAINED");
        co.loadFullDataForTrg();
        ChartComponent cp = new ChartComponent(co);
        cp.startTrainingTimer();
        waitForRows(co, 4);
        cp.stopTimer();
        // The fourth line of the file, the first one after the initial three, is now the newest.
        assertEquals("2026-12-14 09:45:00", co.getLastUpdateDate());
        assertEquals(4, co.getDataSize());
    }

    /** Once the chart holds the configured number of rows, each new row drops the oldest. */
    @Test
    public void updatesKeepAtMostTheConfiguredRows() throws Exception {
        List<String> all = makeSymbol("CAPPED", 10);
        // The cap of 3 applies to the full load, so the chart starts with the newest 3 of the 10
        // rows.
        Config.getInstance().setUserProperty("NUM_RECORDS", "3");
        SymbolChartObject co = new SymbolChartObject("CAPPED");
        co.loadFullData();
        new ChartComponent(co);
        Files.write(_mData.resolve("CAPPED.txt"), all.subList(10, 12), StandardOpenOption.APPEND);
        // Two new rows arrive and the two oldest are dropped, so the count stays at 3.
        assertEquals(SymbolChartObject.SYMBOL_LOAD_SUCCESS, co.loadUpdatedData(3, false));
        // Restored before the assertions, so a failing assertion cannot leave the cap at 3 for
        // later tests.
        Config.getInstance().setUserProperty("NUM_RECORDS", "300");
        assertEquals(3, co.getDataSize());
        assertEquals(3, co.getTotalAvailableDataLength());
        assertEquals("2026-12-14 11:45:00", co.getLastUpdateDate());
        // An index past the held rows returns null instead of throwing.
        assertEquals(null, co.getDataAt(3));
    }
}
