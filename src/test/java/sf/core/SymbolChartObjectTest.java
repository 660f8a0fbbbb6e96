package sf.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import sf.Config;
import sf.StandIn;

public class SymbolChartObjectTest {

    /**
     * Temporary data folder returned by StandIn.start; the expected rows are read from the same
     * files the server sends.
     */
    static Path _mData;

    @BeforeClass
    public static void startStandIn() throws Exception {
        _mData = StandIn.start();
    }

    /** Lines of a symbol's data file, oldest first: date;close;signal. */
    static List<String> rows(String symbol) throws Exception {
        return Files.readAllLines(_mData.resolve(symbol + ".txt"));
    }

    /** The row as the program holds it: date, close, signal and the first level as sent. */
    static void assertRow(List<String> rows, int index, DataObject ddo) {
        // The limit of -1 keeps a trailing empty field, so a line ending in ";" still has a row[2]
        // and reads as no signal instead of throwing.
        String[] row = rows.get(index).split(";", -1);
        assertEquals(row[0], new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ddo.getDateObject()));
        assertEquals(Double.parseDouble(row[1]), ddo.getClose(), 1e-9);
        // 1 maps to Buy, -1 to Sell, and any other value to an empty signal.
        assertEquals(row[2].equals("1") ? "Buy" : row[2].equals("-1") ? "Sell" : "", ddo.getSignal());
        // The first level is the sign of the change from the previous close: closes of 1.0786 then
        // 1.0778 give -1. The first line of the file is compared with itself, so it expects 0.
        double before = index == 0 ? Double.parseDouble(row[1]) : Double.parseDouble(rows.get(index - 1).split(";")[1]);
        assertEquals((int) Math.signum(Double.parseDouble(row[1]) - before), ddo.getActualData()[0]);
    }

    @Test
    public void fullLoadHoldsTheNewestRowsNewestFirst() throws Exception {
        Config.getInstance().setUserProperty("NUM_RECORDS", "30");
        List<String> rows = rows("EURUSD");
        SymbolChartObject co = new SymbolChartObject("EURUSD");
        assertEquals(SymbolChartObject.SYMBOL_LOAD_SUCCESS, co.loadFullData());
        assertEquals(30, co.getDataSize());
        for (int i = 0; i < 30; i++) {
            // Data index 0 is the newest row, so i = 0 maps to the last line of the file.
            assertRow(rows, rows.size() - 1 - i, co.getDataAt(i));
        }

        co.cleanup();
        assertEquals(SymbolChartObject.SYMBOL_LOAD_SUCCESS, co.loadFullData());
        // After cleanup and a second load, 30 rows are available, not 60.
        assertEquals(30, co.getTotalAvailableDataLength());
    }

    @Test
    public void symbolsOfOneNameAreOneKey() {
        // Two separately built objects with one name must agree in equals and hashCode for the set
        // lookup to succeed.
        assertTrue(new HashSet<SymbolObject>(List.of(new SymbolObject("EURUSD"))).contains(new SymbolObject("EURUSD")));
    }

    @Test
    public void unknownSymbolIsNotFound() {
        assertEquals(SymbolChartObject.SYMBOL_NOT_FOUND, new SymbolChartObject("NOSUCH").loadFullData());
    }

    @Test
    public void trainingLoadStartsWithTheOldestRows() throws Exception {
        Config.getInstance().setTrainingInitialRows(5);
        List<String> rows = rows("USDJPY");
        SymbolChartObject co = new SymbolChartObject("USDJPY");
        assertEquals(SymbolChartObject.SYMBOL_LOAD_SUCCESS, co.loadFullDataForTrg());
        assertEquals(5, co.getDataSize());
        for (int i = 0; i < 5; i++) {
            // The training load is also held newest first: index 0 is the fifth line of the file
            // and index 4 the first.
            assertRow(rows, 4 - i, co.getDataAt(i));
        }
    }
}
