/*
 * Builds a Swing pane that plots SNMP variable values over time in a time-series chart, with a
 * one-row-per-variable table below it and a toolbar above it. Construction checks the requested
 * OIDs and builds the chart panel; init then builds the table from the connector's variable names,
 * starts the update worker (which is given the chart panel, connector and CSV writer), lays out
 * the components and applies the polling interval. Every toolbar click reaches actionPerformed,
 * which dispatches on the event source. Import pauses the worker and replaces the chart's series
 * with series read from a CSV file, and removeData ends the worker and releases the writer and
 * connector.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.chart.PortUtilSessionHost;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.CsvTable;
import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibTree;
import com.fenbetix.util.UrlComboBox;
import com.priledor.PollButton;
import com.priledor.SortableTableModel;
import com.priledor.SplitContainer;
import com.priledor.ToolbarButton;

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
import javax.swing.table.TableColumn;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.SeriesChangeEvent;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;

public class GraphPane extends MibPanel implements ActionListener, PortUtilSessionHost
{
    /**
     * Export writes row timestamps with this pattern and import parses them back with it, so a
     * file exported here can be read back in only while both sides use this same pattern.
     */
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yy-HH:mm:ss");

    private JToolBar _toolBar = null;

    private ToolbarButton _btn_export = null, _btn_restart = null;
    private ToolbarButton _btn_pause = null;
    private PollButton _btn_switch = null, _btn_trace = null, _btn_grid = null;
    private ToolbarButton _btn_import = null;
    private ToolbarButton _btn_save_as_png = null;
    private ToolbarButton _btn_print = null;

    /**
     * Holds the chart, its dataset and the SNMP connector; most actions below reach the data
     * through it, so it must exist before init runs.
     */
    TimeSeriesChartPanel _chartPanel;

    private JLabel _intervalLabel = new JLabel(MibBrowserUtil.getString("<html><b>Interval:</b> "));
    private JTextField _intervalField = new JTextField(); // second(s)
    private JLabel _secondLabel = new JLabel(MibBrowserUtil.getString("second"));
    private JButton _setInterval = new JButton(MibBrowserUtil.getString("Apply"));

    /**
     * Tracks whether the update worker is paused, so that one pause button can toggle between
     * pausing and resuming.
     */
    boolean _pause_flag = false;
    private JTable _table = null;
    private UrlComboBox _addressCombo;

    private String _paneName;

    /**
     * Worker started in initUpdate; it must exist before doSetInterval, doPause, importSetData or
     * removeData is called.
     */
    ChartDataThread _update;

    /**
     * Created in initUpdate with the chart's connector; export copies its temp file when one
     * exists, and import and removeData close it.
     */
    private CsvFileWriter _csvFileWriter;

    /**
     * Single-OID constructor, where a null oid plots nothing; the folded flag goes only to the
     * chart panel. The pane name is set only when agent properties are given, and init gets the
     * agent properties as its IP source.
     */
    public GraphPane(AgentProperties agentProperties, String oid, boolean folded) throws Exception
    {
        super();

        List _oids = new ArrayList();
        if (oid != null)
        {
            _oids.add(oid);
            // Throws before any component is built if the OID is known but has no syntax, so no
            // pane is created for it.
            checkOID(_oids);
        }

        _intervalField.setText(String.valueOf(5));
        _intervalField.setColumns(4);

        initToolBar();
        // The chart must exist before setPaneName and init, because both read its connector.
        initChart(agentProperties, _oids, folded);
        if (agentProperties != null)
        {
            setPaneName(agentProperties);
        }
        init(agentProperties);
    }

    /**
     * Multi-OID constructor tied to an address combo; the combo's selected item, a String or
     * AgentProperties, becomes the IP shown in the pane, and a null combo leaves out the IP panel
     * and the initial zoom.
     */
    public GraphPane(UrlComboBox addressCombo, AgentProperties agentProperties, List oids) throws Exception
    {
        super();

        // Any table built earlier is dropped; init always creates a fresh one.
        _table = null;

        if (oids != null)
        {
            checkOID(oids);
        }

        _addressCombo = addressCombo;

        _intervalField.setText("5");
        _intervalField.setColumns(4);

        initToolBar();
        initChart(agentProperties, oids);
        if (agentProperties != null)
        {
            setPaneName(agentProperties);
        }

        if (addressCombo != null)
            init(addressCombo.getSelectedItem());
        else
            init(null);

    }

    public ChartVariableTableModel getTableModel()
    {
        // Throws ClassCastException if the table's model has been replaced with another kind of
        // model.
        return (ChartVariableTableModel) _table.getModel();
    }

    public void setModel(ChartVariableTableModel model)
    {
        _table.setModel(model);
    }

    public void initFileWriter() throws IOException
    {
        _csvFileWriter.initFileWriter();
    }

    public void writeName() throws IOException
    {
        _csvFileWriter.writeName();
    }

    /**
     * Looks up each OID first in the main MIB tree, then with searchOther; an OID found in neither
     * passes, and only a found node with a null syntax is rejected. Entries are converted with
     * toString, so the list may hold any objects.
     */
    private void checkOID(List oids)
    {
        int count = oids.size();
        for (int i = 0; i < count; i++)
        {
            String oid = oids.get(i).toString();
            MibNode node = MibTree.get(oid);
            if (node == null)
            {
                node = MibTree.searchOther(new Oid(oid));
            }
            if (node != null && node.getSyntax() == null)
            {
                throw new RuntimeException("Can't plot graph for this OID.");
            }
        }
    }

    /**
     * The order matters: the table and the update worker need the chart's connector, the layout
     * needs the table, and doSetInterval needs the worker. doSwitch runs only when there is an IP
     * source; with the switch state false it sets the whole-range view.
     */
    private void init(Object info)
    {
        initTable();
        initUpdate();
        initContentPane(info);
        doSetInterval();

        if (info != null)
        {
            doSwitch();
        }
    }

    /**
     * Creates the buttons, registers this pane as their listener, adds them to a non-floating
     * toolbar in two groups split by a separator, and sets their tooltips.
     */
    private void initToolBar()
    {
        _btn_export = new ToolbarButton(MibBrowserUtil.getImage("save.gif"));
        _btn_import = new ToolbarButton(MibBrowserUtil.getImage("open.gif"));
        _btn_pause = new ToolbarButton(MibBrowserUtil.getImage("pause.gif"));
        _btn_restart = new ToolbarButton(MibBrowserUtil.getImage("reload.png"));
        _btn_switch = new PollButton(null, MibBrowserUtil.getImage("switch.png"));
        _btn_save_as_png = new ToolbarButton(MibBrowserUtil.getImage("chart.png"));
        _btn_print = new ToolbarButton(MibBrowserUtil.getImage("print.gif"));
        _btn_trace = new PollButton(null, MibBrowserUtil.getImage("trace.png"));
        _btn_grid = new PollButton(null, MibBrowserUtil.getImage("grid.png"), true);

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

        PollButton rateButton = createRateButton();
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
        rateButton.setToolTipText(MibBrowserUtil.getString("grahpRate", "Rate or delta value. Value = (Data2 - Data1) / (Time2 - Time1)"));
        // Switch and grid both start in the false state; doSwitch and doGrid read this state to
        // choose the zoom and the grid visibility.
        _btn_switch.setState(false);
        _btn_grid.setState(false);
    }

    /**
     * The rate button gets its own action instead of this pane as listener, so actionPerformed
     * never sees its clicks.
     */
    private PollButton createRateButton()
    {
        PollButton pb = new PollButton(null, MibBrowserUtil.getImage("rate.gif"));
        pb.setAction(new RateToggleAction(this, pb));
        return pb;
    }

    private void initChart(AgentProperties agentProperties, List oids) throws Exception
    {
        _chartPanel = new TimeSeriesChartPanel(agentProperties, oids);
        _chartPanel.setPreferredSize(new Dimension(500, 350));
    }

    private void initChart(AgentProperties agentProperties, List oids, boolean folded) throws Exception
    {
        _chartPanel = new TimeSeriesChartPanel(agentProperties, oids, folded);
        _chartPanel.setPreferredSize(new Dimension(500, 350));
    }

    /**
     * The name is the agent's address, or when no properties are given the combo's current URL,
     * followed by the connection name. If any open pane's name contains it as a substring, the
     * count is appended. Example: with panes named "A - c" and "A - c(1)" already open, a new "A -
     * c" matches both and becomes "A - c(2)".
     */
    private void setPaneName(AgentProperties agentProperties)
    {
        if (agentProperties == null)
        {
            _paneName = _addressCombo.getCurrentURL() + " - " + _chartPanel.getConnector().getConnectName();
        }
        else
        {
            _paneName = agentProperties.getIpAddress() + " - " + _chartPanel.getConnector().getConnectName();
        }

        List list = GraphPaneManager.getGraphPanes();
        int count = 0, size = list.size();
        for (int i = 0; i < size; i++)
        {
            GraphPane gp = (GraphPane) list.get(i);
            String gp_paneName = gp.getPaneName();
            // indexOf finds substrings, so names that merely contain this one also add to the
            // count.
            int index = gp_paneName.indexOf(_paneName);
            if (index > -1)
            {
                count++;
            }
        }

        if (count > 0)
        {
            _paneName = _paneName + "(" + count + ")";
        }
    }

    /**
     * The writer gets the chart's connector and a null second argument, and the same writer
     * instance is passed to the worker, so export can use whatever temp file the worker side
     * fills.
     */
    private void initUpdate()
    {
        _csvFileWriter = new CsvFileWriter(_chartPanel.getConnector(), null);
        _update = new ChartDataThread(this, _chartPanel, _chartPanel.getConnector(), _csvFileWriter);
        _update.start();
    }

    /**
     * Returns null rather than throwing when the chart has not been built yet.
     */
    public SnmpRequestManager getConnector()
    {
        if (_chartPanel == null)
            return null;
        else
            return _chartPanel.getConnector();
    }

    /**
     * Builds the table without a model when there is no connector; the variable model is made from
     * the connector's variable names and is bound to the chart panel.
     */
    private void initTable()
    {
        _table = new JTable();
        // prevent more than one row is selected at one time.
        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ChartVariableTableModel tableModel = null;

        SnmpRequestManager connector = getConnector();
        if (connector != null)
        {
            List varNames = connector.getNames();
            tableModel = new ChartVariableTableModel(varNames, _chartPanel);
        }
        if (tableModel != null)
        {
            _table.setModel(tableModel);
            TableColumn firstColumn = _table.getColumnModel().getColumn(0);
            firstColumn.setPreferredWidth(40);
            int rows = _table.getModel().getRowCount();
            // Fits the visible table height to the row count at 16 pixels per row, capped at three
            // rows. For example, 2 rows give 32; 0 rows and 3 or more rows both fall to the
            // default of 48.
            switch (rows)
            {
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

        _table.getTableHeader().setDefaultRenderer(new TableHeaderCellRenderer());
    }

    /**
     * Toolbar goes north; the centre is a vertical split giving the chart about nine parts and the
     * table one. Under the chart, the show/hide buttons sit west and the IP and interval controls
     * sit in the centre.
     */
    private void initContentPane(Object info)
    {
        setLayout(new BorderLayout());
        add(_toolBar, BorderLayout.NORTH);

        JPanel dataPane = new JPanel(new BorderLayout());

        JPanel interPanel = new JPanel(new FlowLayout());
        if (info != null)
            interPanel.add(initIpPanel(info));

        interPanel.add(_intervalLabel);
        interPanel.add(_intervalField);
        interPanel.add(_secondLabel);
        interPanel.add(_setInterval);

        dataPane.add(_chartPanel, BorderLayout.CENTER);

        SplitContainer split = new SplitContainer(false);
        split.setDividerSize(5);
        split.addFirst(new JScrollPane(dataPane), 9.0F);
        split.addLast(new JScrollPane(_table), 1.0F);
        add(split, BorderLayout.CENTER);

        JPanel sout = new JPanel();
        sout.setLayout(new BorderLayout());

        sout.add(interPanel, BorderLayout.CENTER);
        JPanel showHidePanel = new JPanel();
        JButton selectAll = new JButton("Select All");
        JButton clear = new JButton("Clear");
        showHidePanel.add(selectAll);
        showHidePanel.add(clear);
        sout.add(showHidePanel, BorderLayout.WEST);

        dataPane.add(sout, BorderLayout.SOUTH);

        // Pressing Enter in the interval field applies it just as the Apply button does, since
        // both reach doSetInterval through actionPerformed.
        _setInterval.addActionListener(this);
        _intervalField.addActionListener(this);

        // Both listeners receive this pane; setRowsVisible is the method here that sets a flag on
        // every row.
        selectAll.addActionListener(new ShowRowsListener(this));
        clear.addActionListener(new HideRowsListener(this));
    }


    /**
     * Writes the flag into column 0 of every row and then fires a single change event, instead of
     * one event per row.
     */
    final void setRowsVisible(Boolean b)
    {
        ChartVariableTableModel tableModel = getTableModel();
        int rows = tableModel.getRowCount();
        for (int i = 0; i < rows; i++)
        {
            tableModel.setValueAt(b, i, 0);
        }

        // fire update event
        tableModel.fireTableDataChanged();
    }

    /**
     * A String item is shown as given and AgentProperties show their address; any other type shows
     * "null". The checkbox starts selected and its listener receives both this pane and the box.
     */
    private JPanel initIpPanel(Object info)
    {
        JPanel ipPane = new JPanel(new BorderLayout());
        String ip = null;
        if (info instanceof String)
            ip = String.valueOf(info);
        else if (info instanceof AgentProperties)
            ip = ((AgentProperties) info).getIpAddress();

        ipPane.add(new JLabel("<html><b>IP:</b> " + ip + ".  "), BorderLayout.WEST);

        JCheckBox box = new JCheckBox("Show shape.");
        box.setSelected(true);
        box.addActionListener(new ShapesVisibleListener(this, box));

        ipPane.add(box, BorderLayout.EAST);
        return ipPane;
    }

    /**
     * Dispatches by reference comparison on the event source; a source that matches no branch is
     * ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == _btn_pause)
        {
            doPause();
        }
        else if (e.getSource() == _btn_restart)
        {
            doRestart();
        }
        else if (e.getSource() == _btn_export)
        {
            doExport();
        }
        else if (e.getSource() == _btn_switch)
        {
            doSwitch();
        }
        else if (e.getSource() == _btn_save_as_png)
        {
            doSaveAsPng();
        }
        else if (e.getSource() == _btn_print)
        {
            doPrint();
        }
        else if (e.getSource() == _btn_trace)
        {
            doTrace();
        }
        else if (e.getSource() == _btn_grid)
        {
            doGrid();
        }
        else if (e.getSource() == _setInterval || e.getSource() == _intervalField)
        {
            doSetInterval();
        }
        else if (e.getSource() == _btn_import)
        {
            doImport();
        }
    }

    /**
     * On a Mac a native dialog is used and the directory and file name are joined; elsewhere a
     * Swing save chooser is used. Either way a cancel leaves filename null and ends the export
     * without a file.
     */
    private void doExport()
    {
        String filename = null;

        if (MainFrame.IS_MAC)
        {
            FileDialog dialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
            dialog.setVisible(true);
            String fileName = dialog.getFile();
            if (fileName != null)
            {
                filename = dialog.getDirectory() + fileName;
            }
        }
        else
        {
            JFileChooser fileChooser = FileChooserFactory.createJFileChooser();
            int result = fileChooser.showSaveDialog(this);
            if( result == JFileChooser.APPROVE_OPTION)
            {
                File file = fileChooser.getSelectedFile();
                filename = file.getAbsolutePath();
            }
        }

        if (filename == null) // Clicking the cancel button
            return;

        try
        {
            // Appends ".csv" only when the name contains no ".csv" anywhere. For example,
            // "traffic" becomes "traffic.csv", while "a.csv.old" is kept as it is.
            int i = filename.lastIndexOf(".csv");
            if (i == -1)
            {
                filename += ".csv";
            }

            // A temp file from the CSV writer is copied byte for byte; without one, the rows are
            // rebuilt from the chart's current dataset.
            if(_csvFileWriter.tempFileExists())
            {
                FileUtil.copy(_csvFileWriter.getTempFilePath(), filename);
            }
            else
            {
                exportFromChart(filename);
            }
        }
        catch (IOException e)
        {
            Logger2.error(e);
            JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to export to csv file (I/O error). Please check if disk is full or destination directory is unwriteable."));
        }
        catch (Exception e)
        {
            Logger2.error(e);
            JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to export to csv file"));
        }
    }

    /**
     * Writes a header of "Date-Time" followed by each series key, then one CRLF-terminated row per
     * item of the first series. Rows are lined up by item index: each takes its timestamp from the
     * first series and item i of every series.
     */
    private void exportFromChart(String filename) throws IOException
    {
        FileWriter fileWriter = new FileWriter(filename);
        java.util.List serieses  = _chartPanel.getDataset().getSeries();
        TimeSeries[] timeSerieses = new TimeSeries[serieses.size()];
        for(int i = 0; i < timeSerieses.length; i++)
        {
            timeSerieses[i] = (TimeSeries)serieses.get(i);
        }
        fileWriter.write("Date-Time");
        for(int i = 0; i < timeSerieses.length; i++)
        {
            fileWriter.write("," + timeSerieses[i].getKey());
        }
        fileWriter.write("\r\n");

        for(int i = 0; i < timeSerieses[0].getItemCount(); i++)
        {
            fileWriter.write(DATE_FORMAT.format(timeSerieses[0].getTimePeriod(i).getStart()));
            for(int j = 0; j < timeSerieses.length; j++)
            {
                fileWriter.write("," + timeSerieses[j].getValue(i));
            }
            fileWriter.write("\r\n");
        }
        fileWriter.flush();
        fileWriter.close();
    }

    /**
     * Picks a file the same way export does, but for opening, with a CSV filter on non-Mac
     * systems; a cancelled dialog imports nothing.
     */
    private void doImport()
    {
        String filename = null;

        if (MainFrame.IS_MAC)
        {
            FileDialog dialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), false);
            dialog.setVisible(true);
            String fileName = dialog.getFile();
            if (fileName != null)
            {
                filename = dialog.getDirectory() + fileName;
            }
        }
        else
        {
            CsvPatternFileFilter filter = new CsvPatternFileFilter(this);
            final JFileChooser fileChooser = new JFileChooser();
            fileChooser.setSelectedFile(new File("*.csv"));
            fileChooser.setFileFilter(filter);

            int result = fileChooser.showOpenDialog(this);
            if( result == JFileChooser.APPROVE_OPTION)
            {
                File file = fileChooser.getSelectedFile();
                filename = file.getAbsolutePath();
            }
        }

        if(filename != null)
        {
            doImport(new File(filename));
        }
    }

    /**
     * Expects row 0 to hold the header and column 0 the timestamps. importSetData clears the chart
     * and pauses polling first, so a file that fails to parse afterwards leaves the pane empty and
     * paused.
     */
    public void doImport(File filename)
    {
        if (!filename.exists())
        {
            JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("File does not exist."));
            return;
        }

        try {
            CsvTable table = new CsvTable(false, true);
            SortableTableModel model = table.load(filename.getAbsolutePath());

            importSetData();

            TimeSeriesCollection dataset = _chartPanel.getDataset();
            // Both counts leave out the header. For example, a file with 3 columns and 11 rows
            // gives 2 series of up to 10 points each.
            int colCount = model.getColumnCount() - 1;
            int rowCount = model.getRowCount() - 1;
            List oids = new ArrayList();
            String tmp;
            for (int j = 1; j <= colCount; j++) {
                tmp = model.getValueAt(0,j).toString();
                oids.add(tmp);
            }

            // Replaces the table's model with one built from the header names, so the table shows
            // the imported columns and no longer the polled variables.
            ChartVariableTableModel variableTableModel = new ChartVariableTableModel(oids, _chartPanel);
            this.setModel(variableTableModel);

            String oidName;
            for (int j = 1; j <= colCount; j++) {
                oidName = model.getValueAt(0,j).toString();

                getTableModel().fireTableDataChanged();

                TimeSeries series = new TimeSeries(oidName, Millisecond.class);

                for (int i = 1; i <= rowCount; i++) {
                    String name = model.getValueAt(i,0).toString();
                    Object cell = model.getValueAt(i,j);
                    String valueStr = cell == null ? "" : cell.toString().trim();
                    // A missing value (the gap an exported row leaves) adds no point.
                    if (valueStr.length() == 0) {
                        continue;
                    }

                    // A non-numeric cell throws NumberFormatException, which stops the whole
                    // import and shows the failure dialog. A timestamp that does not parse yields
                    // null and skips only that row.
                    TimeSeriesDataItem dataItem = createTimeSeriesDataItem(name, Double.valueOf(valueStr));
                    if (dataItem == null) {
                        continue;
                    }
                    series.add(dataItem);
                    // Each imported value is also passed to the variable table model under the
                    // series name, with false as the third argument.
                    variableTableModel.update(oidName, Double.parseDouble(valueStr), false);

                }
                dataset.addSeries(series);
                // Registering the series in the panel's map by name keeps it paired with the
                // dataset, as importSetData clears both together.
                _chartPanel.getTimeSeriesMap().put(oidName, series);
            }
        }
        catch (IOException | NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to import dta from csv file."));
        }
    }

    /**
     * Returns null when the text does not match DATE_FORMAT, after printing the stack trace; the
     * point is placed at millisecond precision.
     */
    private TimeSeriesDataItem createTimeSeriesDataItem(String timeStr, Number value)
    {
        TimeSeriesDataItem t = null;
        Date d = null;
        try
        {
            d = DATE_FORMAT.parse(timeStr);
            Millisecond period = new Millisecond(d);
            t = new TimeSeriesDataItem(period, value);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return t;
    }

    private void doSaveAsPng()
    {
        String filename = null;

        if (MainFrame.IS_MAC)
        {
            FileDialog dialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
            dialog.setVisible(true);
            String fileName = dialog.getFile();
            if (fileName != null)
            {
                filename = dialog.getDirectory() + fileName;
            }
        }
        else
        {
            PngFileFilter filter = new PngFileFilter(this);
            final JFileChooser fileChooser = new JFileChooser();
            fileChooser.setSelectedFile(new File("*.png"));
            fileChooser.setFileFilter(filter);

            int result = fileChooser.showSaveDialog(this);
            if( result == JFileChooser.APPROVE_OPTION)
            {
                File file = fileChooser.getSelectedFile();
                filename = file.getAbsolutePath();
            }
        }
        try
        {
            if (filename == null)
                return;

            // The image uses the panel's current on-screen width and height, so the PNG matches
            // the size the chart is displayed at.
            ChartUtilities.saveChartAsPNG(new File(filename), _chartPanel.getChart(), _chartPanel.getWidth(), _chartPanel.getHeight());
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Swaps the icon and tooltip so the button always offers the opposite action, then pauses or
     * resumes the worker to match.
     */
    private void doPause()
    {
        if (!_pause_flag)
        {
            _btn_pause.setIcon(MibBrowserUtil.getImage("continue.gif"));
            _btn_pause.setToolTipText(MibBrowserUtil.getString("Continue"));

            _pause_flag = true;

            _update.pause();
        }
        else
        {
            _btn_pause.setIcon(MibBrowserUtil.getImage("pause.gif"));
            _btn_pause.setToolTipText(MibBrowserUtil.getString("Pause"));

            _pause_flag = false;

            _update.go();
        }
    }

    private void doGrid()
    {
        XYPlot plot = _chartPanel.getChart().getXYPlot();

        // A true grid state hides both the domain and range gridlines; false shows them.
        if (_btn_grid.getState())
        {
            plot.setDomainGridlinesVisible(false);
            plot.setRangeGridlinesVisible(false);
        }
        else
        {
            plot.setDomainGridlinesVisible(true);
            plot.setRangeGridlinesVisible(true);
        }
    }

    private void doPrint()
    {
        PrinterJob prnJob = PrinterJob.getPrinterJob();

        PageFormat defaultFormat = prnJob.defaultPage();
        // PrinterJob.pageDialog returns the same object it was given when the user cancels, so the
        // identity check below stops printing on a cancel.
        PageFormat userFormat = prnJob.pageDialog(defaultFormat);

        try
        {
            if (userFormat != defaultFormat)
            {
                prnJob.setPrintable(_chartPanel.getChartPanel(), userFormat);
            }
            else
            {
                return;
            }

            if (!prnJob.printDialog())
                return;

            prnJob.print();
        }
        catch (PrinterException e)
        {
            JOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Clears the chart and resets the table model's data, then fires one event so the table
     * redraws. The model must be a ChartVariableTableModel, or the cast throws.
     */
    final void doRestart()
    {
        _chartPanel.clear();

        ChartVariableTableModel tableModel = (ChartVariableTableModel) _table.getModel();
        tableModel.initData();
        tableModel.fireTableDataChanged();
    }

    private void doSwitch()
    {
        XYPlot plot = _chartPanel.getChart().getXYPlot();

        final ValueAxis axis = plot.getDomainAxis();
        // A false state sets a fixed range of 0, which shows the whole timeline; true keeps a
        // sliding 60-second window. A series-changed event is then fired so the chart redraws with
        // the new range at once.
        if (!_btn_switch.getState())
        {
            axis.setFixedAutoRange(0);
        }
        else
        {
            // 60s
            axis.setFixedAutoRange(60 * 1000);
        }

        // fire update event
        _chartPanel.getDataset().seriesChanged(new SeriesChangeEvent(_chartPanel.getDataset()));
    }

    private void doTrace()
    {
        // The trace state is read and the crosshair traces on both axes are set opposite to it:
        // true turns them off and false turns them on.
        if (_btn_trace.getState())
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

    /**
     * Reads whole seconds and passes milliseconds to the worker. For example, "5" becomes 5000.
     * Zero, negative or non-numeric text shows an error dialog and keeps the previous interval,
     * and at startup the worker then keeps whatever default it has.
     */
    private void doSetInterval()
    {
        long interval = 1L;
        try
        {
            interval = Long.parseLong(_intervalField.getText());
            if (interval <= 0)
            {
                JOptionPane.showMessageDialog(getRootPane().getParent(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nInterval should be a positive number."), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        catch (NumberFormatException e)
        {
            JOptionPane.showMessageDialog(getRootPane().getParent(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nInterval should be a positive number."), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        _update.setInterval(interval * 1000L);
    }

    public TimeSeriesChartPanel getChartPane()
    {
        return _chartPanel;
    }

    /**
     * Ends only the update worker; removeData also unregisters the pane and releases the writer
     * and connector.
     */
    @Override
    public void endAllSessions()
    {
        _update.end();
    }

    @Override
    public CloseListener getCloseListener()
    {
        // Returns a new listener bound to this pane on each call.
        return new CloseOperationListener2(this);
    }


    /**
     * The worker is ended first, so it stops using the writer and connector before they are closed
     * and stopped. The pane is also removed from the manager's list, so later pane names no longer
     * count it.
     */
    public void removeData()
    {
        _update.end();
        removeGraphPane();

        if (_csvFileWriter != null)
        {
            _csvFileWriter.close();
        }
        SnmpRequestManager connector = _chartPanel.getConnector();
        if (connector != null)
        {
            connector.stopAction();
        }
    }

    /**
     * Readies the pane for imported data: closes the CSV writer, pauses the worker, and hides
     * pause and restart, since those act on live polling. It then clears the variable names,
     * series and series map, and stops the connector. setUpdateGo undoes the pausing and the
     * hidden buttons.
     */
    private void importSetData()
    {
        _csvFileWriter.close();

        _update.pause();
        _btn_pause.setVisible(false);
        _btn_restart.setVisible(false);

        if (_table.getModel() instanceof ChartVariableTableModel)
        {
            getTableModel().getVarNames().clear();
        }
        if (_chartPanel == null)
        {
            return;
        }
        if (_chartPanel.getDataset() != null)
        {
            _chartPanel.getDataset().removeAllSeries();
        }
        if (_chartPanel.getTimeSeriesMap() != null)
        {
            _chartPanel.getTimeSeriesMap().clear();
        }

        SnmpRequestManager connector = _chartPanel.getConnector();

        if (connector != null)
        {
            connector.stopAction();
        }
    }

    /**
     * Resumes the worker and shows the hidden buttons again, resetting the pause icon. It does not
     * reset _pause_flag or the tooltip.
     */
    public void setUpdateGo()
    {
        _update.go();
        _btn_pause.setVisible(true);
        _btn_restart.setVisible(true);
        _btn_pause.setIcon(MibBrowserUtil.getImage("pause.gif"));
    }

    public void removeGraphPane()
    {
        GraphPaneManager.removeGraphPane(this);
    }

    public String getPaneName()
    {
        return _paneName;
    }

    @Override
    protected String getAction()
    {
        return ViewType.GRAPH;
    }

    /**
     * Both overrides delegate to the chart's connector, so they throw NullPointerException if the
     * chart was never built.
     */
    @Override
    protected AgentProperties getAgentProperties()
    {
        return getConnector().getAgentProperties();
    }

    @Override
    protected List getOIDs()
    {
        return getConnector().getOIDs();
    }
}
