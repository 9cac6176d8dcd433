/*
 * Shows the stored poll results of one monitor as a chart under a toolbar. The user can change the
 * time range, export the plotted data as CSV, save the chart as PNG, print it, and toggle
 * crosshair traces and gridlines. Construction builds a single-series MonitorChartPanel, lays out
 * the toolbar and chart, then imports a range, by default the last four hours. Each import clears
 * the series and reads results for the monitor's ID from DbLocks. updateGraph turns each result
 * into a NumericValue for the chart panel, and a subtitle then names the range.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.telsania.BevelBorders;
import com.valnedor.BorderedToggleButton;
import com.valnedor.ToolbarButton;
import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.timerange.TimeRangeDialog;
import com.fenbetix.app.mibbrowser.timerange.TimeRangePanel;
import com.fenbetix.util.DateRangeDialog;
import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

public class MonitorGraphPane extends BasePanel implements ActionListener
{	
	/**
	 * Caps both the items kept per chart series and the number of results a single import plots.
	 */
	public static final int MAX_DATA_COUNT = 50000; 
	
	private ToolbarButton _importBtn;
	private ToolbarButton _exportBtn;
	private BorderedToggleButton _traceBtn;
	private BorderedToggleButton _gridBtn;
	private ToolbarButton _saveAsPngBtn;
	private ToolbarButton _printBtn = null;
	private MonitorChartPanel _chartPanel;
	private JTable _table = null;

	private int _scheduleID;
	/**
	 * Holds only the monitor itself, so the chart gets exactly one series, named after the
	 * monitor's agent IP.
	 */
	private List _singlePerformanceList = new ArrayList();
    private PollResult _monitor;

    public MonitorGraphPane(PollResult monitor)
    {
    	// 4 * 60 * 60 * 1000 is 14,400,000 ms, so the default range is the four hours up to now.
    	// The product fits in an int before it is widened to long.
    	this(monitor, System.currentTimeMillis() - 4 * 60 * 60 * 1000, System.currentTimeMillis());
    }
	public MonitorGraphPane(PollResult monitor, long from, long to)
	{	   
	    setLayout(new BorderLayout());
	    
	    _monitor = monitor;
	    String nodeName = monitor.getName();
	    String agentIP = monitor.getAgentIP();	  
	  
	    _scheduleID = monitor.getID();
	  	    
	    // Order matters: initChart creates _chartPanel, which initContentPane lays out and
	    // doImport fills.
	    initChart(nodeName + " - " + agentIP);
	    initContentPane();            
	    doImport(from, to);
	}
	
	/**
	* Returns the title for this panel.
	*/
	public String getTitle()
	{
		return "Chart";
	}
	
	private JToolBar createToolBar()
	{
		_importBtn = new ToolbarButton(MibBrowserUtil.getImage("validate.gif"));
		_exportBtn = new ToolbarButton(MibBrowserUtil.getImage("export.gif"));
		_saveAsPngBtn = new ToolbarButton(MibBrowserUtil.getImage("save.gif"));
		_printBtn = new ToolbarButton(MibBrowserUtil.getImage("print.gif"));
		_traceBtn = new BorderedToggleButton( null, MibBrowserUtil.getImage("trace.gif") );
		_gridBtn = new BorderedToggleButton( null, MibBrowserUtil.getImage("grid.gif") , true);
		_importBtn.addActionListener(this);
		_exportBtn.addActionListener(this);
		_saveAsPngBtn.addActionListener(this);
		_printBtn.addActionListener(this);
		_traceBtn.addActionListener(this);
		_gridBtn.addActionListener(this);
		_importBtn.setToolTipText("Change Time Range");
		_exportBtn.setToolTipText("Export to csv file");
		_saveAsPngBtn.setToolTipText("Save chart as png file");
		_printBtn.setToolTipText("Print the chart");		
		_traceBtn.setToolTipText("Display the trace or not");
		_gridBtn.setToolTipText("Display the grid or not");
		// doGrid hides the gridlines when this state is true and shows them when it is false.
		_gridBtn.setState(false);
		
		JToolBar toolbar = new JToolBar();			
		toolbar.setFloatable(false);

		toolbar.add(_importBtn);
		toolbar.add(_exportBtn);
		toolbar.add(_saveAsPngBtn);		
		toolbar.add(_printBtn);
		toolbar.addSeparator();
		toolbar.add(_traceBtn);
		toolbar.add(_gridBtn);
		
		toolbar.setFloatable(false);

		return toolbar;
	}
	
	private void initChart(String chartLabel)
	{
		_singlePerformanceList.add(_monitor);		    
	    // The size is only a layout hint, because BorderLayout gives the centre component whatever
	    // space remains.
	    _chartPanel = new MonitorChartPanel(chartLabel, _singlePerformanceList);
		_chartPanel.setPreferredSize(new java.awt.Dimension(500, 270));
	}
			
	public String preferredID()
	{
		return "monitorGraph";
	}
	
	private void initContentPane()
	{				
	    add(createToolBar(), BorderLayout.NORTH);		    
	    add(_chartPanel, BorderLayout.CENTER);
	    JScrollPane _scrollPane = new JScrollPane(_table);
	    add(_scrollPane,BorderLayout.SOUTH);	    
	}
	
	public MonitorChartPanel getChartPane()
	{
		return _chartPanel;
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		// Dispatches on the identity of the source component, and any other source is ignored.
		Object src = e.getSource();
		if (src == _importBtn)
		{
			doImport();
		}else if (src == _exportBtn)
		{
			doExport();
		}
		else if(src == _saveAsPngBtn)
		{
			doSaveAsPng();
		}else if (src == _printBtn)
		{
			doPrint();
		}
		else if (src == _traceBtn)
		{
			doTrace();
		}
		else if (src == _gridBtn)
		{
			doGrid();
		}
	}

	private void doImport()
	{		
		TimeRangeDialog dlg = new TimeRangeDialog(MainFrame.getFrame(), true, "Select Time Range");
		BevelBorders.centerOnFrame(MainFrame.getFrame(), dlg);
		dlg.setVisible(true);
		// Cancelling the modal dialog leaves the current chart data and subtitle untouched.
		if(!dlg.isOk())
			return;
		TimeRangePanel p = dlg.getTimeRange();					
		doImport(p.getFrom(), p.getTo());	
	}
	
	/*
	 * Imports the results of the given time range into the chart.
	 */
	public void doImport(long from, long to)
	{
		// Clears the old points first so ranges never mix. If the query returns null, the chart
		// stays empty but the subtitle below is still set.
		doRestart();
		
		ArrayList list = DbLocks.getResults(_scheduleID, from, to);
		if(list != null)
		{
			int resultCount = list.size();
			Logger2.info("Import data count:" + resultCount);
			int startIndex = 0;
			if(resultCount > MAX_DATA_COUNT)
			{			
				JOptionPane.showMessageDialog(this, "Too many data to import.");
				// Keeps only the last MAX_DATA_COUNT entries of the list. With 60,000 results,
				// startIndex is 10,000, and entries 10,000 to 59,999 are plotted.
				startIndex = resultCount - MAX_DATA_COUNT; 
			}
			
			for(int i = startIndex; i < resultCount; i++)
			{
				updateGraph((PollResult) list.get(i));
			}
		}
		
		List _subtitles = new ArrayList();
		TextTitle subTitle = new TextTitle("Data from: " + DateRangeDialog.getTimeText(new Date(from)) + "  to: " + DateRangeDialog.getTimeText(new Date(to)));
		Font font = subTitle.getFont();
		// Plain font two points smaller than TextTitle's default. setSubtitles below replaces the
		// subtitle of any earlier import.
		subTitle.setFont(new Font(font.getFontName(), Font.PLAIN, font.getSize() - 2));
		_subtitles.add(subTitle);
		_chartPanel._chart.setSubtitles(_subtitles);
	}

	private void doExport()
	{
		String chosenFile = null;
		// On Mac the native AWT dialog is used, and a null file name from it means the user
		// cancelled.
		if(MainFrame.IS_MAC)
		{
			FileDialog fileChooser = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
			fileChooser.setVisible(true);
			String file = fileChooser.getFile();
			if(file != null)
				chosenFile = fileChooser.getDirectory() + file;
		}
		else
		{
			CsvFileFilter filter = new CsvFileFilter(this);
			JFileChooser fileChooser = FileChoosers.createJFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);		    		    	    
		    fileChooser.setSelectedFile(new File("*.csv"));
		    fileChooser.setFileFilter(filter);		        
		    if ( fileChooser.showSaveDialog( this ) == JFileChooser.APPROVE_OPTION )
		    {			    	
		    	chosenFile = fileChooser.getSelectedFile().getAbsolutePath();
		    }
		}
		
		if(chosenFile != null) 
		{		    	
		    FileWriter fileWriter = null;
		    try
		    {
		    	fileWriter = new FileWriter(chosenFile);
		    	// Columns follow the dataset's series order, and each is headed by its series key,
		    	// which is the agent IP.
		    	List seriesList = _chartPanel.getDataset().getSeries();
		    	int seriesListSize = seriesList.size();    	
		    	TimeSeries[] timeSeries = new TimeSeries[seriesListSize];
		    	for(int i = 0; i < seriesListSize; i++)
		    	{
		    		timeSeries[i] = (TimeSeries)seriesList.get(i);
		    	}
				fileWriter.write("Date/Time");
				for(int i = 0; i < seriesListSize; ++i)
				{
					fileWriter.write("," + timeSeries[i].getKey());
				}
				// Rows end in CR LF.
				fileWriter.write("\r\n");
		    	
		    	SimpleDateFormat sdf = DateRangeDialog.getDateFormat();
		    	
		    	// Row count and timestamps come from series 0. Each row writes the item at the
		    	// same index of every series, so every series must hold at least as many items as
		    	// series 0.
		    	for(int row = 0; row < timeSeries[0].getItemCount(); ++row)
		    	{   		
		    		fileWriter.write(sdf.format(timeSeries[0].getTimePeriod(row).getStart()));
		    		for(int j = 0; j < seriesListSize; ++j)
		    		{
		    		    fileWriter.write("," + timeSeries[j].getValue(row));		    		
		    		}	
		    		fileWriter.write("\r\n");
		    	}
	    		fileWriter.flush();
		    }
		    catch(IOException e)
		    {
		    	// Write errors are shown in a dialog, while errors from closing in the finally
		    	// block are ignored.
		    	JOptionPane.showMessageDialog(this, e);
		    }
		    finally
		    {
		    	try
		    	{
		    		if(fileWriter != null)
		    			fileWriter.close();
		    	}
		    	catch(Exception k){}		    	
		    }		    		    	        
		}		
	}

	private void doSaveAsPng() 
	{
		String chosenFile = null;
		if(MainFrame.IS_MAC)
		{
			FileDialog fileChooser = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
			fileChooser.setVisible(true);
			String file = fileChooser.getFile();
			if(file != null)
				chosenFile = fileChooser.getDirectory() + file;
		}
		else
		{
			PngFileFilter filter = new PngFileFilter(this);
			JFileChooser fileChooser = FileChoosers.createJFileChooser();
			fileChooser.setSelectedFile(new File("*.png"));
			fileChooser.setFileFilter(filter);
			if ( fileChooser.showSaveDialog( this ) == JFileChooser.APPROVE_OPTION )
			{			    	
				chosenFile = fileChooser.getSelectedFile().getPath();
			}
		}
		
		if(chosenFile != null) 
		{
			try 
			{
				File file = new File(chosenFile);
				// The PNG uses the chart panel's current on-screen width and height.
				ChartUtilities.saveChartAsPNG(file, _chartPanel.getChart(), _chartPanel.getWidth(), _chartPanel.getHeight());
			} 
			catch (IOException e) 
			{
				JOptionPane.showMessageDialog(this, e);
			}
		}
	}

	private void doGrid()
	{
				
		 XYPlot xyPlot = _chartPanel.getChart().getXYPlot();				
		 if(_gridBtn.getState())
		 {		
			 xyPlot.setDomainGridlinesVisible(false);
			 xyPlot.setRangeGridlinesVisible(false);
		 }
		 else
		 {
			 xyPlot.setDomainGridlinesVisible(true);
		     xyPlot.setRangeGridlinesVisible(true);
		 }
	}

	private void doPrint() 
	{

		try
		{
			PrinterJob printJob=PrinterJob.getPrinterJob();
			PageFormat m_pageFormat = printJob.defaultPage();
			// pageDialog returns the original PageFormat object when the user cancels, so an
			// identical reference stops printing here.
			PageFormat pf = printJob.pageDialog(m_pageFormat);
			if(pf != m_pageFormat) {
	            printJob.setPrintable(_chartPanel.getChartPanel(), pf);
	         }
			else 
				return;
			// Printing starts only after the user also confirms the print dialog.
			if(printJob.printDialog())
				printJob.print();
			else
				return;
		}		
		catch( PrinterException e )
		{
			JOptionPane.showMessageDialog(this , e);
		}
	}

	private void doRestart()
	{
		// Series are emptied, not removed, so the dataset keeps its series and their keys for the
		// next import.
		List series = _chartPanel.getDataset().getSeries();				
		Iterator it = series.iterator();
		while(it.hasNext())
		{
			((TimeSeries)it.next()).clear();	
		}				
	}

	private void doTrace()
	{
	
		 // As with the grid, a true state turns both crosshair traces off and a false state turns
		 // them on.
		 if(_traceBtn.getState())
		 {		
			_chartPanel.getChartPanel().setHorizontalAxisTrace(false);
		    _chartPanel.getChartPanel().setVerticalAxisTrace(false);
		 }
		 else
		 {
			_chartPanel.getChartPanel().setHorizontalAxisTrace(true);
		    _chartPanel.getChartPanel().setVerticalAxisTrace(true);
		 }
	}

	public void updateGraph(PollResult results)
	{						
			// The monitor's name is passed as the value name, but MonitorChartPanel.update ignores
			// it and writes to its first series.
			String valueName = _monitor.getName();				
			long queryTime = results.getQueryTime();	
			
			String value = results.getValue();
			// A missing value is logged and plotted as 0. A non-numeric string makes parseDouble
			// throw NumberFormatException, which leaves this method and ends the import loop that
			// called it.
			if(value == null)
			{
				Logger2.warn("null value");
				value = "0";
			}
			
			double orgVal = Double.parseDouble(value);
			int rawStatus = results.getValueStatusCode();					
		
			// The raw status code travels with the parsed value inside the NumericValue.
			NumericValue nv = new NumericValue(orgVal, rawStatus);
						
			// The query time is read as epoch milliseconds, so two results in the same millisecond
			// map to the same period of the series.
			_chartPanel.update(valueName, new Millisecond(new Date(queryTime)), nv);		
	}
}
