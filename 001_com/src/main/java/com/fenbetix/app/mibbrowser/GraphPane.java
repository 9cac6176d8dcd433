/*
 * Shows polled variable values as a live time-series chart, with a toolbar, a polling-interval
 * editor and a per-variable statistics table below the chart. Each constructor checks the OIDs,
 * builds the buttons, the chart pane (which owns the dataset and the connector) and the pane name,
 * then setupGraph creates the table, starts a DataPollThread that feeds the chart and a
 * CsvFileWriter, lays out the components and applies the interval. Toolbar clicks arrive in
 * actionPerformed and are dispatched by source. A CSV import pauses the poller and replaces the
 * chart data until setUpdateGo resumes it. removeData stops the poller and connector and
 * unregisters the pane from GraphPaneManager.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AddressComboBox;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNodeRegistry;
import com.fenbetix.util.MibTreeNode;
import com.widgets.DataTable;
import com.widgets.IconButton;
import com.widgets.SplitContainer;
import com.widgets.ToggleIconButton;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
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

import com.fenbetix.app.mibbrowser.interfacestats.SessionHost;

public class GraphPane extends AbstractDataPanel implements ActionListener,
        SessionHost {
    /**
     * Parses the interval field as a US-locale integer, so intervalField.getValue() yields a
     * Number that applyInterval reads; the wrapping FilteredFormatter is also handed this pane.
     */
    private final InternationalFormatter formatter = new FilteredFormatter(this,
            NumberFormat.getIntegerInstance(Locale.US));

    /**
     * Shared by every GraphPane to format timestamps on export and parse them on import. The
     * pattern stops at seconds, so a written time loses its milliseconds and an imported point
     * lands on a whole second.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "MM/dd/yy-HH:mm:ss");

    /**
     * Toolbar that appears at the top.
     */
    private JToolBar toolBar = null;

    private IconButton saveButton = null;

    private IconButton restartButton = null;

    private IconButton pauseButton = null;

    /**
     * Its state picks the domain-axis window in updateAutoRange: false shows the whole span, true
     * a one-minute window.
     */
    private ToggleIconButton switchButton = null;

    private ToggleIconButton traceButton = null;

    /**
     * Read by toggleGrid: a true state hides both gridlines, false shows them.
     */
    private ToggleIconButton gridButton = null;

    // import button
    private IconButton importButton = null;

    private IconButton chartButton = null;

    private IconButton printButton = null;

    /**
     * Owns the chart, its TimeSeriesCollection, the key-to-series map and the connector; almost
     * every operation here goes through it.
     */
    private TimeSeriesChartPanel chartPane;

    private JLabel intervalLabel = new JLabel(MibBrowserUtil
            .getString("<html><b>Interval:</b> "));

    private JFormattedTextField intervalField = new JFormattedTextField(
            formatter);

    private JLabel secondLabel = new JLabel(MibBrowserUtil.getString("second"));

    private JButton applyButton = new JButton(MibBrowserUtil.getString("Apply"));

    /**
     * Flipped only by togglePause, together with the pause button's icon and tooltip.
     */
    boolean paused = false;

    private JTable table = null;

    /**
     * Set only by the second constructor; it stays null when the first constructor is used.
     */
    private AddressComboBox source;

    private String paneName;

    /**
     * Started in startUpdater during construction; paused, resumed, given a new interval and ended
     * from this class.
     */
    private DataPollThread updater;

    /**
     * Shared with the poller; exportCsv copies its temporary file when one exists instead of
     * rebuilding the CSV from the chart.
     */
    private CsvFileWriter fileWriter;

    /**
     * Plots at most one OID, with the local flag passed on to the chart pane. The chart pane must
     * exist before setupGraph, because the table and the poller take its connector. The agent
     * doubles as the host, so the IP panel and the initial auto-range are set up only when an
     * agent is given.
     */
    public GraphPane(AgentProperties agent, String oid, boolean local)
            throws Exception {
        super();

        List oids = new ArrayList();
        if (oid != null) {
            oids.add(oid);
            validateOids(oids);
        }

        // Seconds; applyInterval turns this default of 5 into 5000 ms for the poller.
        intervalField.setValue(new Integer(5));
        intervalField.setColumns(4);
        createButtons();
        createChartPane(agent, oids, local);
        if (agent != null) {
            buildPaneName(agent);
        }
        
        setupGraph(agent);
    }

    /**
     * The host shown in the info panel is the address box's selected item, which createInfoPanel
     * accepts as either a String or an AgentProperties.
     */
    public GraphPane(AddressComboBox source, AgentProperties agent, List oids) throws Exception {
        super();

        if(oids != null) {
            validateOids(oids);
        }

        this.source = source;
        intervalField.setValue(new Integer(5));
        intervalField.setColumns(4);
        createButtons();
        createChartPane(agent, oids);
        if (agent != null) {
            buildPaneName(agent);
        }
       
        if(source != null) {
            setupGraph(source.getSelectedItem());
        }
        else {
            setupGraph(null);
        }
       
    }

    /**
     * Casts blindly: when createTable found no connector the JTable keeps its default model and
     * this cast throws ClassCastException.
     */
    public VariableStatisticsTableModel getTableModel() {
        return (VariableStatisticsTableModel) table.getModel();
    }

    public void setModel(VariableStatisticsTableModel model) {
        table.setModel(model);
    }

    /**
     * fileWriter is created in startUpdater, so this and writeName work only after construction
     * has finished.
     */
    public void initFileWriter() throws IOException {
        fileWriter.initFileWriter();
    }

    public void writeName() throws IOException{
        fileWriter.writeName();
    }

    /**
     * Looks each entry up by its toString() in MibNodeRegistry and falls back to searchOther with
     * an OID built from the same text. An empty list passes.
     */
    private void validateOids(List oids) {
        for (int i = 0, size = oids.size(); i < size; i++) {
            String oid = oids.get(i).toString();
            MibTreeNode oidNode = MibNodeRegistry.get(oid);
            
            if(oidNode == null) {
                oidNode=MibNodeRegistry.searchOther(new com.fenbetix.snmp.OID(oid));
            }
            // unknown OIDs are let through; only known ones without a syntax are rejected
            if(oidNode != null && oidNode.getSyntax()==null) {
                throw new RuntimeException("Can't plot graph for this OID.");
            }
        }
    }

    /**
     * Order matters: layoutComponents places the table, so createTable comes first, and
     * applyInterval calls updater.setInterval, so the poller must already be started or that call
     * would hit a null field.
     */
    private void setupGraph(Object host) {
        createTable();
        startUpdater();
        layoutComponents(host);
        applyInterval();
        
        if(host != null) {
            updateAutoRange();
        }
    }

    /**
     * Every button created here reports to actionPerformed; the rate button made below carries its
     * own Action instead.
     */
    private void createButtons() {
        saveButton = new IconButton(MibBrowserUtil.getImage("save.gif"));
        importButton = new IconButton(MibBrowserUtil.getImage("open.gif"));
        pauseButton = new IconButton(MibBrowserUtil.getImage("pause.gif"));
        restartButton = new IconButton(MibBrowserUtil.getImage("reload.png"));
        switchButton = new ToggleIconButton(null, MibBrowserUtil.getImage("switch.png"));
        chartButton = new IconButton(MibBrowserUtil.getImage("chart.png"));
        printButton = new IconButton(MibBrowserUtil.getImage("print.gif"));
        traceButton = new ToggleIconButton(null, MibBrowserUtil.getImage("trace.png"));
        gridButton = new ToggleIconButton(null, MibBrowserUtil.getImage("grid.png"), true);

        saveButton.addActionListener(this);
        pauseButton.addActionListener(this);
        restartButton.addActionListener(this);
        switchButton.addActionListener(this);
        chartButton.addActionListener(this);
        printButton.addActionListener(this);
        traceButton.addActionListener(this);
        gridButton.addActionListener(this);
        importButton.addActionListener(this);

        toolBar = new JToolBar();
        toolBar.setFloatable(false);

        toolBar.add(saveButton);
        toolBar.add(importButton);
        toolBar.add(chartButton);
        toolBar.add(printButton);
        toolBar.addSeparator();

        toolBar.add(restartButton);
        toolBar.add(pauseButton);
        toolBar.add(switchButton);
        toolBar.add(traceButton);
        toolBar.add(gridButton);
        // Kept in no field; its clicks go to RateToggleAction, not to actionPerformed.
        ToggleIconButton rateButton = createRateButton();
        toolBar.add(rateButton);

        saveButton.setToolTipText(MibBrowserUtil
                .getString("Export to CSV file"));
        importButton.setToolTipText(MibBrowserUtil
                .getString("Import from CSV file"));
        pauseButton.setToolTipText(MibBrowserUtil.getString("Pause"));
        restartButton.setToolTipText(MibBrowserUtil.getString("Restart"));
        switchButton.setToolTipText(MibBrowserUtil
                .getString("Switch between whole and part"));
        chartButton.setToolTipText(MibBrowserUtil
                .getString("Save chart as png file"));
        printButton.setToolTipText(MibBrowserUtil.getString("Print the chart"));
        traceButton.setToolTipText(MibBrowserUtil
                .getString("Display the trace or not"));
        gridButton.setToolTipText(MibBrowserUtil
                .getString("Display the grid or not"));
        rateButton.setToolTipText(MibBrowserUtil.getString("grahpRate",
                "Rate or delta value. Value = (Data2 - Data1) / (Time2 - Time1)"));

        // Both toggles start false, which gives the full-span axis in updateAutoRange.
        switchButton.setState(false);
        gridButton.setState(false);
    }

    /**
     * Creates the toggle button that switches between raw and rate values.
     */
    private ToggleIconButton createRateButton() {
        ToggleIconButton rateButton = new ToggleIconButton(null, MibBrowserUtil.getImage("rate.gif"));
        rateButton.setAction(new RateToggleAction(this, rateButton));
        return rateButton;
    }

    /**
     * Differs from the overload below only in leaving out the local flag; both give the chart a
     * preferred 500x350 size.
     */
    private void createChartPane(AgentProperties agent, List oids) throws Exception {
        chartPane = new TimeSeriesChartPanel(agent, oids);
        chartPane.setPreferredSize(new Dimension(500, 350));
    }

    private void createChartPane(AgentProperties agent, List oids, boolean local) throws Exception {
        chartPane = new TimeSeriesChartPanel(agent, oids, local);
        chartPane.setPreferredSize(new Dimension(500, 350));
    }

    private void buildPaneName(AgentProperties agent) {
        if (agent == null) {
            paneName = source.getCurrentURL() + " - "
                    + (this.chartPane.getConnector().getConnectName());
        } else {
            paneName = agent.getIpAddress() + " - "
                    + (this.chartPane.getConnector().getConnectName());
        }

        List gps = GraphPaneManager.getGraphPanes();
        int k = 0;
        for (int i = 0, gpSize = gps.size(); i < gpSize; i++) {
            String str = ((GraphPane) gps.get(i)).getPaneName();
            boolean flag = str.indexOf(paneName) > -1;
            if (flag) {
                k++;
            }
        }

        if (k > 0) {
            paneName = paneName + "(" + k + ")";
        }
    }

    /**
     * The thread starts polling at once with its own default interval; setupGraph applies the
     * field's interval only after layout.
     */
    private void startUpdater() {
        fileWriter = new CsvFileWriter(chartPane.getConnector(), null);
        updater = new DataPollThread(this, chartPane, chartPane.getConnector(), fileWriter);
        updater.start();
    }

    /**
     * Returns null only while chartPane is unset; every other connector access in this class
     * relies on it.
     */
    public SnmpConnector getConnector() {
        if(chartPane == null) {
            return null;
        }
        return chartPane.getConnector();
    }

    /**
     * A statistics model is attached only when a connector exists. The visible height grows by 16
     * px per row up to three rows: 1 row gives 16, 2 give 32, and 0 or 3 and more give 48.
     */
    private void createTable() {
        table = new JTable();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        VariableStatisticsTableModel model = null;
        if (getConnector() != null) {
            List names = getConnector().getNames();
            model = new VariableStatisticsTableModel(names, chartPane);
        }
        if (model != null) {
            table.setModel(model);
            table.getColumnModel().getColumn(0).setPreferredWidth(40);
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
        table.getTableHeader().setDefaultRenderer(new HeaderCellRenderer());
    }

    /**
     * The split gives the chart and controls a 9:1 weight over the table. Both the Apply button
     * and Enter in the interval field end up in applyInterval.
     */
    private void layoutComponents(Object host) {
        setLayout(new BorderLayout());
        add(toolBar, BorderLayout.NORTH);

        JPanel chartContainerPane = new JPanel(new BorderLayout());
        JPanel bottomPane = new JPanel(new FlowLayout());
        if(host != null) {
            bottomPane.add(createInfoPanel(host));
        }
        bottomPane.add(intervalLabel);
        bottomPane.add(intervalField);
        bottomPane.add(secondLabel);
        bottomPane.add(applyButton);

        chartContainerPane.add(chartPane, BorderLayout.CENTER);
        chartContainerPane.add(bottomPane, BorderLayout.SOUTH);

        SplitContainer splitPane = new SplitContainer(false);
        splitPane.setDividerSize(5);
        splitPane.addFirst(new JScrollPane(chartContainerPane), 9.0F);
        splitPane.addLast(new JScrollPane(table), 1.0F);

        add(splitPane, BorderLayout.CENTER);

        applyButton.addActionListener(this);
        intervalField.addActionListener(this);
    }

    /**
     * For a host that is neither a String nor an AgentProperties, ip stays null and the label
     * reads "null".
     */
    private JPanel createInfoPanel(Object host) {
        JPanel buttonsPane = new JPanel(new BorderLayout());
        String ip = null;
        if (host instanceof String) {
            ip = String.valueOf(host);
        }
        if (host instanceof AgentProperties) {
            ip = ((AgentProperties) host).getIpAddress();
        }
        buttonsPane.add(new JLabel("<html><b>IP:</b> " + ip + "." + "  "),
                BorderLayout.WEST);
        JCheckBox shapeBox = new JCheckBox("Show shape.");
        shapeBox.setSelected(true);
        shapeBox.addActionListener(new ShapeVisibilityListener(this, shapeBox));
        buttonsPane.add(shapeBox, BorderLayout.EAST);
        return buttonsPane;
    }

    /**
     * Buttons are matched by identity; the rate button and the shape check box have their own
     * listeners and never arrive here.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == saveButton) {
            exportCsv();
        } else if (evt.getSource() == switchButton) {
            updateAutoRange();
        } else if (evt.getSource() == chartButton) {
            saveChartAsPng();
        } else if (evt.getSource() == printButton) {
            printChart();
        } else if (evt.getSource() == traceButton) {
            toggleTrace();
        } else if (evt.getSource() == gridButton) {
            toggleGrid();
        } else if (evt.getSource() == applyButton
                || evt.getSource() == intervalField) {
            applyInterval();
        } else if (evt.getSource() == pauseButton) {
            togglePause();
        } else if (evt.getSource() == restartButton) {
            clearData();
        } else if (evt.getSource() == importButton) {
            importCsv();
        }
    }

    /**
     * ".csv" is appended only when the path has no ".csv" anywhere, so a name such as "a.csv.bak"
     * is kept as is. Any failure, including an empty dataset in writeCsv, is logged and reported
     * in a dialog.
     */
    private void exportCsv() {
        File file = null;
        JFileChooser fileChooser = new JFileChooser();
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            file = fileChooser.getSelectedFile();
            String path = file.getPath();
            int k = path.lastIndexOf(".csv");
            if (k == -1) {
                path += (".csv");
            }

            try {
                if (fileWriter.tempFileExists()) {
                    com.fenbetix.util.FileUtil.copy(
                            fileWriter.getTempFilePath(), path);
                } else {
                    writeCsv(path);
                }
            } catch (Exception exp) {
                Logger2.error(exp);
                JOptionPane.showMessageDialog(this, MibBrowserUtil
                        .getString("Failed to export to csv file"));
            }
        }
    }

    /**
     * Writes a "Date-Time" header followed by each series key, then one row for each item of the
     * first series, taking item j from every series. Every other series therefore needs at least
     * as many items as the first, or getValue throws and exportCsv reports the failure.
     */
    private void writeCsv(String fileName) throws IOException {
        FileWriter fw = new FileWriter(fileName);
        List seriesList = chartPane.getDataset().getSeries();
        int seriesSize = seriesList.size();
        TimeSeries[] seriesArray = new TimeSeries[seriesSize];
        for (int i = 0; i < seriesSize; i++) {
            TimeSeries series = (TimeSeries) seriesList.get(i);
            seriesArray[i] = series;
        }
        fw.write("Date-Time");
        for (int i = 0; i < seriesArray.length; i++) {
            fw.write("," + seriesArray[i].getKey());
        }
        fw.write("\r\n");
        int y = seriesArray[0].getItemCount();
        for (int j = 0; j < y; j++) {
            RegularTimePeriod timePeriod = seriesArray[0].getTimePeriod(j);
            Date date = timePeriod.getStart();
            String timeStr = dateFormat.format(date);
            fw.write(timeStr);
            for (int i = 0; i < seriesArray.length; i++) {
                fw.write("," + seriesArray[i].getValue(j));
            }
            fw.write("\r\n");
        }
        fw.flush();
        fw.close();
    }

    /**
     * The preselected "*.CSV" name only fills the chooser's name box; CsvFileFilter3 limits the
     * listing.
     */
    private void importCsv() {
        CsvFileFilter3 filter = new CsvFileFilter3(this);
        JFileChooser fileChooser = new JFileChooser();
        File dir = new File("*.CSV");
        fileChooser.setSelectedFile(dir);
        fileChooser.setFileFilter(filter);

        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {

            File file = fileChooser.getSelectedFile();
            String path = file.getPath();
            File dta = new File(path);

            doImport(dta);
        }
    }

    /**
     * Row 0 of the loaded table holds the header and column 0 the timestamps. Every timestamp is
     * parsed before resetData, so a bad date aborts with a dialog while the current chart is still
     * intact; numbers are checked only as they are read. Each other column becomes a series keyed
     * by its header. Example: "Date-Time,a,b" with two data rows gives maxCol 2 and maxRow 2, so
     * series a and b get up to two points each.
     */
    public void doImport(File dta) {
        if (dta.exists()) {
            try {
                DataTable rowSet = new com.fenbetix.util.CsvLoader(
                        false, true).load(dta.getAbsolutePath());

                for (int j = 1; j < rowSet.getRowCount(); j++) {
                    dateFormat.parse(rowSet.getValueAt(j, 0).toString());
                }

                resetData();

                TimeSeriesCollection dataset = this.chartPane.getDataset();
                int maxCol = rowSet.getColumnCount() - 1;
                int maxRow = rowSet.getRowCount() - 1;
                List oids = new ArrayList();
                for (int i = 1; i <= maxCol; i++) {
                    oids.add(rowSet.getValueAt(0, i).toString());

                }

                // The new model's variable names come from the CSV header, not from the connector,
                // so the table matches the imported columns.
                VariableStatisticsTableModel model = new VariableStatisticsTableModel(oids, chartPane);
                setModel(model);

                for (int i = 1; i <= maxCol; i++) {
                    String key = rowSet.getValueAt(0, i).toString();
                    this.getTableModel().fireTableDataChanged();

                    TimeSeries series = new TimeSeries(key, Millisecond.class);
                    for (int j = 1; j <= maxRow; j++) {
                        String time = rowSet.getValueAt(j, 0).toString();
                        Object cell = rowSet.getValueAt(j, i);
                        String value = cell == null ? "" : cell.toString().trim();
                        // A missing value (the gap an exported row leaves) adds no point.
                        if (value.length() == 0) {
                            continue;
                        }
                        TimeSeriesDataItem point = toDataItem(time, Double.valueOf(value));
                        if (point == null) {
                            continue;
                        }
                        series.add(point);

                        // Feeds the same number into the table statistics, so min, max and similar
                        // columns reflect the imported data.
                        model.update(key, Double.parseDouble(value), false);
                    }

                    dataset.addSeries(series);
                    // Registering the series in the chart pane's map lets code that looks series
                    // up by key find the imported ones.
                    chartPane.getTimeSeriesMap().put(key, series);
                }

            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, MibBrowserUtil
                        .getString("Failed to import dta from csv file."));
            } catch (ParseException | NumberFormatException e) {
                JOptionPane.showMessageDialog(this, MibBrowserUtil
                        .getString("Failed to import dta from csv file."));
            }
        } else {
            JOptionPane.showMessageDialog(this, MibBrowserUtil
                    .getString("File does not exist."));
        }
    }

    /**
     * Its key argument is the timestamp text. It returns null on a parse error, which doImport
     * skips, although the pre-pass there already rejects unparsable dates.
     */
    private TimeSeriesDataItem toDataItem(String key, Number data) {
        TimeSeriesDataItem point = null;
        Date date;
        try {
            date = dateFormat.parse(key);
            Millisecond second = new Millisecond(date);
            point = new TimeSeriesDataItem(second, data);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return point;
    }

    /**
     * The PNG uses the chart pane's current on-screen width and height; unlike the CSV export, no
     * file extension is added.
     */
    private void saveChartAsPng() {
        File file = null;
        PngFileFilter filter = new PngFileFilter(this);
        JFileChooser fileChooser = new JFileChooser();
        File dir = new File("*.png");
        fileChooser.setSelectedFile(dir);
        fileChooser.setFileFilter(filter);
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            file = fileChooser.getSelectedFile();
            String path = file.getPath();
            try {
                ChartUtilities.saveChartAsPNG(new File(path), this.chartPane
                        .getChart(), this.chartPane.getWidth(), this.chartPane
                        .getHeight());
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, e);
            }
        }
    }

    /**
     * The poller keeps its thread; only polling stops and resumes.
     */
    private void togglePause() {
        if (!paused) {
            pauseButton.setIcon(MibBrowserUtil.getImage("continue.gif"));
            pauseButton.setToolTipText(MibBrowserUtil
                    .getString("Continue"));
            paused = true;
            updater.pause();
        } else {
            pauseButton.setIcon(MibBrowserUtil.getImage("pause.gif"));
            pauseButton.setToolTipText(MibBrowserUtil
                    .getString("Pause"));
            paused = false;
            updater.go();
        }
    }

    private void toggleGrid() {
        XYPlot plot = this.chartPane.getChart().getXYPlot();
        if (gridButton.getState()) {
            plot.setDomainGridlinesVisible(false);
            plot.setRangeGridlinesVisible(false);
        } else {
            plot.setDomainGridlinesVisible(true);
            plot.setRangeGridlinesVisible(true);
        }

    }

    /**
     * PrinterJob.pageDialog returns the very object passed in when the user cancels, so an
     * identical reference means cancel and nothing is printed.
     */
    private void printChart() {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        PageFormat defaultFormat = printJob.defaultPage();
        PageFormat pageFormat = printJob.pageDialog(defaultFormat);

        if (pageFormat == defaultFormat) {
            return;
        }
        printJob.setPrintable(this.chartPane.getChartPanel(), pageFormat);
        try {
            if (printJob.printDialog()) {
                printJob.print();
            }
        } catch (PrinterException exception) {
            JOptionPane.showMessageDialog(this, exception);
        }
    }

    /**
     * Empties the chart and resets the table statistics while the poller keeps running, so new
     * samples start a fresh plot.
     */
    private void clearData() {
        this.chartPane.clear();
        VariableStatisticsTableModel model = (VariableStatisticsTableModel) table
                .getModel();
        model.initData();
        model.fireTableDataChanged();
    }

    /**
     * In JFreeChart a fixed auto range of 0 turns the fixed window off and shows the whole span;
     * 60000 ms keeps only the last minute in view. Firing seriesChanged makes the chart recompute
     * its range and redraw at once.
     */
    private void updateAutoRange() {
        ValueAxis axis = this.chartPane.getChart().getXYPlot().getDomainAxis();

        if (!switchButton.getState()) {
            axis.setFixedAutoRange(0.0);
        } else {
            int minute = 60 * 1000;
            axis.setFixedAutoRange(minute);
        }

        SeriesChangeEvent event = new SeriesChangeEvent(this.chartPane
                .getDataset());
        this.chartPane.getDataset().seriesChanged(event);
    }

    /**
     * Shows or hides the crosshair lines that follow the mouse over the chart panel.
     */
    private void toggleTrace() {
        if (traceButton.getState()) {
            this.chartPane.getChartPanel().setHorizontalAxisTrace(false);
            this.chartPane.getChartPanel().setVerticalAxisTrace(false);
        } else {
            this.chartPane.getChartPanel().setHorizontalAxisTrace(true);
            this.chartPane.getChartPanel().setVerticalAxisTrace(true);
        }
    }

    /**
     * Converts seconds to milliseconds, e.g. 5 becomes 5000. A zero or negative value opens an
     * error dialog and leaves the poller's previous interval in place.
     */
    private void applyInterval() {
        try {
            long interval = ((Number) intervalField.getValue()).longValue();
            if (interval > 0) {
                updater.setInterval(interval * 1000);
            } else {
                JOptionPane.showMessageDialog(getRootPane().getParent(),
                        MibBrowserUtil.getString(
                                "msgIntervalInvalidNumber",
                                "Invalid value.\nInterval should be a positive number."),
                        MibBrowserUtil.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
            }

        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(getRootPane().getParent(),
                    MibBrowserUtil.getString(
                            "msgIntervalInvalidNumber",
                            "Invalid value.\nInterval should be a positive number."),
                    MibBrowserUtil.getString("Error"),
                    JOptionPane.ERROR_MESSAGE);

        }
    }

    public TimeSeriesChartPanel getChartPane() {
        return chartPane;
    }

    /**
     * Ends only the poller; removeData also unregisters the pane, closes the writer and stops the
     * connector.
     */
    public void endAllSessions() {
        updater.end();
    }

    /**
     * Each call returns a new listener bound to this pane.
     */
    public CloseListener getCloseListener() {
        return new RemoveDataCloseListener(this);
    }

    /**
     * The poller ends before the writer is closed and the connector stopped, so no poll cycle runs
     * against closed resources while the pane is torn down.
     */
    public void removeData() {
        updater.end();
        this.removeGraphPane();
        if(fileWriter != null){
            fileWriter.close();
        }
        SnmpConnector connector = this.chartPane.getConnector();
        if (connector == null)
            return;
        else {
            this.chartPane.getConnector().stopAction();
        }
    }

    /**
     * Prepares for an import: closes the writer, pauses polling, hides the pause and restart
     * buttons, clears the table's variable names, all series and the series map, and stops the
     * connector. The paused flag is not changed here.
     */
    private void resetData() {
        fileWriter.close();
        updater.pause();
        this.pauseButton.setVisible(false);
        this.restartButton.setVisible(false);
        if (table.getModel() instanceof VariableStatisticsTableModel) {
            List varNames = getTableModel().getVarNames();
            varNames.clear();
        }
        if (this.chartPane == null)
            return;
        else {
            if (this.chartPane.getDataset() != null) {
                this.chartPane.getDataset().removeAllSeries();
            }
            if (this.chartPane.getTimeSeriesMap() != null)
                this.chartPane.getTimeSeriesMap().clear();
            SnmpConnector connector = this.chartPane.getConnector();
            if (connector == null) {
                return;
            } else {
                this.chartPane.getConnector().stopAction();
            }
        }
    }

    /**
     * Resumes polling and restores the controls hidden by resetData; the paused field is left as
     * it was.
     */
    public void setUpdateGo() {
        updater.go();
        pauseButton.setVisible(true);
        restartButton.setVisible(true);
        pauseButton.setIcon(MibBrowserUtil.getImage("pause.gif"));
    }

    public void removeGraphPane() {
        GraphPaneManager.removeGraphPane(this);
    }

    public String getPaneName() {
        return paneName;
    }

    /**
     * Returns the graph constant from AddressComboHolder; this method and the two below give
     * AbstractDataPanel this pane's action, agent and OIDs.
     */
    @Override
    protected String getAction() {
        return AddressComboHolder.GRAPH;
    }

    @Override
    protected AgentProperties getAgentProperties() {
        return getConnector().getAgentProperties();
    }

    @Override
    protected List getOIDs() {
        return getConnector().getOIDs();
    }


}
