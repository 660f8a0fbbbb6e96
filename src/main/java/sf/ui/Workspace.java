/*
 * A desktop pane that holds chart windows, each a ChartPane internal frame wrapping one
 * ChartComponent, kept in a list in the order they were added. getContentToSave walks that list
 * and writes each chart's symbol, bounds and settings as a workspace XML element. When a frame
 * closes, it leaves the list, marks the desktop dirty and stops its chart. cleanup() shuts down
 * every listed chart and nulls the list, so it must be the last call on the workspace.
 */
package sf.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class Workspace extends JDesktopPane
{

	private String _mName = "Workspace";
	/**
	 * Save order follows this list, and a chart is listed only while its frame is open.
	 */
	private ArrayList<ChartPane> _mCharts = new ArrayList<ChartPane>();

	public Workspace(String name)
	{
		_mName = name;
	} // constructor

	@Override
	public String getName()
	{
		return _mName;
	} // getName

	String getContentToSave()
	{
		StringBuffer strBuff = new StringBuffer();

		strBuff.append("\t<workspace name=\"" + escapeXML(_mName) + "\">\n");

		for (ChartPane cp : _mCharts)
		{
			Rectangle rect = cp.getBounds();
			// Bounds of (10, 10, 500, 500) give x="10" y="10" w="500" h="500" with a trailing
			// space before the closing bracket.
			String str = "x=\"" + rect.x + "\" y=\"" + rect.y + "\" w=\"" + rect.width + "\" h=\"" + rect.height + "\" ";
			String symbol = cp._mChartComp.getChartObject().getSymbol();

			strBuff.append("\t\t<symbol name=\"" + escapeXML(symbol) + "\" " + str + ">\n");
			strBuff.append(cp.getSettingsXML() + "\n");
			strBuff.append("\t\t</symbol>\n");
		} // foreach

		strBuff.append("\t</workspace>\n");

		return strBuff.toString();
	} // getContentToSave

	/**
	 * The text with the characters that would end or break an XML attribute value written as
	 * entities.
	 */
	static String escapeXML(String text)
	{
		// Ampersands are replaced first so the entities added afterwards are not escaped again; a
		// quote becomes &quot; rather than &amp;quot;.
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	} // escapeXML

	public void addChart(String name, ChartComponent com)
	{
		ChartPane cp = new ChartPane(name, com);
		_mCharts.add(cp);
		cp.add(com);
		add(cp);
		// Bounds are set after the frame is added to the pane; new charts default to a 500 by 500
		// frame at (10, 10).
		cp.setBounds(10, 10, 500, 500);
		cp.setVisible(true);
	} // addChart

	public void addChart(String name, ChartComponent com, int x, int y, int w, int h)
	{
		ChartPane cp = new ChartPane(name, com);
		_mCharts.add(cp);
		cp.add(com);
		add(cp);
		cp.setBounds(x, y, w, h);
		cp.setVisible(true);
		// Only this overload calls setScroll, after the frame already has its final size.
		com.getDrawingPanel().setScroll();
	} // addChart

	/**
	 * The chart of the selected frame, or null when no frame is selected.
	 */
	ChartComponent getSelectedChart()
	{
		// The cast assumes the selected frame is a ChartPane, like those addChart adds.
		ChartPane cp = (ChartPane) getSelectedFrame();
		return cp == null ? null : cp._mChartComp;
	} // getSelectedChart

	private class ChartPane extends JInternalFrame
	{

		private ChartComponent _mChartComp = null;
		private String _mName = null;

		public ChartPane(String name, ChartComponent com)
		{
			super(name, true, // resizable
					true, // closable
					true, // maximizable
					true);// iconifiable
			_mChartComp = com;
			_mName = name;
			com.setVisible(true);

			addInternalFrameListener(new InternalFrameListener()
			{

				@Override
				public void internalFrameOpened(InternalFrameEvent e)
				{
				} // internalFrameOpened

				@Override
				public void internalFrameClosing(InternalFrameEvent e)
				{
				} // internalFrameClosing

				@Override
				public void internalFrameClosed(InternalFrameEvent e)
				{
					frameClosed();
				} // internalFrameClosed

				@Override
				public void internalFrameIconified(InternalFrameEvent e)
				{
				} // internalFrameIconified

				@Override
				public void internalFrameDeiconified(InternalFrameEvent e)
				{
				} // internalFrameDeiconified

				@Override
				public void internalFrameActivated(InternalFrameEvent e)
				{
				} // internalFrameActivated

				@Override
				public void internalFrameDeactivated(InternalFrameEvent e)
				{
				} // internalFrameDeactivated

			});

		} // constructor

		public void cleanup()
		{
			_mChartComp.stopTimer();
			_mChartComp.cleanup();
		} // cleanup

		void frameClosed()
		{

			// The frame leaves the list before its chart is cleaned up, so later saves no longer
			// write it.
			_mCharts.remove(this);
			MainWindow.getInstance().getDesktop().setDirty(true);
			cleanup();

		} // frameClosed

		public String getSettingsXML()
		{
			return _mChartComp.getDrawingPanel().getLocalSettings().getXMLString();
		} // getSettingsXML

	} // class ChartPane

	public void cleanup()
	{
		for (ChartPane cp : _mCharts)
		{
			cp.cleanup();
		}
		_mCharts.clear();
		// The list is null from here on, so addChart and getContentToSave would fail after this
		// call.
		_mCharts = null;
	} // cleanup

} // class
