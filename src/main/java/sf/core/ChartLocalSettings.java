/*
 * Holds the display values for one chart, with the same defaults Config uses (size 8, highlight
 * column 44, border on). getXMLString renders them as one tab-indented, self-closing config
 * element, with highLightCol written as "reference".
 */
package sf.core;

public class ChartLocalSettings {

    public int chartSize = 8;
    public int highLightCol = 44;
    public boolean pixelBorder = true;

    public String getXMLString() {
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("\t\t\t");
        strBuff.append("<config ");

        strBuff.append("pixel_border=");
        if (pixelBorder) {
            strBuff.append("\"Yes\" ");
        } else {
            strBuff.append("\"No\" ");
        }
        strBuff.append("chart_size=\"" + chartSize + "\" ");
        strBuff.append("reference=\"" + highLightCol + "\"");
        strBuff.append("/>");

        return (strBuff.toString());

    }
}
