/*
 * Shows a live JFreeChart time-series chart with one series for each name that an SnmpRequest
 * reports. A constructor creates and initializes the connector only when properties are given, and
 * then initData builds the name-to-series map and the dataset and calls createChart to style the
 * plot. update adds a point to the series with the given name, and clear empties all series. Both
 * methods are synchronized on the panel.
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

class TimeSeriesChartPanel extends JPanel {
	
	private Map _timeSeriesMap;
	private TimeSeriesCollection _dataset;
	private JFreeChart _chart;
	private ChartPanel _panel;
	private SnmpRequest _connect;

	
	public TimeSeriesChartPanel(AgentProperties properties, List objList, boolean sysInstance) throws Exception{
		super(new BorderLayout());
		if (properties != null){
			// sysInstance selects the SnmpRequest factory variant; with null properties no
			// connector is made and the chart has no series.
			_connect = SnmpRequest.getNewSysInstance(sysInstance);
			_connect.initConnector(properties, objList);
		}
		this.initData();
	}
	
	
	public TimeSeriesChartPanel(AgentProperties properties, List objList) throws Exception{
		super(new BorderLayout());
		if (properties != null){
			_connect = new SnmpRequest();
			_connect.initConnector(properties, objList);
		}
		this.initData();
	}
	
	
	private void initData(){
		// A connector that failed to initialize aborts construction, and the caller sees a
		// NumberFormatException from the constructor.
		if (_connect != null && _connect.isSuccessful() == false){
			throw new NumberFormatException();
		}
		
		_timeSeriesMap = new Hashtable();
		_dataset = new TimeSeriesCollection();
		if (_connect != null){
			List names = _connect.getNames();
			int size = names.size();
			for (int i = 0; i < size; i++){
				String name =  names.get(i).toString();
				// One series per name; if two names are equal, the map keeps only the later
				// series.
				TimeSeries timeSeries = new TimeSeries(name, Millisecond.class);
				// The series keeps at most the configured number of items and drops the oldest
				// items once it has more.
				timeSeries.setMaximumItemCount(MainFrame.getConfig().getMaxSeriesItem());
				_dataset.addSeries(timeSeries);
				_timeSeriesMap.put(name, timeSeries);
			}
		}
		_chart = createChart(_dataset);
		_panel = new ChartPanel(_chart, true);
		
		_panel.setBackground(Color.GREEN);

		this.add (_panel);

	}
	
	
	private JFreeChart createChart(XYDataset dataset) {
		
        // create the chart...
        JFreeChart chart = ChartFactory.createTimeSeriesChart(
            "", 
            MibBrowserUtil.getString("Time"), 
            MibBrowserUtil.getString("Value"),
            dataset, // data
            true, // include legend
            true, // tooltips
            false // urls
        );
        
        XYPlot xyPlot = chart.getXYPlot();
        
        ValueAxis dateAxis = xyPlot.getDomainAxis();
        
        // The domain axis shows a fixed window of 60 * 1000 = 60000 ms, that is, the most recent
        // minute.
        dateAxis.setFixedAutoRange( 60*1000.0 ); 

              
        NumberAxis numberaxis = null;
        // Replaces the default range axis with one not forced to include zero, so values from 950
        // to 1000 fill the plot height.
        numberaxis = new NumberAxis(MibBrowserUtil.getString("Value"));
        numberaxis.setAutoRangeIncludesZero(false);
        
        xyPlot.setRangeAxisLocation(AxisLocation.TOP_OR_RIGHT);
        xyPlot.setRangeAxis(numberaxis);
        
		// Uses the panel's background as it is when the chart is created.
		chart.setBackgroundPaint(this.getBackground());
        
        xyPlot.setBackgroundPaint(Color.DARK_GRAY);
        xyPlot.setDomainGridlinePaint(Color.GREEN);
        xyPlot.setRangeGridlinePaint(Color.GREEN);
        
        LegendTitle legend = chart.getLegend();
        legend.setBackgroundPaint(Color.DARK_GRAY);
        legend.setItemPaint(Color.GREEN);
        
        
        // The cast depends on the chart factory's time-series chart using an
        // XYLineAndShapeRenderer.
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) xyPlot.getRenderer();
        
        // A 4x4 circle centered on the origin, so each marker is centered on its data point.
        Shape shape = new Ellipse2D.Double(-2.0D, -2.0D, 4D, 4D);
        renderer.setBaseShapesVisible(true);
        renderer.setBaseShapesFilled(true);
        
        int seriesCount = dataset.getSeriesCount();
        // Styles only the series present now; any series added later keeps the renderer defaults.
        for(int i = 0; i < seriesCount; i++)
        {
            renderer.setSeriesShape(i, shape);

            renderer.setSeriesFillPaint(i, Color.yellow);
            renderer.setSeriesOutlinePaint(i, Color.gray);
            
        }

        return chart;
        
    }
	
	public Map getTimeSeriesMap(){
		return _timeSeriesMap;
	}
	
	public TimeSeries getTimeSeries(String name){
		return (TimeSeries)_timeSeriesMap.get(name);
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
	
	public SnmpRequest getConnector(){
		return _connect;
	}

	
	/**
	 * An unknown name is logged and ignored. The cap is read again on each call, so a config
	 * change takes effect on the next point. addOrUpdate replaces the value for an existing
	 * period, so two values in the same millisecond leave only the second.
	 */
	public synchronized void update(String name, RegularTimePeriod time, Number value){
		TimeSeries timeseries = getTimeSeries(name);
		if (timeseries == null){
			System.out.println("return because timeseries is null. key:" + name);
			return;
		}
		timeseries.setMaximumItemCount(MainFrame.getConfig().getMaxSeriesItem());
		timeseries.addOrUpdate(time, value);
	}
	

    /**
     * Removes the data points but keeps every series in the map and in the dataset.
     */
    public synchronized void clear() {
    	Iterator iterator = _timeSeriesMap.entrySet().iterator();
        while (iterator.hasNext()) {
          	Map.Entry entry = (Map.Entry) iterator.next();
          	TimeSeries series = (TimeSeries)entry.getValue();
           	series.clear();
		} 
    }
	
}
