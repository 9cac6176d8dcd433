/*
 * Plots one live time series per queried name in a time-series line chart. Each constructor may
 * build an SnmpQuery for the agent and OIDs. initChartPanel then creates one series per reported
 * name, stores it in a map keyed by that name, and builds the chart around them. Callers feed
 * samples to update by name and can empty all series with clear, and both are synchronized on the
 * panel. Without agent properties the chart has no series.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

class TimeSeriesChartPanel extends JPanel {
    // map of TimeSeries keyed by name
    private Map timeSeriesMap;

    // the time series data
    private TimeSeriesCollection dataset;

    private JFreeChart chart;

    private ChartPanel chartPanel;

    private SnmpQuery connector;

    /**
     * This constructor gets its query from SnmpQuery.getNewSysInstance with the v1-trap flag; the
     * other creates a plain SnmpQuery. Both initialize the query before initChartPanel reads its
     * state.
     */
    public TimeSeriesChartPanel(AgentProperties agentProp, List oidNames,
            boolean isV1Trap) throws Exception {
        super(new BorderLayout());
        if (agentProp != null) {
            connector = SnmpQuery.getNewSysInstance(isV1Trap);
            connector.initConnector(agentProp, oidNames);
        }
        initChartPanel();
    }

    public TimeSeriesChartPanel(AgentProperties agentProp, List oidNames)
            throws Exception {
        super(new BorderLayout());

        if (agentProp != null) {
            connector = new SnmpQuery();
            connector.initConnector(agentProp, oidNames);
        }
        initChartPanel();
    }

    private void initChartPanel() {
        // A query that exists but did not succeed aborts construction with NumberFormatException;
        // a null query does not.
        if (connector != null && !connector.isSuccessful())
            throw new NumberFormatException();

        timeSeriesMap = new Hashtable();
        dataset = new TimeSeriesCollection();
        // create a time series for each name
        if (connector != null) {
            List nameList = connector.getNames();
            for (int i = 0, c = nameList.size(); i < c; i++) {
                String name = nameList.get(i).toString();
                // Millisecond periods; once the configured maximum item count is reached,
                // JFreeChart drops the oldest items as new ones arrive.
                TimeSeries s = new TimeSeries(name, Millisecond.class);
                s.setMaximumItemCount(MainFrame.getConfig()
                        .getMaxSeriesItem());
                dataset.addSeries(s);
                // Keyed by the name's toString, which callers of update must pass to reach this
                // series.
                timeSeriesMap.put(name, s);
            }
        }

        chart = createChart(dataset);

        chartPanel = new ChartPanel(chart, true);
        chartPanel.setBackground(Color.GREEN);
        add(chartPanel);
    }

    /**
     * Creates a chart.
     * 
     * @param dataset
     *            a dataset.
     * 
     * @return A chart.
     */
    private JFreeChart createChart(XYDataset dataset) {
        JFreeChart chart = ChartFactory.createTimeSeriesChart("",
                MibBrowserUtil.getString("Time"), MibBrowserUtil
                        .getString("Value"), dataset, true, true, false);
        XYPlot plot = chart.getXYPlot();
        // The domain axis shows a sliding 60,000 ms (one minute) window.
        double range = 60 * 1000;
        plot.getDomainAxis().setFixedAutoRange(range);

        NumberAxis naxis = new NumberAxis(MibBrowserUtil.getString("Value"));
        // The replacement range axis autoscales to the data without forcing zero into view.
        naxis.setAutoRangeIncludesZero(false);
        plot.setRangeAxis(naxis);

        chart.setBackgroundPaint(getBackground());
        plot.setBackgroundPaint(Color.DARK_GRAY);
        plot.setDomainGridlinePaint(Color.GREEN);
        plot.setRangeGridlinePaint(Color.GREEN);

        LegendTitle legendTitle = chart.getLegend();
        legendTitle.setBackgroundPaint(Color.DARK_GRAY);
        legendTitle.setItemPaint(Color.GREEN);

        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot
                .getRenderer();
        // A 4-pixel circle centered on each point; the loop styles only series already added,
        // which is all of them, since they are created first.
        Ellipse2D ellipse = new Ellipse2D.Double(-2, -2, 4, 4);
        renderer.setBaseShapesVisible(true);
        renderer.setBaseShapesFilled(true);

        int nSeries = dataset.getSeriesCount();
        for (int i = 0; i < nSeries; i++) {
            renderer.setSeriesShape(i, ellipse);
            renderer.setSeriesFillPaint(i, Color.yellow);
            renderer.setSeriesOutlinePaint(i, Color.gray);
        }

        return chart;
    }

    public Map getTimeSeriesMap() {
        return timeSeriesMap;
    }

    public TimeSeries getTimeSeries(String key) {
        return (TimeSeries) timeSeriesMap.get(key);
    }

    public TimeSeriesCollection getDataset() {
        return dataset;
    }

    public JFreeChart getChart() {
        return chart;
    }

    public ChartPanel getChartPanel() {
        return chartPanel;
    }

    public SnmpQuery getConnector() {
        return connector;
    }

    /**
     * A name with no series leaves ts null and throws NullPointerException; addOrUpdate replaces
     * the value of an existing period instead of adding another.
     */
    public synchronized void update(String index, RegularTimePeriod timePeriod,
            Number value) {
        TimeSeries ts = getTimeSeries(index);
        ts.addOrUpdate(timePeriod, value);
    }

    /**
     * Empties each series but keeps it in the dataset and map, so later updates still find it.
     */
    public synchronized void clear() {
        Set entries = timeSeriesMap.entrySet();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            TimeSeries ts = (TimeSeries) entry.getValue();
            ts.clear();
        }
    }
}
