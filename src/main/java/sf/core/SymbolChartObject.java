/*
 * Holds the price rows of one symbol and the running buy/sell results computed over them. The rows
 * come from POSTing form fields to symbolget.php under the configured base URL, and each reply
 * line is parsed into a DataObject. A full load fills the list, then calculateSignalResult walks
 * it from the last index down to 0. A second pass carries each signal forward through
 * setLastSignal. loadUpdatedData needs a prior full load for _mLastUpdateDate and a chart set
 * through setChartComponent; it inserts new rows at index 0 and trims the list to the configured
 * record count.
 */
package sf.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import sf.Config;
import sf.ui.ChartComponent;
import sf.ui.PlaySound;

public class SymbolChartObject {

    /**
     * Row list, created by the first addDataObject. appendDataObject inserts at index 0, so
     * updates sit at the front, and the result loops run from the highest index down to 0.
     */
    private ArrayList<DataObject> _mData = null;
    public SymbolChartObject co = null;
    private String _mSymbol = "";
    private Date _mLastUpdateDate = null;

    private ChartComponent _mChartComp = null;
    /**
     * Stays -1 until loadUpdatedData parses a row; the full loads never set it.
     */
    private double _mLastClose = -1;

    /**
     * Row count used as the bound for getDataAt and the result loops instead of _mData.size(). It
     * rises with every addDataObject, but appendDataObject raises it only while the list is below
     * the record cap.
     */
    private int _mTotalAvailableDataLength = 0;
    /**
     * Close price of the most recent signal row, used as the reference when results are computed.
     */
    private double _mLastSignalClose = 0;
    private String _mLastSignal = null;
    private double _mLastResult = 0;
    /**
     * Scales price differences into points: 10000 by default, 100 for the symbols in
     * _mExceptionList. A 0.0050 move gives 50 at 10000, and a 0.50 move gives 50 at 100.
     */
    private double _mMultiplier = 10000;

    /**
     * Becomes true inside calculateSignalResult once a signal row is reached; rows at higher
     * indexes stay without a computed result.
     */
    private boolean _mResultProcessingStarted = false;
    /**
     * Latest non-empty signal, copied into rows that have none. It also carries over from the full
     * load into loadUpdatedData.
     */
    private String _mLastSignalForSave = "";

    private boolean _mPlaySoundOnUpdate = true;

    private static ArrayList<String> _mExceptionList = null;

    static {
        // The constructor matches these entries against the upper-cased symbol, so "usdjpy" also
        // gets the multiplier of 100.
        _mExceptionList = new ArrayList<String>();
        _mExceptionList.add("USDJPY");
        _mExceptionList.add("EURJPY");
        _mExceptionList.add("AUDJPY");
        _mExceptionList.add("CADJPY");
        _mExceptionList.add("CHFJPY");
        _mExceptionList.add("GBPJPY");
        _mExceptionList.add("NZDJPY");
    }

    public String toString() {
        return _mSymbol;
    }

    public SymbolChartObject(final String symbol) {
        _mSymbol = symbol;
        String symToCheck = symbol.toUpperCase();
        if (_mExceptionList.contains(symToCheck)) {
            _mMultiplier = 100;
        }

        // The sound flag starts from the configuration and can be changed later through
        // setPlayOnUpdate.
        _mPlaySoundOnUpdate = Config.getInstance().getPlayOnUpdate();
    }

    public void setPlayOnUpdate(final boolean pu) {
        _mPlaySoundOnUpdate = pu;
    }

    public void setAvailableDataLength(final int len) {
        _mTotalAvailableDataLength = len;
    }

    public int getTotalAvailableDataLength() {
        return _mTotalAvailableDataLength;
    }

    public void addDataObject(final DataObject dd) {
        if (_mData == null) {
            _mData = new ArrayList<DataObject>();
        }

        _mData.add(dd);
        _mTotalAvailableDataLength++;
    }

    /**
     * Inserts the newest row at the front. With 100 configured records and 100 held rows, index 99
     * is dropped and the count stays the same; with 50 held rows the count grows to 51.
     */
    public void appendDataObject(final DataObject dd) {
        final int size = _mData.size();
        if (size == Config.getInstance().getRecords()) {
            _mData.remove(Config.getInstance().getRecords() - 1);
        } else {
            _mTotalAvailableDataLength++;
        }
        _mData.add(0, dd);
    }

    public int getDataSize() {
        return (_mData == null ? 0 : _mData.size());
    }

    /**
     * Returns null for any index at or beyond the tracked count, and also when the list is null;
     * otherwise the list lookup decides.
     */
    public DataObject getDataAt(final int index) {
        if (_mTotalAvailableDataLength <= index) {
            return null;
        }

        return (_mData == null ? null : _mData.get(index));
    }

    /**
     * Training variant of the full load. It sends trng=y and asks for the configured initial
     * training rows. It collects the reply first and appends it in reverse, so the reply's last
     * line ends at index 0.
     */
    public int loadFullDataForTrg() {
        try {
            // "-1" in the ds field marks a full request, where loadUpdatedData sends the last
            // update date instead.
            final String df = "-1";

            String data = URLEncoder.encode("ts", "UTF-8") + "="
                    + URLEncoder.encode(_mSymbol, "UTF-8");
            data += "&" + URLEncoder.encode("cs", "UTF-8") + "="
                    + URLEncoder.encode(Config.getInstance().getCols() + "",
                            "UTF-8");
            data += "&" + URLEncoder.encode("rs", "UTF-8") + "="
                    + URLEncoder.encode(Config.getInstance()
                            .getTrainingInitialRows()
                            + "", "UTF-8");
            data += "&" + URLEncoder.encode("ds", "UTF-8") + "="
                    + URLEncoder.encode(df, "UTF-8");
            data += "&" + URLEncoder.encode("trng", "UTF-8") + "="
                    + URLEncoder.encode("y", "UTF-8");
            data += "&" + URLEncoder.encode("pr", "UTF-8") + "="
                    + URLEncoder.encode("Buy", "UTF-8");

            final URL url = new URL(Config.getInstance().getBaseURL()
                    + "/symbolget.php");

            final URLConnection conn = url.openConnection();
            conn.setDoOutput(true);

            final OutputStreamWriter wr = new OutputStreamWriter(conn
                    .getOutputStream());

            wr.write(data);
            wr.flush();
            wr.close();

            BufferedReader rd = new BufferedReader(new InputStreamReader(conn
                    .getInputStream()));
            String line = rd.readLine();

            DataObject ddo = null;

            // This arraylist will contain the data to be processed. We will
            // reverse it.
            ArrayList<DataObject> datas = new ArrayList<DataObject>();

            while (line != null) {
                // An NF line means the symbol is unknown. Rows parsed before it were only
                // collected locally, so nothing is added to this object.
                if (line.equalsIgnoreCase("NF")) {
                    rd.close();
                    return SYMBOL_NOT_FOUND;
                }
                ddo = DataObject.getDataObjectFromLine(line, Config
                        .getInstance().getCols());
                line = rd.readLine();
                // Lines that DataObject cannot parse are skipped; the next line was already read
                // above, so the loop still advances.
                if (ddo == null) {
                    continue;
                }

                datas.add(ddo);
            }

            final int sz = datas.size();
            for (int i = sz - 1; i >= 0; i--) {
                addDataObject(datas.get(i));
            }

            // Index 0 now holds the reply's last line, whose date becomes the reference for later
            // updates.
            _mLastUpdateDate = _mData.get(0).getDateObject();

            calculateSignalResult();

            // Walks from the highest index to 0. Each row without a signal receives the latest
            // signal seen at a higher index. lastSignal ends as index 0's signal, which picks the
            // sound below.
            int szd = getTotalAvailableDataLength();
            _mLastSignalForSave = "";
            String lastSignal = "";
            for (int i = szd - 1; i >= 0; i--) {
                ddo = _mData.get(i);
                if (ddo.getSignal().length() == 0) {
                    ddo.setLastSignal(_mLastSignalForSave);
                } else {
                    _mLastSignalForSave = ddo.getSignal();
                }
                lastSignal = ddo.getSignal();
            }

            if (lastSignal.equalsIgnoreCase("BUY")) {
                PlaySound.playBuy();
            } else if (lastSignal.equalsIgnoreCase("Sell")) {
                PlaySound.playSell();
            }

            rd.close();
            return SYMBOL_LOAD_SUCCESS;
        } catch (final Exception exp) {
            exp.printStackTrace();
        }
        return SYMBOL_LOAD_FAIL;
    }

    /**
     * Regular full load. It asks for the configured record count without the training flag and
     * keeps the reply order, so the first parsed line lands at index 0.
     */
    public int loadFullData() {
        try {
            final String df = "-1";

            String data = URLEncoder.encode("ts", "UTF-8") + "="
                    + URLEncoder.encode(_mSymbol, "UTF-8");
            data += "&" + URLEncoder.encode("cs", "UTF-8") + "="
                    + URLEncoder.encode(Config.getInstance().getCols() + "",
                            "UTF-8");
            data += "&" + URLEncoder.encode("rs", "UTF-8") + "="
                    + URLEncoder.encode(Config.getInstance().getRecords() + "",
                            "UTF-8");
            data += "&" + URLEncoder.encode("ds", "UTF-8") + "="
                    + URLEncoder.encode(df, "UTF-8");
            data += "&" + URLEncoder.encode("pr", "UTF-8") + "="
                    + URLEncoder.encode("Buy", "UTF-8");

            final URL url = new URL(Config.getInstance().getBaseURL()
                    + "/symbolget.php");

            final URLConnection conn = url.openConnection();
            conn.setDoOutput(true);

            final OutputStreamWriter wr = new OutputStreamWriter(conn
                    .getOutputStream());

            wr.write(data);
            wr.flush();
            wr.close();

            BufferedReader rd = new BufferedReader(new InputStreamReader(conn
                    .getInputStream()));
            String line = rd.readLine();

            DataObject ddo = null;
            String lastSignal = "";

            while (line != null) {
                // Unlike the training load, rows parsed before an NF line have already been added
                // here.
                if (line.equalsIgnoreCase("NF")) {
                    rd.close();
                    return SYMBOL_NOT_FOUND;
                }
                ddo = DataObject.getDataObjectFromLine(line, Config
                        .getInstance().getCols());
                line = rd.readLine();
                if (ddo == null) {
                    continue;
                }
                addDataObject(ddo);
            }

            // No row parsed leaves _mData null, which is reported as a failure instead of reaching
            // the date lookup.
            if (_mData == null || _mData.get(0) == null) {
                return SYMBOL_LOAD_FAIL;
            }
            _mLastUpdateDate = _mData.get(0).getDateObject();

            calculateSignalResult();

            int szd = getTotalAvailableDataLength();
            _mLastSignalForSave = "";
            for (int i = szd - 1; i >= 0; i--) {
                ddo = _mData.get(i);
                if (ddo.getSignal().length() == 0) {
                    ddo.setLastSignal(_mLastSignalForSave);
                } else {
                    _mLastSignalForSave = ddo.getSignal();
                }
                lastSignal = ddo.getSignal();
            }

            if (lastSignal.equalsIgnoreCase("BUY")) {
                PlaySound.playBuy();
            } else if (lastSignal.equalsIgnoreCase("Sell")) {
                PlaySound.playSell();
            }

            rd.close();
            return SYMBOL_LOAD_SUCCESS;
        } catch (final Exception exp) {
            exp.printStackTrace();
        }
        return SYMBOL_LOAD_FAIL;
    }

    /**
     * Fetches up to the configured record count without the training flag; the status code
     * returned by the overload is dropped.
     */
    public void loadUpdatedData() {
        loadUpdatedData(Config.getInstance().getRecords(), false);
        GA.getInstance().trackLoadData();
    }

    /**
     * Fetches rows newer than the held data, in reply order, each inserted at index 0.
     * _mLastUpdateDate and _mLastClose end at the last parsed row. A null _mLastUpdateDate makes
     * the format call throw, which returns SYMBOL_LOAD_FAIL.
     */
    public int loadUpdatedData(final int rc, final boolean trng) {
        try {
            final SimpleDateFormat ddf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            final String df = ddf.format(_mLastUpdateDate);

            String data = URLEncoder.encode("ts", "UTF-8") + "="
                    + URLEncoder.encode(_mSymbol, "UTF-8");
            data += "&" + URLEncoder.encode("cs", "UTF-8") + "="
                    + URLEncoder.encode(Config.getInstance().getCols() + "",
                            "UTF-8");
            data += "&" + URLEncoder.encode("rs", "UTF-8") + "="
                    + URLEncoder.encode(rc + "", "UTF-8");
            data += "&" + URLEncoder.encode("ds", "UTF-8") + "="
                    + URLEncoder.encode(df, "UTF-8");
            if (trng) {
                data += "&" + URLEncoder.encode("trng", "UTF-8") + "="
                        + URLEncoder.encode("y", "UTF-8");
            }
            data += "&" + URLEncoder.encode("pr", "UTF-8") + "="
                    + URLEncoder.encode("Buy", "UTF-8");

            final URL url = new URL(Config.getInstance().getBaseURL()
                    + "/symbolget.php");

            final URLConnection conn = url.openConnection();
            conn.setDoOutput(true);

            final OutputStreamWriter wr = new OutputStreamWriter(conn
                    .getOutputStream());

            wr.write(data);
            wr.flush();
            wr.close();

            final BufferedReader rd = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line = rd.readLine();

            DataObject ddo = null;

            while (line != null) {
                if (line.equalsIgnoreCase("NF")) {
                    rd.close();
                    return SYMBOL_NOT_FOUND;
                }
                ddo = DataObject.getDataObjectFromLine(line, Config
                        .getInstance().getCols());
                line = rd.readLine();
                if (ddo == null) {
                    continue;
                }

                // Carry-over continues from the value left by the full load, so an empty row
                // inherits the signal of the previous update or of the full load.
                if (ddo.getSignal().length() == 0) {
                    ddo.setLastSignal(_mLastSignalForSave);
                } else {
                    _mLastSignalForSave = ddo.getSignal();
                }

                appendDataObject(ddo);
                _mLastUpdateDate = ddo.getDateObject();
                _mLastClose = ddo.getClose();

                // A Buy or Sell signal picks its own sound; the plain update sound plays only for
                // rows without either and only when enabled.
                if (ddo.getSignal().equalsIgnoreCase("Buy")) {
                    PlaySound.playBuy();
                } else if (ddo.getSignal().equalsIgnoreCase("Sell")) {
                    PlaySound.playSell();
                } else if (_mPlaySoundOnUpdate) {
                    PlaySound.playUpdate();
                }

                // The running result uses the symbol's multiplier and the reference close left by
                // calculateSignalResult. For example, Buy at 1.2050 after a reference of 1.2000
                // gives 50.0. The recomputation below overwrites _mLastResult and the results of
                // rows without a signal.
                final String signal = ddo.getSignal();
                if (signal.equals("")) {
                    ddo.setSignalResult(_mLastResult);
                } else {
                    if (signal.equalsIgnoreCase("Buy")) {
                        _mLastResult = ddo.getClose() - _mLastSignalClose;
                        _mLastResult *= _mMultiplier;
                        _mLastSignalClose = ddo.getClose();
                        ddo.setSignalResult(_mLastResult);
                    } else if (signal.equalsIgnoreCase("Sell")) {
                        _mLastResult = _mLastSignalClose - ddo.getClose();
                        _mLastResult *= _mMultiplier;
                        _mLastSignalClose = ddo.getClose();
                        ddo.setSignalResult(_mLastResult);
                    }
                }
            }

            // The full recomputation follows the per-row results so that every row matches the new
            // ordering. If no chart component was set, the updateUI call throws after the rows
            // were already appended, and the method returns SYMBOL_LOAD_FAIL.
            calculateSignalResult();
            _mChartComp.updateUI();

            rd.close();
            return SYMBOL_LOAD_SUCCESS;
        } catch (final Exception exp) {
            exp.printStackTrace();
        }
        return SYMBOL_LOAD_FAIL;
    }

    public void setChartComponent(final ChartComponent comp) {
        _mChartComp = comp;
    }

    /**
     * Returns null before any load has set a date; otherwise returns the same pattern sent in the
     * ds field.
     */
    public String getLastUpdateDate() {
        final SimpleDateFormat ddf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        if (_mLastUpdateDate == null) {
            return null;
        }
        return ddf.format(_mLastUpdateDate);
    }

    public double getLastClose() {
        return _mLastClose;
    }

    /**
     * Scans from the highest index to 0. A signal row sets the reference signal and close, and
     * each later row without a signal gets its distance from that close in points. Example: index
     * 2 Buy at 1.2000, index 1 at 1.2030 gives 30, and index 0 at 1.1990 gives -10. Rows before
     * the first signal keep their existing result. _mLastResult ends as the last computed value,
     * or 0.0 if none was computed.
     */
    void calculateSignalResult() {
        double signalResult = 0.0;
        _mResultProcessingStarted = false;

        for (int i = _mTotalAvailableDataLength - 1; i >= 0; i--) {
            DataObject ddo = _mData.get(i);
            final String signal = ddo.getSignal();
            if (signal.equals("")) {
                if (_mResultProcessingStarted) {
                    // _mLastSignal is set before processing starts, so it is non-null here. A
                    // signal other than Buy or Sell leaves signalResult at its previous value for
                    // the row.
                    if (_mLastSignal.equalsIgnoreCase("BUY")) {
                        signalResult = ddo.getClose() - _mLastSignalClose;
                        signalResult *= _mMultiplier;
                    } else if (_mLastSignal.equalsIgnoreCase("Sell")) {
                        signalResult = _mLastSignalClose - ddo.getClose();
                        signalResult *= _mMultiplier;
                    }
                    ddo.setSignalResult(signalResult);
                }
            } else if (!signal.equals("")) {
                _mResultProcessingStarted = true;
                _mLastSignal = signal;
                _mLastSignalClose = ddo.getClose();
            }
        }

        _mLastResult = signalResult;
    }

    public String getSymbol() {
        return _mSymbol;
    }

    /**
     * Status codes returned by the three load methods.
     */
    public static final int SYMBOL_NOT_FOUND = 1;
    public static final int SYMBOL_LOAD_SUCCESS = 0;
    public static final int SYMBOL_LOAD_FAIL = -1;

    /**
     * Empties the rows and resets the count, so getDataSize returns 0 until a full load refills
     * the list.
     */
    public void cleanup() {
        _mData.clear();
        _mData = null;
        _mTotalAvailableDataLength = 0;
    }

}
