/*
 * Holds one record parsed from a semicolon-separated line: a byte array of chart values, a
 * Buy/Sell signal, an update timestamp and a close price. Only getDataObjectFromLine fills the
 * date and close. Signal, data, signal result and last signal can also be set afterwards. The two
 * static date formats are shared by every instance.
 */
package sf.core;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * data object of each record
 *
 */
public class DataObject {

    private byte[] _mData = null;
    /**
     * Close value kept until a parsed line overrides it.
     */
    private double _mClose = 0.9856;
    private String _mSignal = "";
    private Date _mUpdateDate = null;
    private static SimpleDateFormat _mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat _mOutDateFormat = new SimpleDateFormat("MMM-dd HH:mm:ss");
    private double _mSignalResult = 0.0;
    /**
     * Separates "no result yet" from a result of zero, so getSignalResultString returns "" rather
     * than "0.0" before setSignalResult is called.
     */
    private boolean _mSignalResultSet = false;
    private String _mLastSignal = null;

    public void setData(byte[] data) {
        _mData = data;
    }

    double getClose() {
        return (_mClose);
    }

    public byte[] getActualData() {
        return (_mData);
    }

    public void setSignal(String sig) {
        _mSignal = sig;
    }

    public Date getDateObject() {
        return (_mUpdateDate);
    }

    public String getSignal() {
        return (_mSignal);
    }

    public String getFormattedClose() {
        DecimalFormat fmt = new DecimalFormat("0.0000");
        return fmt.format(_mClose);
    }

    /**
     *
     * Parse data object from a string
     *
     * @param line record of the form "signal;values;date;close"
     * @param lc number of data values in the record
     * @return the parsed data object, or null if the line holds no data
     */
    static DataObject getDataObjectFromLine(String line, int lc) {
        // Walks the line field by field. For "1;3,-2,7;<timestamp>;1.25" with lc 3 it gives signal
        // Buy, data {3,-2,7} and close 1.25. A line starting with ";" has an empty signal. After
        // the signal, two more semicolons must follow, or substring throws.
        String signal = "";
        if (!line.startsWith(";")) {
            int index = line.indexOf(";");

            if (index < 0) {
                return (null);
            }
            String ssignal = line.substring(0, index);

            // Only "1" and "-1" map to a signal; any other text leaves it empty.
            if (ssignal.length() > 0) {
                if (ssignal.equals("1")) {
                    signal = "Buy";
                } else if (ssignal.equals("-1")) {
                    signal = "Sell";
                }
            }
            line = line.substring(index + 1);
        } else {
            line = line.substring(1);
        }

        int index = line.indexOf(";");

        String ls = line.substring(0, index);
        // An empty values field, or one starting with ",,,", counts as a record with no data.
        if (ls == null || ls.length() == 0 || ls.startsWith(",,,")) {
            return null;
        }
        StringTokenizer lsToks = new StringTokenizer(ls, ",");
        // The array has lc slots: more tokens than lc throw ArrayIndexOutOfBoundsException, and
        // fewer leave trailing zeros. StringTokenizer skips empty tokens, so "3,,7" yields two
        // values.
        byte[] data = new byte[lc];
        int i = 0;
        while (lsToks.hasMoreTokens()) {
            String tok = lsToks.nextToken();
            // The cast keeps only the low 8 bits, so 200 is stored as -56.
            data[i] = (byte) (int) Integer.valueOf(tok);
            i++;
        }

        DataObject ddo = new DataObject();
        ddo.setData(data);
        ddo._mSignal = signal;
        line = line.substring(index + 1);
        index = line.indexOf(";");
        String dtStr = line.substring(0, index);

        try {
            // An unparsable date is logged and leaves the date null.
            ddo._mUpdateDate = _mDateFormat.parse(dtStr);
        } catch (ParseException ex) {
            Logger.getLogger(DataObject.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        line = line.substring(index + 1);
        // The rest of the line after the date is the close; non-numeric text makes Double.valueOf
        // throw NumberFormatException.
        ddo._mClose = Double.valueOf(line);
        return (ddo);
    }

    public String getUpdateDateString() {
        return (_mOutDateFormat.format(_mUpdateDate));
    }

    public void setSignalResult(double res) {
        _mSignalResultSet = true;
        _mSignalResult = res;
    }

    /**
     * Both this and isResultPositive return false until a nonzero result is set, since the default
     * is 0.0.
     */
    public boolean isResultNegative() {
        return (_mSignalResult < 0);
    }

    public boolean isResultPositive() {
        return (_mSignalResult > 0);
    }

    public String getSignalResultString() {

        if (!_mSignalResultSet) {
            return ("");
        }
        // Shows one decimal place, e.g. 12.345 gives "12.3".
        DecimalFormat fmt = new DecimalFormat("###0.0");
        return fmt.format(_mSignalResult);
    }

    public void setLastSignal(String sig) {
        _mLastSignal = sig;
    }

    public String getLastSignal() {
        return (_mLastSignal);
    }
}
