/*
 * Shows one time-series line chart for a list of watch items, building one series per item keyed
 * by its agent IP and capped at MonitorGraphPanel.MAX_DATA_COUNT points. The constructor builds
 * the dataset first and then the chart from it, so createChart can size its paint array from the
 * series count. New points arrive through update, which always writes to the first series and
 * drops values while paused. The dataset, chart and Swing chart panel are exposed to the owning
 * panel.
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

class MonitorChartPanel extends JPanel{
     /**
      * Marker shapes centered on the origin: a circle 5 pixels across and a diamond.
      */
     static final Shape NORMAL_SHAPE = new Ellipse2D.Float(-2.5f, -2.5f, 5.0f, 5.0f);
    static final Shape UNAVAILABLE_SHAPE = ShapeUtilities.createDiamond(3.0f);

    private String _name;
    TimeSeriesCollection _dataset;
    JFreeChart _chart;
    private ChartPanel _panel;
    private boolean _isPaused;
    /**
     * One paint per dataset series, read from the renderer after it is installed on the plot.
     */
    private Paint[] _itemPaints;
    
    public MonitorChartPanel(String name, List liveDataList){
        super(new BorderLayout());
        _name = name;
        //create a default data collection
        _dataset = new TimeSeriesCollection();
        int size = liveDataList.size();
        TimeSeries seriesArray[] = new TimeSeries[size];
        String keys[] = new String[size];
        for(int i = 0; i < size; i++){
        	keys[i] = ((WatchItem)liveDataList.get(i)).getAgentIP();
            seriesArray[i] = new TimeSeries(keys[i], Millisecond.class);
            // Once a series holds this many items, JFreeChart drops its oldest item on each add,
            // so the chart keeps a sliding window of the newest points.
            seriesArray[i].setMaximumItemCount(MonitorGraphPanel.MAX_DATA_COUNT);
            _dataset.addSeries(seriesArray[i]);
        }

        _chart = createChart(_dataset);
        // The second argument turns on the chart panel's off-screen buffer.
        _panel = new ChartPanel(_chart, true);
        _panel.setBackground(Color.GREEN);
        add(_panel);
    }

    private JFreeChart createChart(final XYDataset dataset){
        JFreeChart jfc = ChartFactory.createTimeSeriesChart(
                           _name, "Time", "Value", dataset, true, true, false);
        jfc.removeLegend();
        // Copies this panel's background as it is during construction.
        jfc.setBackgroundPaint(this.getBackground());
        XYPlot plot = (XYPlot)jfc.getXYPlot();
        NumberAxis range = new NumberAxis("Value");
        // Lets the value axis fit the data instead of always reaching down to zero, so values
        // between 95 and 105 fill the plot height.
        range.setAutoRangeIncludesZero(false);
        plot.setRangeAxis(range);
        plot.setBackgroundPaint(Color.DARK_GRAY);
        plot.setDomainGridlinePaint(Color.GREEN);
        plot.setRangeGridlinePaint(Color.GREEN);

        ItemShapeRenderer renderer = new ItemShapeRenderer(this);
        plot.setRenderer(renderer);

        // Filled only after the renderer is set, with one entry per dataset series.
        _itemPaints = new Paint[dataset.getSeriesCount()];

        for(int i = 0; i < _itemPaints.length; i++){
        	_itemPaints[i] = renderer.getSeriesPaint(i);
        }

        return jfc;
    }

    public TimeSeriesCollection getDataset(){
        return _dataset;
    }

    public JFreeChart getChart(){
        return _chart;
    }

    public ChartPanel getChartPanel(){
        return _panel;
    }

    public Paint[] getItemPaints(){
        return _itemPaints;
    }

    public void update(final String methodName, final RegularTimePeriod time, final NumericValue num){
        // only the first series is updated
        if(_isPaused) return;

        // TimeSeries.add rejects a second value for the same Millisecond period by throwing an
        // exception.
        _dataset.getSeries(0).add(time, num);
    }

    public void setPaused(boolean isPaused){
        _isPaused = isPaused;
    }
}
