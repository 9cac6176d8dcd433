/*
 * Shows a live chart of SNMP values polled from an agent, with a per-series table below it and a
 * toolbar for pausing, clearing, exporting, importing and printing. Each constructor checks the
 * requested OIDs, builds the toolbar and a GraphPanel, sets the window title, then calls
 * initialize, which creates the table, starts a PollingThread feeding the chart panel and a
 * CsvLogWriter, lays out the components and pushes the interval field's value to the poller. The
 * chart panel's SnmpQuery settings are shared by the table, poller, recorder and the ProtocolPanel
 * hooks at the end. Importing a CSV file pauses polling and replaces the chart's series; shutdown
 * stops polling, leaves the registry and closes the recorder.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.event.PollListener;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.util.ActionHandler;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AgentSelector;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.CsvParser;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.OIDSearch;
import com.valnedor.TableData;
import com.belvario.ToolBarButton;
import com.belvario.ToolBarToggleButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.InternationalFormatter;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.SeriesChangeEvent;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;

import com.belvario.SplitPanel;

/**
 * This panel listens to every toolbar button except the rate button, plus the Apply button and the
 * interval field.
 */
public class GraphDialog extends ProtocolPanel implements ActionListener, PollListener {
  /**
   * Parses the interval as a whole number in US number format, so the field's value reaches
   * applyInterval as a Number.
   */
  private final InternationalFormatter intervalFormatter;
  /**
   * Shared by CSV export and import; it keeps only whole seconds, so a point at 14:05:09.250 is
   * written as 14:05:09 and reads back at .000 milliseconds.
   */
  static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yy-HH:mm:ss");
  private JToolBar toolBar = null;
  private ToolBarButton saveButton = null;
  private ToolBarButton reloadButton = null;
  private ToolBarButton pauseButton = null;
  private ToolBarToggleButton switchButton = null;
  private ToolBarToggleButton traceButton = null;
  private ToolBarToggleButton gridButton = null;
  private ToolBarButton openButton = null;

  private ToolBarButton chartButton = null;
  private ToolBarButton printButton = null;

  private GraphPanel chartPanel;

  private JLabel intervalLabel = new JLabel(AppUtils.getMessage("Interval: "));
  private JFormattedTextField intervalField = null;
  private JLabel secondLabel = new JLabel(AppUtils.getMessage("second"));
  private JButton applyButton = new JButton(AppUtils.getMessage("Apply"));
  /**
   * Records which poller call togglePause makes next and which icon the pause button shows.
   */
  boolean paused = false;
  private JTable table = null;

  private AgentSelector source = null;
  private String title;
  /**
   * Created and started in initPoller; every pause, resume, interval or stop call assumes
   * initialize has already run.
   */
  PollingThread poller;
  private CsvLogWriter recorder;

  /**
   * A null oid gives an empty list and skips the OID check; rateValue is passed straight to the
   * GraphPanel.
   */
  public GraphDialog(AgentProperties agent, String oid, boolean rateValue) throws Exception {
    this.intervalFormatter = new FilteredFormatter(this, NumberFormat.getIntegerInstance(Locale.US));
    this.intervalField = new JFormattedTextField(intervalFormatter);
    List oidList = new ArrayList();
    if (oid != null) {
      oidList.add(oid);
      checkOids(oidList);
    }

    // The default of 5 seconds must be set before initialize, because applyInterval reads it and
    // sets the poller to 5000 ms.
    this.intervalField.setValue(new Integer(5));
    this.intervalField.setColumns(4);
    createToolBar();
    // The chart must exist before buildTitle and initialize, since both read
    // chartPanel.getSettings().
    createChart(agent, oidList, rateValue);
    if (agent != null) buildTitle(agent);
    initialize(agent);
  }

  /**
   * The selector's current item, which may be a String or an AgentProperties, becomes the agent
   * info shown beside the interval controls.
   */
  public GraphDialog(AgentSelector source, AgentProperties agent, List oids) throws Exception {
    this.intervalFormatter = new FilteredFormatter(this, NumberFormat.getIntegerInstance(Locale.US));
    this.intervalField = new JFormattedTextField(intervalFormatter);
    if (oids != null) {
      checkOids(oids);
    }
    this.source = source;
    this.intervalField.setValue(new Integer(5));
    this.intervalField.setColumns(4);
    createToolBar();
    createChart(agent, oids);
    if (agent != null) buildTitle(agent);
    if (source != null) {
      initialize(source.getSelectedItem());
    } else initialize(null);
  }

  public SeriesTableModel getTableModel() {
    return (SeriesTableModel) table.getModel();
  }

  public void setTableModel(SeriesTableModel model) {
    table.setModel(model);
  }

  public void startRecording() throws IOException {
    recorder.openFile();
  }

  public void stopRecording() throws IOException {
    recorder.writeHeader();
  }

  /**
   * Each entry is looked up first by name, then as a numeric OID. Entries that match no node are
   * let through; a matching node whose getSyntax() is null throws and aborts construction.
   */
  private void checkOids(List list) {
    for (int i = 0, l = list.size(); i < l; i++) {
      String oid = list.get(i).toString();
      MibNode node = OIDSearch.findByName(oid);
      if (node == null) {
        node = OIDSearch.findByOid(new SnmpOID(oid));
      }
      if (node == null || node.getSyntax() != null) {
        continue;
      } else throw new RuntimeException("Can't plot graph for this OID.");
    }
  }

  /**
   * Order matters: the table and poller must exist before layout and applyInterval, and
   * applyInterval needs a running poller. The axis range is set only when agent info is present.
   */
  private void initialize(Object obj) {
    initTable();
    initPoller();
    initLayout(obj);
    applyInterval();
    if (obj != null) {
      updateRateAxis();
    }
  }

  private void createToolBar() {

    saveButton = new ToolBarButton(AppUtils.loadIcon("save.gif"));
    openButton = new ToolBarButton(AppUtils.loadIcon("open.gif"));
    pauseButton = new ToolBarButton(AppUtils.loadIcon("pause.gif"));
    reloadButton = new ToolBarButton(AppUtils.loadIcon("reload.png"));
    switchButton = new ToolBarToggleButton(null, AppUtils.loadIcon("switch.png"));
    chartButton = new ToolBarButton(AppUtils.loadIcon("chart.png"));
    printButton = new ToolBarButton(AppUtils.loadIcon("print.gif"));
    traceButton = new ToolBarToggleButton(null, AppUtils.loadIcon("trace.png"));
    gridButton = new ToolBarToggleButton(null, AppUtils.loadIcon("grid.png"), true);

    saveButton.addActionListener(this);
    pauseButton.addActionListener(this);
    reloadButton.addActionListener(this);
    switchButton.addActionListener(this);
    chartButton.addActionListener(this);
    printButton.addActionListener(this);
    traceButton.addActionListener(this);
    gridButton.addActionListener(this);
    openButton.addActionListener(this);


    toolBar = new JToolBar();
    toolBar.setFloatable(false);

    toolBar.add(saveButton);
    toolBar.add(openButton);
    toolBar.add(chartButton);
    toolBar.add(printButton);
    toolBar.addSeparator();
    toolBar.add(reloadButton);
    toolBar.add(pauseButton);
    toolBar.add(switchButton);
    toolBar.add(traceButton);
    toolBar.add(gridButton);

    ToolBarToggleButton rateButton = createRateButton();
    toolBar.add(rateButton);

    saveButton.setToolTipText(AppUtils.getMessage("Export to CSV file"));
    openButton.setToolTipText(AppUtils.getMessage("Import from CSV file"));
    pauseButton.setToolTipText(AppUtils.getMessage("Pause"));
    reloadButton.setToolTipText(AppUtils.getMessage("Restart"));
    switchButton.setToolTipText(AppUtils.getMessage("Switch between whole and part"));
    chartButton.setToolTipText(AppUtils.getMessage("Save chart as png file"));
    printButton.setToolTipText(AppUtils.getMessage("Print the chart"));
    traceButton.setToolTipText(AppUtils.getMessage("Display the trace or not"));
    gridButton.setToolTipText(AppUtils.getMessage("Display the grid or not"));
    rateButton.setToolTipText(AppUtils.getMessageOr("grahpRate",
        "Rate or delta value. Value = (Data2 - Data1) / (Time2 - Time1)"));
    //Chart panel displays the whole time data
    switchButton.setState(false);
    gridButton.setState(false);
  }

  private ToolBarToggleButton createRateButton() {
    ToolBarToggleButton rateButton = new ToolBarToggleButton(null, AppUtils.loadIcon("rate.gif"));
    // The rate button's clicks go to its ToggleAction, not to actionPerformed.
    rateButton.setAction(new ToggleAction(this, rateButton));
    return rateButton;
  }

  private void createChart(AgentProperties agent, List oidList) throws Exception {
    chartPanel = new GraphPanel(agent, oidList);
    chartPanel.setPreferredSize(new Dimension(500, 350));
  }

  private void createChart(AgentProperties agent, List oidList, boolean rateValue) throws Exception {
    chartPanel = new GraphPanel(agent, oidList, rateValue);
    chartPanel.setPreferredSize(new Dimension(500, 350));
  }

  /**
   * Counts open dialogs whose title contains this base title and appends the count. For example,
   * with "A - G" and "A - G(1)" already registered, the count is 2 and the title becomes "A -
   * G(2)".
   */
  private void buildTitle(AgentProperties agent) {
    if (agent == null) {
      title = source.getDisplayName() + " - " + chartPanel.getSettings().getName();
    } else
      title = agent.getIpAddress() + " - " + chartPanel.getSettings().getName();
    List registered = ViewerRegistry.getRegistered();
    int count = 0;
    for (int i = 0, l = registered.size(); i < l; i++) {
      GraphDialog dialog = (GraphDialog) registered.get(i);
      if (dialog.getWindowTitle().indexOf(title) > -1) {
        count++;
      } else continue;
    }
    if (count > 0) {
      title += "(" + count + ")";
    }
  }

  private void initPoller() {
    // The recorder and poller share the chart's settings object, so both see the same OIDs.
    recorder = new CsvLogWriter(chartPanel.getSettings(), null);
    poller = new PollingThread(this, chartPanel, chartPanel.getSettings(), recorder);
    // Polling starts here, before the layout is built and before applyInterval sets the user's
    // interval.
    poller.start();
  }

  public SnmpQuery getChartData() {
    if (chartPanel != null) {
      return chartPanel.getSettings();
    } else return null;
  }

  /**
   * The table gets one row per name in the chart settings; a custom header renderer is applied
   * even when no model is set.
   */
  private void initTable() {
    table = new JTable();
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    SeriesTableModel model = null;
    SnmpQuery data = getChartData();
    if (data != null) {
      List list = data.getNames();
      model = new SeriesTableModel(list, chartPanel);
    }
    if (model != null) {
      table.setModel(model);
      table.getColumnModel().getColumn(0).setPreferredWidth(40);
      // The viewport grows 16 pixels per row, up to three rows: 1 row gives 16, 2 rows give 32,
      // and 0 or 3 or more rows give 48.
      switch (table.getModel().getRowCount()) {
        case 1:
          table.setPreferredScrollableViewportSize(new Dimension(500, 16));
          break;
        case 2:
          table.setPreferredScrollableViewportSize(new Dimension(500, 32));
          break;
        default:
          table.setPreferredScrollableViewportSize(new Dimension(500, 48));
      }
    }
    table.getTableHeader().setDefaultRenderer(new HeaderRenderer());
  }

  /**
   * The chart and interval row sit above the table in a split panel weighted 9 to 1, so the chart
   * gets about nine tenths of the height.
   */
  private void initLayout(Object obj) {
    setLayout(new BorderLayout());
    add(toolBar, BorderLayout.NORTH);

    JPanel chartPanelBase = new JPanel(new BorderLayout());
    JPanel intervalPanel = new JPanel(new FlowLayout());

    if (obj != null) intervalPanel.add(createInfoPanel(obj));

    intervalPanel.add(intervalLabel);
    intervalPanel.add(intervalField);
    intervalPanel.add(secondLabel);
    intervalPanel.add(applyButton);

    chartPanelBase.add(chartPanel, BorderLayout.CENTER);
    chartPanelBase.add(intervalPanel, BorderLayout.SOUTH);
    SplitPanel splitPanel = new SplitPanel(false);

    splitPanel.setDividerSize(5);
    splitPanel.prependComponent(new JScrollPane(chartPanelBase), 9f);
    splitPanel.insertBeforeLastWeighted(new JScrollPane(table), 1f);

    add(splitPanel, BorderLayout.CENTER);

    // Adding the listener to the field too means pressing Enter in it applies the interval just
    // like Apply.
    applyButton.addActionListener(this);
    intervalField.addActionListener(this);
  }

  /**
   * Any object that is neither a String nor an AgentProperties leaves ip null, so the label reads
   * "IP: null.".
   */
  private JPanel createInfoPanel(Object obj) {
    JPanel agentInfoPanel = new JPanel(new BorderLayout());
    String ip = null;
    if (obj instanceof String) {
      ip = String.valueOf(obj);
    }
    if (obj instanceof AgentProperties) {
      ip = ((AgentProperties) obj).getIpAddress();
    }
    agentInfoPanel.add(new JLabel(new StringBuilder().append("IP: ").append(ip).append(".").append("  ").toString()), "East");
    return agentInfoPanel;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Each check compares the event source by identity; the checks are independent, but a source
    // matches at most one of them.
    if (event.getSource() == pauseButton) {
      togglePause();
    }

    if (event.getSource() == reloadButton) {
      clearData();
    }

    if (event.getSource() == saveButton) {
      saveCsv();
    }

    if (event.getSource() == switchButton) {
      updateRateAxis();
    }

    if (event.getSource() == chartButton) {
      exportChartPng();
    }

    if (event.getSource() == printButton) {
      printChart();
    }

    if (event.getSource() == traceButton) {
      toggleTrace();
    }

    if (event.getSource() == gridButton) {
      toggleGrid();
    }

    if (event.getSource() == applyButton || event.getSource() == intervalField) {
      applyInterval();
    }

    if (event.getSource() == openButton) {
      chooseCsvFile();
    }
  }

  /**
   * If the recorder already has a log file, that file is copied; otherwise the current chart data
   * is written out. Any failure shows a single error message.
   */
  private void saveCsv(){
    JFileChooser fileChooser = new JFileChooser();
    int returnValue = fileChooser.showSaveDialog(this);
    // 0 is JFileChooser.APPROVE_OPTION, so a cancel or error does nothing.
    if (returnValue==0) {
      File csvFile = fileChooser.getSelectedFile();
      String fileName = csvFile.getPath();
      // Adds the extension only when ".csv" is absent, e.g. "data" becomes "data.csv" and
      // "data.csv" is kept.
      if (fileName.lastIndexOf(".csv")==-1) {
        fileName += ".csv";
      }
      try{
        if (recorder.fileExists()){
          FileUtil.copyFile(recorder.getFilePath(), fileName);
        } else writeCsv(fileName);
      }catch(Exception e){
          JOptionPane.showMessageDialog(this,
                  AppUtils.getMessage("Failed to export to csv file"));
      }

    }
  }

  /**
   * Writes a "Date-Time" header followed by each series key, then one CRLF-terminated row per
   * item. Rows follow the first series' time periods, and every other series is read at the same
   * index, so each must have at least as many items as the first.
   */
  private void writeCsv(String fileName) throws IOException {
        FileWriter out = new FileWriter(fileName);
        List list = chartPanel.getDataset().getSeries();
        TimeSeries[] ary = new TimeSeries[list.size()];
        for (int i = 0, l = ary.length; i < l; i++) {
            ary[i] = (TimeSeries) list.get(i);
        }
        out.write("Date-Time");
        for (int j = 0, l = ary.length; j < l; j++) {
            out.write("," + ary[j].getKey());
        }
        out.write("\r\n");
        for (int row = 0, l = ary[0].getItemCount(); row < l; row++) {
            RegularTimePeriod tp = ary[0].getTimePeriod(row);
            Date date = tp.getStart();
            out.write(DATE_FORMAT.format(date));
            for (int j = 0, m = ary.length; j < m; j++) {
                out.write("," + ary[j].getValue(row));
            }
            out.write("\r\n");
        }
        out.flush();
        out.close();
    }

  /**
   * The preset "*.CSV" name shows a filename pattern in the chooser, alongside the CSV filter.
   */
  private void chooseCsvFile() {
    FileFilter fileFilter = new CsvFileFilter3(this);
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setSelectedFile(new File("*.CSV"));
    fileChooser.setFileFilter(fileFilter);
    int returnValue = fileChooser.showOpenDialog(this);
    if (returnValue==0) {
      File csvFile = fileChooser.getSelectedFile();
      String fileName = csvFile.getPath();
      importCsv(new File(fileName));
    }
  }

  /**
   * Expects row 0 to hold series names and column 0 to hold times in DATE_FORMAT. For a file with
   * 3 columns, columnCount is 2, so series are built from columns 1 and 2.
   */
  public void importCsv(File file)  {
    if (!file.exists()){
      JOptionPane.showMessageDialog(this,
              AppUtils.getMessage("File does not exist."));
      return;
      }
      try{
      TableData o = new CsvParser(false, true).parse(file.getAbsolutePath());
      // Pauses the poller and empties the chart before the imported series are added. Only the
      // IllegalArgumentException handler below calls resume again.
      resetCharts();
      TimeSeriesCollection dataset = chartPanel.getDataset();
      TimeSeries timeSeries;
      int columnCount = o.getColumnCount()-1;
      int rowCount = o.getRowCount()-1;
      List names = new ArrayList();
      for (int col=1; col<=columnCount; col++){
        names.add(o.getValueAt(0, col).toString());
      }
      // Replaces the table model so its rows match the imported names rather than the polled OIDs.
      SeriesTableModel model = new SeriesTableModel(names,chartPanel);
      setTableModel(model);
      for (int col=1; col<=columnCount; col++){
        String seriesName = o.getValueAt(0, col).toString();
        getTableModel().fireTableDataChanged();
        timeSeries = new TimeSeries(seriesName, Millisecond.class);
         for (int row=1; row<=rowCount; row++){
           String timeString = o.getValueAt(row, 0).toString();
           Object cell = o.getValueAt(row, col);
           String valString = cell == null ? "" : cell.toString().trim();
           // A missing value (the gap a logged row leaves) adds no point.
           if (valString.length() == 0) continue;
           // A non-numeric cell throws NumberFormatException, which the handler below reports.
           double rowData = Double.parseDouble(valString);
           TimeSeriesDataItem timedDataItem = createDataItem(timeString,Double.valueOf(valString));
           // A time that DATE_FORMAT cannot parse gives null, so that row is skipped and its value
           // is not recorded in the table.
           if (timedDataItem == null) continue;
           timeSeries.add(timedDataItem);
           model.recordValue(seriesName, rowData, false);
         }
         dataset.addSeries(timeSeries);
         // The map key matches the table row name, so lookups by series name find the imported
         // series.
         chartPanel.getSeriesMap().put(seriesName, timeSeries);
       }
    } catch (IOException ex) {
      JOptionPane.showMessageDialog(this,
        AppUtils.getMessage("Failed to import dta from csv file."));
    } catch (IllegalArgumentException ex) {
      resume();
      JOptionPane.showMessageDialog(this,
        AppUtils.getMessage("Failed to import dta from csv file."));
    }

  }

  /**
   * Returns null, after printing the stack trace, when the text does not match DATE_FORMAT;
   * callers treat null as a row to skip.
   */
  private org.jfree.data.time.TimeSeriesDataItem createDataItem(String timeString, Number value) {
    org.jfree.data.time.TimeSeriesDataItem dataItem = null;
      try {
          java.util.Date date = DATE_FORMAT.parse(timeString);
          org.jfree.data.time.Millisecond timePeriod = new org.jfree.data.time.Millisecond(date);
          dataItem = new org.jfree.data.time.TimeSeriesDataItem(timePeriod, value);
      } catch (java.text.ParseException e) {
                  e.printStackTrace();
      }
      return dataItem;
  }

  private void exportChartPng() {
    FileFilter fileFilter = new PngFileFilter(this);
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setSelectedFile(new File("*.png"));
    fileChooser.setFileFilter(fileFilter);
    int returnValue = fileChooser.showSaveDialog(this);
    if (returnValue==0) {
      File pngFile = fileChooser.getSelectedFile();
      String fileName = pngFile.getPath();
      try {
        // The image is saved at the chart panel's current on-screen width and height.
        ChartUtilities.saveChartAsPNG(new File(fileName), chartPanel.getChart(),
          chartPanel.getWidth(), chartPanel.getHeight());
      } catch (IOException ex) {
        JOptionPane.showMessageDialog(this, ex);
      }
    }
  }

  /**
   * The icon and tooltip show the action the next click performs, so while paused the button
   * offers "Continue".
   */
  private void togglePause() {
    if (!paused) {
      pauseButton.setIcon(AppUtils.loadIcon("continue.gif"));
      pauseButton.setToolTipText(AppUtils.getMessage("Continue"));
      paused = true;
      poller.pause();

    } else {
      pauseButton.setIcon(AppUtils.loadIcon("pause.gif"));
      pauseButton.setToolTipText(AppUtils.getMessage("Pause"));
      paused = false;
      poller.resume();
    }
  }

  /**
   * Gridlines are hidden when the button state is true and shown when it is false, on both axes.
   */
  private void toggleGrid() {
    XYPlot plot = chartPanel.getChart().getXYPlot();
    if (gridButton.getState()) {
      plot.setDomainGridlinesVisible(false);
      plot.setRangeGridlinesVisible(false);
    } else {
      plot.setDomainGridlinesVisible(true);
      plot.setRangeGridlinesVisible(true);
    }
  }

  private void printChart() {
    PrinterJob pjob = PrinterJob.getPrinterJob();
    PageFormat defaultFormat = pjob.defaultPage();
    PageFormat pageFormat = pjob.pageDialog(defaultFormat);
    // pageDialog returns the same default object when the user cancels, so this identity check
    // skips printing on cancel.
    if (pageFormat != defaultFormat) {
      pjob.setPrintable(chartPanel.getChartPanel(), pageFormat);
      if (pjob.printDialog()) {
        try {
          pjob.print();
        } catch (PrinterException exception) {
          JOptionPane.showMessageDialog(this, exception);
        }
      }
    }
  }

  /**
   * Empties the chart series and resets the table's statistics; the table event makes the cleared
   * values repaint.
   */
  final void clearData() {
    chartPanel.clearSeries();
    SeriesTableModel model = (SeriesTableModel) table.getModel();
    model.resetStatistics();
    model.fireTableDataChanged();
  }

  /**
   * Works on the time (domain) axis. With the switch on, it shows a moving 60 000 ms window,
   * unless MainFrame.controlFlag is nonzero.
   */
  private void updateRateAxis() {
    ValueAxis rangeAxis = chartPanel.getChart().getXYPlot().getDomainAxis();

    if (switchButton.getState()) {
      rangeAxis.setFixedAutoRange(60000);//last 60 seconds
      if (MainFrame.controlFlag != 0) rangeAxis.setFixedAutoRange(0);
    } else {
      // A fixed auto range of 0 lets the axis span all the data.
      rangeAxis.setFixedAutoRange(0);
    }
    // Firing a change event makes the chart redraw with the new axis range.
    chartPanel.getDataset().seriesChanged(new SeriesChangeEvent(chartPanel.getDataset()));

  }

  private void toggleTrace() {
    if (traceButton.getState()) {
      chartPanel.getChartPanel().setHorizontalAxisTrace(false);
      chartPanel.getChartPanel().setVerticalAxisTrace(false);
    } else {
      chartPanel.getChartPanel().setHorizontalAxisTrace(true);
      chartPanel.getChartPanel().setVerticalAxisTrace(true);
    }
  }

  /**
   * Seconds in the field become milliseconds for the poller, e.g. 5 becomes 5000. A zero or
   * negative value shows an error and leaves the poller's interval unchanged.
   */
  private void applyInterval() {
    long interval;
    try {
      interval = ((Number) intervalField.getValue()).longValue();
      if (interval <= 0) {
        JOptionPane.showMessageDialog(this.getRootPane().getParent(),
          AppUtils.getMessageOr("msgIntervalInvalidNumber",
            "Invalid value.\nInterval should be a positive number."),
          AppUtils.getMessage("Error"), JOptionPane.ERROR_MESSAGE);
        return;
      }
    } catch (NumberFormatException e) {
      JOptionPane.showMessageDialog(this.getRootPane().getParent(),
        AppUtils.getMessageOr("msgIntervalInvalidNumber",
          "Invalid value.\nInterval should be a positive number."),
        AppUtils.getMessage("Error"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    long validInterval = interval*1000;
    poller.setInterval(validInterval);
  }

  public GraphPanel getChartPanel() {
    return chartPanel;
  }

  @Override
  public void stopPolling() {
    poller.stopPolling();
  }

  @Override
  public ActionHandler createHandler() {
    return new PanelActionHandler(this);
  }

  /**
   * Stops polling before unregistering and closing the recorder, so no poll cycle writes to a
   * closed recorder after this point.
   */
  public void shutdown(){
    poller.stopPolling();
    unregister();
    if (recorder != null) recorder.close();
     if (chartPanel.getSettings() != null) chartPanel.getSettings().stopPolling();
  }


  /**
   * Closes the recorder and pauses polling before clearing the table, dataset, series map and
   * settings polling, and hides the pause and reload buttons because they do not apply to imported
   * data.
   */
  private void resetCharts(){
    recorder.close();
    poller.pause();
    pauseButton.setVisible(false);
    reloadButton.setVisible(false);
    // The cast in getTableModel holds only for a SeriesTableModel, so other models are left
    // untouched.
    if (table.getModel() instanceof SeriesTableModel) getTableModel().getSeries().clear();
    if (chartPanel !=null){
      if (chartPanel.getDataset() != null) chartPanel.getDataset().removeAllSeries();
      if (chartPanel.getSeriesMap() != null) chartPanel.getSeriesMap().clear();
      if (chartPanel.getSettings() != null) chartPanel.getSettings().stopPolling();
    }
  }

  /**
   * Undoes the pause and hidden buttons left by resetCharts and sets the pause icon again.
   */
  public void resume(){
    poller.resume();
    pauseButton.setVisible(true);
    reloadButton.setVisible(true);
    pauseButton.setIcon(AppUtils.loadIcon("pause.gif"));
  }

  public void unregister(){
    ViewerRegistry.unregister(this);
  }



  /**
   * Read by buildTitle of later dialogs to number duplicate titles; it stays null when no agent
   * was given.
   */
  public String getWindowTitle(){
    return title;
  }

@Override
protected String getDefaultName() {
		return AgentStore.GRAPH_NAME;
	}

@Override
protected AgentProperties getAgentProperties() {
		// Both hooks read from the chart settings, so they depend on chartPanel having been
		// created.
		return getChartData().getAgentProperties();
	}

@Override
protected List createItemList() {
		return getChartData().getRequestOids();
    }

}
