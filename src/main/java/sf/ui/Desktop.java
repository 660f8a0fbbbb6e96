package sf.ui;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sf.Config;
import sf.core.ChartLocalSettings;
import sf.core.SymbolChartObject;

/**
 * A named set of workspaces, one tab each, saved to and opened from a .sxd file.
 */
public class Desktop extends JTabbedPane
{

	private String _mFileName = null;
	private boolean _mDirty = false;

	public Desktop(String name)
	{
		setName(name);
	} // constructor

	public boolean isDirty()
	{
		return _mDirty;
	} // isDirty

	public void setDirty(boolean dirty)
	{
		_mDirty = dirty;
	} // setDirty

	public String getFileName()
	{
		return _mFileName;
	} // getFileName

	public Workspace getSelectedWorkspace()
	{
		return (Workspace) getSelectedComponent();
	} // getSelectedWorkspace

	public void addWorkspace(String name)
	{
		addTab(name, new Workspace(name));
		setDirty(true);
	} // addWorkspace

	public void showLastAdded()
	{
		setSelectedIndex(getTabCount() - 1);
	} // showLastAdded

	public void deleteCurrentWorkspace()
	{
		Workspace ws = getSelectedWorkspace();
		ws.cleanup();
		remove(ws);
		setDirty(true);
	} // deleteCurrentWorkspace

	public void addChart(String symbol, ChartComponent com)
	{
		getSelectedWorkspace().addChart(symbol, com);
		setDirty(true);
	} // addChart

	/**
	 * Stops and drops every chart; the workspaces are removed, so a second call does nothing.
	 */
	public void cleanup()
	{
		while (getTabCount() > 0)
		{
			((Workspace) getComponentAt(0)).cleanup();
			removeTabAt(0);
		}
	} // cleanup

	public void close()
	{
		cleanup();
	} // close

	/**
	 * Asks for a file on the first save and on every Save As.
	 */
	public void saveDesktop(boolean saveAs)
	{
		if (saveAs || _mFileName == null)
		{
			JFileChooser fc = new JFileChooser();
			fc.setCurrentDirectory(new File(Config.getInstance().getCommonFolder()));
			if (fc.showSaveDialog(MainWindow.getInstance()) != JFileChooser.APPROVE_OPTION)
			{
				return;
			}
			String fn = fc.getSelectedFile().getAbsolutePath();
			_mFileName = fn.endsWith(".sxd") ? fn : fn + ".sxd";
		}

		try
		{
			PrintStream ps = new PrintStream(_mFileName, "UTF-8");
			ps.println("<desktop name=\"" + Workspace.escapeXML(getName()) + "\">");
			for (int i = 0; i < getTabCount(); i++)
			{
				ps.print(((Workspace) getComponentAt(i)).getContentToSave());
			}
			ps.println("</desktop>");
			ps.close();
			setDirty(false);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(MainWindow.getInstance(), "Error saving the desktop.", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	} // saveDesktop

	/**
	 * Rebuilds a saved desktop with its charts and installs it in the main window; a symbol that
	 * no longer loads is left out.
	 */
	public static void loadDesktop(String path)
	{
		ProgressWindow pw = new ProgressWindow("Loading desktop");
		pw.setVisible(true);
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
					.getDocumentElement();
			Desktop desk = new Desktop(root.getAttribute("name"));
			NodeList wsl = root.getElementsByTagName("workspace");
			for (int i = 0; i < wsl.getLength(); i++)
			{
				Element we = (Element) wsl.item(i);
				desk.addWorkspace(we.getAttribute("name"));
				Workspace ws = (Workspace) desk.getComponentAt(i);
				NodeList sl = we.getElementsByTagName("symbol");
				for (int j = 0; j < sl.getLength(); j++)
				{
					Element se = (Element) sl.item(j);
					Element ce = (Element) se.getElementsByTagName("config").item(0);
					ChartLocalSettings cl = new ChartLocalSettings();
					cl.pixelBorder = ce.getAttribute("pixel_border").equals("Yes");
					cl.chartSize = Integer.parseInt(ce.getAttribute("chart_size"));
					cl.highLightCol = Integer.parseInt(ce.getAttribute("reference"));

					SymbolChartObject co = new SymbolChartObject(se.getAttribute("name"));
					if (co.loadFullData() != SymbolChartObject.SYMBOL_LOAD_SUCCESS)
					{
						continue;
					}
					ChartComponent cp = new ChartComponent(co, cl);
					ws.addChart(co.getSymbol(), cp, Integer.parseInt(se.getAttribute("x")),
							Integer.parseInt(se.getAttribute("y")), Integer.parseInt(se.getAttribute("w")),
							Integer.parseInt(se.getAttribute("h")));
					cp.startTimer();
				} // for symbols
			} // for workspaces
			desk._mFileName = path;
			desk.setDirty(false);
			MainWindow.getInstance().setDesktop(desk);
			// The user kept the current desktop, so the one just loaded stops its charts.
			if (MainWindow.getInstance().getDesktop() != desk)
			{
				desk.cleanup();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(MainWindow.getInstance(), "Error opening the desktop.", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			pw.setVisible(false);
			pw.dispose();
		}
	} // loadDesktop

} // class
