/*
 * Displays a JFreeChart time-series chart in a Swing panel, with one series for each name an
 * SnmpQuery returns, and lets callers push samples into those series by name. Either constructor
 * can first run the query against the given agent. initChart then checks the query result and
 * creates a series for each name. Each series is registered in both the dataset and the name map,
 * and the chart is built over that dataset. addValue and clearSeries synchronize on the panel and
 * reach the series through the name map.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

class ChartPanel2
extends JPanel {
    private Map seriesByName;
    private TimeSeriesCollection dataset;
    private JFreeChart chart;
    private ChartPanel chartPanel;
    private SnmpQuery settings;

    /**
     * The flag goes to SnmpQuery.createInstance. With a null agentProperties no query runs,
     * settings stays null and the chart starts with no series.
     */
    public ChartPanel2(AgentProperties agentProperties, List list, boolean bl) throws Exception {
        super(new BorderLayout());
        if (agentProperties != null) {
            this.settings = SnmpQuery.createInstance(bl);
            this.settings.query(agentProperties, list);
        }
        this.initChart();
    }

    /**
     * Same flow as the other constructor, but with a default-constructed SnmpQuery.
     */
    public ChartPanel2(AgentProperties agentProperties, List list) throws Exception {
        super(new BorderLayout());
        if (agentProperties != null) {
            this.settings = new SnmpQuery();
            this.settings.query(agentProperties, list);
        }
        this.initChart();
    }

    private void initChart() {
        int n = MainFrame.controlFlag;
        // A query that ran and did not succeed aborts construction with a NumberFormatException,
        // so no chart is built. With no query the check is skipped.
        if (this.settings != null && !this.settings.isSucceeded()) {
            throw new NumberFormatException();
        }
        // Maps each series name to its TimeSeries. getSeries and addValue look series up only
        // here, so a name missing from the query's list has no series.
        this.seriesByName = new Hashtable();
        this.dataset = new TimeSeriesCollection();
        if (this.settings != null) {
            List iterator = this.settings.getNames();
            int n2 = iterator.size();
            int n3 = 0;
            while (n3 < n2) {
                TimeSeries timeSeries;
                // The series key is the name's toString(). A repeated name overwrites the earlier
                // map entry.
                String string = iterator.get(n3).toString();
                ((TimeSeries) (timeSeries = new TimeSeries(string, Millisecond.class))).setMaximumItemCount(MainFrame.getConfig().getMaxItemCount());
                this.dataset.addSeries(timeSeries);
                this.seriesByName.put(string, timeSeries);
                ++n3;
                if (n != 0) break;
            }
        }
        // The chart is created after all series are added, over the same dataset object, so later
        // additions to the series show up in it.
        this.chart = this.createChart(this.dataset);
        this.chartPanel = new ChartPanel(this.chart, true);
        this.chartPanel.setBackground(Color.GREEN);
        this.add(this.chartPanel);
    }

    private JFreeChart createChart(XYDataset xYDataset) {
        JFreeChart jFreeChart = ChartFactory.createTimeSeriesChart("", AppUtils.getMessage("Time"), AppUtils.getMessage("Value"), xYDataset, true, true, false);
        XYPlot xYPlot = jFreeChart.getXYPlot();
        // A fixed auto range of 60000 ms makes the time axis show only the latest minute, e.g.
        // points from 12:00:00 to 12:01:30 display 12:00:30 onward.
        xYPlot.getDomainAxis().setFixedAutoRange(60000.0);
        // Replaces the factory's range axis so that auto-ranging does not force zero into view,
        // e.g. values between 950 and 1000 fill the plot height.
        NumberAxis numberAxis = new NumberAxis(AppUtils.getMessage("Value"));
        numberAxis.setAutoRangeIncludesZero(false);
        xYPlot.setRangeAxis(numberAxis);
        jFreeChart.setBackgroundPaint(this.getBackground());
        xYPlot.setBackgroundPaint(Color.DARK_GRAY);
        xYPlot.setDomainGridlinePaint(Color.GREEN);
        xYPlot.setRangeGridlinePaint(Color.GREEN);
        // The legend exists because legend=true was passed to createTimeSeriesChart above.
        LegendTitle legendTitle = jFreeChart.getLegend();
        legendTitle.setBackgroundPaint(Color.DARK_GRAY);
        legendTitle.setItemPaint(Color.GREEN);
        return jFreeChart;
    }

    public Map getSeriesMap() {
        return this.seriesByName;
    }

    public TimeSeries getSeries(String string) {
        return (TimeSeries) this.seriesByName.get(string);
    }

    public TimeSeriesCollection getDataset() {
        return this.dataset;
    }

    public JFreeChart getChart() {
        return this.chart;
    }

    public ChartPanel getChartPanel() {
        return this.chartPanel;
    }

    public SnmpQuery getSettings() {
        return this.settings;
    }

    /**
     * Adds the sample, or replaces the value if that period is already present. A name with no
     * series yields null and a NullPointerException.
     */
    public synchronized void addValue(String string, RegularTimePeriod regularTimePeriod, Number number) {
        TimeSeries timeSeries = this.getSeries(string);
        timeSeries.addOrUpdate(regularTimePeriod, number);
    }

    /**
     * Empties each series but leaves it in the map and dataset, so later addValue calls still find
     * it.
     */
    public synchronized void clearSeries() {
        int n = MainFrame.controlFlag;
        Iterator iterator = this.seriesByName.entrySet().iterator();
        while (((Iterator) iterator).hasNext()) {
            TimeSeries timeSeries = (TimeSeries) ((Map.Entry) ((Object) ((Iterator) iterator).next())).getValue();
            timeSeries.clear();
            if (n != 0) break;
        }
    }
}
