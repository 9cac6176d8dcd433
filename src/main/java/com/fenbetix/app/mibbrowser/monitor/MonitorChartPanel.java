/*
 * Builds a JFreeChart time-series chart inside a Swing panel, with one series per monitor record
 * in the list given to the constructor, each keyed by that record's agent IP. The constructor
 * fills the dataset, then createChart styles the plot, installs a SeriesShapeRenderer and copies
 * one paint per series into _itemPaints. Callers feed points through update, which drops them
 * while paused, and reach the dataset, chart and ChartPanel through getters to clear, export, save
 * or print them.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.util.ShapeUtilities;

class MonitorChartPanel extends JPanel
{

    public MonitorChartPanel(String name, List series)
    {
        super(new BorderLayout());
        // _name must be set before createChart runs, because createChart uses it as the chart
        // title.
        _name = name;

        _dataset = new TimeSeriesCollection();
        int seriesCount = series.size();
        TimeSeries timeSeries[] = new TimeSeries[seriesCount];
        String seriesName[] = new String[seriesCount];
        for(int i = 0; i < seriesCount; i++)
        {
            MonitorRecord mon = (MonitorRecord)series.get(i);
            seriesName[i] = mon.getAgentIP();
            timeSeries[i] = new TimeSeries(seriesName[i], Millisecond.class);
            // Once a series holds MAX_DATA_COUNT items, each new point pushes out the oldest, so a
            // series never grows past that bound.
            timeSeries[i].setMaximumItemCount(MonitorGraphPanel.MAX_DATA_COUNT);
            _dataset.addSeries(timeSeries[i]);
        }

        _chart = createChart(_dataset);
        _panel = new ChartPanel(_chart, true);
        _panel.setBackground(Color.GREEN);
        add(_panel);
    }

    private JFreeChart createChart(XYDataset xydataset)
    {
        JFreeChart jFreeChart = ChartFactory.createTimeSeriesChart(_name, "Time", "Value", xydataset, true, true, false);
        jFreeChart.removeLegend();
        jFreeChart.setBackgroundPaint(getBackground());
        XYPlot xyPlot = jFreeChart.getXYPlot();
        NumberAxis numberaxis = new NumberAxis("Value");
        // Lets the value axis fit the data instead of stretching down to zero, so readings
        // between, say, 1000 and 1010 fill the plot height.
        numberaxis.setAutoRangeIncludesZero(false);
        xyPlot.setRangeAxis(numberaxis);
        xyPlot.setBackgroundPaint(Color.DARK_GRAY);
        xyPlot.setDomainGridlinePaint(Color.GREEN);
        xyPlot.setRangeGridlinePaint(Color.GREEN);
        SeriesShapeRenderer seriesShapeRenderer = new SeriesShapeRenderer(this);

        xyPlot.setRenderer(seriesShapeRenderer);
        // Sized from the dataset's series count, so there is one paint per element of the
        // constructor's list, read back from the renderer just installed.
        _itemPaints = new Paint[xydataset.getSeriesCount()];
        for(int i = 0; i < _itemPaints.length; i++)
            _itemPaints[i] = seriesShapeRenderer.getSeriesPaint(i);
        return jFreeChart;
    }

    public TimeSeriesCollection getDataset()
    {
        return _dataset;
    }

    public JFreeChart getChart()
    {
        return _chart;
    }

    public ChartPanel getChartPanel()
    {
        return _panel;
    }

    public Paint[] getItemPaints()
    {
        return _itemPaints;
    }

    public void update(String seriesName, RegularTimePeriod time, MonitorNumber number)
    {
        // Points that arrive while paused are discarded, not queued, and are not recovered when
        // pausing ends.
        if(_isPaused){
            return;
        }
        _dataset.getSeries(0).add(time, number);
    }

    public void setPaused(boolean paused)
    {
        _isPaused = paused;
    }

    private String _name;
    TimeSeriesCollection _dataset;
    JFreeChart _chart;
    private ChartPanel _panel;
    private boolean _isPaused;
    static final Shape NORMAL_SHAPE;
    static final Shape UNAVAILABLE_SHAPE;
    private Paint _itemPaints[];

    static
    {
        // A 5 by 5 circle whose offsets of -2.5 centre it on the data point.
        NORMAL_SHAPE = new Ellipse2D.Float(-2.5F, -2.5F, 5F, 5F);
        // Diamond whose corners lie 3 units from the centre, so it spans 6 units each way.
        UNAVAILABLE_SHAPE = ShapeUtilities.createDiamond(3F);
    }
}
