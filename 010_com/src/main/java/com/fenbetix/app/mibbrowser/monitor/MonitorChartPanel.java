/*
 * Builds a Swing panel around a JFreeChart time series chart with one TimeSeries per PollResult in
 * the given list, each keyed by that result's agent IP and capped at
 * MonitorGraphPane.MAX_DATA_COUNT items. The constructor fills the dataset, builds the chart, and
 * wraps it in a ChartPanel. New values come in through update, which writes only to the first
 * series and drops values while paused.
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

/** 
 * Panel showing a time series chart of the monitored values.
 */
class MonitorChartPanel extends JPanel
{
    /**
     * Circle 5 units across, with bounds from -2.5 to 2.5, so it is centred on the origin.
     */
    static final Shape NORMAL_SHAPE = new Ellipse2D.Float(-2.5f, -2.5f, 5f, 5f);
    /**
     * Diamond marker from ShapeUtilities with size argument 3, giving a point shape distinct from
     * the circle.
     */
    static final Shape UNAVAILABLE_SHAPE = ShapeUtilities.createDiamond( 3f );

    /**
     * One paint per series, filled in createChart in the same index order as the dataset's series.
     */
    private Paint _itemPaints[];
    private String _name;
    TimeSeriesCollection _dataset;
    JFreeChart _chart;
    private ChartPanel _panel;
    private boolean _isPaused;

    /**
     * Creates a new chart panel with one series per schedule.
     *
     * @param name the chart title.
     * @param schedule the poll results whose agent IPs name the series.
     */
    public MonitorChartPanel(String name, List schedule )
    {
        super(new BorderLayout());
        
        // Must be set before createChart runs below, because the chart title is read from it.
        _name = name;
        _dataset = new TimeSeriesCollection();
        int scheduleCount = schedule.size();
        TimeSeries series[] = new TimeSeries[scheduleCount];
        
        String scheduleName[] = new String[scheduleCount];
       
        for(int i = 0; i < scheduleCount; i++)
        {
        	scheduleName[i] = ((PollResult)schedule.get(i)).getAgentIP();
        	series[i] = new TimeSeries(scheduleName[i], Millisecond.class);
        	// Once a series holds this many items, JFreeChart drops the oldest one on each add,
        	// which bounds memory during long monitoring.
        	series[i].setMaximumItemCount(MonitorGraphPane.MAX_DATA_COUNT);
        	_dataset.addSeries(series[i]);	
        }
            
        _chart = createChart(_dataset);  
        
        _panel = new ChartPanel(_chart, true);
        _panel.setBackground(Color.GREEN);
        add(_panel);
    }

    /**
     * Creates the chart.
     * 
     * @param dataset the time series dataset.
     * 
     * @return the chart.
     */
    private JFreeChart createChart(XYDataset dataset) 
    {
    	// The flags ask for a legend, tooltips and no URLs. The legend is removed straight after,
    	// so only the tooltips remain.
    	JFreeChart jfreeChart = ChartFactory.createTimeSeriesChart(_name, "Time", "Value", dataset, true, true, false);
    	jfreeChart.removeLegend();
    	    	    	   
        jfreeChart.setBackgroundPaint(this.getBackground());
    	XYPlot plot = jfreeChart.getXYPlot();
  	  
  	    // A fresh range axis replaces the factory's axis so the auto range is not forced to
  	    // include zero. Values from 95 to 105 then fill the plot height instead of sitting in a
  	    // thin band at the top.
  	    NumberAxis rangeAxis = new NumberAxis("Value");
	    rangeAxis.setAutoRangeIncludesZero(false);
	    plot.setRangeAxis(rangeAxis);
	    
	    plot.setBackgroundPaint(Color.DARK_GRAY);
	    plot.setDomainGridlinePaint(Color.GREEN);
	    plot.setRangeGridlinePaint(Color.GREEN);
	    
	    ChartRenderer renderer = new ChartRenderer(this);
	    plot.setRenderer( renderer );
	    _itemPaints = new Paint[dataset.getSeriesCount()];
	    for ( int i = 0; i < _itemPaints.length; i++ )
	    {
	    	_itemPaints[i] = renderer.getSeriesPaint(i);	    		    	
	    }
	    
        return jfreeChart;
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
            
    /**
     * Adds a value to the first series unless the panel is paused.
     */
    public void update(String name,RegularTimePeriod regularTimePeriod,NumericValue value)
    {
    	// Paused values are discarded, not queued. The name argument is ignored, and the value
    	// always goes to series 0. JFreeChart throws a SeriesException if that time period is
    	// already in the series.
    	if(_isPaused)
    		return;
    
    	((TimeSeries)_dataset.getSeries(0)).add(regularTimePeriod, value);
    }
    

    public void setPaused(boolean paused)
    {
    	_isPaused = paused;
    }
}
