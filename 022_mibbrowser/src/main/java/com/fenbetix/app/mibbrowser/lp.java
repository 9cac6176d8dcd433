/*
 * Builds a Swing tab that plots one or more OIDs over time in a JFreeChart chart, with a toolbar
 * above it, an interval control and Select All/Clear buttons below it, and a table of series names
 * beside it in a split pane. Construction first checks the OIDs, then builds the toolbar and the
 * chart panel, names the pane, and finally wires the table, starts the en instance and lays out
 * the components. The table and the en instance both read the connector that the chart panel owns.
 * Toolbar clicks and interval edits all go through actionPerformed to one private do method each.
 * Export either copies the temp file that the bc writer reports or dumps the chart dataset. Import
 * clears the live data, pauses updates and rebuilds the series from a CSV file written in
 * DATE_FORMAT.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.fb;
import com.fenbetix.util.qb;
import com.fenbetix.util.wb;
import com.fenbetix.util.Logger2;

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
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.SeriesChangeEvent;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;

public class lp extends jp
    implements ActionListener, com.fenbetix.app.mibbrowser.e.r {

  /**
   * Export formats each row's time with this pattern, and import parses times back with it, so the
   * two stay compatible only while both use this same pattern. It has second precision and no
   * milliseconds, so imported points fall on whole seconds.
   */
  static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yy-HH:mm:ss");

  private JToolBar _toolBar = null;

  private com.a.ad _btn_export = null;
  private com.a.ad _btn_restart = null;
  private com.a.ad _btn_pause = null;
  private com.a.ed _btn_switch = null;
  private com.a.ed _btn_trace = null;
  private com.a.ed _btn_grid = null;

  private com.a.ad _btn_import = null;

  private com.a.ad _btn_save_as_png = null;
  private com.a.ad _btn_print = null;

  private pp _chartPanel;

  private JLabel _intervalLabel = new JLabel(MibBrowserUtil.getString("<html><b>Interval:</b> "));
  private JTextField _intervalField = new JTextField();
  private JLabel _secondLabel = new JLabel(MibBrowserUtil.getString("second"));
  private JButton _setInterval = new JButton(MibBrowserUtil.getString("Apply"));

  /**
   * Holds the pause button's state. Within this class only doPause writes it, and doPause uses it
   * to choose between pause and go on the en instance.
   */
  boolean _pause_flag = false;

  private JTable _table = null;

  /**
   * Set only by the list-based constructor and stays null when the single-OID constructor is used.
   */
  private com.fenbetix.util.hg _addressCombo;
  /**
   * Tab title computed once by setPaneName. It gets a numeric suffix when other open graph panes
   * already contain the same text.
   */
  private String _paneName;

  private en _update;
  private bc _csvFileWriter;

  /**
   * Single-OID constructor. A null oid gives an empty list and skips checkOID. The interval field
   * starts at 5 seconds, and init applies that value through doSetInterval before any button is
   * pressed.
   */
  public lp(AgentProperties agentProperties, String oid, boolean isSnmpV3)
      throws Exception {

    List oidList = new ArrayList();
    if (oid != null) {
      oidList.add(oid);
      // checkOID throws a RuntimeException, so a bad OID stops construction before any toolbar or
      // chart exists.
      checkOID(oidList);
    }

    this._intervalField.setText(String.valueOf(5));
    this._intervalField.setColumns(4);
    this.initToolBar();
    this.initChart(agentProperties, oidList, isSnmpV3);
    if (agentProperties != null) {
      this.setPaneName(agentProperties);
    }

    this.init(agentProperties);

  }

  /**
   * List-based constructor that keeps the address combo. init receives the combo's selected item,
   * so the IP panel and the initial doSwitch depend on that item being non-null.
   */
  public lp(com.fenbetix.util.hg addressCombo, AgentProperties agentProperties, List oidList)
      throws Exception {
    if (oidList != null) {
      this.checkOID(oidList);
    }

    this._addressCombo = addressCombo;

    this._intervalField.setText("5");
    this._intervalField.setColumns(4);

    this.initToolBar();

    this.initChart(agentProperties, oidList);

    if (agentProperties != null) {
      this.setPaneName(agentProperties);
    }

    this.init(addressCombo != null ? addressCombo.getSelectedItem() : null);
  }

  public aq getTableModel() {
    return (aq) _table.getModel();
  }

  public void setModel(aq model) {
    _table.setModel(model);
  }

  public void initFileWriter() throws IOException {
    _csvFileWriter.initFileWriter();
  }

  public void writeName() throws IOException {
    _csvFileWriter.writeName();
  }

  /**
   * @param oidList list of String
   */
  private void checkOID(List oidList) {

    // Each OID is looked up in sd first and then through searchOther. An OID that is found but has
    // no syntax aborts with a RuntimeException. An OID found by neither lookup passes the check.
    for (int i = 0, count = oidList.size(); i < count; i++) {

      String oidStr = oidList.get(i).toString();
      com.fenbetix.util.MibNode var = com.fenbetix.util.sd.get(oidStr);
      if (var == null) {
        var = com.fenbetix.util.sd.searchOther(new com.fenbetix.c.a.tc(oidStr));
      }
      if (var != null && var.getSyntax() == null) {
        throw new RuntimeException("Can't plot graph for this OID.");
      }
    }
  }

  /**
   * Order matters: initTable and initUpdate both read the connector created by initChart,
   * initContentPane places the table built just before it, and doSetInterval needs _update to
   * exist. A null obj skips doSwitch, so the domain axis keeps the chart panel's own setting.
   */
  private void init(Object obj) {
    this.initTable();
    this.initUpdate();
    this.initContentPane(obj);

    this.doSetInterval();

    if (obj == null) {
      return;
    }

    this.doSwitch();
  }

  private void initToolBar() {
    this._btn_export = new com.a.ad(MibBrowserUtil.getImage("save.gif"));
    this._btn_import = new com.a.ad(MibBrowserUtil.getImage("open.gif"));
    this._btn_pause = new com.a.ad(MibBrowserUtil.getImage("pause.gif"));
    this._btn_restart = new com.a.ad(MibBrowserUtil.getImage("reload.png"));
    this._btn_switch = new com.a.ed(null, MibBrowserUtil.getImage("switch.png"));
    this._btn_save_as_png = new com.a.ad(MibBrowserUtil.getImage("chart.png"));
    this._btn_print = new com.a.ad(MibBrowserUtil.getImage("print.gif"));
    this._btn_trace = new com.a.ed(null, MibBrowserUtil.getImage("trace.png"));
    this._btn_grid = new com.a.ed(null, MibBrowserUtil.getImage("grid.png"), true);


    // Every toolbar button registers this pane as its listener except the rate button, whose
    // behaviour comes from the hn Action set in createRateButton.
    this._btn_export.addActionListener(this);
    this._btn_pause.addActionListener(this);
    this._btn_restart.addActionListener(this);
    this._btn_switch.addActionListener(this);
    this._btn_save_as_png.addActionListener(this);
    this._btn_print.addActionListener(this);
    this._btn_trace.addActionListener(this);
    this._btn_grid.addActionListener(this);
    this._btn_import.addActionListener(this);

    this._toolBar = new JToolBar();
    this._toolBar.setFloatable(false);
    this._toolBar.add(this._btn_export);
    this._toolBar.add(this._btn_import);
    this._toolBar.add(this._btn_save_as_png);
    this._toolBar.add(this._btn_print);
    this._toolBar.addSeparator();
    this._toolBar.add(this._btn_restart);
    this._toolBar.add(this._btn_pause);
    this._toolBar.add(this._btn_switch);
    this._toolBar.add(this._btn_trace);
    this._toolBar.add(this._btn_grid);

    // add rate button to toolbar
    com.a.ed btn_rate = this.createRateButton();
    this._toolBar.add(btn_rate);

    this._btn_export.setToolTipText(MibBrowserUtil.getString("Export to CSV file"));
    this._btn_import.setToolTipText(MibBrowserUtil.getString("Import from CSV file"));
    this._btn_pause.setToolTipText(MibBrowserUtil.getString("Pause"));
    this._btn_restart.setToolTipText(MibBrowserUtil.getString("Restart"));
    this._btn_switch.setToolTipText(MibBrowserUtil.getString("Switch between whole and part"));
    this._btn_save_as_png.setToolTipText(MibBrowserUtil.getString("Save chart as png file"));
    this._btn_print.setToolTipText(MibBrowserUtil.getString("Print the chart"));
    this._btn_trace.setToolTipText(MibBrowserUtil.getString("Display the trace or not"));
    this._btn_grid.setToolTipText(MibBrowserUtil.getString("Display the grid or not"));
    btn_rate.setToolTipText(MibBrowserUtil.getString("grahpRate", "Rate or delta value. Value = (Data2 - Data1) / (Time2 - Time1)"));

    // Switch and grid start unpressed. doSwitch and doGrid read these states to choose the axis
    // range and whether gridlines show.
    this._btn_switch.setState(false);
    this._btn_grid.setState(false);
  }

  private com.a.ed createRateButton() {
    final com.a.ed btn_rate = new com.a.ed(null, MibBrowserUtil.getImage("rate.gif"));
    // hn receives both this pane and the button itself. The button is not routed through
    // actionPerformed.
    Action act_rate = new hn(this, btn_rate);
    btn_rate.setAction(act_rate);
    return btn_rate;
  }

  private void initChart(AgentProperties agentProperties, List oidList)
      throws Exception {
    this._chartPanel = new pp(agentProperties, oidList);
    this._chartPanel.setPreferredSize(new Dimension(500, 350));
  }

  private void initChart(AgentProperties agentProperties, List oidList,
                         boolean isSnmpV3)
      throws Exception {
    this._chartPanel = new pp(agentProperties, oidList, isSnmpV3);
    this._chartPanel.setPreferredSize(new Dimension(500, 350));
  }

  /**
   * Builds "address - connect name", then counts the open graph panes whose names contain that
   * text as a substring and appends the count. Example: with "h - c" and "h - c(1)" already open,
   * both contain "h - c", so count is 2 and the new pane becomes "h - c(2)".
   */
  private void setPaneName(AgentProperties agentProperties) {
    if (agentProperties == null) {
      this._paneName = _addressCombo.getCurrentURL() + " - "
                       + this._chartPanel.getConnector().getConnectName();
    } else {
      this._paneName = agentProperties.getIpAddress() + " - "
                       + this._chartPanel.getConnector().getConnectName();
    }

    // Substring matching means any longer existing name that contains this text is counted too.
    int count = 0; // the same host name exist count
    List graphPanes = qf.getGraphPanes();
    for (int i = 0, size = graphPanes.size(); i < size; i++) {
      lp graphPane = (lp) graphPanes.get(i);
      String paneName = graphPane.getPaneName();
      int index = paneName.indexOf(this._paneName);

      if (index > -1) {
        count++;
      }
    }

    if (count > 0) {
      this._paneName = this._paneName + "(" + count + ")";
    }
  }

  private void initUpdate() {
    // The bc writer and the en instance share the chart panel's connector, and en is also handed
    // the writer. start runs here, before the content pane is laid out and before doSetInterval
    // applies the field's value.
    this._csvFileWriter = new bc(this._chartPanel.getConnector(), null);
    this._update = new en(this, this._chartPanel, this._chartPanel.getConnector(), this._csvFileWriter);
    this._update.start();
  }

  public yb getConnector() {
    if (this._chartPanel == null) {
      return null;
    }
    return this._chartPanel.getConnector();
  }

  private void initTable() {

    List names = null;
    aq model = null;

    this._table = new JTable();
    this._table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

    // With no connector, names and model stay null and the table keeps the default model JTable
    // created. Only the header renderer below is applied.
    if (this.getConnector() == null) {
      // do nothing
    } else {
      names = this.getConnector().getNames();
      model = new aq(names, this._chartPanel);
    }

    if (model != null) {
      this._table.setModel(model);

      this._table.getColumnModel().getColumn(0).setPreferredWidth(40);

      // The viewport grows by 16 pixels per row up to three rows: 1 row gives 16 and 2 rows give
      // 32. Any other count, including zero, gives 48, and further rows scroll.
      switch (this._table.getModel().getRowCount()) {
        case 1:
          this._table.setPreferredScrollableViewportSize(new Dimension(500, 16));
          break;
        case 2:
          this._table.setPreferredScrollableViewportSize(new Dimension(500, 32));
          break;
        default:
          this._table.setPreferredScrollableViewportSize(new Dimension(500, 48));
          break;
      }
    }
    JTableHeader tableHeader = this._table.getTableHeader();

    // The header renderer is installed whether or not a model was set.
    final TableCellRenderer selectRender = new gq();
    tableHeader.setDefaultRenderer(selectRender);
  }

  private void initContentPane(Object obj) {

    this.setLayout(new BorderLayout());
    this.add(this._toolBar, BorderLayout.NORTH);

    // The chart and the control bar share one container in the split's first part, weighted 9
    // against the table's 1, so the chart takes most of the space.
    JPanel chartContainer = new JPanel(new BorderLayout());
    JPanel controlPanel = new JPanel(new FlowLayout());
    // The IP panel appears only when init received a non-null object.
    if (obj != null) {
      controlPanel.add(this.initIpPanel(obj));
    }

    controlPanel.add(this._intervalLabel);
    controlPanel.add(this._intervalField);
    controlPanel.add(this._secondLabel);
    controlPanel.add(this._setInterval);

    chartContainer.add(this._chartPanel, BorderLayout.CENTER);

    com.a.td splitPanel = new com.a.td(false);
    splitPanel.setDividerSize(5);
    splitPanel.addFirst(new JScrollPane(chartContainer), 9.0f);
    splitPanel.addLast(new JScrollPane(this._table), 1.0f);
    this.add(splitPanel, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BorderLayout());
    buttonPanel.add(controlPanel, BorderLayout.CENTER);

    JPanel panel1 = new JPanel();
    JButton btn_select_all = new JButton("Select All");
    JButton btn_clear = new JButton("Clear");
    panel1.add(btn_select_all);
    panel1.add(btn_clear);
    buttonPanel.add(panel1, BorderLayout.WEST);

    chartContainer.add(buttonPanel, BorderLayout.SOUTH);

    // Pressing Apply and pressing Enter in the field both reach doSetInterval through
    // actionPerformed.
    this._setInterval.addActionListener(this);
    this._intervalField.addActionListener(this);

    btn_select_all.addActionListener(new mf(this));
    btn_clear.addActionListener(new nf(this));
  }

  /**
   * Writes the same Boolean into column 0 of every row. It then fires a single full-table change
   * after the loop instead of one change per row.
   */
  private void setRowsVisible(Boolean b) {

    aq model = getTableModel();
    int rowCount = model.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      model.setValueAt(b, i, 0);
    }
    model.fireTableDataChanged();
  }

  private JPanel initIpPanel(Object obj) {
    JPanel panel = new JPanel(new BorderLayout());

    String ip = null;

    // obj may be a String, shown as is, or AgentProperties, shown as its IP address. Any other
    // type leaves ip null, and the label then reads "null".
    if (obj instanceof String) {
      ip = String.valueOf(obj);
    }

    if (obj instanceof AgentProperties) {
      ip = ((AgentProperties) obj).getIpAddress();
    }

    panel.add(new JLabel("<html><b>IP:</b> " + ip + "." + "  "), BorderLayout.WEST);

    JCheckBox showShapeCheckBox = new JCheckBox("Show shape.");
    // The checkbox starts selected. The of listener receives both this pane and the checkbox.
    showShapeCheckBox.setSelected(true);
    showShapeCheckBox.addActionListener(new of(this, showShapeCheckBox));
    panel.add(showShapeCheckBox, BorderLayout.EAST);

    return panel;
  }

  public void actionPerformed(ActionEvent e) {
    // Dispatch compares the event source by identity. Sources that match no branch are ignored.
    if (e.getSource() == this._btn_pause) {
      this.doPause();
    } else if (e.getSource() == this._btn_restart) {
      this.doRestart();
    } else if (e.getSource() == this._btn_export) {
      this.doExport();
    } else if (e.getSource() == this._btn_switch) {
      this.doSwitch();
    } else if (e.getSource() == this._btn_save_as_png) {
      this.doSaveAsPng();
    } else if (e.getSource() == this._btn_print) {
      this.doPrint();
    } else if (e.getSource() == this._btn_trace) {
      this.doTrace();
    } else if (e.getSource() == this._btn_grid) {
      this.doGrid();
    } else if (e.getSource() == this._setInterval || e.getSource() == this._intervalField) {
      this.doSetInterval();
    } else if (e.getSource() == this._btn_import) {
      this.doImport();
    }
  }

  private void doExport() {
    // get the csv file path 
    String csvFilePath = null;
    // When MainFrame.IS_MAC holds, an AWT FileDialog is used instead of a JFileChooser. Cancelling
    // either dialog leaves the path null and returns without writing.
    if (MainFrame.IS_MAC) {
      FileDialog selectDlg =
          wb.createFileChooser(MainFrame.getFrame(), true);
      selectDlg.setVisible(true);
      String filename = selectDlg.getFile();
      if (filename == null)
        return;
      csvFilePath = selectDlg.getDirectory() + filename;
    } else {
      JFileChooser selectDlg =
          wb.createJFileChooser();
      if (selectDlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        csvFilePath =
            selectDlg.getSelectedFile().getAbsolutePath();
    }
    if (csvFilePath == null)
      return;
    // lastIndexOf finds ".csv" anywhere in the path, so a name such as "a.csv.bak" is kept
    // unchanged and gets no suffix.
    if (csvFilePath.lastIndexOf(".csv") == -1)
      csvFilePath = csvFilePath + ".csv";

    try {
      // When the bc writer reports a temp file, that file is copied byte for byte. Otherwise the
      // current chart dataset is written out. An IOException gets a disk-space message, and any
      // other failure gets a general one.
      if (this._csvFileWriter.tempFileExists()) {
        qb.copy(this._csvFileWriter.getTempFilePath(),
                csvFilePath);
      } else {
        this.exportFromChart(csvFilePath);
      }
    } catch (IOException e1) {
      Logger2.error(e1);
      JOptionPane.showMessageDialog(this,
                                    MibBrowserUtil.getString("Failed to export to csv file (I/O error). Please check if disk is full or destination directory is unwriteable."));
      return;
    } catch (Exception e1) {
      Logger2.error(e1);
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to export to csv file"));
      return;
    }
  }

  /**
   * Writes a header of "Date-Time" plus each series key, then one CRLF-terminated row per item of
   * the first series. Row n takes its time from the first series and value n from every series, so
   * each series is expected to hold at least as many items as the first, aligned by index.
   */
  private void exportFromChart(String csvFilePath) throws IOException { // export chart data to csv file
    FileWriter writer = new FileWriter(csvFilePath);
    List exportData = this._chartPanel.getDataset().getSeries();

    TimeSeries[] exprotSeries = new TimeSeries[exportData.size()];
    for (int k = 0; k < exprotSeries.length; k++) {
      TimeSeries timeSeries = (TimeSeries) exportData.get(k);
      exprotSeries[k] = timeSeries;

    }

    writer.write("Date-Time");

    for (int k = 0; k < exprotSeries.length; k++) {
      writer.write("," + exprotSeries[k].getKey());

    }

    writer.write("\r\n");

    for (int n = 0; n < exprotSeries[0].getItemCount(); n++) {
      writer.write(DATE_FORMAT.format(exprotSeries[0].getTimePeriod(n).getStart()));

      for (int k = 0; k < exprotSeries.length; k++) {
        writer.write("," + exprotSeries[k].getValue(n));
      }
      writer.write("\r\n");
    }
    writer.flush();
    writer.close();
  }

  /**
   * Only the non-Mac path sets the sn filter and the "*.csv" default name. Either way, a cancelled
   * dialog returns before any data is cleared.
   */
  private void doImport() {

    String csvFilePath = null;
    if (MainFrame.IS_MAC) {
      FileDialog selectDlg = wb.createFileChooser(MainFrame.getFrame(), false);
      selectDlg.setVisible(true);
      String filename = selectDlg.getFile();
      if (filename == null) {
        return;
      }
      csvFilePath = selectDlg.getDirectory() + filename;
    } else {
      sn filter = new sn(this);
      JFileChooser selectDlg = new JFileChooser();
      selectDlg.setSelectedFile(new File("*.csv"));
      selectDlg.setFileFilter(filter);
      if (selectDlg.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        csvFilePath =
            selectDlg.getSelectedFile().getAbsolutePath();
      }
    }
    if (csvFilePath == null) {
      return;
    }

    this.doImport(new File(csvFilePath));
  }

  /**
   * Loads the file through fb. Row 0 is taken as the header and column 0 as the timestamps, and
   * every other column becomes a series named by its header. Example: a header "Date-Time,a,b"
   * followed by three data rows gives col 2 and row 3, so two series of up to three points each.
   */
  public void doImport(File csvFile) {
    if (csvFile.exists()) {
      try {
        fb reader = new fb(false, true);
        com.a.zb tableData = reader.load(
            csvFile.getAbsolutePath());
        // clear current data before loading the imported one
        this.importSetData();

        TimeSeriesCollection dataset = this._chartPanel.getDataset();

        int col = tableData.getColumnCount() - 1;
        int row = tableData.getRowCount() - 1;

        List names = new ArrayList();
        for (int i = 1; i <= col; i++) {
          names.add(tableData.getValueAt(0, i).toString());
        }

        // The imported header names replace the previous model entirely, so the table lists only
        // the imported columns.
        aq model = new aq(names, this._chartPanel);
        setModel(model);

        for (int j = 1; j <= col; j++) {
          String nameS = tableData.getValueAt(0, j).toString();

          this.getTableModel().fireTableDataChanged();
          TimeSeries series = new TimeSeries(nameS, Millisecond.class);

          //add data
          for (int i = 1; i <= row; i++) {
            String timeStr = tableData.getValueAt(i, 0).toString();
            Object cell = tableData.getValueAt(i, j);
            String value = cell == null ? "" : cell.toString().trim();
            // A missing value (the gap an exported row leaves) adds no point.
            if (value.length() == 0) {
              continue;
            }
            // A timestamp that does not match DATE_FORMAT gives no point. A non-numeric cell is
            // caught below.
            TimeSeriesDataItem item = this.createTimeSeriesDataItem(timeStr, Double.valueOf(value));
            if (item == null) {
              continue;
            }
            series.add(item);
            model.update(nameS, Double.parseDouble(value), false);
          }
          // The finished series is added to the dataset and also stored in the chart panel's map
          // under its header name, once per column.
          dataset.addSeries(series);
          this._chartPanel.getTimeSeriesMap().put(nameS, series);
        }
      } catch (IOException | NumberFormatException e) {
        JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to import dta from csv file."));
      }

    } else {
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("File does not exist."));
    }

  }

  /**
   * Returns null when the text does not match DATE_FORMAT, and the caller then skips that cell.
   * Millisecond is built from the Date in the default time zone.
   */
  private TimeSeriesDataItem createTimeSeriesDataItem(String dateTimeStr,
                                                      Number dataItem) {
    TimeSeriesDataItem timeSeriesDataItem = null;
    try {
      Date date = DATE_FORMAT.parse(dateTimeStr);
      Millisecond millisecond = new Millisecond(date);
      timeSeriesDataItem = new TimeSeriesDataItem(millisecond, dataItem);
    } catch (ParseException e) {

      e.printStackTrace();
    }
    return timeSeriesDataItem;
  }

  private void doSaveAsPng() {
    String pngFilePath = null;
    if (MainFrame.IS_MAC) {
      FileDialog selectDlg = wb.createFileChooser(MainFrame.getFrame(), true);
      selectDlg.setVisible(true);
      String filename = selectDlg.getFile();
      if (filename == null) {
        return;
      }
      pngFilePath = selectDlg.getDirectory() + filename;
    } else {
      tn filter = new tn(this);
      JFileChooser selectDlg = new JFileChooser();
      // On both paths no ".png" is appended, so the file is written with exactly the name chosen.
      selectDlg.setSelectedFile(new File("*.png"));
      selectDlg.setFileFilter(filter);
      if (selectDlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
        pngFilePath =
            selectDlg.getSelectedFile().getAbsolutePath();
      }
    }
    if (pngFilePath == null) {
      return;
    }

    try {
      // The image is rendered at the chart panel's current on-screen width and height.
      ChartUtilities.saveChartAsPNG(new File(pngFilePath), this._chartPanel.getChart(),
                                    this._chartPanel.getWidth(), this._chartPanel.getHeight());
    } catch (IOException e) {
      JOptionPane.showMessageDialog(this, e);
    }
  }

  private void doPause() {
    if (!this._pause_flag) {
      this._btn_pause.setIcon(MibBrowserUtil.getImage("continue.gif"));
      this._btn_pause.setToolTipText(MibBrowserUtil.getString("Continue"));
      this._pause_flag = true;
      // Only doPause updates _pause_flag together with the icon and tooltip, so the flag and the
      // button stay in step.
      this._update.pause();
    } else {
      this._btn_pause.setIcon(MibBrowserUtil.getImage("pause.gif"));
      this._btn_pause.setToolTipText(MibBrowserUtil.getString("Pause"));
      this._pause_flag = false;
      this._update.go();
    }
  }

  private void doGrid() {
    XYPlot xyPlot = this._chartPanel.getChart().getXYPlot();
    // Gridlines for both axes are hidden when the grid button's state is true and shown when it is
    // false.
    if (this._btn_grid.getState()) {
      xyPlot.setDomainGridlinesVisible(false);
      xyPlot.setRangeGridlinesVisible(false);
    } else {
      xyPlot.setDomainGridlinesVisible(true);
      xyPlot.setRangeGridlinesVisible(true);
    }
  }

  private void doPrint() {
    PrinterJob pj = PrinterJob.getPrinterJob();
    PageFormat defaultPage = pj.defaultPage();
    // PrinterJob.pageDialog returns the same object it was given when the user cancels, so an
    // identity comparison detects the cancel.
    PageFormat page = pj.pageDialog(defaultPage);
    if (page == defaultPage) { // User canceled.
      return;
    }
    pj.setPrintable(this._chartPanel.getChartPanel(), page);

    try {
      // A false result means the print dialog was cancelled, and nothing is sent to the printer.
      if (false == pj.printDialog()) {
        return;
      }
      pj.print();
    } catch (PrinterException e1) {
      JOptionPane.showMessageDialog(this, e1);
    }
  }

  private void doRestart() {
    // Clears the plotted data and re-initialises the table model. The running state of the en
    // instance is left unchanged.
    this._chartPanel.clear();

    // re-init data
    aq model = (aq) this._table.getModel();
    model.initData();
    model.fireTableDataChanged();
  }

  private void doSwitch() {
    ValueAxis valueAxis = this._chartPanel.getChart().getXYPlot().getDomainAxis();
    // A true state fixes the domain axis to the last 60000 ms, one minute. A value of 0 turns
    // JFreeChart's fixed auto range off, so the axis spans all data. The seriesChanged event then
    // notifies the dataset's listeners so the chart redraws with the new range.
    if (this._btn_switch.getState()) {
      valueAxis.setFixedAutoRange(60000.0);
    } else {
      valueAxis.setFixedAutoRange(0.0);
    }

    this._chartPanel.getDataset().seriesChanged(new SeriesChangeEvent(this._chartPanel.getDataset()));
  }

  private void doTrace() {
    // The horizontal and vertical crosshair traces switch together, following the trace button's
    // state in the same way as doGrid.
    if (this._btn_trace.getState()) {
      this._chartPanel.getChartPanel().setHorizontalAxisTrace(false);
      this._chartPanel.getChartPanel().setVerticalAxisTrace(false);
    } else {
      this._chartPanel.getChartPanel().setHorizontalAxisTrace(true);
      this._chartPanel.getChartPanel().setVerticalAxisTrace(true);
    }
  }

  private void doSetInterval() {
    long interval;

    try {
      // The field holds whole seconds and is passed on in milliseconds, so "5" becomes 5000. Zero,
      // negative and non-numeric text show an error and leave the previous interval in force.
      interval = Long.parseLong(lp.this
                                    ._intervalField
                                    .getText());
      if (interval <= 0) {
        JOptionPane
            .showMessageDialog(
                this.getRootPane().getParent(),
                MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nInterval should be a positive number."),
                MibBrowserUtil.getString("Error"),
                JOptionPane.ERROR_MESSAGE);
        return;
      }
    } catch (NumberFormatException ex) {
      JOptionPane
          .showMessageDialog(
              this.getRootPane().getParent(),
              MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nInterval should be a positive number."),
              MibBrowserUtil.getString("Error"),
              JOptionPane.ERROR_MESSAGE);
      return;
    }

    this._update
        .setInterval(interval * 1000);
  }

  public pp getChartPane() {
    return this._chartPanel;
  }

  public void endAllSessions() {
    // Calls end on the en instance without touching the writer, the connector or the pane list.
    this._update.end();
  }

  public com.fenbetix.util.s getCloseListener() {
    // Each call creates a new pf bound to this pane.
    return new pf(this);
  }

  public void removeData() {
    // Teardown order: end the en instance, drop this pane from qf's list, close the writer, then
    // stop the connector. The null checks let panes without a writer or a connector finish
    // cleanly.
    this._update.end();
    this.removeGraphPane();

    if (this._csvFileWriter != null) {
      this._csvFileWriter.close();
    }

    if (this._chartPanel.getConnector() == null) {
      return;
    }
    this._chartPanel.getConnector().stopAction();
  }

  private void importSetData() {
    // close temp csv file
    this._csvFileWriter.close();

    //pause update
    this._update.pause();

    // hide pause and restart buttons
    this._btn_pause.setVisible(false);
    this._btn_restart.setVisible(false);
    // remove old data
    if (this._table.getModel() instanceof aq) {
      getTableModel().getVarNames().clear();
    }

    if (this._chartPanel == null) {
      return;
    }


    if (this._chartPanel.getDataset() != null) {
      // The dataset and map checks guard against a chart panel that has none. The connector is
      // stopped last, after the old series are gone.
      this._chartPanel.getDataset().removeAllSeries();
    }

    if (this._chartPanel.getTimeSeriesMap() != null) {
      this._chartPanel.getTimeSeriesMap().clear();
    }

    if (this._chartPanel.getConnector() == null) {
      return;
    }
    this._chartPanel.getConnector().stopAction();
  }

  public void setUpdateGo() {
    //resume update
    this._update.go();
    this._btn_pause.setVisible(true);
    this._btn_restart.setVisible(true);
    //set new pause button
    this._btn_pause.setIcon(MibBrowserUtil.getImage("pause.gif"));
  }

  public void removeGraphPane() {
    qf.removeGraphPane(this);
  }

  public String getPaneName() {
    return this._paneName;
  }

  /**
   * @return hf.GRAPH
   */
  protected String getAction() {
    return hf.GRAPH;
  }

  /**
   * @return the AgentProperties that used by this tab
   */
  protected AgentProperties getAgentProperties() {
    // Dereferences getConnector directly, so this needs a chart panel with a connector.
    return this.getConnector().getAgentProperties();
  }

  /**
   * @return all OIDs visualzied by this tab.
   */
  protected List getOIDs() {
    return this.getConnector().getOIDs();
  }


}
