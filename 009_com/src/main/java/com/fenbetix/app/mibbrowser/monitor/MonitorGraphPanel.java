/*
 * Hosts the chart for a single watch item, with a toolbar to reload a time range, export CSV, save
 * PNG, print, and toggle crosshair traces and gridlines. Construction builds the chart, lays out
 * the toolbar and chart, then imports stored results for the initial range. Every import clears
 * the series first, so the chart holds one range at a time. Stored results pass through
 * updateGraph, which turns each item's text value into a NumericValue and hands it to
 * MonitorChartPanel.update. actionPerformed routes each toolbar click by comparing the event
 * source with the button fields.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.timerange.TimeRangeDialog;
import com.fenbetix.app.mibbrowser.timerange.TimeRangePanel;
import com.priledor.PollButton;
import com.priledor.SwingUtils;
import com.priledor.ToolbarButton;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibPanel;
import com.fenbetix.util.DateRangeDialog;
import com.fenbetix.util.FileChooserFactory;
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

public class MonitorGraphPanel extends MibPanel implements ActionListener{
    /**
     * Upper bound on points per series; it also caps how many stored results one import replays.
     */
    public static final int MAX_DATA_COUNT = 50000;
    //tool bar button
    private ToolbarButton _importBtn;
    private ToolbarButton _exportBtn;
    private PollButton    _traceBtn;
    private PollButton    _gridBtn;
    private ToolbarButton _saveAsPngBtn;
    private ToolbarButton _printBtn = null;

    private MonitorChartPanel _chartPanel;
    //table for dynamic data
    private JTable _table = null;
    /**
     * Watch item ID, used as the key when looking up stored results.
     */
    private int _scheduleID;

    /**
     * Single-element list holding _monitor, passed to MonitorChartPanel so the chart has exactly
     * one series.
     */
    private List _singlePerformanceList = new ArrayList();
    private WatchItem _monitor;

    /**
     * The range ends now and starts four hours earlier: 1000*60*60*4 = 14,400,000 ms.
     */
    public MonitorGraphPanel(WatchItem watchItem){
        // by default, show only the last 4 hour data
        this(watchItem, System.currentTimeMillis() - (1000*60*60*4), System.currentTimeMillis());
    }

    public MonitorGraphPanel(WatchItem watchItem, long fromT, long toT) {
        setLayout(new BorderLayout());
        _monitor = watchItem;
        String name = watchItem.getName();
        String ip = watchItem.getAgentIP();
        _scheduleID = watchItem.getID();

        //init chart
        initChart(name + " - " + ip);

        //init content pane
        initContentPane();
       
        // Must come after initChart, because doImport clears and fills the chart's dataset.
        doImport(fromT, toT);
    }

    public String getTitle() {
        return "Chart";
    }

    private JToolBar createToolBar() {
        _importBtn = new ToolbarButton(MibBrowserUtil.getImage("validate.gif"));
        _exportBtn = new ToolbarButton(MibBrowserUtil.getImage("export.gif"));
        _saveAsPngBtn = new ToolbarButton(MibBrowserUtil.getImage("save.gif"));
        _printBtn = new ToolbarButton(MibBrowserUtil.getImage("print.gif"));
        _traceBtn = new PollButton(null, MibBrowserUtil.getImage("trace.gif"));
        _gridBtn = new PollButton(null, MibBrowserUtil.getImage("grid.gif"), true);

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

    /**
     * Adds _monitor to the list before building the chart, since MonitorChartPanel creates one
     * series per list entry only at construction.
     */
    private void initChart(String title){
        _singlePerformanceList.add(_monitor);
        _chartPanel = new MonitorChartPanel(title, _singlePerformanceList);
        _chartPanel.setPreferredSize(new Dimension(500, 270));
    }

    public String preferredID() {
        return "monitorGraph";
    }

    private void initContentPane() {
        add(createToolBar(), BorderLayout.NORTH);
        add(_chartPanel, BorderLayout.CENTER);
        add(new JScrollPane(_table), BorderLayout.SOUTH);
    }

    public MonitorChartPanel getChartPane(){
        return _chartPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e){
        Object srcObj = e.getSource();

        if (srcObj == _importBtn) {
            doImport();
        } else if (srcObj == _exportBtn) {
            doExport();
        } else if (srcObj == _saveAsPngBtn) {
            doSaveAsPng();
        } else if (srcObj == _printBtn) {
            doPrint();
        } else if (srcObj == _traceBtn) {
            doTrace();
        } else if (srcObj == _gridBtn) {
            doGrid();
        }
    }

    /**
     * Returns with the chart unchanged unless the dialog reports OK; otherwise it reloads the
     * chart for the chosen range.
     */
    private void doImport() {
        TimeRangeDialog trDialog = new TimeRangeDialog(MainFrame.getFrame(), true, "Select Time Range");
        SwingUtils.centerOnFrame(MainFrame.getFrame(), trDialog);
        trDialog.setVisible(true);

        if (!trDialog.isOk()) {
            return;
        }
        TimeRangePanel trPanel = trDialog.getTimeRange();
        doImport(trPanel.getFrom(), trPanel.getTo());
    }
    
    /**
     * Replaces the chart contents with stored results between fromT and toT and sets a subtitle
     * showing that range. A null result list leaves the chart empty, but the subtitle is still
     * updated.
     */
    public void doImport(long fromT, long toT) {
        //clear data
        doRestart();
        ArrayList al = WatchItemStore.getResults(_scheduleID, fromT, toT);
        if(al != null){
            int count = al.size();
            Logger2.info("Import data count:" + count);
            
            int startIdx = 0;
            // Only the last MAX_DATA_COUNT entries are replayed. With 60,000 results, startIdx is
            // 10,000 and entries 10,000 through 59,999 are added after the message is dismissed.
            if(count > MAX_DATA_COUNT){
                startIdx = count - MAX_DATA_COUNT;
                JOptionPane.showMessageDialog(this, "Too many data to import.");
            }
            
            for(int i = startIdx; i < count; i++){
                updateGraph((WatchItem)al.get(i));
            }
        }
        ArrayList subtitleList = new ArrayList();
        
        TextTitle subtitle = new TextTitle("Data from: " + DateRangeDialog.getTimeText(new Date(fromT))
                                    + "  to: " + DateRangeDialog.getTimeText(new Date(toT)));
        Font font = subtitle.getFont();
        // Uses the default title font face, plain and two points smaller.
        subtitle.setFont(new Font(font.getFontName(), Font.PLAIN, font.getSize() - 2));
        subtitleList.add(subtitle);
        // setSubtitles replaces any earlier range subtitle rather than adding another.
        _chartPanel._chart.setSubtitles(subtitleList);
        
    }

    /**
     * Asks for a target path with a native file dialog on Mac or a Swing save dialog elsewhere,
     * and returns without writing if the user cancels.
     */
    private void doExport() {
        String fullPath = null;
        if (MainFrame.IS_MAC) {
            FileDialog fileDialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
            fileDialog.setVisible(true);

            String fileName = fileDialog.getFile();
            if (fileName == null) {
                return;
            }
            fullPath = fileDialog.getDirectory() + fileName;
        } else {
            CsvFileFilter fileFilter = new CsvFileFilter(this);
            JFileChooser fc = FileChooserFactory.createJFileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            // Pre-fills the chooser's name field with a csv pattern.
            fc.setSelectedFile(new File("*.csv"));
            fc.setFileFilter(fileFilter);

            if(fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
                fullPath = fc.getSelectedFile().getAbsolutePath();
            } else{
                // user cancel/failed
                return;
            }
        }

        if (fullPath == null) {
            return;
        }
        FileWriter writer = null;
        try {
            // FileWriter overwrites any existing file at this path.
            writer = new FileWriter(fullPath);
            List list = _chartPanel.getDataset().getSeries();
            int size = list.size();
            TimeSeries serises[] = new TimeSeries[size];
            for(int k = 0; k < size; k++){
                serises[k] = (TimeSeries)list.get(k);
            }

            // Header row: "Date/Time", then one column per series key, which is the agent IP.
            writer.write("Date/Time");
            for(int k = 0; k < size; k++){
                writer.write("," + serises[k].getKey());
            }
            writer.write("\r\n");
            
            SimpleDateFormat sdf = DateRangeDialog.getDateFormat();
            // The first series' item count drives the rows. Each row holds the start time of that
            // item in the shared date format, followed by the value at the same index in every
            // series, and ends in CRLF.
            for(int i = 0; i < serises[0].getItemCount(); i++){
                writer.write(sdf.format(serises[0].getTimePeriod(i).getStart()));
                for(int j = 0; j < size; j++){
                    writer.write("," + serises[j].getValue(i));
                }
                writer.write("\r\n");
            }
            writer.flush();
        } catch(IOException ee){
            // An IO error is shown in a message dialog; the finally block still closes the writer
            // and ignores close failures.
            JOptionPane.showMessageDialog(this, ee);
        } finally{
            try{
                if (writer != null){
                    writer.close();
                }
            } catch(Exception ee){
                }
        }
    }
    /**
     * Chooses a path the same way export does, then renders the chart at the chart panel's current
     * on-screen width and height.
     */
    private void doSaveAsPng() {
        String fullPath = null;
        if (MainFrame.IS_MAC) {
            FileDialog fileDialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
            fileDialog.setVisible(true);

            String fileName = fileDialog.getFile();
            if (fileName == null) {
                return;
            }
            fullPath = fileDialog.getDirectory() + fileName;
        } else {
            PngFileFilter fileFilter = new PngFileFilter(this);
            JFileChooser fc = FileChooserFactory.createJFileChooser();
            fc.setSelectedFile(new File("*.png"));
            fc.setFileFilter(fileFilter);

            if(fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
                fullPath = fc.getSelectedFile().getPath();
            } else{
                // user cancel/failed
                return;
            }
        }

        if (fullPath == null) {
            return;
        }
        try{
            ChartUtilities.saveChartAsPNG(new File(fullPath), _chartPanel.getChart(), _chartPanel.getWidth(), _chartPanel.getHeight());
        } catch(IOException ee){
            JOptionPane.showMessageDialog(this, ee);
        }
    }

    private void doGrid(){
        XYPlot plot = (XYPlot)_chartPanel.getChart().getXYPlot();
        // When the grid button reports true, both gridline sets are hidden; otherwise both are
        // shown.
        if(_gridBtn.getState()){
            plot.setDomainGridlinesVisible(false);
            plot.setRangeGridlinesVisible(false);
        } else{
            plot.setDomainGridlinesVisible(true);
            plot.setRangeGridlinesVisible(true);
        }
    }

    private void doPrint() {
        PrinterJob pj = PrinterJob.getPrinterJob();
        PageFormat pf = pj.defaultPage();
        PageFormat resultPF = pj.pageDialog(pf);

        // pageDialog returns the same PageFormat object when the user cancels, so the identity
        // comparison detects a cancel and printing stops there.
        if (resultPF != pf) {
            pj.setPrintable(_chartPanel.getChartPanel(), resultPF);
        } else {
            return;
        }

        try {
            // A cancelled print dialog also ends without printing; printer errors are shown in a
            // message dialog.
            if (pj.printDialog() == false) {
                return;
            }
            pj.print();
        } catch (PrinterException e2) {
            JOptionPane.showMessageDialog(this, e2);
        }
    }

    /**
     * Empties every series but keeps them in the dataset, so series keys and paints stay the same.
     */
    private void doRestart(){
        List dataList = _chartPanel.getDataset().getSeries();
        for(Iterator iter = dataList.iterator(); iter.hasNext();){
            ((TimeSeries) iter.next()).clear();
        }
    }

    private void doTrace(){
        // Same mapping as doGrid: a true state turns both crosshair traces off.
        if(_traceBtn.getState()){
            _chartPanel.getChartPanel().setHorizontalAxisTrace(false);
            _chartPanel.getChartPanel().setVerticalAxisTrace(false);
        } else{
            _chartPanel.getChartPanel().setHorizontalAxisTrace(true);
            _chartPanel.getChartPanel().setVerticalAxisTrace(true);
        }
    }

    /**
     * Converts one stored result into a chart point at its query time in milliseconds. A null
     * value is logged and plotted as 0. A value that Double.parseDouble cannot read throws
     * NumberFormatException out of this method. The status code travels with the number inside
     * NumericValue.
     */
    public void updateGraph(WatchItem watchItem){
        String name = _monitor.getName();
        long dt = watchItem.getQueryTime();
        String value = watchItem.getValue();
        if(value == null){
            Logger2.warn("null value");
            value = "0";
        }
        double d = Double.parseDouble(value);
        NumericValue newValue = new NumericValue(d, watchItem.getValueStatusCode());
        
        _chartPanel.update(name, new Millisecond(new Date(dt)), newValue);
    }
}
