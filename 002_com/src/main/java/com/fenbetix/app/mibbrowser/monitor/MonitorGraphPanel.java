/*
 * Charts the stored history of a single watch record, with a toolbar above the chart and a table
 * area below it. The constructor wraps the record in a one-element list and builds a
 * MonitorChartPanel from it. It then lays out the toolbar, chart and table, and loads stored
 * results for a time range, which defaults to the last four hours. Each load clears the series,
 * reads results from WatchItemStore by the record's ID, sends each result through updateGraph and
 * resets the chart subtitle to the range shown. actionPerformed routes toolbar clicks to changing
 * the range, CSV export, PNG export, printing, and toggling the crosshair trace and the gridlines.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.ToolbarButton;
import com.valnedor.ToolbarToggleButton;
import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.AbstractSessionPanel;
import com.fenbetix.app.mibbrowser.trap.TimeRangeDialog;
import com.fenbetix.app.mibbrowser.trap.TimeRangePanel;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger;
import com.fenbetix.util.DateRangeDialog;
import com.fenbetix.util.FileChooserFactory;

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

public class MonitorGraphPanel extends AbstractSessionPanel
  implements ActionListener
{
  public static final int MAX_DATA_COUNT = 50000;
  private ToolbarButton _importBtn;
  private ToolbarButton _exportBtn;
  private ToolbarToggleButton _traceBtn;
  private ToolbarToggleButton _gridBtn;
  private ToolbarButton _saveAsPngBtn;
  private ToolbarButton _printBtn = null;

  private MonitorChartPanel _chartPanel;
  private JTable _table = null;

  private int _scheduleID;

  private List _singlePerformanceList = new ArrayList();

  private WatchRecord _monitor;

  public MonitorGraphPanel(WatchRecord record)
  {
    // 14400000 ms is 4 hours, so the default range runs from four hours ago to now.
    this(record, System.currentTimeMillis() - 14400000L, System.currentTimeMillis());
  }

  public MonitorGraphPanel(WatchRecord record, long from, long to)
  {
    setLayout(new BorderLayout());

    this._monitor = record;

    String name = record.getName();
    String agentIP = record.getAgentIP();
    // This ID is the key later passed to WatchItemStore.getResults on every import.
    this._scheduleID = record.getID();

    // The order matters: initChart creates _chartPanel, which initContentPane adds to the layout,
    // and doImport writes into that chart's dataset and subtitles.
    initChart(name + " - " + agentIP);
    initContentPane();
    doImport(from, to);
  }

  public String getTitle()
  {
    return "Chart";
  }

  private JToolBar createToolBar()
  {
    this._importBtn = new ToolbarButton(MibBrowserUtil.getImage("validate.gif"));

    this._exportBtn = new ToolbarButton(MibBrowserUtil.getImage("export.gif"));

    this._saveAsPngBtn = new ToolbarButton(MibBrowserUtil.getImage("save.gif"));

    this._printBtn = new ToolbarButton(MibBrowserUtil.getImage("print.gif"));

    this._traceBtn = new ToolbarToggleButton(null, MibBrowserUtil.getImage("trace.gif"));
    this._gridBtn = new ToolbarToggleButton(null, MibBrowserUtil.getImage("grid.gif"), true);

    this._importBtn.addActionListener(this);
    this._exportBtn.addActionListener(this);
    this._saveAsPngBtn.addActionListener(this);
    this._printBtn.addActionListener(this);
    this._traceBtn.addActionListener(this);
    this._gridBtn.addActionListener(this);

    this._importBtn.setToolTipText("Change Time Range");
    this._exportBtn.setToolTipText("Export to csv file");
    this._saveAsPngBtn.setToolTipText("Save chart as png file");
    this._printBtn.setToolTipText("Print the chart");
    this._traceBtn.setToolTipText("Display the trace or not");
    this._gridBtn.setToolTipText("Display the grid or not");
    // doGrid reads this state on each click: true hides both sets of gridlines and false shows
    // them. doTrace treats _traceBtn the same way.
    this._gridBtn.setState(false);

    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(this._importBtn);
    toolBar.add(this._exportBtn);
    toolBar.add(this._saveAsPngBtn);
    toolBar.add(this._printBtn);
    toolBar.addSeparator();

    toolBar.add(this._traceBtn);
    toolBar.add(this._gridBtn);

    toolBar.setFloatable(false);
    return toolBar;
  }

  private void initChart(String title)
  {
    // With only this one record in the list, the chart has exactly one series, so
    // MonitorChartPanel.update's series 0 is always this record.
    this._singlePerformanceList.add(this._monitor);

    this._chartPanel = new MonitorChartPanel(title, this._singlePerformanceList);
    this._chartPanel.setPreferredSize(new Dimension(500, 270));
  }

  public String preferredID()
  {
    return "monitorGraph";
  }

  private void initContentPane()
  {
    add(createToolBar(), "North");
    add(this._chartPanel, "Center");
    add(new JScrollPane(this._table), "South");
  }

  public MonitorChartPanel getChartPane()
  {
    return this._chartPanel;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // Sources are matched by identity against the stored buttons, and each event runs at most one
    // action.
    Object source = event.getSource();
    if (source == this._importBtn) {
      doImport();
      return;
    }
    if (source == this._exportBtn) {
      doExport();
      return;
    }

    if (source == this._saveAsPngBtn) {
      doSaveAsPng();
      return;
    }

    if (source == this._printBtn) {
      doPrint();
      return;
    }

    if (source == this._traceBtn) {
      doTrace();
      return;
    }

    if (source == this._gridBtn)
      doGrid();
  }

  private void doImport()
  {
    TimeRangeDialog dialog = new TimeRangeDialog(MainFrame.getFrame(), true, "Select Time Range");

    SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
    dialog.setVisible(true);
    // Only a confirmed dialog reloads the chart; a cancelled dialog leaves the current data and
    // subtitle untouched.
    if (dialog.isOk()) {
      TimeRangePanel panel = dialog.getTimeRange();
      doImport(panel.getFrom(), panel.getTo());
    }
  }

  public void doImport(long from, long to) {
    // Existing points are cleared first, so each import replaces the previous range instead of
    // merging with it.
    doRestart();

    ArrayList results = WatchItemStore.getResults(this._scheduleID, from, to);

    // If the store returns null, the chart stays empty, but the subtitle below is still updated to
    // the requested range.
    if (results != null) {
      int size = results.size();

      Logger.info("Import data count:" + size);

      // only the most recent 50000 results are shown
      int index = 0;
      if (size > 50000)
      {
        JOptionPane.showMessageDialog(this, "Too many data to import.");
        // With 60000 results, for example, index becomes 10000 and entries 10000 to 59999 are
        // plotted, which matches the 50000-item cap on the series.
        index = size - 50000;
      }

      for (int i = index; i < size; ++i) {
        WatchRecord monitor = (WatchRecord)results.get(i);
        updateGraph(monitor);
      }
    }

    ArrayList list = new ArrayList();

    TextTitle t = new TextTitle("Data from: " + DateRangeDialog.getTimeText(new Date(from)) + "  to: " + DateRangeDialog.getTimeText(new Date(to)));

    Font f = t.getFont();
    // Style 0 is Font.PLAIN, and the subtitle is two points smaller than the default TextTitle
    // font.
    t.setFont(new Font(f.getFontName(), 0, f.getSize() - 2));
    list.add(t);
    // setSubtitles replaces the whole subtitle list, so repeated imports do not stack range lines.
    this._chartPanel._chart.setSubtitles(list);
  }

  private void doExport()
  {
    String file = null;
    // On Mac an AWT FileDialog is used; a null file name means it was cancelled. Elsewhere a
    // JFileChooser is used, where mode 2 is FILES_AND_DIRECTORIES and return value 0 is
    // APPROVE_OPTION. The chosen path is used as typed, and no .csv extension is added.
    if (MainFrame.IS_MAC) {
      FileDialog def = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
      def.setVisible(true);
      String fileName = def.getFile();
      if (fileName == null) {
        return;
      }
      file = def.getDirectory() + fileName;
    } else {
      CsvFileFilter filter = new CsvFileFilter(this);
      JFileChooser chooser = FileChooserFactory.createJFileChooser();
      chooser.setFileSelectionMode(2);
      chooser.setSelectedFile(new File("*.csv"));
      chooser.setFileFilter(filter);
      if (chooser.showSaveDialog(this) == 0) {
        file = chooser.getSelectedFile().getAbsolutePath();
      }
    }

    if (file != null) {
      FileWriter fw = null;
      try {
        fw = new FileWriter(file);
        List seriesList = this._chartPanel.getDataset().getSeries();

        int numOfSeries = seriesList.size();
        TimeSeries[] seriesArr = new TimeSeries[numOfSeries];
        for (int i = 0; i < numOfSeries; ++i) {
          seriesArr[i] = ((TimeSeries)seriesList.get(i));
        }
        // The header is "Date/Time" followed by each series key, which here is the agent IP.
        fw.write("Date/Time");
        for (int i = 0; i < numOfSeries; ++i) {
          fw.write("," + seriesArr[i].getKey());
        }
        // Lines end with CRLF.
        fw.write("\r\n");

        SimpleDateFormat formatter = DateRangeDialog.getDateFormat();
        // Row j takes its timestamp from the start of series 0's item j and its columns from item
        // j of each series. A row looks like "formatted time,42.0", and a missing value is written
        // as the text null.
        for (int j = 0; j < seriesArr[0].getItemCount(); ++j) {
          fw.write(formatter.format(seriesArr[0].getTimePeriod(j).getStart()));
          for (int i = 0; i < numOfSeries; ++i) {
            fw.write("," + seriesArr[i].getValue(j));
          }
          fw.write("\r\n");
        }
        fw.flush();
      } catch (IOException e) {
        JOptionPane.showMessageDialog(this, e);
      } finally {
        // Closing in finally releases the file even when a write throws partway through, which
        // leaves a partial file behind.
        if (fw != null)
          try {
            fw.close();
          }
          catch (Exception exception) {
            // a failed close is ignored
          }
      }
    }
  }

  private void doSaveAsPng()
  {
    String file = null;
    if (MainFrame.IS_MAC) {
      FileDialog def = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
      def.setVisible(true);
      String fileName = def.getFile();
      if (fileName == null) {
        return;
      }
      file = def.getDirectory() + fileName;
    } else {
      PngFileFilter filter = new PngFileFilter(this);
      JFileChooser chooser = FileChooserFactory.createJFileChooser();
      chooser.setSelectedFile(new File("*.png"));
      chooser.setFileFilter(filter);
      if (chooser.showSaveDialog(this) == 0) {
        file = chooser.getSelectedFile().getPath();
      }
    }
    if (file != null)
      try {
        // The image uses the chart panel's current on-screen width and height, so the PNG matches
        // the size of the window.
        ChartUtilities.saveChartAsPNG(new File(file), this._chartPanel.getChart(), this._chartPanel.getWidth(), this._chartPanel.getHeight());
      }
      catch (IOException e)
      {
        JOptionPane.showMessageDialog(this, e);
      }
  }

  private void doGrid()
  {
    XYPlot plot = this._chartPanel.getChart().getXYPlot();
    if (this._gridBtn.getState()) {
      plot.setDomainGridlinesVisible(false);
      plot.setRangeGridlinesVisible(false);
      return;
    }
    plot.setDomainGridlinesVisible(true);
    plot.setRangeGridlinesVisible(true);
  }

  private void doPrint()
  {
    PrinterJob printerJob = PrinterJob.getPrinterJob();
    PageFormat pf = printerJob.defaultPage();
    PageFormat pf2 = printerJob.pageDialog(pf);
    // the same format object back means the page dialog was cancelled
    if (pf2 == pf)
      return;
    try {
      printerJob.setPrintable(this._chartPanel.getChartPanel(), pf2);
      // A false return means the user cancelled the print dialog, so nothing is sent to the
      // printer.
      if (!printerJob.printDialog())
        return;
      printerJob.print();
    } catch (PrinterException e) {
      JOptionPane.showMessageDialog(this, e);
    }
  }

  /**
   * Each series is emptied in place, keeping its object and key, so the renderer, the paints and
   * the CSV headers still refer to the same series.
   */
  private void doRestart() {
    List seriesList = this._chartPanel.getDataset().getSeries();
    for (Object item : seriesList) {
      TimeSeries series = (TimeSeries)item;
      series.clear();
    }
  }

  private void doTrace()
  {
    if (this._traceBtn.getState()) {
      this._chartPanel.getChartPanel().setHorizontalAxisTrace(false);
      this._chartPanel.getChartPanel().setVerticalAxisTrace(false);
      return;
    }
    this._chartPanel.getChartPanel().setHorizontalAxisTrace(true);
    this._chartPanel.getChartPanel().setVerticalAxisTrace(true);
  }

  public void updateGraph(WatchRecord monitor)
  {
    // The label comes from this panel's own record, not from the incoming result, and
    // MonitorChartPanel.update ignores it anyway.
    String label = this._monitor.getName();

    long time = monitor.getQueryTime();
    String value = monitor.getValue();
    if (value == null) {
      // A result with no value is logged and plotted as 0, instead of being skipped.
      Logger.warn("null value");value = "0";
    }

    // A value that is not numeric throws NumberFormatException here, which ends the rest of the
    // import loop.
    double valueDouble = Double.parseDouble(value);

    // The status code is kept with the number so the renderer can tell points apart, not just by
    // their value.
    MonitorValue mv = new MonitorValue(valueDouble, monitor.getValueStatusCode());
    // Query times are in milliseconds, so two results with the same millisecond collide in the
    // series and the second is rejected.
    this._chartPanel.update(label, new Millisecond(new Date(time)), mv);
  }
}
