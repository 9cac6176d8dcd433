/*
 * Live line chart of SNMP values over time. The constructors open an SnmpConnector for the given
 * agent and OIDs, and init creates one TimeSeries per name the connector reports and shows them in
 * a JFreeChart panel. Callers then push samples with update and can empty the series with clear,
 * both synchronized on the panel. The map and the dataset hold the same TimeSeries objects, so
 * updates through the map appear in the chart. When MainFrame.controlFlag is nonzero, both
 * constructors leave the panel empty and every field null.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

class TimeSeriesChartPanel extends JPanel
{
    private Map timeSeriesMap;
    private TimeSeriesCollection dataset;
    private JFreeChart chart;
    private ChartPanel chartPanel;
    private SnmpConnector connector;

    /**
     * Gets its connector from SnmpConnector.getNewSysInstance with the v3 flag instead of the
     * plain constructor; that is the only difference from the other constructor.
     */
    public TimeSeriesChartPanel(AgentProperties agent, List oids,boolean IsSnmpV3) throws Exception
    {
        super(new BorderLayout());
        boolean controlFlag = MainFrame.controlFlag != 0;
        if(!controlFlag)
        {
            // With a null agent no connector is made, and init builds a chart with an empty
            // dataset.
            if (agent != null)
            {
                connector = SnmpConnector.getNewSysInstance(IsSnmpV3);
                connector.initConnector(agent, oids);
            }
            init();
        }
    }

    public TimeSeriesChartPanel(AgentProperties agent, List oids) throws Exception
    {
        super(new BorderLayout());
        boolean controlFlag = MainFrame.controlFlag != 0;
        if(!controlFlag)
        {
            if (agent != null)
            {
                connector = new SnmpConnector();
                connector.initConnector(agent, oids);
            }
            init();
        }
    }

    /**
     * A connector that reports failure makes init throw NumberFormatException before any chart is
     * built, and the constructor passes it on to its caller.
     */
    private void init()
    {
        boolean controlFlag = MainFrame.controlFlag != 0;
        if (!controlFlag && connector != null && !connector.isSuccessful())
        {
            throw new NumberFormatException();
        }

        timeSeriesMap = new Hashtable();
        dataset = new TimeSeriesCollection();

        if (controlFlag || connector != null)
        {
            List names = connector.getNames();
            int len = names.size();
            for (int i = 0; i < len; i++)
            {
                String name = names.get(i).toString();
                TimeSeries timeSeries = new TimeSeries(name,
                    Millisecond.class);
                // Each series keeps at most the configured number of items, and JFreeChart drops
                // the oldest once a new one would exceed it. For example, with a maximum of 100
                // the 101st sample removes the first.
                timeSeries.setMaximumItemCount(MainFrame.getConfig()
                    .getMaxSeriesItem());
                dataset.addSeries(timeSeries);
                // The map key is the name the series was created with, which is what update and
                // getTimeSeries look up.
                timeSeriesMap.put(name, timeSeries);
                if (controlFlag)
                {
                    break;
                }
            }
        }

        chart = createChart(dataset);

        chartPanel = new ChartPanel(chart, true);
        //set the chart panel's background to green
        chartPanel.setBackground(Color.GREEN);
        add(chartPanel);
    }

    private JFreeChart createChart(XYDataset dataset)
    {
        boolean controlFlag = MainFrame.controlFlag != 0;
        // Arguments after the dataset turn the legend and tooltips on and URLs off; the chart
        // title is empty.
        JFreeChart chart = ChartFactory.createTimeSeriesChart(
            "",
            MibBrowserUtil.getString("Time"),
            MibBrowserUtil.getString("Value"), dataset, true,
            true,
            false);

        XYPlot xyplot = (XYPlot) chart.getXYPlot();
        ValueAxis valueaxis = xyplot.getDomainAxis();
        // A fixed auto range makes the time axis show only the latest window of samples, scrolling
        // as new points arrive.
        valueaxis.setFixedAutoRange(60000D); // 60 seconds

        // This axis does not force zero into the range, so a value moving from 1000 to 1005 fills
        // the plot height instead of showing a flat line.
        NumberAxis axis = new NumberAxis(MibBrowserUtil.getString("Value"));
        axis.setAutoRangeIncludesZero(false);
        xyplot.setRangeAxis(axis);

        chart.setBackgroundPaint(getBackground());

        xyplot.setBackgroundPaint(Color.DARK_GRAY);
        xyplot.setDomainGridlinePaint(Color.GREEN);
        xyplot.setRangeGridlinePaint(Color.GREEN);
        LegendTitle legend = chart.getLegend();
        legend.setBackgroundPaint(Color.DARK_GRAY);
        legend.setItemPaint(Color.GREEN);

        XYItemRenderer renderer = xyplot.getRenderer();

        // The default renderer of a time series chart is an XYLineAndShapeRenderer, which this
        // cast relies on.
        XYLineAndShapeRenderer lineRenderer = (XYLineAndShapeRenderer) renderer;

        // The -2, -2 offset centres the 4-unit circle on each data point.
        Shape shape = new Ellipse2D.Double( -2, -2, 4, 4);
        lineRenderer.setBaseShapesVisible(true);
        lineRenderer.setBaseShapesFilled(true);
        // Shapes are set for the series present now; init has filled the dataset before
        // createChart is called.
        int len = dataset.getSeriesCount();
        for (int i = 0; i < len; i++)
        {
            lineRenderer.setSeriesShape(i, shape);
            lineRenderer.setSeriesFillPaint(i, Color.yellow);
            lineRenderer.setSeriesOutlinePaint(i, Color.gray);
            if (controlFlag)
            {
                break;
            }
        }
        return chart;
    }

    /**
     * get the time series map
     * @return Map
     */
    public Map getTimeSeriesMap()
    {
        return timeSeriesMap;
    }

    /**
     * get time series by name
     * @param name String
     * @return TimeSeries
     */
    public TimeSeries getTimeSeries(String name)
    {
        return (TimeSeries) timeSeriesMap.get(name);
    }

    /**
     * get the dataset
     * @return TimeSeriesCollection
     */
    public TimeSeriesCollection getDataset()
    {
        return dataset;
    }

    /**
     * get the chart
     * @return JFreeChart
     */
    public JFreeChart getChart()
    {
        return chart;
    }

    /**
     * get the chart pane
     * @return ChartPanel
     */
    public ChartPanel getChartPanel()
    {
        return chartPanel;
    }

    /**
     * get the connector
     * @return SnmpConnector
     */
    public SnmpConnector getConnector()
    {
        return connector;
    }

    /**
     * update the time series with time:value
     * @param name String
     * @param period RegularTimePeriod
     * @param value Number
     */
    public synchronized void update(String name, RegularTimePeriod period,
                                    Number value)
    {
        // The name must be one the connector reported, since an unknown name gives a null series
        // and a NullPointerException on the next line. addOrUpdate replaces the value when the
        // period already exists, so two samples in the same millisecond keep only the later one.
        TimeSeries series = getTimeSeries(name);
        series.addOrUpdate(period, value);
    }

    /**
     * Clear time series
     */
    public synchronized void clear()
    {
        boolean controlFlag = MainFrame.controlFlag != 0;
        // Series are emptied but stay in the map and dataset, so later update calls still find
        // them.
        Iterator iter = timeSeriesMap.entrySet().iterator();
        while (iter.hasNext())
        {
            TimeSeries series = (TimeSeries) ( (Map.Entry) iter.next()).getValue();
            series.clear();
            if (controlFlag)
            {
                break;
            }
        }
    }
}
