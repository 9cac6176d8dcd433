/*
 * Shows one watch item's stored history as a chart, with a toolbar to change the time range,
 * export to CSV, save a PNG, print, and toggle the crosshair trace and the grid. The constructor
 * builds the chart pane from the single target, lays out the toolbar, the chart and a bottom
 * scroll pane, and then imports a default range. doImport clears every series, loads the stored
 * results for the target's ID from WatchStore, and feeds them through updateGraph into the chart
 * pane. It then replaces the chart subtitle with the range. actionPerformed routes each toolbar
 * event by its source.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.minerix.ImageToggleButton;
import com.minerix.StyledButton;
import com.minerix.SwingUtil;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.timerange.TimeRangeDialog;
import com.fenbetix.app.mibbrowser.timerange.TimeRangePanel;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.DateTimeUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.FileChoosers;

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

public class MonitorGraphPanel extends BasePanel implements ActionListener {
    /**
     * Equals the cap that MonitorChartPane sets on each series; doImport writes the same 50000 as
     * a literal.
     */
    public static final int MAX_DATA_COUNT = 50000;
    private StyledButton timeRangeButton;
    private StyledButton exportButton;
    private ImageToggleButton traceToggle;
    private ImageToggleButton gridToggle;
    private StyledButton saveButton;
    private StyledButton printButton;
    private MonitorChartPane chartPane;
    private JTable table;
    private int deviceId;
    private List monitoredItems;
    private WatchItem target;

    public MonitorGraphPanel(WatchItem target) {
        // 14400000 ms is four hours, so the default window ends now and starts four hours earlier.
        this(target, System.currentTimeMillis() - 14400000L, System.currentTimeMillis());
    }

    public MonitorGraphPanel(WatchItem target, long from, long to) {
        this.printButton = null;
        this.table = null;
        this.monitoredItems = new ArrayList();
        this.setLayout(new BorderLayout());
        this.target = target;
        String label = target.getName();
        String host = target.getAgentIP();
        this.deviceId = target.getID();
        // createChart must run before layoutComponents, which adds chartPane, and both must run
        // before doImport, which writes into the chart's dataset.
        this.createChart(label + " - " + host);
        this.layoutComponents();
        this.doImport(from, to);
    }

    public String getTitle() {
        return "Chart";
    }

    private JToolBar createToolBar() {
        this.timeRangeButton = new StyledButton(MibBrowserUtil.getImage("validate.gif"));
        this.exportButton = new StyledButton(MibBrowserUtil.getImage("export.gif"));
        this.saveButton = new StyledButton(MibBrowserUtil.getImage("save.gif"));
        this.printButton = new StyledButton(MibBrowserUtil.getImage("print.gif"));
        this.traceToggle = new ImageToggleButton((String)null, MibBrowserUtil.getImage("trace.gif"));
        this.gridToggle = new ImageToggleButton((String)null, MibBrowserUtil.getImage("grid.gif"), true);
        this.timeRangeButton.addActionListener(this);
        this.exportButton.addActionListener(this);
        this.saveButton.addActionListener(this);
        this.printButton.addActionListener(this);
        this.traceToggle.addActionListener(this);
        this.gridToggle.addActionListener(this);
        this.timeRangeButton.setToolTipText("Change Time Range");
        this.exportButton.setToolTipText("Export to csv file");
        this.saveButton.setToolTipText("Save chart as png file");
        this.printButton.setToolTipText("Print the chart");
        this.traceToggle.setToolTipText("Display the trace or not");
        this.gridToggle.setToolTipText("Display the grid or not");
        this.gridToggle.setState(false);
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(this.timeRangeButton);
        bar.add(this.exportButton);
        bar.add(this.saveButton);
        bar.add(this.printButton);
        bar.addSeparator();
        bar.add(this.traceToggle);
        bar.add(this.gridToggle);
        bar.setFloatable(false);
        return bar;
    }

    private void createChart(String title) {
        // The target is the only item in the list, so the chart gets exactly one series, keyed by
        // the target's agent IP.
        this.monitoredItems.add(this.target);
        this.chartPane = new MonitorChartPane(title, this.monitoredItems);
        this.chartPane.setPreferredSize(new Dimension(500, 270));
    }

    public String preferredID() {
        return "monitorGraph";
    }

    private void layoutComponents() {
        this.add(this.createToolBar(), "North");
        this.add(this.chartPane, "Center");
        // table is still null at this point, so the scroll pane is created with no view.
        JScrollPane sp = new JScrollPane(this.table);
        this.add(sp, "South");
    }

    public MonitorChartPane getChartPane() {
        return this.chartPane;
    }

    public void actionPerformed(ActionEvent e) {
        // Each toolbar component is matched by identity, so one event triggers at most one action.
        Object corrector = e.getSource();
        if (corrector == this.timeRangeButton) {
            this.showTimeRangeDialog();
        }

        if (corrector == this.exportButton) {
            this.exportCsv();
        }

        if (corrector == this.saveButton) {
            this.saveChartAsPng();
        }

        if (corrector == this.printButton) {
            this.printChart();
        }

        if (corrector == this.traceToggle) {
            this.toggleTrace();
        }

        if (corrector == this.gridToggle) {
            this.toggleGrid();
        }

    }

    private void showTimeRangeDialog() {
        TimeRangeDialog dlg = new TimeRangeDialog(MainFrame.getFrame(), true, "Select Time Range");
        SwingUtil.centerOnFrame(MainFrame.getFrame(), dlg);
        dlg.setVisible(true);
        // Cancelling the dialog leaves the current data and subtitle as they are.
        if (dlg.isOk()) {
            TimeRangePanel timePanel = dlg.getTimeRange();
            long start = timePanel.getFrom();
            long end = timePanel.getTo();
            this.doImport(start, end);
        }
    }

    public void doImport(long startTime, long endTime) {
        // Clearing first makes each import replace the chart contents instead of adding to them.
        this.clearSeries();
        ArrayList result = WatchStore.getResults(this.deviceId, startTime, endTime);
        // A null result still leaves the chart cleared, and the subtitle still shows the requested
        // range.
        if (result != null) {
            int len = result.size();
            Logger2.info("Import data count:" + len);
            int step = 0;
            // only the newest MAX_DATA_COUNT entries are shown
            if (len > 50000) {
                JOptionPane.showMessageDialog(this, "Too many data to import.");
                // For example, 60000 results give step 10000, so indexes 10000 through 59999 are
                // plotted, which is exactly 50000 points.
                step = len - 50000;
            }

            for(int i = step; i < len; ++i) {
                this.updateGraph((WatchItem)result.get(i));
            }
        }

        List subtitles = new ArrayList();
        TextTitle subtitle = new TextTitle("Data from: " + DateTimeUtil.getTimeText(new Date(startTime)) + "  to: " + DateTimeUtil.getTimeText(new Date(endTime)));
        Font font = subtitle.getFont();
        // Style 0 is Font.PLAIN; the subtitle is two points smaller than the default TextTitle
        // font.
        subtitle.setFont(new Font(font.getFontName(), 0, font.getSize() - 2));
        subtitles.add(subtitle);
        // Setting the whole list replaces the previous subtitle, so repeated imports do not stack
        // subtitles.
        MonitorChartPane.getChartOf(this.chartPane).setSubtitles(subtitles);
    }

    private void exportCsv() {
        String fileName;
        // On a Mac the AWT FileDialog is used instead. getFile returns null when the user cancels;
        // otherwise the directory is prefixed to form the full path.
        if (MainFrame.IS_MAC) {
            FileDialog fileDialog = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
            fileDialog.setVisible(true);
            fileName = fileDialog.getFile();
            if (fileName == null) {
                return;
            }

            fileName = fileDialog.getDirectory() + fileName;
        } else {
            CsvFileFilter ff = new CsvFileFilter(this);
            JFileChooser chooser = FileChoosers.createJFileChooser();
            // Mode 2 is FILES_AND_DIRECTORIES. showSaveDialog returns 0 only when the user
            // approves, and the path is then used exactly as selected, with no extension added.
            chooser.setFileSelectionMode(2);
            chooser.setSelectedFile(new File("*.csv"));
            chooser.setFileFilter(ff);
            if (chooser.showSaveDialog(this) != 0) {
                return;
            }

            fileName = chooser.getSelectedFile().getAbsolutePath();
        }

        if (fileName != null) {
            FileWriter fw = null;

            try {
                fw = new FileWriter(fileName);
                List seriesList = this.chartPane.getDataset().getSeries();
                int n = seriesList.size();
                TimeSeries[] serieses = new TimeSeries[n];

                for(int i = 0; i < n; ++i) {
                    serieses[i] = (TimeSeries)seriesList.get(i);
                }

                fw.write("Date/Time");

                // The header is Date/Time followed by one column per series key, which is the
                // agent IP here.
                for(int col = 0; col < n; ++col) {
                    fw.write("," + serieses[col].getKey());
                }

                fw.write("\r\n");
                SimpleDateFormat format = DateTimeUtil.getDateFormat();

                // The row count comes from series 0. Each column is read at the same row index as
                // series 0's timestamp, so with the single series used here each line is
                // timestamp,value. A null value is written as the text null.
                for(int row = 0; row < serieses[0].getItemCount(); ++row) {
                    fw.write(format.format(serieses[0].getTimePeriod(row).getStart()));

                    for(int col = 0; col < n; ++col) {
                        fw.write("," + serieses[col].getValue(row));
                    }

                    fw.write("\r\n");
                }

                fw.flush();
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, e);
            } finally {
                // Closing in finally releases the file even when a write fails; an exception from
                // close itself is ignored.
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (Exception ignored) {
                    }
                }

            }

        }
    }

    private void saveChartAsPng() {
        String fileName;
        if (MainFrame.IS_MAC) {
            FileDialog fileDialog = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
            fileDialog.setVisible(true);
            fileName = fileDialog.getFile();
            if (fileName == null) {
                return;
            }

            fileName = fileDialog.getDirectory() + fileName;
        } else {
            PngFileFilter ff = new PngFileFilter(this);
            JFileChooser chooser = FileChoosers.createJFileChooser();
            chooser.setSelectedFile(new File("*.png"));
            chooser.setFileFilter(ff);
            if (chooser.showSaveDialog(this) != 0) {
                return;
            }

            fileName = chooser.getSelectedFile().getPath();
        }

        if (fileName != null) {
            try {
                // The image is written at the pane's current on-screen width and height in pixels.
                ChartUtilities.saveChartAsPNG(new File(fileName), this.chartPane.getChart(), this.chartPane.getWidth(), this.chartPane.getHeight());
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, e);
            }

        }
    }

    private void toggleGrid() {
        XYPlot plot = this.chartPane.getChart().getXYPlot();
        // The toggle's state, as read in this handler, picks the branch: true hides both sets of
        // gridlines and false shows them.
        if (this.gridToggle.getState()) {
            plot.setDomainGridlinesVisible(false);
            plot.setRangeGridlinesVisible(false);
        } else {
            plot.setDomainGridlinesVisible(true);
            plot.setRangeGridlinesVisible(true);
        }

    }

    private void printChart() {
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        PageFormat oldPf = printerJob.defaultPage();
        PageFormat newPf = printerJob.pageDialog(oldPf);
        // pageDialog returns the very object it was given when the user cancels, so the identity
        // check skips printing on cancel. Confirming returns a new object, even if nothing was
        // changed.
        if (newPf != oldPf) {
            // ChartPanel is Printable, so the chart is rendered on the page format chosen in the
            // dialog.
            printerJob.setPrintable(this.chartPane.getChartPanel(), newPf);

            try {
                if (printerJob.printDialog()) {
                    printerJob.print();
                }
            } catch (PrinterException prne) {
                JOptionPane.showMessageDialog(this, prne);
            }
        }
    }

    private void clearSeries() {
        // Only the data points are removed; the series, their keys and their position in the
        // dataset stay.
        Iterator it = this.chartPane.getDataset().getSeries().iterator();

        while(it.hasNext()) {
            ((TimeSeries)it.next()).clear();
        }

    }

    private void toggleTrace() {
        // Follows the same pattern as toggleGrid: a true state turns off both crosshair traces,
        // and a false state turns them on.
        if (this.traceToggle.getState()) {
            this.chartPane.getChartPanel().setHorizontalAxisTrace(false);
            this.chartPane.getChartPanel().setVerticalAxisTrace(false);
        } else {
            this.chartPane.getChartPanel().setHorizontalAxisTrace(true);
            this.chartPane.getChartPanel().setVerticalAxisTrace(true);
        }

    }

    public void updateGraph(WatchItem item) {
        String key = this.target.getName();
        long generationTime = item.getQueryTime();
        String val = item.getValue();
        // A missing value is plotted as 0 with a warning. A non-numeric string makes parseDouble
        // throw NumberFormatException, which aborts the rest of doImport's loop.
        if (val == null) {
            Logger2.warn("null value");
            val = "0";
        }

        double value = Double.parseDouble(val);
        NumericValue numval = new NumericValue(value, item.getValueStatusCode());
        // The query time becomes a Millisecond period, so two items with the same millisecond map
        // to the same period in the series.
        this.chartPane.update(key, new Millisecond(new Date(generationTime)), numval);
    }
}
