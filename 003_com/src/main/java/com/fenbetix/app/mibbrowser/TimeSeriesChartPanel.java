/*
 * Shows a live time-series line chart with one series for each name reported by a ChartConnector,
 * and lets callers push values into those series by name. Each constructor can build and
 * initialize a connector from agent properties and an entry list. initData then creates a named
 * TimeSeries for each connector name, registers it in both the dataset and a map keyed by name,
 * and wraps the chart in a ChartPanel. Callers then add points through update and empty the series
 * through clear, both synchronized on this panel. The series size cap comes from the main frame's
 * config, read when each series is created and again on every update.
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

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

class TimeSeriesChartPanel extends JPanel{
    private Map _timeSeriesMap;
    private TimeSeriesCollection _dataset;
    private JFreeChart _chart;
    private ChartPanel _panel;
    private ChartConnector _connect;

    /**
     * useConnPool is handed to ChartConnector.getNewSysInstance; with null props no connector is
     * made and the chart starts empty.
     */
    public TimeSeriesChartPanel(AgentProperties props, List entries,boolean useConnPool)
            throws Exception {
        super(new BorderLayout());
        if(props != null ) {
            _connect = ChartConnector.getNewSysInstance(useConnPool);
            _connect.initConnector(props,entries);
        }
        initData();
    }

    /**
     * Works like the three-argument constructor but builds the connector with its no-argument
     * constructor.
     */
    public TimeSeriesChartPanel(AgentProperties props, List entries)
            throws Exception {
        super(new BorderLayout());
        if(props != null ) {
            _connect = new ChartConnector();
            _connect.initConnector(props,entries);
        }
        initData();
    }

    private void initData()  {
        // a connector that failed to initialize is rejected; a missing one gives an empty chart
        if(_connect != null && !_connect.isSuccessful()) {
            throw new NumberFormatException();
        }
        // The map and the dataset hold the same TimeSeries objects, so a value added through the
        // map shows in the chart.
        _timeSeriesMap = new Hashtable();
        _dataset = new TimeSeriesCollection();
        if(_connect != null) {
            List names = _connect.getNames();
            int count = names.size();
            for(int i = 0; i < count; i ++) {
                String name = names.get(i).toString();
                // With Millisecond periods, points that fall in the same millisecond replace each
                // other through addOrUpdate.
                TimeSeries series = new TimeSeries(name, Millisecond.class);
                // Once a series holds this many items, adding another drops the oldest.
                series.setMaximumItemCount(MainFrame.getConfig().getMaxSeriesItem());
                _dataset.addSeries(series);
                _timeSeriesMap.put(name, series);
            }
        }
        _chart = createChart(_dataset);
        // The second argument turns on ChartPanel's off-screen buffer.
        _panel = new ChartPanel(_chart, true);
        _panel.setBackground(Color.GREEN);
        add(_panel);
    }

    private JFreeChart createChart(XYDataset dataset)  {
        JFreeChart chart = ChartFactory.createTimeSeriesChart(
                "",  // title
                MibBrowserUtil.getString("Time"), // x-axis label
                MibBrowserUtil.getString("Value"),   // y-axis label
                dataset,            // data
                true,               // create legend?
                true,               // generate tooltips?
                false               // generate URLs?
                );        
        XYPlot plot = chart.getXYPlot();
        //domain axis is the xaxis.
        ValueAxis domainAxis = plot.getDomainAxis();
        // Domain values are milliseconds, so 60000 keeps a sliding window of the latest 60 seconds
        // on the x axis.
        domainAxis.setFixedAutoRange(60000D);

        //set range axis.
        NumberAxis  rangeAxis = new NumberAxis(MibBrowserUtil.getString("Value"));
        // Lets the value axis fit tightly around the data; for example, values from 95 to 105 are
        // not stretched down to 0.
        rangeAxis.setAutoRangeIncludesZero(false);
        //put range axis on the right.
        plot.setRangeAxisLocation(AxisLocation.TOP_OR_RIGHT);
        plot.setRangeAxis(rangeAxis);

        chart.setBackgroundPaint(getBackground());
        plot.setBackgroundPaint(Color.DARK_GRAY);

        plot.setDomainGridlinePaint(Color.GREEN);
        plot.setRangeGridlinePaint(Color.GREEN);
        
        LegendTitle lt = chart.getLegend();
        lt.setBackgroundPaint(Color.DARK_GRAY);
        lt.setItemPaint(Color.GREEN);

        //configure the shape renderer
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        // A 4-by-4 circle, centred on each data point by its -2 offsets.
        Ellipse2D.Double shape = new Ellipse2D.Double(-2,-2,4,4);
        renderer.setBaseShapesVisible(true);
        renderer.setBaseShapesFilled(true);
        // Styles only the series present now; initData fills the dataset before this call.
        int count = dataset.getSeriesCount();
        for(int i = 0; i < count; i ++) {
            renderer.setSeriesShape(i, shape);
            renderer.setSeriesFillPaint(i, Color.yellow);
            renderer.setSeriesOutlinePaint(i, Color.gray);
        }
        return chart;
    }

    public Map getTimeSeriesMap() {
        return _timeSeriesMap;
    }

    /**
     * Get time series by the key.
     * @param key the key/entry name to get the timeseries.
     * @return timeseries
     */
    public TimeSeries getTimeSeries(String key) {
        // Returns null for an unknown key; update logs such keys and ignores them.
        return (TimeSeries)_timeSeriesMap.get(key);
    }

    public TimeSeriesCollection getDataset() {
        return _dataset;
    }

    public JFreeChart getChart() {
        return _chart;
    }

    public ChartPanel getChartPanel() {
        return _panel;
    }
    
    public ChartConnector getConnector() {
        return _connect;
    }

    public synchronized void update(String key,RegularTimePeriod period,Number newValue) {
        TimeSeries series = getTimeSeries(key);
        if(series == null) {
            System.out.println("return because timeseries is null. key:" + key);
            return;
        }
        // Applying the cap again on every point lets a changed config limit take effect without
        // rebuilding the series.
        series.setMaximumItemCount(MainFrame.getConfig().getMaxSeriesItem());
        // If the period is already in the series its value is replaced; otherwise a new point is
        // added and the oldest may be dropped.
        series.addOrUpdate(period,newValue);
    }

    //clear all the chart data
    public synchronized void clear() {
        // Empties each series but keeps it in the dataset and the map, so later updates still
        // draw.
        Iterator iter = _timeSeriesMap.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            ((TimeSeries)entry.getValue()).clear();
        }
    }   
}
