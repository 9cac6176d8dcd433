/*
 * Shows the stored results of one watch item as a time-series chart with a toolbar for changing
 * the time range, exporting CSV, saving PNG, printing, and toggling axis trace and grid lines. The
 * constructor wraps the WatchResult in a one-element series list for ChartPane, lays out the
 * toolbar and chart, and loads the last four hours. Every load clears the chart's series, fetches
 * results for the watch ID from WatchDatabase, feeds each through updateGraph and replaces the
 * chart subtitle with the range. All toolbar controls report to actionPerformed, which dispatches
 * by event source.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.AbstractDataPanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.DateRangeDialog;
import com.fenbetix.util.MibBrowserUtil;
import com.talvanix.ToolbarButton;
import com.talvanix.ToolbarToggleButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimePeriod;
import org.jfree.data.time.TimeSeries;

public class MonitorGraphPanel extends AbstractDataPanel implements ActionListener
{
    /**
     * Cap on points plotted per load; loadData keeps only the last this many entries of the result
     * list.
     */
    public static final int MAX_DATA_COUNT = 1500;

    private ToolbarButton validateButton;
    private ToolbarButton exportButton;
    private ToolbarToggleButton traceToggle;
    private ToolbarToggleButton gridToggle;
    private ToolbarButton saveButton;
    private ToolbarButton printButton = null;
    private ChartPane chartPane;
    private JTable table = null;
    /**
     * ID of the watch item, used as the key when querying WatchDatabase for results.
     */
    private int graphId;
    /**
     * Holds the single WatchResult passed to ChartPane when the chart is built.
     */
    private List series;
    private WatchResult watchItem;

    public MonitorGraphPanel(WatchResult watchItem)
    {
        this.series = new ArrayList();
        this.setLayout(new BorderLayout());
        this.watchItem = watchItem;
        String oid = watchItem.getName();
        this.graphId = watchItem.getID();

        // initChart must run before layoutComponents, which adds chartPane, and before loadData,
        // which clears and fills its dataset.
        initChart(oid);

        layoutComponents();

        // Default range is four hours ending now: 60 * 60 * 1000 = 3,600,000 ms per hour, times 4
        // = 14,400,000 ms.
        long current = System.currentTimeMillis();
        long from = current - (60 * 60 * 1000) * 4;
        this.loadData(from,current);
    }

    public String getTitle()
    {
        return "Chart";
    }

    private JToolBar createToolBar()
    {
        this.validateButton = new ToolbarButton(MibBrowserUtil.getImage("validate.gif"));
        this.exportButton = new ToolbarButton(MibBrowserUtil.getImage("export.gif"));
        this.saveButton = new ToolbarButton(MibBrowserUtil.getImage("save.gif"));
        this.printButton = new ToolbarButton(MibBrowserUtil.getImage("print.gif"));
        this.traceToggle = new ToolbarToggleButton(null, MibBrowserUtil.getImage("trace.gif"));
        this.gridToggle = new ToolbarToggleButton(null, MibBrowserUtil.getImage("grid.gif"), true);
        
        // Every control reports to this panel, so actionPerformed must tell them apart by source.
        this.validateButton.addActionListener(this);
        this.exportButton.addActionListener(this);
        this.saveButton.addActionListener(this);
        this.printButton.addActionListener(this);
        this.traceToggle.addActionListener(this);
        this.gridToggle.addActionListener(this);

        this.validateButton.setToolTipText("Change Time Range");
        this.exportButton.setToolTipText("Export to csv file");
        this.saveButton.setToolTipText("Save chart as png file");
        this.printButton.setToolTipText("Print the chart");
        this.traceToggle.setToolTipText("Display the trace or not");
        this.gridToggle.setToolTipText("Display the grid or not");

        this.gridToggle.setState(false);

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(validateButton);
        bar.add(exportButton);
        bar.add(saveButton);
        bar.add(printButton);
        bar.addSeparator();
        bar.add(traceToggle);
        bar.add(gridToggle);
        bar.setFloatable(false);

        return bar;
    }

    private void initChart(String title)
    {
        this.series.add(this.watchItem);
        this.chartPane = new ChartPane(title, series);
        this.chartPane.setPreferredSize(new Dimension(500, 270));
    }

    public String preferredID()
    {
        return "monitorGraph";
    }

    private void layoutComponents()
    {
        this.add(this.createToolBar(), BorderLayout.NORTH);
        this.add(this.chartPane, BorderLayout.CENTER);
        this.add(new JScrollPane(this.table), BorderLayout.SOUTH);
    }

    public ChartPane getChartPane()
    {
        return this.chartPane;
    }

    /**
     * Sources other than the six toolbar controls are ignored.
     */
    public void actionPerformed(ActionEvent evt)
    {
        Object source = evt.getSource();

        if (source == this.validateButton)
            this.selectTimeRange();
        else if (source == this.exportButton)
            this.exportCsv();
        else if (source == this.saveButton)
            this.savePng();
        else if (source == this.printButton)
            this.print();
        else if (source == this.traceToggle)
            this.toggleTrace();
        else if (source == this.gridToggle)
            this.toggleGrid();

    }

    private void selectTimeRange()
    {
        DateRangeDialog dialog = new DateRangeDialog(MainFrame.getFrame(), "Select Time", true);
        dialog.showOut();

        // Cancelling the dialog keeps the current data and subtitle.
        if (!dialog.isOK()) return;

        long from = dialog.getFromTime();
        long to = dialog.getToTime();

        loadData(from, to);
    }

    private void loadData(long from, long to)
    {
        // Clearing first keeps points from an earlier range out of the new one.
        this.clearSeries();
        ArrayList rs = WatchDatabase.getResults(this.graphId, from, to);
        if (rs != null)
        {
            int size = rs.size();
            int off = 0;
            // Only the tail is plotted: with 2,000 results off becomes 500, so entries 500 to
            // 1,999 are drawn after a warning.
            if (size > MAX_DATA_COUNT)
            {
                JOptionPane.showMessageDialog(this, "Too many data to import.");
                off = size - MAX_DATA_COUNT;
            }
            for (int i = off; i < size; i++)
            {
                WatchResult item = (WatchResult) rs.get(i);
                this.updateGraph(item);
            }
        }

        // The new list replaces every existing subtitle, so only the current range is shown, in a
        // plain font two points smaller than the default.
        List subtitles = new ArrayList();
        TextTitle subTitle = new TextTitle("Data from: " +
                DateRangeDialog.getTimeText(new Date(from)) + "  to: " +
                DateRangeDialog.getTimeText(new Date(to)));
        Font font = subTitle.getFont();
        subTitle.setFont(new Font(font.getFontName(), Font.PLAIN, font.getSize() -
                                  2));
        subtitles.add(subTitle);
        ChartPane.getChartOf(chartPane).setSubtitles(subtitles);
    }

    /**
     * Writes a header of "Date/Time" plus each series key, then one CRLF-terminated row per item
     * of the first series: its period start, formatted with DateRangeDialog's format, followed by
     * the value at the same index from each series.
     */
    private void exportCsv()
    {
        CsvFileFilter filter = new CsvFileFilter(this);
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        // Prefills the name box; nothing is written until the user approves a path.
        chooser.setSelectedFile(new File("*.csv"));

        chooser.setFileFilter(filter);

        int returnval = chooser.showSaveDialog(this);

        if (returnval == JFileChooser.APPROVE_OPTION)
        {
            FileWriter file = null;
            try
            {
                file = new FileWriter(chooser.getSelectedFile().getPath());
                // Series are copied to an array in dataset order, which sets the column order in
                // both header and rows.
                List _series = this.chartPane.getDataset().getSeries();
                TimeSeries[] array = new TimeSeries[_series.size()];

                for (int i = 0; i < array.length; i++)
                {
                    array[i] = (TimeSeries) _series.get(i);
                }

                file.write("Date/Time");
                for (int i = 0; i < array.length; i ++)
                {
                    file.write("," + array[i].getKey());
                }
                file.write("\r\n");

                SimpleDateFormat format = DateRangeDialog.getDateFormat();
                TimePeriod period;
                for (int j = 0; j < array[0].getItemCount(); j++)
                {
                    period = array[0].getTimePeriod(j);
                    file.write(format.format(period.getStart()));
                    for (int i = 0; i < array.length; i++)
                       file.write("," + array[i].getValue(j));
                    
                    file.write("\r\n");
                }
                file.flush();
            }
            catch(IOException ex)
            {
               JOptionPane.showMessageDialog(this, ex);
            }
            finally
            {
               // Close errors are ignored, including the exception raised when the writer was
               // never created.
               try{file.close();} catch(Exception ex){}
            }
        }
    }

    private void savePng()
    {
        PngFileFilter filter = new PngFileFilter(this);
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File("*.png"));

        chooser.setFileFilter(filter);

        int returnval = chooser.showSaveDialog(this);

        if (returnval == JFileChooser.APPROVE_OPTION)
        {
            String filePath = chooser.getSelectedFile().getPath();
            try
            {
               JFreeChart chart = this.chartPane.getChart();
               // The image uses the chart pane's current on-screen width and height.
               ChartUtilities.saveChartAsPNG(new File(filePath),
                       chart, chartPane.getWidth(), chartPane.getHeight());
            }
            catch(IOException ex)
            {
               JOptionPane.showMessageDialog(this, ex);
            }
        }

    }

    private void toggleGrid()
    {
        JFreeChart chart = this.chartPane.getChart();
        XYPlot plot = chart.getXYPlot();
        // State true hides both domain and range grid lines; false shows them.
        if(this.gridToggle.getState() == true)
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

    private void print()
    {
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat pf = job.defaultPage();
        PageFormat newPF = job.pageDialog(pf);

        if(newPF == pf) // dialog was canceled
           return;

        // The chart panel itself is the printable, laid out with the page format the user
        // confirmed.
        job.setPrintable(this.chartPane.getChartPanel(), newPF);

        // Cancelling the print dialog returns without printing.
        if(!job.printDialog())
           return;
        try
        {
           job.print();
        }
        catch(PrinterException e)
        {
            JOptionPane.showMessageDialog(this, e);
        }
    }

    private void clearSeries()
    {
        // Each series is emptied in place rather than removed, so the dataset keeps its series.
        List _series = this.chartPane.getDataset().getSeries();
        for (Iterator it = _series.iterator(); it.hasNext(); )
            ((TimeSeries) it.next()).clear();
    }

    private void toggleTrace()
    {
        
        // State true turns off both horizontal and vertical axis trace lines; false turns them on.
        if(this.traceToggle.getState() == true)
        {
            this.chartPane.getChartPanel().setHorizontalAxisTrace(false);
            this.chartPane.getChartPanel().setVerticalAxisTrace(false);
        }
        else
        {
            this.chartPane.getChartPanel().setHorizontalAxisTrace(true);
            this.chartPane.getChartPanel().setVerticalAxisTrace(true);
        }
    }

    /**
     * Adds one point to the series named after this panel's watch item, timed at the result's
     * query time to the millisecond.
     */
    public void updateGraph(WatchResult item)
    {
        String name = this.watchItem.getName();
        long now = item.getQueryTime();
        String valueStr = item.getValue();
        // A missing value is logged and plotted as 0; a non-numeric value makes Double.parseDouble
        // throw NumberFormatException.
        if (valueStr == null)
        {
            Logger2.warn("null value");
            valueStr = "0";
        }
        double value = Double.parseDouble(valueStr);

        // The value travels with the result's status code into chartPane.update.
        WindowCloseHandler status = new WindowCloseHandler(value, item.getValueStatusCode());
        chartPane.update(name, new Millisecond(new Date(now)), status);
    }

}
