/*
 * Shows one monitor's stored history as a chart, with a toolbar for changing the time range,
 * exporting to CSV, saving as PNG, printing, and toggling crosshair traces and gridlines. The
 * constructor wraps the monitor in a one-element list for MonitorChartPanel, lays out the toolbar
 * and chart, then loads the requested range. Each load clears the chart, reads the records for the
 * monitor's ID from WatchItemStore, plots them through updateGraph, and replaces the subtitle with
 * the range shown. actionPerformed routes each toolbar click by its source to a private handler.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.SwingUtils;
import com.valnedor.BorderedToggleButton;
import com.valnedor.ToolbarButton;
import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.timepicker.TimeRangeDialog;
import com.fenbetix.app.mibbrowser.timepicker.TimeRangePanel;
import com.fenbetix.util.DateRangeDialog;
import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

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

public class MonitorGraphPanel extends BaseTablePanel implements ActionListener {

	/**
	 * Also the maximum item count of each chart series, and the limit doImport checks.
	 */
	public static final int MAX_DATA_COUNT = 50000;
	private ToolbarButton _importBtn;
	private ToolbarButton _exportBtn;
	private BorderedToggleButton _traceBtn;
	private BorderedToggleButton _gridBtn;
	private ToolbarButton _saveAsPngBtn;
	private JTable _table;

	public MonitorGraphPanel (MonitorRecord monitorRecord)
	{
		// Defaults to the last four hours: 240 * 60 * 1000 = 14,400,000 ms before now, up to now.
		this(monitorRecord,
				System.currentTimeMillis() - 240 * 60 * 1000,
				System.currentTimeMillis());
	}

	private ToolbarButton _printBtn = null;
	private MonitorChartPanel _chartPanel;

	/**
	 * The monitor's ID, used as the key when querying stored results.
	 */
	private int _scheduleID;
	/**
	 * Holds only _monitor, and MonitorChartPanel makes one series per element, so the chart has
	 * exactly one series.
	 */
	private List _singlePerformanceList = new ArrayList();
	private MonitorRecord _monitor;

	public MonitorGraphPanel(MonitorRecord monitor, long fromTime, long toTime) {
		_table = null;
		setLayout(new BorderLayout());
		_monitor = monitor;
		String monitorName = monitor.getName();
		String agent = monitor.getAgentIP();
		_scheduleID = monitor.getID();
		// initChart must run first, because initContentPane adds _chartPanel and doImport writes
		// into it.
		initChart(monitorName + " - " + agent);
		initContentPane();
		doImport(fromTime, toTime);
	}

	public String getTitle() {
		return "Chart";
	}

	private JToolBar createToolBar() {
	_importBtn = new ToolbarButton(MibBrowserUtil
	.getImage("validate.gif"));
	_exportBtn = new ToolbarButton(MibBrowserUtil
	.getImage("export.gif"));
	_saveAsPngBtn = new ToolbarButton(MibBrowserUtil
	.getImage("save.gif"));
	_printBtn = new ToolbarButton(MibBrowserUtil
	.getImage("print.gif"));
	_traceBtn = new BorderedToggleButton(null, MibBrowserUtil
	.getImage("trace.gif"));
	_gridBtn = new BorderedToggleButton(null, MibBrowserUtil
	.getImage("grid.gif"), true);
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
	// Built with true and then set to false, so the button starts unselected, which doGrid treats
	// as gridlines shown, matching the plot's visible default.
	_gridBtn.setState(false);
	JToolBar toolBar = new JToolBar();
	toolBar.setFloatable(false);
	toolBar.add(_importBtn);
	toolBar.add(_exportBtn);
	toolBar.add(_saveAsPngBtn);
	toolBar.add(_printBtn);
	toolBar.addSeparator();
	toolBar.add(_traceBtn);
	toolBar.add(_gridBtn);
	toolBar.setFloatable(false);
	return toolBar;
}

	private void initChart(String graphLabel) {
	_singlePerformanceList.add(_monitor);
	_chartPanel = new MonitorChartPanel(graphLabel,
	_singlePerformanceList);
	_chartPanel.setPreferredSize(new Dimension(500, 270));
}

	public String preferredID() {
		return "monitorGraph";
	}

	private void initContentPane() {
		add(createToolBar(), "North");
		add(_chartPanel, "Center");
		add(new JScrollPane(_table), "South");
	}

	public MonitorChartPanel getChartPane() {
		return _chartPanel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object object = event.getSource();
		// Each source is compared by identity with the toolbar buttons; an event from any other
		// source does nothing.
		if(object == _importBtn)
	doImport();
else
if(object == _exportBtn)
	doExport();
else
if(object == _saveAsPngBtn)
	doSaveAsPng();
else
if(object == _printBtn)
	doPrint();
else
if(object == _traceBtn)
	doTrace();
else
if(object == _gridBtn)
	doGrid();
	}

	private void doImport() {
		TimeRangeDialog timeRangeDialog = new TimeRangeDialog(MainFrame.getFrame(), true, "Select Time Range");
		SwingUtils.centerOnFrame(MainFrame.getFrame(), timeRangeDialog);
		timeRangeDialog.setVisible(true);
		// A cancelled dialog leaves the chart and its subtitle as they were.
		if(!timeRangeDialog.isOk())
	return;
		TimeRangePanel timeRangePanel = timeRangeDialog.getTimeRange();
		long fromTime = timeRangePanel.getFrom();
		long toTime = timeRangePanel.getTo();
		doImport(fromTime, toTime);
	}

	public void doImport(long fromTime, long toTime) {
		// Clearing first means a new range replaces the old points instead of merging with them.
		doRestart();
		List list = WatchItemStore.getResults(_scheduleID, fromTime, toTime);
		int start = 0;
		// If the store returns null, the chart stays empty but the subtitle is still set for the
		// requested range.
		if(list != null)
	{
		int length = list.size();
		Logger2.info("Import data count:" + length);
		// only the newest MAX_DATA_COUNT records are shown
		if(length > MAX_DATA_COUNT)
	{
		JOptionPane.showMessageDialog(this, "Too many data to import.");
		// For 50,100 results, start becomes 100, so indices 100 to 50,099 are plotted: exactly
		// 50,000 records.
		start = length - MAX_DATA_COUNT;
	}
		int i;
		for(i = start; i < length; i++)
	updateGraph((MonitorRecord)list.get(i));

	}
		// A fresh list replaces all subtitles, so repeated imports do not stack range labels.
		list = new ArrayList();
		TextTitle label = new TextTitle((new StringBuilder()).append("Data from: ").append(DateRangeDialog.getTimeText(new Date(fromTime))).append("  to: ").append(DateRangeDialog.getTimeText(new Date(toTime))).toString());
		Font font = label.getFont();
		// Plain, two points smaller than the default title font.
		label.setFont(new Font(font.getFontName(), Font.PLAIN, font.getSize() - 2));
		list.add(label);
		_chartPanel._chart.setSubtitles(list);
	}

	private void doExport() {
	    String exportFile = null;
	    // On macOS the AWT FileDialog is used, and a null file name means the user cancelled.
	    if (MainFrame.IS_MAC) {
	        FileDialog f = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
	        f.setVisible(true);

	        String fileName = f.getFile();
	        if (fileName == null) {
	            return;
	        }
	        exportFile = f.getDirectory() + fileName;
	    } else {
	        CsvFileFilter filter = new CsvFileFilter(this);
	        JFileChooser chooser = FileChoosers.createJFileChooser();
	        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	        chooser.setSelectedFile(new File("*.csv"));
	        chooser.setFileFilter(filter);
	        // If the chooser is not approved, exportFile stays null and nothing is written.
	        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
	            exportFile = chooser.getSelectedFile().getAbsolutePath();
	        }
	    }
	    if (exportFile != null) {
	        FileWriter fWriter = null;
	        try {
	            fWriter = new FileWriter(exportFile);
	            List<TimeSeries> series = _chartPanel.getDataset().getSeries();
	            TimeSeries tmpSerie;
	            TimeSeries[] allSeries = new TimeSeries[series.size()];
	            for (int i = 0; i < allSeries.length; i++) {
	                tmpSerie = series.get(i);
	                allSeries[i] = tmpSerie;
	            }
	            // Header row: Date/Time, then one column per series key (the agent IP set in
	            // MonitorChartPanel), with every line ending in CRLF.
	            fWriter.write("Date/Time");
	            TimeSeries serie;
	            for (int i = 0; i < allSeries.length; i++) {
	                serie = allSeries[i];
	                fWriter.write("," + serie.getKey());
	            }
	            fWriter.write("\r\n");
	            SimpleDateFormat dateFormat = DateRangeDialog.getDateFormat();
	            // Rows follow the first series' item count and timestamps, and each column reads
	            // the same index from its own series, so columns line up only when all series hold
	            // the same periods; here there is a single series.
	            for (int line = 0; line < allSeries[0].getItemCount(); line++) {
	                serie = allSeries[0];
	                fWriter.write(dateFormat.format(serie.getTimePeriod(line).getStart()));
	                for (int i = 0; i < allSeries.length; i++) {
	                    serie = allSeries[i];
	                    fWriter.write("," + serie.getValue(line));
	                }
	                fWriter.write("\r\n");
	            }
	            fWriter.flush();
	        } catch (IOException e) {
	            JOptionPane.showMessageDialog(this, e);
	        } finally {
	            try {
	                if (fWriter != null) {
	                    fWriter.close();
	                }
	            } catch (Exception ignore) {
	                // ignore
	            }
	        }

	    }
	}

	private void doSaveAsPng() {
	    String exportFile = null;
	    if (MainFrame.IS_MAC) {
	        FileDialog f = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
	        f.setVisible(true);

	        String fileName = f.getFile();
	        if (fileName == null) {
	            return;
	        }
	        exportFile = f.getDirectory() + fileName;
	    } else {
	        PngFileFilter filter = new PngFileFilter(this);
	        JFileChooser chooser = FileChoosers.createJFileChooser();
	        chooser.setSelectedFile(new File("*.png"));
	        chooser.setFileFilter(filter);
	        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
	            exportFile = chooser.getSelectedFile().getPath();
	        }
	    }
	    if (exportFile != null) {
	        try {
	            // The image takes the chart panel's current width and height, so the PNG matches
	            // the size shown on screen.
	            ChartUtilities.saveChartAsPNG(new File(exportFile), _chartPanel.getChart(), _chartPanel.getWidth(),
	                    _chartPanel.getHeight());
	        } catch (IOException e) {
	            JOptionPane.showMessageDialog(this, e);
	        }
	    }
	}

	private void doGrid() {
	    XYPlot plot = _chartPanel.getChart().getXYPlot();
	    // A selected grid button hides both sets of gridlines, and an unselected one shows them.
	    if (_gridBtn.getState()) {
	        plot.setDomainGridlinesVisible(false);
	        plot.setRangeGridlinesVisible(false);
	        return;
	    }
	    plot.setDomainGridlinesVisible(true);
	    plot.setRangeGridlinesVisible(true);
	}

	private void doPrint() {
	PrinterJob printerJob = PrinterJob.getPrinterJob();
	PageFormat pageFormat = printerJob.defaultPage();
	PageFormat chosenFormat = printerJob.pageDialog(pageFormat);
	try {
		// the page dialog returns the same object when it was cancelled
		if(chosenFormat != pageFormat)
	printerJob.setPrintable(_chartPanel.getChartPanel(), chosenFormat);
		else
	return;
		// Cancelling the print dialog returns without printing.
		if(!printerJob.printDialog())
	return;
		printerJob.print();
	} catch(PrinterException e) {
		JOptionPane.showMessageDialog(this, e);
	}
	}

	private void doRestart() {
	    // Every series is emptied in place, so its key and its place in the dataset stay and later
	    // updates reuse the same series objects.
	    List timeSeries = _chartPanel.getDataset().getSeries();
	    Iterator iter = timeSeries.iterator();
	    TimeSeries serie;
		while(iter.hasNext())
	{
		serie = (TimeSeries)iter.next();
		serie.clear();
	}
	}

	private void doTrace() {
	    // As in doGrid, a selected trace button turns both crosshair traces off and an unselected
	    // one turns them on.
	    if (_traceBtn.getState()) {
	        _chartPanel.getChartPanel().setHorizontalAxisTrace(false);
	        _chartPanel.getChartPanel().setVerticalAxisTrace(false);
	        return;
	    }
	    _chartPanel.getChartPanel().setHorizontalAxisTrace(true);
	    _chartPanel.getChartPanel().setVerticalAxisTrace(true);
	}

	public void updateGraph(MonitorRecord monitorRecord) {
	// The name passed on comes from _monitor, not from the record being plotted.
	String itemName = _monitor.getName();
	long queryTime = monitorRecord.getQueryTime();
	String keyValue = monitorRecord.getValue();
		if(keyValue == null)
	{
		Logger2.warn("null value");
		// A missing value is logged and plotted as 0, so a gap in the data shows as a drop to
		// zero.
		keyValue = "0";
	}
		// A non-numeric value makes parseDouble throw NumberFormatException, which also ends the
		// import loop in doImport that called this.
		double value = Double.parseDouble(keyValue);
		// The record's status code travels with the value inside MonitorNumber, which is the
		// object stored as the point.
		MonitorNumber number = new MonitorNumber(value, monitorRecord.getValueStatusCode());
		// The query time, in epoch milliseconds, becomes a Millisecond period on the chart's time
		// axis.
		_chartPanel.update(itemName, new Millisecond(new Date(queryTime)), number);
	}
}
