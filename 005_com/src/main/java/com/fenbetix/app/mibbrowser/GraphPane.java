/*
 * Shows SNMP values polled over time as a live time-series chart, with a table of the polled
 * variables below it and a toolbar for pause, restart, CSV export and import, PNG save, printing
 * and several display toggles. Both constructors check that the requested OIDs can be plotted,
 * build the toolbar and chart panel, name the pane when agent properties are given, and then call
 * initPane. initPane creates the variable table from the chart's connector, starts a polling
 * thread that feeds the chart and a CSV writer, lays out the components and applies the interval
 * field. All toolbar and interval events go through actionPerformed, which dispatches on the event
 * source. Importing a CSV pauses polling and replaces the chart series and the table model with
 * the file's columns; removeData ends polling, unregisters the pane and stops the connector.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.graph.GraphView;
import com.fenbetix.protocol.snmp.Oid;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.CsvLoader;
import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibLookup;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.UrlComboBox;
import com.minerix.ImageToggleButton;
import com.widgets.SplitPane;
import com.minerix.StyledButton;
import com.widgets.TableData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.SeriesChangeEvent;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;

public class GraphPane extends BasePanel implements ActionListener, GraphView
{
  /**
   * One formatter, shared by every pane, writes timestamps in writeCsv and parses them in
   * createItem, so a file exported here reads back with the same pattern: month/day/two-digit
   * year, a dash, then 24-hour time to the second.
   */
  static final SimpleDateFormat dateFormat = new SimpleDateFormat(
      "MM/dd/yy-HH:mm:ss");

  // Toolbar
  private JToolBar toolBar = null;
  private StyledButton saveButton = null;
  private StyledButton reloadButton = null;
  private StyledButton pauseButton = null;
  private ImageToggleButton switchButton = null;
  private ImageToggleButton traceButton = null;
  private ImageToggleButton gridButton = null;
  private StyledButton openButton = null;
  private StyledButton chartButton = null;
  private StyledButton printButton = null;

  private TimeSeriesChartPanel chartPane;
  private JLabel intervalLabel = new JLabel(MibBrowserUtil.getString("<html><b>Interval:</b> "));
  /**
   * Holds the polling interval in whole seconds; both constructors set it to 5 and applyInterval
   * converts it to milliseconds.
   */
  private JTextField intervalField = new JTextField(); 
  private JLabel secondLabel = new JLabel(MibBrowserUtil.getString("second"));
  private JButton applyButton = new JButton(MibBrowserUtil.getString("Apply"));

  /**
   * Mirrors the pause button: togglePause flips it together with the button's icon and the polling
   * thread's state.
   */
  boolean paused = false;
  private JTable table = null;
  /**
   * Set only by the second constructor; the first one leaves it null.
   */
  private UrlComboBox urlCombo; // might be null
  private String paneName;
  /**
   * Both this and csvWriter are created together in startPolling, with the writer handed to the
   * thread, so they stay null until initPane runs.
   */
  private PollingThread pollingThread;
  private CsvFileWriter csvWriter;

  /**
   * A null oid gives an empty OID list for the chart; the props object doubles as the url passed
   * to initPane, so with props present the header shows its IP and the time range is applied at
   * once.
   */
  public GraphPane(AgentProperties props, String oid, boolean isBulk)
      throws Exception
  { 
	  List oids = new ArrayList();
	  if (oid != null)
	  {
		  oids.add(oid);
	    
		  // Throws before any component is built, so a pane for an unplottable OID is never
		  // constructed.
		  checkPlottable(oids);
	  }

    intervalField.setText(String.valueOf(5));
    intervalField.setColumns(4);
    createButtons();
    /* chart panel */
    
    createChartPane(props, oids, isBulk);
    
    // The name is built only after createChartPane, because setPaneName reads the chart's
    // connector.
    if (props != null)
    {
      setPaneName(props);
    }

    initPane(props);
  }
  
  /**
   * A null oids list skips the plottability check and is passed on unchanged to the chart panel.
   */
  public GraphPane(UrlComboBox urlCombo, AgentProperties props, List oids)
      throws Exception
  { 
	  if (oids != null)
	  {checkPlottable(oids);
	  }
    this.urlCombo = urlCombo;
    intervalField.setText("5");
    intervalField.setColumns(4);
    createButtons();
    
    /* chart panel */
    createChartPane(props, oids);
    
    if (props != null)
    {
      setPaneName(props);
    }
    
    if (urlCombo != null)
    {
      // The combo's selected item can be a String or an AgentProperties; createHeaderPanel accepts
      // both.
      initPane(urlCombo.getSelectedItem());
    } else
    {
      initPane(null);
    }
    
  }

  /**
   * The cast relies on the table holding a VariableTableModel, which createTable sets only when a
   * connector exists and doImport sets on every successful load.
   */
  public VariableTableModel getTableModel()
  {
    return (VariableTableModel)this.table.getModel();
  }

  public void setModel(VariableTableModel model)
  {
    this.table.setModel(model);
  }
  
  /**
   * Delegates to the writer created in startPolling, so it can only be called after the
   * constructor has finished.
   */
  public void initFileWriter() throws IOException
  {
    this.csvWriter.initFileWriter();
  }
  
  public void writeName() throws IOException
  {
    this.csvWriter.writeName();
  }
  
  /**
   * Each element is read through toString and looked up as a string first, then through
   * searchOther with a parsed Oid. The check fails only when a node is found but has no syntax; an
   * OID that neither lookup knows passes through.
   */
  private void checkPlottable(List oids)
  {
    for (int i = 0, size = oids.size(); i < size; i++)
    {
      String oid = oids.get(i).toString();
      MibNode mibNode = MibLookup.get(oid);
      if (mibNode == null)
      {
        mibNode = MibLookup.searchOther(new Oid(oid));
      }
      
      if (mibNode != null && mibNode.getSyntax() == null)
      {
        throw new RuntimeException("Can't plot graph for this OID.");
      }
    }
  }
  
  /**
   * The order matters: the table must exist before layout wraps it in a scroll pane, and polling
   * must be running before applyInterval calls setInterval on the thread. A null url skips both
   * the header and the time-range update.
   */
  private void initPane(Object url)
  {
    createTable();
    startPolling();
    layoutComponents(url);
    applyInterval();
    if (url != null)
    {
      updateTimeRange();
    }
  }

  /**
   * Every button except the rate toggle reports to this pane's actionPerformed. The rate toggle
   * carries its own Action instead.
   */
  private void createButtons()
  {
    this.saveButton = new StyledButton(MibBrowserUtil.getImage("save.gif"));
    this.openButton = new StyledButton(MibBrowserUtil.getImage("open.gif"));
    this.pauseButton = new StyledButton(MibBrowserUtil.getImage("pause.gif"));
    this.reloadButton = new StyledButton(MibBrowserUtil.getImage("reload.png"));
    this.switchButton = new ImageToggleButton(null, MibBrowserUtil
        .getImage("switch.png"));
    this.chartButton = new StyledButton(MibBrowserUtil.getImage("chart.png"));
    this.printButton = new StyledButton(MibBrowserUtil.getImage("print.gif"));
    this.traceButton = new ImageToggleButton(null, MibBrowserUtil
        .getImage("trace.png"));
    this.gridButton = new ImageToggleButton(null, MibBrowserUtil
        .getImage("grid.png"), true);

    this.saveButton.addActionListener(this);
    this.pauseButton.addActionListener(this);
    this.reloadButton.addActionListener(this);
    this.switchButton.addActionListener(this);
    this.chartButton.addActionListener(this);
    this.printButton.addActionListener(this);
    this.traceButton.addActionListener(this);
    this.gridButton.addActionListener(this);
    this.openButton.addActionListener(this);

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
    // Because the rate button is driven by its Action, actionPerformed never receives its events.
    ImageToggleButton rateToggleButton = createRateButton();
    toolBar.add(rateToggleButton);

    saveButton.setToolTipText(MibBrowserUtil.getString("Export to CSV file"));
    openButton.setToolTipText(MibBrowserUtil.getString("Import from CSV file"));
    pauseButton.setToolTipText(MibBrowserUtil.getString("Pause"));
    reloadButton.setToolTipText(MibBrowserUtil.getString("Restart"));
    switchButton.setToolTipText(MibBrowserUtil.getString(
        "Switch between whole and part"));
    chartButton
        .setToolTipText(MibBrowserUtil.getString("Save chart as png file"));
    printButton.setToolTipText(MibBrowserUtil.getString("Print the chart"));
    traceButton.setToolTipText(MibBrowserUtil.getString(
        "Display the trace or not"));
    gridButton.setToolTipText(MibBrowserUtil.getString(
        "Display the grid or not"));
    // Unlike the other tooltips, this one is looked up by key with a default text.
    rateToggleButton.setToolTipText(MibBrowserUtil.getString(
        "grahpRate", 
        "Rate or delta value. Value = (Data2 - Data1) / (Time2 - Time1)"));

    // Both toggles start unset; updateTimeRange and toggleGrid branch on these states.
    switchButton.setState(false);
    gridButton.setState(false);
  }
  
  private ImageToggleButton createRateButton()
  {
    ImageToggleButton rateToggleButton = new ImageToggleButton(
        null, 
        MibBrowserUtil.getImage("rate.gif"));
    // The action is given both the pane and the button it drives.
    Action action = new RateToggleAction(this, rateToggleButton);
    rateToggleButton.setAction(action);
    return rateToggleButton;
  }
  
  /**
   * The two overloads differ only in whether isBulk is passed to the chart panel; both request a
   * 500x350 preferred size.
   */
  private void createChartPane(AgentProperties props, List oids)
      throws Exception
  {
    this.chartPane = new TimeSeriesChartPanel(props, oids);
    this.chartPane.setPreferredSize(new Dimension(500, 350));
  }

  private void createChartPane(AgentProperties props, List oids, boolean isBulk)
      throws Exception
  {
    this.chartPane = new TimeSeriesChartPanel(props, oids, isBulk);
    this.chartPane.setPreferredSize(new Dimension(500, 350));
  }
  
  
  /**
   * The name is built as "<ip> - <connectName>". If any registered pane's name contains it, the
   * count is appended. For example, with "A - B" and "A - B(1)" already open, both contain "A -
   * B", so count is 2 and the new name is "A - B(2)". The match is on substrings, so a name like
   * "A - BC" also counts.
   */
  private void setPaneName(AgentProperties props)
  {
    if (props == null)
    {
      // This branch reads urlCombo, so it needs a pane built by the second constructor with a
      // non-null combo.
      this.paneName = this.urlCombo.getCurrentURL() + " - "
          + this.chartPane.getConnector().getConnectName();
    } else
    {
      this.paneName = props.getIpAddress() + " - "
          + this.chartPane.getConnector().getConnectName();
    }
    int count = 0;
    int index; 
    List graphPanes = GraphPaneManager.getGraphPanes();
    
    for (int i = 0, size = graphPanes.size(); i < size; i++)
    {
      String otherName = ((GraphPane)graphPanes.get(i)).getPaneName();
      index = otherName.indexOf(paneName);
      if (index > -1)
      {
        count++;
      }
    }
    if (count > 0)
    {
      this.paneName += "(" + count + ")";
    }
  }
  
  private void startPolling()
  {
    // The writer is built on the same connector as the chart and later checked by exportCsv for a
    // temp file. The thread starts right away; its interval is set afterwards by applyInterval.
    this.csvWriter = new CsvFileWriter(this.chartPane.getConnector(), null);
    this.pollingThread = new PollingThread(
        this,
        this.chartPane, 
        this.chartPane.getConnector(),
        this.csvWriter);
    this.pollingThread.start();
  }
  
  /**
   * chartPane is null only before createChartPane has run, so callers during construction get null
   * rather than an exception.
   */
  public SnmpQuery getConnector()
  {
    if (this.chartPane == null)
    {
      return null;
    }
    return this.chartPane.getConnector();
  }
  
  /**
   * A model is created only when the chart has a connector; otherwise the JTable keeps its default
   * model. Column 0 holds the selection flags that selectAll writes.
   */
  private void createTable()
  {
    this.table = new JTable();
    this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    VariableTableModel model = null;
    SnmpQuery connector = getConnector();
    
    if (connector != null)
    {
      List names = connector.getNames();
      model = new VariableTableModel(names,this.chartPane);
    }
    
    if (model != null)
    {
      this.table.setModel(model);
      this.table.getColumnModel().getColumn(0).setPreferredWidth(40);
      int tableRows = this.table.getModel().getRowCount();
      // The viewport grows by 16 pixels per row up to three rows: 1 row gives 16, 2 rows give 32,
      // and 0 or 3 or more rows give 48.
      switch (tableRows)
      {
      case 1:
        this.table.setPreferredScrollableViewportSize(
        		new Dimension(500, 16));
        break;
      case 2:
        this.table.setPreferredScrollableViewportSize(
        		new Dimension(500, 32));
        break;
      default:
        this.table.setPreferredScrollableViewportSize(
        		new Dimension(500, 48));
        break;
      }
    }
    this.table.getTableHeader().setDefaultRenderer(new HeaderCellRenderer());
  }
  
  /**
   * The layout places the toolbar at the top and the chart, with the interval and selection
   * controls beneath it, in the first part of a split pane. The variable table goes in the second
   * part, with weights of 9.0 and 1.0.
   */
  private void layoutComponents(Object url)
  {
    setLayout(new BorderLayout());
    add(this.toolBar, BorderLayout.NORTH);
    
    /* label and intervalField and applyButton */
    JPanel settings = new JPanel(new BorderLayout());
    
    JPanel intervalPane = new JPanel(new FlowLayout());
    // The IP header and show-shape checkbox appear only when a url or agent properties are known.
    if (url != null)
    {
      intervalPane.add(createHeaderPanel(url));
    }
    intervalPane.add(intervalLabel);
    intervalPane.add(intervalField);
    intervalPane.add(secondLabel);
    intervalPane.add(applyButton);
    
    /* chart panel */
    settings.add(this.chartPane, BorderLayout.CENTER);
    
    /* table */
    SplitPane topPanel = new SplitPane(false);
    topPanel.setDividerSize(5);
    topPanel.addFirst(new JScrollPane(settings), 9.0f);
    topPanel.addLast(new JScrollPane(this.table), 1.0f);
    add(topPanel, BorderLayout.CENTER);
    
    
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.add(intervalPane, BorderLayout.CENTER);
    JPanel panel2 = new JPanel();
    JButton selectAll = new JButton("Select All");
    JButton clear = new JButton("Clear");
    panel2.add(selectAll);
    panel2.add(clear);
    panel.add(panel2, BorderLayout.WEST);
    settings.add(panel, BorderLayout.SOUTH);
    // These listeners are registered here rather than in createButtons. Since layoutComponents
    // runs once per pane, each is attached only once, and pressing Enter in the field applies the
    // interval just as the button does.
    this.applyButton.addActionListener(this);
    this.intervalField.addActionListener(this);
    selectAll.addActionListener(new SelectAllActionListener(this));
    clear.addActionListener(new ClearFlagActionListener(this));
  }
  
  /**
   * Writes the same flag into column 0 of every row, then sends one refresh for the whole table
   * instead of one per row.
   */
  private void selectAll(Boolean value)
  {
    VariableTableModel model = getTableModel();
    int count = model.getRowCount();
    for (int i = 0; i < count; i++)
    {
      model.setValueAt(value, i, 0);
    }
    model.fireTableDataChanged();
  }
  
  private JPanel createHeaderPanel(Object obj)
  {
    JPanel headerPanel = new JPanel(new BorderLayout());
    String address = null;
    // Any other argument type leaves address null, which the label then shows as the text "null".
    if (obj instanceof String)
    {
      address = String.valueOf(obj);
    } else if (obj instanceof AgentProperties)
    {
      address = ((AgentProperties) obj).getIpAddress();
    }
    headerPanel
        .add(new JLabel("<html><b>IP:</b> " + address + "." + "  "),
            BorderLayout.WEST);

    JCheckBox showShape = new JCheckBox(
        "Show shape.");
    // The checkbox starts selected, and its listener gets both the pane and the checkbox.
    showShape.setSelected(true);
    showShape.addActionListener(new ShowShapeActionListener(this, showShape));

    headerPanel.add(showShape, BorderLayout.EAST);
    return headerPanel;
  }
  
  /**
   * Dispatch compares the event source by identity with each stored component; the apply button
   * and Enter in the interval field lead to the same call.
   */
  public void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();
    
    if (source == this.pauseButton)
    {
      togglePause();
    }
    else if (source == this.reloadButton)
    {
      clearData();
    }
    else if (source == this.saveButton)
    {
      exportCsv();
    }
    else if (source == this.switchButton)
    {
      updateTimeRange();
    }
    else if (source == this.chartButton)
    {
      saveChart();
    }
    else if (source == this.printButton)
    {
      printChart();
    }
    else if (source == this.traceButton)
    {
      toggleTrace();
    }
    else if (source == this.gridButton)
    {
      toggleGrid();
    }
    else if (source == this.applyButton)
    {
      applyInterval();
    }
    else if (source == this.intervalField)
    {
      applyInterval();
    }
    else if (source == this.openButton)
    {
      this.importCsv();
    }
  }
  
  /**
   * macOS gets an AWT FileDialog and other platforms get a Swing chooser; cancelling either
   * returns without writing. If the polling writer already has a temp file, that file is copied;
   * otherwise the chart dataset is written directly. Any exception is logged and reported in a
   * dialog.
   */
  private void exportCsv()
  {
	  String path = null;
	  
	  if (MainFrame.IS_MAC)
	  {
		  FileDialog fd = FileChooserFactory.createFileChooser(MainFrame
				  .getFrame(), true);
		  fd.setVisible(true);
		  String fileReturn = fd.getFile();
		  if (fileReturn == null)
		  {
			  return;
		  }
		  path = fd.getDirectory() + fileReturn;
	  } else
	  {
		  JFileChooser chooser = FileChooserFactory.createJFileChooser();
		  if (chooser.showSaveDialog(this) == 0)// 0: approve
		  {
			  path = chooser.getSelectedFile().getAbsolutePath();
		  }
	  }
	  
	  if (path == null)
	  {
		  return;
	  }
	  
	  // The extension is appended only when ".csv" occurs nowhere in the path, so "data" becomes
	  // "data.csv" while "data.csv.bak" is left as it is.
	  int index = path.lastIndexOf(".csv");
	  if (index==-1)
	  {
		  path += ".csv";
	  }
	  
	  try
	  {
		  boolean tempFileExists = this.csvWriter.tempFileExists();
		  if (tempFileExists)
		  {
			  FileUtil.copy(csvWriter.getTempFilePath(), path);
		  } else {
			  this.writeCsv(path);
		  }
	  } catch (Exception ex)
	  {
		  Logger2.error(ex);
		  JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to export to csv file"));
	  }
  }

  
  /**
   * The file has a header row of "Date-Time" plus each series key, then one CRLF-terminated row
   * per item of the first series. Each row takes its timestamp from the first series and reads
   * item i from every series, so the series are expected to have equal length and alignment. With
   * no series, indexing timeSeries[0] throws, and exportCsv's catch reports that.
   */
  private void writeCsv(String path) throws IOException
  {
    FileWriter writer = new FileWriter(path);
    List series = this.chartPane.getDataset().getSeries();
    
    TimeSeries[] timeSeries = new TimeSeries[series.size()];
    for (int i = 0, size = series.size(); i < size; i++)
    {
      timeSeries[i] = (TimeSeries) series.get(i);
    }
    writer.write("Date-Time");
    
    for (int i = 0, size = series.size(); i < size; i++)
    {
      writer.write("," + timeSeries[i].getKey());
    }
    writer.write("\r\n");
    
    for (int i = 0, size = timeSeries[0].getItemCount(); i < size; i++)
    {
      writer.write(dateFormat.format(timeSeries[0].getTimePeriod(i).getStart()));
      for (int j = 0, len = series.size(); j < len; j++)
      {
        writer.write("," + timeSeries[j].getValue(i));
      }
      writer.write("\r\n");
    }
    writer.flush();
    writer.close();
  }
  
  /**
   * The non-mac chooser preselects "*.CSV" under CsvFileFilter2; cancelling either dialog returns
   * before doImport runs.
   */
  private void importCsv()
  {
	  String path = null;
	  
	  if (MainFrame.IS_MAC)
	  {
		  FileDialog fd = FileChooserFactory.createFileChooser(MainFrame
				  .getFrame(), false);
		  fd.setVisible(true);
		  String fileReturn = fd.getFile();
		  if (fileReturn == null)
		  {
			  return;
		  }
		  path = fd.getDirectory() + fileReturn;
	  } else
	  {
		  CsvFileFilter2 filter = new CsvFileFilter2(this);
		  
		  JFileChooser fileChooser = new JFileChooser();
		  fileChooser.setSelectedFile(new File("*.CSV"));
		  fileChooser.setFileFilter(filter);
		  
		  if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		  {
			  path = fileChooser.getSelectedFile().getAbsolutePath();
		  } else
		  {
			  return ;
		  }
	  }
	  
	  if (path != null)
	  {
		  this.doImport(new File(path));
	  }
  }
  
  /**
   * Row 0 holds the headers and column 0 the timestamps, so colCount and rowCount exclude them. A
   * file with header "Date-Time,a,b" and three data rows gives colCount 2 and rowCount 3, and so
   * two series of up to three points each. resetForImport runs only after the load succeeds, so a
   * failed load leaves polling untouched.
   */
  public void doImport(File file)
  {
    if (!file.exists())
    {
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("File does not exist."));
      return ;
    }
    
    try
    {
      CsvLoader loader = new CsvLoader(false, true);
      TableData model = loader.load(file.getAbsolutePath());
      
      this.resetForImport();
      
      TimeSeriesCollection dataset = this.chartPane.getDataset();
      int colCount = model.getColumnCount() - 1;
      int rowCount = model.getRowCount() - 1;
      List varNames = new ArrayList();
      for (int i = 1; i <= colCount; i++)
      {
        varNames.add(model.getValueAt(0, i).toString());
      }
      // The table is rebuilt from the file's column names and replaces the polled variables.
      VariableTableModel tableModel = new VariableTableModel(varNames, this.chartPane);
      this.setModel(tableModel);
      
      for (int i = 1; i <= colCount; i++)
      {
        String headerValue = model.getValueAt(0, i).toString();
        // This refresh is sent once per column, before that column's values are read.
        this.getTableModel().fireTableDataChanged();
        TimeSeries series = new TimeSeries(headerValue, Millisecond.class);
        for (int j = 1; j <= rowCount; j++)
        {
          String dateStr = model.getValueAt(j, 0).toString();
          // A missing value (the gap an exported row leaves) adds no point. A non-numeric cell
          // is caught below.
          Object cell = model.getValueAt(j, i);
          String valueStr = cell == null ? "" : cell.toString().trim();
          if (valueStr.length() == 0)
          {
            continue;
          }
          // A timestamp that fails to parse yields null from createItem, so that row is dropped
          // from this column only.
          TimeSeriesDataItem item = this.createItem(dateStr, Double.valueOf(valueStr));
          if (item == null)
          {
            continue;
          }
          series.add(item);
          // Each row with a valid date is passed to update, so the table ends up showing the last
          // value in each column.
          tableModel.update(headerValue, Double.parseDouble(valueStr), false);
        }
        
        // Each series is registered both in the dataset, for drawing, and in the chart's map under
        // its header, even if no row produced a point. A NumberFormatException in a later column
        // leaves the series already added in place.
        dataset.addSeries(series);
        this.chartPane.getTimeSeriesMap().put(headerValue, series);
      }
    } catch (IOException | NumberFormatException e)
    {
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to import dta from csv file."));
    }
  }
  
  /**
   * Parses with the shared dateFormat into a millisecond period. On a ParseException the stack
   * trace is printed and null is returned, which the caller treats as "skip this row".
   */
  private TimeSeriesDataItem createItem(String dateStr, Number value)
  {
    TimeSeriesDataItem result = null;
    
    try
    {
      Date date = dateFormat.parse(dateStr);
      Millisecond millisecond = new Millisecond(date);
      result = new TimeSeriesDataItem(millisecond, value);
    } catch (ParseException e)
    {
      e.printStackTrace();
    }
  
    return result;
  }
  
  /**
   * The PNG is rendered at the chart pane's current on-screen width and height. No ".png"
   * extension is added on either path.
   */
  private void saveChart()
  {
	  String path = null;
	  
	  if (MainFrame.IS_MAC)
	  {
		  FileDialog fd = FileChooserFactory.createFileChooser(MainFrame
				  .getFrame(), true);
		  fd.setVisible(true);
		  String fileReturn = fd.getFile();
		  if (fileReturn == null)
		  {
			  return;
		  }
		  path = fd.getDirectory() + fileReturn;
	  } else
	  {
		  PngFileFilter filter = new PngFileFilter(this);
		  JFileChooser fileChooser = new JFileChooser();
		  fileChooser.setSelectedFile(new File("*.png"));
		  fileChooser.setFileFilter(filter);
		  
		  if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		  {
			  path = fileChooser.getSelectedFile().getAbsolutePath();
		  } else
		  {
			  return ;
		  }
	  }
	  
	  if (path != null)
	  {
		  try
		  {
			  ChartUtilities.saveChartAsPNG(
					  new File(path), 
					  this.chartPane.getChart(), 
					  this.chartPane.getWidth(),
					  this.chartPane.getHeight());
		  } catch (IOException ex)
		  {
			  JOptionPane.showMessageDialog(this, ex);
		  }
	  }
  }
  
  /**
   * Switching the icon and tooltip with the flag keeps the button showing the action the next
   * click will perform.
   */
  private void togglePause()
  {
    if (!paused)
    {
      pauseButton.setIcon(MibBrowserUtil.getImage("continue.gif"));
      pauseButton.setToolTipText(MibBrowserUtil.getString("Continue"));
      paused = true;
      pollingThread.pause();
    } else
    {
      pauseButton.setIcon(MibBrowserUtil.getImage("pause.gif"));
      pauseButton.setToolTipText(MibBrowserUtil.getString("Pause"));
      paused = false;
      pollingThread.go();
    }
  }
  
  /**
   * The mapping is inverted: gridlines on both axes are hidden when the toggle reports true and
   * shown when it reports false.
   */
  private void toggleGrid()
  {
    XYPlot plot = this.chartPane.getChart().getXYPlot();
    if (gridButton.getState())
    {
      plot.setDomainGridlinesVisible(false);
      plot.setRangeGridlinesVisible(false);
    } else
    {
      plot.setDomainGridlinesVisible(true);
      plot.setRangeGridlinesVisible(true);
    }
  }
  
  /**
   * pageDialog returns the same PageFormat object when the user cancels, which is what the
   * identity comparison detects. Printing then still needs the print dialog to be confirmed.
   */
  private void printChart()
  {
    PrinterJob pj = PrinterJob.getPrinterJob();
    PageFormat pf = pj.defaultPage();
    PageFormat cf = pj.pageDialog(pf);
    if (cf == pf)
    {
      return;
    }
    pj.setPrintable(this.chartPane.getChartPanel(), cf);
    
    if (pj.printDialog())
    {
      try
      {
        pj.print();
      } catch (PrinterException e)
      {
        JOptionPane.showMessageDialog(this, e);
      }
    }
  }
  
  /**
   * Empties the chart and resets the table model's data, then sends one full refresh; the cast
   * assumes a VariableTableModel is installed.
   */
  private void clearData()
  {
    this.chartPane.clear();
    VariableTableModel model = (VariableTableModel)this.table.getModel();
    model.initData();
    model.fireTableDataChanged();
  }
  
  /**
   * A fixed auto range of 0 lets the domain axis span all data, while 60000 ms keeps a sliding
   * one-minute window.
   */
  private void updateTimeRange()
  {
    ValueAxis domainAxis = this.chartPane.getChart().getXYPlot()
        .getDomainAxis();
    if (!switchButton.getState())
    {
      domainAxis.setFixedAutoRange(0);
    } else
    {
      domainAxis.setFixedAutoRange(1 * 60 * 1000); // 1 minute
    }
    /* enable repaint */
    this.chartPane.getDataset().seriesChanged(
        new SeriesChangeEvent(this.chartPane.getDataset()));
  }
  
  /**
   * Turns the chart panel's crosshair lines on both axes on or off together, using the same
   * inverted mapping from button state as toggleGrid.
   */
  private void toggleTrace()
  {
    if (traceButton.getState())
    {
      this.chartPane.getChartPanel().setHorizontalAxisTrace(false);
      this.chartPane.getChartPanel().setVerticalAxisTrace(false);
    } else
    {
      this.chartPane.getChartPanel().setHorizontalAxisTrace(true);
      this.chartPane.getChartPanel().setVerticalAxisTrace(true);
    }
  }
  
  /**
   * The field is read as whole seconds and sent to the thread in milliseconds, so "5" becomes
   * 5000. Zero, negative or non-numeric text shows an error dialog and leaves the thread's
   * interval unchanged.
   */
  private void applyInterval()
  {
    long interval = 1;
    try 
    {
      interval = Long.parseLong(this.intervalField.getText());// in second
      if (interval <= 0)
      {
        JOptionPane.showMessageDialog(getRootPane()
            .getParent(), MibBrowserUtil.getString(
            "msgIntervalInvalidNumber", "Invalid value.\nInterval should be a positive number."), MibBrowserUtil.getString("Error"),
            JOptionPane.ERROR_MESSAGE);
        return;
      }
    } catch (NumberFormatException nfe)
    {
      JOptionPane.showMessageDialog(getRootPane()
          .getParent(), MibBrowserUtil.getString(
          "msgIntervalInvalidNumber", "Invalid value.\nInterval should be a positive number."), 
          MibBrowserUtil.getString("Error"),
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    
    this.pollingThread.setInterval(interval * 1000);// in millisecond
  }
  
  public TimeSeriesChartPanel getChartPane()
  {
    return chartPane;
  }
  
  /**
   * Ends only the polling thread; the connector, writer and pane registration are left alone,
   * unlike removeData.
   */
  public void endAllSessions()
  {
    pollingThread.end();
  }
  
  /**
   * Returns a new listener bound to this pane on every call.
   */
  public CloseListener getCloseListener()
  {
    return new CloseDataListener(this);
  }
  
  /**
   * Polling ends before the CSV writer it was given is closed, and the pane is unregistered so
   * later setPaneName counts skip it. The connector is stopped only when the chart has one.
   */
  public void removeData()
  {
    this.pollingThread.end();
    this.removeGraphPane();
    if (this.csvWriter != null)
    {
      this.csvWriter.close();
    }
    
    if (this.chartPane.getConnector() == null)
    {
      return ;
    }
    this.chartPane.getConnector().stopAction();
  }
  
  /**
   * Polling is paused rather than ended, so setUpdateGo can resume it, and the pause and reload
   * buttons are hidden until then. The old variable names, series and series map are cleared so
   * the imported columns replace them, and the connector is stopped.
   */
  private void resetForImport()
  {
    this.csvWriter.close();
    this.pollingThread.pause();
    this.pauseButton.setVisible(false);
    this.reloadButton.setVisible(false);
    if (this.table.getModel() instanceof VariableTableModel)
    {
      this.getTableModel().getVarNames().clear();
    }
    if (this.chartPane == null)
    {
      return ;
    }
    
    if (this.chartPane.getDataset() != null)
    {
      this.chartPane.getDataset().removeAllSeries();
    }
    
    if (this.chartPane.getTimeSeriesMap() != null)
    {
      this.chartPane.getTimeSeriesMap().clear();
    }
    
    if (this.chartPane.getConnector() == null)
    {
      return ;
    }
    this.chartPane.getConnector().stopAction();
  }
  
  /**
   * Reverses resetForImport: resumes polling, shows the hidden buttons again and restores the
   * pause icon.
   */
  public void setUpdateGo()
  {
    this.pollingThread.go();
    this.pauseButton.setVisible(true);
    this.reloadButton.setVisible(true);
    this.pauseButton.setIcon(MibBrowserUtil.getImage("pause.gif"));
  }
  
  public void removeGraphPane()
  {
    GraphPaneManager.removeGraphPane(this);
  }
  
  public String getPaneName()
  {
    return this.paneName;
  }
  
  /**
   * Identifies this panel to the base class as the graph operation.
   */
  @Override
  protected String getAction()
  {
    return OperationBar.GRAPH;
  }
  
  /**
   * Reads from the connector without a null check, so it needs the chart pane to have a connector.
   */
  @Override
  protected AgentProperties getAgentProperties()
  {
    return this.getConnector().getAgentProperties();
  }
  
  /**
   * Like getAgentProperties, this assumes a non-null connector.
   */
  @Override
  protected List getOIDs()
  {
    return this.getConnector().getOIDs();
  }
}
