/*
 * Shows a live time-series chart of SNMP OID values, with a table of the plotted series below it
 * and a toolbar above. Each constructor checks the OIDs against the MIB registry, builds the
 * toolbar and the chart panel, and names the pane. It then runs init, which builds the table,
 * starts a ChartUpdater that shares the chart's connector and a CsvFileWriter, lays out the
 * components and applies the interval. Toolbar clicks reach the do* handlers through
 * actionPerformed. Importing a CSV pauses the updater and replaces the chart's data until
 * setUpdateGo resumes it, and removeData ends the updater and releases the writer and connector.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseCallback;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.CsvTable;
import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibRegistry;
import com.fenbetix.util.FileCopyUtil;
import com.fenbetix.util.EditableComboBox;
import com.fenbetix.snmp.Oid;
import com.fenbetix.app.mibbrowser.chart.SessionHolder;
import com.priledor.SplitPane;
import com.priledor.TableDataModel;
import com.priledor.ToolButton;
import com.priledor.ToggleToolButton;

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

/**
 * Main class for graph pane.
 */
public class GraphPane extends MibBrowserPanel implements ActionListener, SessionHolder{
  /**
   * Export writes times in this pattern and import parses them with it, so exported files can be
   * re-imported; it keeps only whole seconds, so re-imported points lose their milliseconds.
   */
  static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yy-HH:mm:ss");
  private JToolBar _toolBar = null;
  private ToolButton _btn_export = null;
  private ToolButton _btn_restart = null;
  private ToolButton _btn_pause = null;
  /**
   * When this toggle's state is true, doSwitch limits the time axis to the latest 60 seconds;
   * otherwise the axis spans all data.
   */
  private ToggleToolButton _btn_switch = null;
  private ToggleToolButton _btn_trace = null;
  private ToggleToolButton _btn_grid = null;
  private ToolButton _btn_import = null;
  private ToolButton _btn_save_as_png = null;
  private ToolButton _btn_print = null;
  
  TimeSeriesChartPanel _chartPanel;
  
  private JLabel _intervalLabel = new JLabel(MibBrowserUtil.getString("<html><b>Interval:</b> "));
  private JTextField _intervalField = new JTextField();
  private JLabel _secondLabel = new JLabel(MibBrowserUtil.getString("second"));
  private JButton _setInterval = new JButton(MibBrowserUtil.getString("Apply"));
  /**
   * Mirrors whether _update is paused; doPause reads it to choose between pausing and resuming and
   * swaps the button icon to match.
   */
  boolean _pause_flag = false;
  private JTable _table = null;
  
  private EditableComboBox _addressCombo;
  
  private String _paneName;
  /**
   * Shared with _update; doExport copies its temporary file when one exists, and importSetData and
   * removeData close it.
   */
  private CsvFileWriter _csvFileWriter;
  /**
   * Created and started in initUpdate; pause, resume, interval changes and shutdown all go through
   * this field.
   */
  ChartUpdater _update;

  /**
   * Constructor for graph pane.
   * @param props AgentProperties for this graph pane.
   * @param oid The selected oid to open graph pane.
   * @param isRateOrDelta The rate value or delta value of the graph.
   * @throws Exception if failed.
   */
  public GraphPane(AgentProperties props, String oid, boolean isRateOrDelta) 
    throws Exception {
    
    // A null oid leaves this list empty, so the chart starts with no series.
    List oids = new ArrayList();
    
    if (oid != null) {
      oids.add(oid);
      // Throws a RuntimeException out of the constructor when an OID's MIB node has no syntax, so
      // no pane is built.
      checkOID(oids);
    }
    
    // Default polling interval in seconds; init passes it to the updater through doSetInterval.
    _intervalField.setText(String.valueOf(5));
    _intervalField.setColumns(4);
    initToolBar();
    initChart(props, oids, isRateOrDelta);
    if (props != null) {
      setPaneName(props);
    }
    // The AgentProperties act as the address here, so a non-null props adds the IP panel and
    // applies the axis range in init.
    init(props);
  }

  /**
   * Constructor for GraphPane.
   * @param addressCombo The combobox for history IP input.
   * @param props The AgentProperties for the data connector.
   * @param oids The oids to plot.
   * @throws Exception if failed.
   */
  public GraphPane(EditableComboBox addressCombo, AgentProperties props, List oids) 
    throws Exception {
    // The list form gets the same syntax check as the single-OID constructor.
    if (oids != null) {
      checkOID(oids);
    } 
    
    _addressCombo = addressCombo;
    
    _intervalField.setText("5");
    _intervalField.setColumns(4);
    initToolBar();
    initChart(props, oids);
    if (props != null) {
      setPaneName(props);
    }
    // The combo's selected item becomes the address shown in the IP panel; without a combo the
    // pane has no IP panel.
    if (addressCombo != null) {
      init(addressCombo.getSelectedItem());
    } else {
      init(null);
    }
  }

  /**
   * Casts without a check, so callers must know the table holds a ChartTableModel; initTable
   * leaves JTable's default model when there is no connector.
   */
  public ChartTableModel getTableModel() {
    return (ChartTableModel) _table.getModel();
  }

  public void setModel(ChartTableModel model) {
    _table.setModel(model);
  }
  
  public void initFileWriter() throws IOException {
    _csvFileWriter.initFileWriter();
  }
  
  public void writeName()throws IOException {
    _csvFileWriter.writeName();
  }
  
  /**
   * Looks up each OID string in MibRegistry and falls back to searchOther with a parsed Oid. An
   * OID with no node passes; only a node whose syntax is null is rejected.
   */
  private void checkOID(List oids){
    int len = oids.size();
    for (int i=0; i<len; i++) {
      String oidStr = oids.get(i).toString();
      MibNode node = MibRegistry.get(oidStr);
      if(node == null){
        node = MibRegistry.searchOther(new Oid(oidStr));
      }
      if(node != null && node.getSyntax()==null){
        throw new RuntimeException("Can't plot graph for this OID.");
      }
    }
  }
  
  /**
   * The order matters: initContentPane places _table, so initTable must run first, and
   * doSetInterval calls _update, so initUpdate must run before it.
   */
  private void init(Object addr) {
    initTable();
    initUpdate();
    initContentPane(addr);
    doSetInterval();
    if (addr != null) {
      // With the switch toggle still false from initToolBar, this sets the axis to its unbounded
      // auto range and redraws.
      doSwitch();
    }
  }

  private void initToolBar() {

    _btn_export = new ToolButton(MibBrowserUtil.getImage("save.gif"));
    _btn_import = new ToolButton(MibBrowserUtil.getImage("open.gif"));
    _btn_pause = new ToolButton(MibBrowserUtil.getImage("pause.gif"));
    _btn_restart = new ToolButton(MibBrowserUtil.getImage("reload.png"));
    _btn_switch = new ToggleToolButton(null, MibBrowserUtil.getImage("switch.png"));
    _btn_save_as_png = new ToolButton(MibBrowserUtil.getImage("chart.png"));
    _btn_print = new ToolButton(MibBrowserUtil.getImage("print.gif"));
    _btn_trace = new ToggleToolButton(null, MibBrowserUtil.getImage("trace.png"));
    _btn_grid = new ToggleToolButton(null, MibBrowserUtil.getImage("grid.png"), true);

    _btn_export.addActionListener(this);
    _btn_pause.addActionListener(this);
    _btn_restart.addActionListener(this);
    _btn_switch.addActionListener(this);
    _btn_save_as_png.addActionListener(this);
    _btn_print.addActionListener(this);
    _btn_trace.addActionListener(this);
    _btn_grid.addActionListener(this);
    _btn_import.addActionListener(this);
    _toolBar = new JToolBar();

    _toolBar.setFloatable(false);
    _toolBar.add(_btn_export);
    _toolBar.add(_btn_import);
    _toolBar.add(_btn_save_as_png);
    _toolBar.add(_btn_print);
    _toolBar.addSeparator();
    _toolBar.add(_btn_restart);
    _toolBar.add(_btn_pause);
    _toolBar.add(_btn_switch);
    _toolBar.add(_btn_trace);
    _toolBar.add(_btn_grid);
    
    // The rate toggle runs its own RateAction, so actionPerformed never sees it.
    ToggleToolButton rateButton = createRateButton();
    _toolBar.add(rateButton);
    
    _btn_export.setToolTipText(MibBrowserUtil.getString("Export to CSV file"));
    _btn_import.setToolTipText(MibBrowserUtil.getString("Import from CSV file"));
    _btn_pause.setToolTipText(MibBrowserUtil.getString("Pause"));
    _btn_restart.setToolTipText(MibBrowserUtil.getString("Restart"));
    _btn_switch.setToolTipText(MibBrowserUtil.getString("Switch between whole and part"));
    _btn_save_as_png.setToolTipText(MibBrowserUtil.getString("Save chart as png file"));
    _btn_print.setToolTipText(MibBrowserUtil.getString("Print the chart"));
    _btn_trace.setToolTipText(MibBrowserUtil.getString("Display the trace or not"));
    _btn_grid.setToolTipText(MibBrowserUtil.getString("Display the grid or not"));
    rateButton.setToolTipText(MibBrowserUtil.getString("grahpRate", 
        "Rate or delta value. Value = (Data2 - Data1) / (Time2 - Time1)"));
    
    // Both toggles start false; doSwitch and doGrid read these states to choose the axis range and
    // gridline visibility.
    _btn_switch.setState(false);
    _btn_grid.setState(false);
  }

  private ToggleToolButton createRateButton() {
    ToggleToolButton rateBtn = 
      new ToggleToolButton(null, MibBrowserUtil.getImage("rate.gif"));
    RateAction action = new RateAction(this, rateBtn);
    rateBtn.setAction(action);
    return rateBtn;
  }
  
  /**
   * Used by the combo-based constructor, which passes no rate/delta flag to the chart panel.
   */
  private void initChart(AgentProperties props, List oids) throws Exception {
    _chartPanel = new TimeSeriesChartPanel(props, oids);
    _chartPanel.setPreferredSize(new Dimension(500, 350));
  }
  
  /**
   * Creates the chart panel.
   * @param props AgentProperties for this graph pane.
   * @param oids The selected oids.
   * @param isRateOrDelta The rate value or delta value of the graph.
   * @throws Exception if failed.
   */
  private void initChart(AgentProperties props, List oids, boolean isRateOrDelta) 
    throws Exception {
    _chartPanel = new TimeSeriesChartPanel(props, oids, isRateOrDelta);
    _chartPanel.setPreferredSize(new Dimension(500, 350));
  }
  
  /**
   * Set pane name from the IP and session name.
   * @param props The AgentProperties for the data connector. If it's null,
   * the current URL of the address combobox is used.
   */
  private void setPaneName(AgentProperties props) {
    // The name is "address - connection name", taken from props or, when props is null, from the
    // address combo's current URL.
    if (props != null) {
      _paneName = props.getIpAddress() + " - "
        + _chartPanel.getConnector().getConnectName();
    } else {
      _paneName = _addressCombo.getCurrentURL() + " - "
        + _chartPanel.getConnector().getConnectName();
    }
    
    // Counts registered panes whose name contains this base name as a substring. For example,
    // existing panes "host - s" and "host - s(1)" give a count of 2, so this pane becomes "host -
    // s(2)".
    int countSameSession = 0;
    List grPanes = GraphPaneRegistry.getGraphPanes();
    for (int i=0, len=grPanes.size(); i<len; i++) {
      GraphPane pane = (GraphPane) grPanes.get(i);
      String paneName = pane.getPaneName();
      if (paneName.indexOf(_paneName) > -1) {
        countSameSession++;
      }
    }

    if (countSameSession > 0) {
      _paneName += "(" + countSameSession + ")";
    }
    
  }

  private void initUpdate() {
    // The writer gets the chart's connector; the updater receives the same connector and writer,
    // so the data it polls and logs match what the chart shows.
    _csvFileWriter = new CsvFileWriter(_chartPanel.getConnector(), null);

    _update = new ChartUpdater(this, _chartPanel, 
      _chartPanel.getConnector(), _csvFileWriter);
    // The updater starts before doSetInterval runs, so until then it uses whatever interval
    // ChartUpdater starts with.
    _update.start();
  }
  
  /**
   * Get the connector of this graph pane.
   * @return The connector of this graph pane.
   */
  public ChartConnector getConnector() {
    
    // Null-safe, so initTable can call it even when no chart panel exists; callers must still
    // handle a null result.
    return (_chartPanel == null ? null : _chartPanel.getConnector());
  }

  private void initTable() {
    _table = new JTable();
    // Only one row can be selected at a time.
    _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
    ChartConnector connector = getConnector();
    ChartTableModel model = null;
      
    if (connector != null) {
      List nameList = connector.getNames();
      // One table row per connector name; the model also receives the chart panel.
      model = new ChartTableModel(nameList, _chartPanel);
    }
      
    if (model != null) {
      _table.setModel(model);
      // Column 0 is the narrow column that setRowsVisible fills with Boolean visibility flags.
      _table.getColumnModel().getColumn(0).setPreferredWidth(40);
        
      // The viewport grows by 16 pixels per row up to three rows: 1 row gives 16, 2 rows give 32,
      // and any other count, including zero, gives 48.
      int rowCount = _table.getModel().getRowCount();
        
      switch (rowCount) {
        case 1:
          _table.setPreferredScrollableViewportSize(new Dimension(500, 16));
          break;
        case 2:
          _table.setPreferredScrollableViewportSize(new Dimension(500, 32));
          break;
        default:
          _table.setPreferredScrollableViewportSize(new Dimension(500, 48));
      }
    }
    // The header renderer is set even when the table has no ChartTableModel.
    _table.getTableHeader().setDefaultRenderer(new HeaderCellRenderer());
  }
  
  private void initContentPane(Object address) {
    this.setLayout(new BorderLayout());
    this.add(_toolBar, BorderLayout.NORTH);
 
    JPanel graphPanel = new JPanel(new BorderLayout());
  
    JPanel settingPane = new JPanel(new FlowLayout());
    if (address != null) {
      settingPane.add(initIpPanel(address)); // the shape check box added here
    }
    settingPane.add(_intervalLabel);
    settingPane.add(_intervalField);
    settingPane.add(_secondLabel);
    settingPane.add(_setInterval);
    graphPanel.add(_chartPanel, BorderLayout.CENTER);
  
    // The vertical split gives the chart about 9 parts of the height and the series table 1 part.
    SplitPane mid = new SplitPane(false);
    mid.setDividerSize(5);
    mid.addFirst(new JScrollPane(graphPanel), 9f);
    mid.addLast(new JScrollPane(_table), 1f);
    this.add(mid, BorderLayout.CENTER);
    
    JPanel down = new JPanel();
    down.setLayout(new BorderLayout());
    down.add(settingPane, BorderLayout.CENTER);
    
    JPanel downLeft = new JPanel();
    JButton btnSelectAll = new JButton("Select All");
    JButton btnClear = new JButton("Clear");
    
    downLeft.add(btnSelectAll);
    downLeft.add(btnClear);
    
    down.add(downLeft, BorderLayout.WEST);
    
    graphPanel.add(down, BorderLayout.SOUTH);
    
    _setInterval.addActionListener(this);
    // Pressing Enter in the interval field applies it just as the Apply button does.
    _intervalField.addActionListener(this);
    
    // Select All and Clear act on this pane through separate listener classes instead of
    // actionPerformed.
    btnSelectAll.addActionListener(new SelectAllListener(this));
    btnClear.addActionListener(new ClearSelectionListener(this));
    
  }
  
  /**
   * Writes the same Boolean into column 0 of every row, then fires a single change event so the
   * table and chart refresh once, not once per row.
   */
  final void setRowsVisible(Boolean isVisible) {
    ChartTableModel model = getTableModel();
    int rowCount = model.getRowCount();
    for (int i=0; i<rowCount; i++) {
      model.setValueAt(isVisible, i, 0);
    }
    
    model.fireTableDataChanged();
  }
  
  private JPanel initIpPanel(Object address) {
    JPanel panel = new JPanel(new BorderLayout());
    JCheckBox shapeCb;
    String ipAddress = null;
    
    // The address may be a String or AgentProperties; any other type leaves ipAddress null, and
    // the label then reads "null".
    if (address instanceof String) {
      ipAddress = String.valueOf(address);
    } 
    
    if (address instanceof AgentProperties) {
      ipAddress = ((AgentProperties) address).getIpAddress();
    }
    
    panel.add(new JLabel("<html><b>IP:</b> " + ipAddress + ".  "), 
            BorderLayout.WEST);
    
    shapeCb = new JCheckBox("Show shape.");
    // Shapes start shown; the listener gets both this pane and the checkbox so it can apply the
    // box's current state.
    shapeCb.setSelected(true);
    shapeCb.addActionListener(new ShapeToggleListener(this, shapeCb));
    
    panel.add(shapeCb, BorderLayout.EAST);

    return panel;
  }
  
  @Override
  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == _btn_pause) {
      doPause();
    }
    
    if (ae.getSource() == _btn_restart) {
      doRestart();
    }
   
    if (ae.getSource() == _btn_export) {
      doExport();
    }

    if (ae.getSource() == _btn_switch) {
      doSwitch();
    }
    
    if (ae.getSource() == _btn_save_as_png) {
      doSaveAsPng();
    }
    
    if (ae.getSource() == _btn_print) {
      doPrint();
    }
    
    if (ae.getSource() == _btn_trace) {
      doTrace();
    }
    
    if (ae.getSource() == _btn_grid) {
      doGrid();
      
    }
    if (ae.getSource() == _setInterval || ae.getSource() == _intervalField) {
      doSetInterval();
    }
        
    if (ae.getSource() == _btn_import) {
      doImport();
    }
  }
  
  private void doExport() {
    String csvFilePath = null;
    
    // On Mac the AWT FileDialog is used; a null file name means the user cancelled.
    if (MainFrame.IS_MAC) {
      FileDialog fd = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
      fd.setVisible(true);
      csvFilePath = fd.getFile();
      
      if (csvFilePath == null) {
        return;
      }
      csvFilePath = fd.getDirectory() + csvFilePath;
    } else {
      JFileChooser chooser = FileChoosers.createJFileChooser();
      
      if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
        csvFilePath = chooser.getSelectedFile().getAbsolutePath();
      } else {
        return;
      }
    }
    
    if (csvFilePath == null) {
        return;
    }

    // ".csv" is appended only when it appears nowhere in the path, so "data.csv.bak" is kept as
    // typed, while "data" becomes "data.csv".
    int i = csvFilePath.lastIndexOf(".csv");

    if(i == -1) {
      csvFilePath += ".csv";
    }

    try {
      // If the updater's CSV writer has a temporary file, it is copied as is; otherwise the rows
      // are rebuilt from the chart dataset.
      boolean fileExist = _csvFileWriter.tempFileExists();
      if(fileExist) {
        FileCopyUtil.copy(_csvFileWriter.getTempFilePath(), csvFilePath);
      } else {
        exportFromChart(csvFilePath);
      }
    } catch (IOException ioe) {
      Logger2.error(ioe);
      JOptionPane.showMessageDialog(this, 
          MibBrowserUtil.getString(
              "Failed to export to csv file (I/O error). " +
              "Please check if disk is full or destination directory is unwriteable."));
    } catch (Exception ex) {
      Logger2.error(ex);
      JOptionPane.showMessageDialog(this, 
          MibBrowserUtil.getString("Failed to export to csv file"));
    }
  }

  /**
   * Writes a "Date-Time" header followed by each series key, then one CRLF-ended row per item of
   * the first series. The row's time comes from the first series, and each column takes item i
   * from its own series, so all series are expected to hold the same number of items in step. With
   * no series, allSeries[0] throws, and doExport reports the generic failure.
   */
  private void exportFromChart(String folderPath) throws IOException {

    FileWriter writer = new FileWriter(folderPath);
    List list = _chartPanel.getDataset().getSeries();
    int size = list.size();

    TimeSeries allSeries[] = new TimeSeries[size];
    for (int i = 0; i < size; i++) {
      allSeries[i] = (TimeSeries) list.get(i);
    }

    writer.write("Date-Time");
    for (int i = 0; i < size; i++) {
      writer.write("," + allSeries[i].getKey());
    }
    writer.write("\r\n");

    for (int i = 0; i < allSeries[0].getItemCount(); i++) {
      writer.write(DATE_FORMAT.format(allSeries[0].getTimePeriod(i).getStart()));
      for (int j = 0; j < size; j++) {
        writer.write("," + allSeries[j].getValue(i));
      }
      writer.write("\r\n");
    }
    writer.flush();
    writer.close();
  }
  
  private void doImport() {
    String csvFilePath = null;

    // Uses the same cancel handling as doExport; the non-Mac branch presets a "*.csv" name and a
    // CSV filter.
    if (MainFrame.IS_MAC) {
      FileDialog fd = FileChoosers.createFileChooser(MainFrame.getFrame(), false);
      fd.setVisible(true);

      csvFilePath = fd.getFile();
      if (csvFilePath == null) {
        return;
      }
      csvFilePath = fd.getDirectory() + csvFilePath;

    } else {
      CsvFileFilter filter = new CsvFileFilter(this);
      JFileChooser chooser = new JFileChooser();
      chooser.setSelectedFile(new File("*.csv"));
      chooser.setFileFilter(filter);
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        csvFilePath = chooser.getSelectedFile().getAbsolutePath();
      } else {
        return;
      }
    }

    if (csvFilePath != null) {
      File file = new File(csvFilePath);
      doImport(file);
    }
  }
  
  /**
   * Expects row 0 to hold series names and column 0 to hold times in DATE_FORMAT. For example, a
   * file with a header and 10 rows across 3 columns gives colCount 2 series and rowCount 10 points
   * each. Existing chart data is cleared and the updater paused before any series is built.
   */
  public void doImport(File file) {
    if (!file.exists()) {
      JOptionPane.showMessageDialog(this, 
          MibBrowserUtil.getString("File does not exist."));
      return;
    }
    
    try {
      CsvTable table = new CsvTable(false, true);
      TableDataModel model = table.load(file.getAbsolutePath());
      
      // Clears the chart and table state and stops live polling, so imported series do not mix
      // with live ones.
      importSetData();
      TimeSeriesCollection dataSet = _chartPanel.getDataset(); 
  
      int colCount = model.getColumnCount() - 1;
      int rowCount = model.getRowCount() - 1;

      List newNames = new ArrayList();
      for (int col = 1; col <= colCount; col++) {
        String name = model.getValueAt(0, col).toString();
        newNames.add(name);
      }
      
      // A fresh table model listing the imported names replaces the live one.
      ChartTableModel tableModel = new ChartTableModel(newNames, _chartPanel);
      setModel(tableModel);
      
      for (int col = 1; col <= colCount; col++) {
        String name = model.getValueAt(0, col).toString();
        getTableModel().fireTableDataChanged();
        
        // Millisecond periods match what createTimeSeriesDataItem builds from the parsed dates.
        TimeSeries series = new TimeSeries(name, Millisecond.class);

        for (int row = 1; row <= rowCount; row++) {
          String time = model.getValueAt(row, 0).toString();
          Object cell = model.getValueAt(row, col);
          String data = cell == null ? "" : cell.toString().trim();
          // A missing value (the gap an exported row leaves) adds no point.
          if (data.length() == 0) {
            continue;
          }
          
          // Rows whose time does not parse yield a null item and are skipped; a non-numeric value
          // throws NumberFormatException, which ends the import with the series added so far still
          // plotted.
          TimeSeriesDataItem item = createTimeSeriesDataItem(time, 
              Double.valueOf(data));
          if (item == null) {
            continue;
          }
          series.add(item);
          // The false flag is passed through to ChartTableModel.update along with the value.
          tableModel.update(name, Double.parseDouble(data), false);
        }
  
        dataSet.addSeries(series);
        // Registering the series in the chart panel's map as well as the dataset keeps both
        // lookups in step, as importSetData clears both.
        _chartPanel.getTimeSeriesMap().put(name, series);
      }
    } catch (IOException ioe) {
      JOptionPane.showMessageDialog(this, 
          MibBrowserUtil.getString("Failed to import dta from csv file."));
    } catch (NumberFormatException nfe) {
      Logger2.error(nfe);
      JOptionPane.showMessageDialog(this, 
          MibBrowserUtil.getString("Failed to import dta from csv file."));
    }

  } 
  
  /**
   * Returns null when the time string does not match DATE_FORMAT, after printing the stack trace,
   * so callers must skip null items.
   */
  private TimeSeriesDataItem createTimeSeriesDataItem(String timeStr, Number data) {
    TimeSeriesDataItem item = null;
    try {
      Date date = DATE_FORMAT.parse(timeStr);
      Millisecond ms = new Millisecond(date);
      item = new TimeSeriesDataItem(ms, data);
    } catch (ParseException pe) {
      pe.printStackTrace();
    }
    
    return item;
  }
  
  private void doSaveAsPng() {
    String pngPath = null;

    // Unlike export, no ".png" extension is appended to the chosen path.
    if (MainFrame.IS_MAC) {
      FileDialog fd = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
      fd.setVisible(true);

      pngPath = fd.getFile();
      if (pngPath == null) {
        return;
      }
      pngPath = fd.getDirectory() + pngPath;

    } else {
      PngFileFilter filter = new PngFileFilter(this);
      JFileChooser chooser = new JFileChooser();
      chooser.setSelectedFile(new File("*.png"));
      chooser.setFileFilter(filter);

      if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
        pngPath = chooser.getSelectedFile().getAbsolutePath();
      } else {
        return;
      }
    }

    if (pngPath == null) {
      return;
    }
    try {
      File file = new File(pngPath);
      // The image uses the chart panel's current on-screen width and height.
      ChartUtilities.saveChartAsPNG(file, _chartPanel.getChart(), _chartPanel.getWidth(), _chartPanel
              .getHeight());
    } catch (IOException ioe) {
      JOptionPane.showMessageDialog(this, ioe);
    }
  }
  
  /**
   * Swaps the icon and tooltip between Pause and Continue and pauses or resumes the updater to
   * match _pause_flag.
   */
  private void doPause() {
    if (_pause_flag == false) {
      _btn_pause.setIcon(MibBrowserUtil.getImage("continue.gif"));
      _btn_pause.setToolTipText(MibBrowserUtil.getString("Continue"));
      _pause_flag = true;
      _update.pause();
    } else {
      _btn_pause.setIcon(MibBrowserUtil.getImage("pause.gif"));
      _btn_pause.setToolTipText(MibBrowserUtil.getString("Pause"));
      _pause_flag = false;
      _update.go();
    }
  }

  private void doGrid() {
    XYPlot plot = _chartPanel.getChart().getXYPlot();
    // A true state hides both domain and range gridlines; false shows them.
    if (_btn_grid.getState() == true) {
      plot.setDomainGridlinesVisible(false);
      plot.setRangeGridlinesVisible(false);
    } else {
      plot.setDomainGridlinesVisible(true);
      plot.setRangeGridlinesVisible(true);
    }
  }
  
  private void doPrint() {
    PrinterJob printerJob = PrinterJob.getPrinterJob();
    PageFormat defaultPage = printerJob.defaultPage();
    PageFormat selectedPage = printerJob.pageDialog(defaultPage);
    // PrinterJob.pageDialog returns the same PageFormat object when the user cancels, so this
    // identity check detects a cancel.
    if (selectedPage == defaultPage) {
      return;
    }
    
    printerJob.setPrintable(_chartPanel.getChartPanel(), selectedPage);
    try {
      // A cancelled print dialog returns false and nothing is printed.
      if (!printerJob.printDialog()) {
        return;
      }
      printerJob.print();
    } catch (PrinterException pe) {
      JOptionPane.showMessageDialog(this, pe);
    }
    
  }
  
  /*
   * Handles the restart button clicked.
   */
  final void doRestart() {
    _chartPanel.clear();

    ChartTableModel model = (ChartTableModel) _table.getModel();
    model.initData();
    model.fireTableDataChanged();
    
  }

  private void doSwitch() {
    XYPlot plot = _chartPanel.getChart().getXYPlot();
    ValueAxis va = plot.getDomainAxis();
    if (_btn_switch.getState() == true) {
      // 60000 ms shows a sliding window of the latest minute; 0 turns the fixed range off so the
      // axis covers all data.
      va.setFixedAutoRange(60000.0);
    } else {
      va.setFixedAutoRange(0d);
    }
    
    // Firing a series change makes the chart redraw so the new axis range takes effect at once.
    _chartPanel.getDataset().seriesChanged(new SeriesChangeEvent(_chartPanel.getDataset()));
  }

  private void doTrace() {    
    if (_btn_trace.getState() == true) {
      // A true state turns the crosshair traces off; false turns them on.
      _chartPanel.getChartPanel().setHorizontalAxisTrace(false);
      _chartPanel.getChartPanel().setVerticalAxisTrace(false);
    } else {
      _chartPanel.getChartPanel().setHorizontalAxisTrace(true);
      _chartPanel.getChartPanel().setVerticalAxisTrace(true);
    }
  }
    
  /**
   * Parses the field as whole seconds and passes milliseconds to the updater, so "5" becomes 5000.
   * Zero, negative or non-numeric input shows an error and leaves the previous interval in place;
   * the starting value of 1 never reaches the updater.
   */
  private void doSetInterval() {
    long interval = 1;
    try {
      interval = Long.parseLong(_intervalField.getText());
      if (interval <= 0) {
        JOptionPane.showMessageDialog(this.getRootPane().getParent(), 
            MibBrowserUtil.getString("msgIntervalInvalidNumber", 
               "Invalid value.\nInterval should be a positive number."), 
                MibBrowserUtil.getString("Error"), 
                JOptionPane.ERROR_MESSAGE);
        return;
      }
    } catch (NumberFormatException nfe) {
      JOptionPane.showMessageDialog(this.getRootPane().getParent(), 
          MibBrowserUtil.getString("msgIntervalInvalidNumber", 
              "Invalid value.\nInterval should be a positive number."), 
              MibBrowserUtil.getString("Error"), 
              JOptionPane.ERROR_MESSAGE);
      return;
    }
    
    _update.setInterval(interval * 1000);
  }
  
  /**
   * Get TimeSeriesChartPanel of this GraphPane.
   * 
   * @return the chart panel of this graph pane.
   */
  public TimeSeriesChartPanel getChartPane() {
    return _chartPanel;
  }

  /**
   * Ends only the updater; the writer, connector and registry entry are released by removeData.
   */
  @Override
  public void endAllSessions() {
    _update.end();
  }

  @Override
  public CloseCallback getCloseListener() {
    return new CloseListener(this);
  }
  
  /**
   * Ends the updater before closing the writer it shares, deregisters the pane, then stops the
   * connector if one exists.
   */
  public void removeData() {
    _update.end();
    removeGraphPane();
    if (_csvFileWriter != null) {
      _csvFileWriter.close();
    }
    
    if (_chartPanel.getConnector() != null) {
      _chartPanel.getConnector().stopAction();
    }
  }
  
  /**
   * Closes the writer so live samples stop being logged, and pauses the updater. Pause and restart
   * are hidden because they act on live polling, which stays paused until setUpdateGo.
   */
  private void importSetData() {
    _csvFileWriter.close();
    _update.pause();
    
    //disable pause, restart button.
    _btn_pause.setVisible(false);
    _btn_restart.setVisible(false);
    
    // The instanceof guard avoids the unchecked cast in getTableModel when the table still has
    // JTable's default model.
    if (_table.getModel() instanceof ChartTableModel) {
      getTableModel().getVarNames().clear();
    }
    
    if (_chartPanel != null
        && _chartPanel.getDataset() != null) {
      _chartPanel.getDataset().removeAllSeries();
    }
    
    if (_chartPanel != null
        && _chartPanel.getTimeSeriesMap() != null) {
      _chartPanel.getTimeSeriesMap().clear();
    }

    if (_chartPanel != null
        && _chartPanel.getConnector() != null) {
      _chartPanel.getConnector().stopAction();
    }
  }
  
  /**
   * Resumes polling after an import and restores the buttons importSetData hid, resetting the
   * pause icon.
   */
  public void setUpdateGo() {
    _update.go();
    
    _btn_pause.setVisible(true);
    _btn_restart.setVisible(true);
    _btn_pause.setIcon(MibBrowserUtil.getImage("pause.gif"));
  }
  
  public void removeGraphPane() {
    GraphPaneRegistry.removeGraphPane(this);
  }
  
  /**
   * Get the pane name
   * @return The pane name.
   */
  public String getPaneName() {
    return _paneName;
  }

  @Override
  protected String getAction() {
    return ViewType.GRAPH;
  }

  @Override
  protected AgentProperties getAgentProperties() {
    // Depends on a non-null connector; getConnector returns null when there is no chart panel.
    return getConnector().getAgentProperties();
  }

  @Override
  protected List getOIDs() {
    return getConnector().getOIDs();
  }
}
