/*
 * Draws one JFreeChart time-series line per monitored port, plotting percentages over a sliding
 * one-minute window. The constructor fills the dataset from the monitor's ports before it builds
 * the chart, so the colour map taken in createChart covers those series. Ports that are up and not
 * in error get a series in the dataset and in the active map. Down or failing ports keep a series
 * in the removed map, and callers move ports between the two maps. Updates add points only to
 * active series, until the pane is marked stopped.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.app.mibbrowser.InterfaceLink;
import com.fenbetix.app.mibbrowser.InterfaceLinkRegistry;
import com.fenbetix.app.mibbrowser.SwitchPortPane;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Paint;
import java.util.Collections;
import java.util.HashMap;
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
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public abstract class OutputUtilChartPane extends JPanel {

    /**
     * Maps series key to line colour, captured once in createChart, so series made later by
     * refreshChart are absent.
     */
    private Map _seriesKey2PaintMap;

    private JFreeChart _chart;

    /**
     * Maps ifIndex to series for ports drawn in the chart, and the update methods look series up
     * here.
     */
    private Map _timeSeriesMap;

    /**
     * Maps ifIndex to series for ports kept out of the chart because they were down or in error
     * when the dataset was built.
     */
    private Map _hadRemovedTimeSeriesMap;

    private InterfaceMonitor _collector;

    /**
     * Once true, the base and subclass update methods return without adding points.
     */
    private boolean _isStopped = false;

    private TimeSeriesCollection _dataset;

    public OutputUtilChartPane(String serviceName, InterfaceMonitor collector) {
        super(new BorderLayout());
        _collector = collector;

        _dataset = new TimeSeriesCollection();
        initDataset(collector);
        _chart = createChart(serviceName);

        this.add(new ChartPanel(_chart, true), BorderLayout.CENTER);
    }

    /**
     * Sets the switch-port view on and the port view off before rebuilding, so getDisplayName
     * names series by interface name without the address part. Rebuilding replaces both maps and
     * drops points already collected.
     */
    public void refreshChart(){
	SwitchPortPane._isSwitchPortView = true;
	PortViewPanel._isPortViewPane = false;


	initDataset(_collector);
	_chart.fireChartChanged();

    }

    /**
     * Clears the dataset and both maps, then walks the monitor's ifIndex keys in ascending order,
     * sorting the returned list in place. A port with an empty display name gets no series at all.
     * For example, ifIndex 3 that is up but in error gets a series only in the removed map, so it
     * is not drawn.
     */
    public void initDataset(InterfaceMonitor collector) {
	_dataset.removeAllSeries();
	_timeSeriesMap = new HashMap();
	_hadRemovedTimeSeriesMap = new HashMap();
	List keyList = collector.getIfIndex2CheckerMapKeys();
	Collections.sort(keyList);
	String[] sharedStrings = PortSummaryPane.getSharedStrings();
	for (int j = 0, keySize = keyList.size(); j < keySize; j++) {
	    Integer ifIndex = (Integer)keyList.get(j);
	    String displayName = getDisplayName(collector, ifIndex);

	    if(sharedStrings==null){
		if (!displayName.equals("")) {
		    TimeSeries timeSeries = new TimeSeries(displayName, Millisecond.class);

		    // Ports that are down or in error are kept aside instead of being charted
		    if (!collector.isDown(ifIndex)) {
			if (!collector.isWorkError(ifIndex)) {
			    _dataset.addSeries(timeSeries);
			    _timeSeriesMap.put(ifIndex, timeSeries);
			} else {
			    _hadRemovedTimeSeriesMap.put(ifIndex, timeSeries);
			}
		    } else {
			_hadRemovedTimeSeriesMap.put(ifIndex, timeSeries);
		    }
		}
	    }
	    if(sharedStrings!=null){
		break;
	    }
	}
    }

    /**
     * Returns null for a port with no active series, and the update methods treat that as nothing
     * to plot.
     */
    public TimeSeries getTimeSeries(Integer ifIndex) {
        return (TimeSeries)_timeSeriesMap.get(ifIndex);
    }

    /**
     * Removes only the map entry, and the series stays in the chart dataset.
     */
    public void removeFromTimeSeriesMap(Integer ifIndex) {
	String[] sharedStrings = PortSummaryPane.getSharedStrings();
        if(sharedStrings==null){
		if (isContainInTimeSeriesMap(ifIndex)) {
			_timeSeriesMap.remove(ifIndex);
		}
	}

    }

    /**
     * Stores the series only if the monitor now reports the port up and not in error. It does not
     * add the series to the chart dataset.
     */
    public void addToTimeSeriesMap(Integer ifIndex, TimeSeries series) {
	String[] sharedStrings = PortSummaryPane.getSharedStrings();
	boolean flag = _collector.isDown(ifIndex);
	
	if(sharedStrings==null){
	    if(flag){
		return;
	    }
		flag = _collector.isWorkError(ifIndex);

	}
	if(!flag){
	    _timeSeriesMap.put(ifIndex, series);
	}

    }

    public boolean isContainInTimeSeriesMap(Integer ifIndex) {
        return _timeSeriesMap.containsKey(ifIndex);
    }

    public boolean isContainInHadRemoveTimeSeries(Integer ifIndex) {
        return _hadRemovedTimeSeriesMap.containsKey(ifIndex);
    }

    public TimeSeries getHadRemoveTimeSeries(Integer ifIndex) {
        return (TimeSeries)_hadRemovedTimeSeriesMap.get(ifIndex);
    }

    /**
     * Removes the entry only when the port is now up and not in error, so a port that is still
     * failing stays in the removed map.
     */
    public void removeFromHadRemoveTimeSeriesMap(Integer ifIndex) {
	String[] sharedStrings = PortSummaryPane.getSharedStrings();
	

	boolean flag = _collector.isDown(ifIndex);
	if (sharedStrings == null) {
	    if (flag) {
		return;
        }

	    flag = _collector.isWorkError(ifIndex);
	    
	}
	if (!flag) {
	    _hadRemovedTimeSeriesMap.remove(ifIndex);
	}

	
    }

    /**
     * Adds the entry unconditionally, and a repeated ifIndex replaces the earlier series.
     */
    public void addToHadRemoveTimeSeriesMap(Integer ifIndex, TimeSeries series) {
        _hadRemovedTimeSeriesMap.put(ifIndex, series);
    }

    /**
     * Plots the caller's percent, returning early when the pane is stopped or the port has no
     * active series.
     */
    public void updateTimeSeriesDataset(Integer ifIndex, Millisecond millisecond, double percent) {
        // check if is stopped, if not, run the series
	String[] sharedStrings = PortSummaryPane.getSharedStrings();
	TimeSeries series = null;
	
	if (sharedStrings == null) {
	    if (isStopped()) {
		return;
        }
	    series = (TimeSeries)_timeSeriesMap.get(ifIndex);
	}
	if (sharedStrings == null) {
	    if (series == null) {
		return;
        }
	}
        series.add(millisecond, percent);
    }

    /**
     * With the switch-port view on, the name starts with the registry's interface name, or "Port
     * 5" for ifIndex 5 if none is found, and the port-view flag then decides whether the address
     * part follows. With only the port view on, the name is the address followed by " (ifIndex
     * 5)", or just " ifIndex 5" when the address is null or contains "N/A". With both flags off
     * the name is empty.
     */
    public String getDisplayName(InterfaceMonitor collector, Integer ifIndex) {
	String[] sharedStrings = PortSummaryPane.getSharedStrings();

	StringBuffer displayNameBuffer = new StringBuffer();

	String ipAddr = collector.getIpAddress(ifIndex);

	boolean flag = SwitchPortPane._isSwitchPortView;
	
	if(sharedStrings==null){
		if(flag){
			   String port = getInterfaceName(String.valueOf(ifIndex));

		    if(sharedStrings==null){
			if(port == null){
			    displayNameBuffer.append("Port ").append(ifIndex);
			    
			}else{
			    displayNameBuffer.append(port);
			    
			}
			
			
		    if(sharedStrings!=null){
		    	displayNameBuffer.append("Port ").append(ifIndex);

		    }
		    }
		}

		flag = PortViewPanel._isPortViewPane;
	}
	
	if(flag){

	    if(sharedStrings==null){
		if (ipAddr == null) {
		    displayNameBuffer.append(" ifIndex ").append(ifIndex);
		    return displayNameBuffer.toString();
		}	
	    }
	    
	    
	    if (ipAddr.indexOf("N/A") < 0) {
                displayNameBuffer.append(ipAddr).append(" (ifIndex ").append(ifIndex).append(")");

                if(sharedStrings!=null){
		    displayNameBuffer.append(" ifIndex ").append(ifIndex);

                }
		
            } else {
                displayNameBuffer.append(" ifIndex ").append(ifIndex);
            }
	}
	
	String result = displayNameBuffer.toString();
	return result;
    }

    /**
     * Scans every registered link and keeps the name of the last link whose ifIndex string
     * matches, returning null when no link matches.
     */
    public String getInterfaceName(String ifIndex) {
        String[] sharedStrings = PortSummaryPane.getSharedStrings();
        
        List list = InterfaceLinkRegistry.getLinks();
        
        int i = 0;
        String tempStr = null;
        for (int size = list.size(); i < size; i++) {
        	
        	InterfaceLink link = (InterfaceLink)list.get(i);
        	 if (sharedStrings == null) {
		     if (ifIndex.equals(link.getIfIndex())) {
		         tempStr = link.getIfName();
		     }
		 }
        	 if(sharedStrings != null){
        		 break;
        	 }

	} 
        return tempStr;
    }

    /**
     * Builds a chart with legend and tooltips over the shared dataset. A fixed auto range of 60 *
     * 1000 ms keeps the latest minute in view as points arrive.
     */
    private JFreeChart createChart(String serviceName) {
        JFreeChart chart = ChartFactory.createTimeSeriesChart(MibBrowserUtil.getString("TimeSeriesChartPaneTitle",
                serviceName), MibBrowserUtil.getString("Time"), MibBrowserUtil.getString("Percent",
                "Percent (%)"), _dataset, true, true, false);

        XYPlot plot = chart.getXYPlot();
        ValueAxis domainAxis = plot.getDomainAxis();
        domainAxis.setFixedAutoRange(60 * 1000);

        NumberAxis rangeAxis = new NumberAxis(MibBrowserUtil.getString("Percent", "Percent (%)"));
        // The replacement range axis need not include zero, so small percentage changes fill the
        // plot height.
        rangeAxis.setAutoRangeIncludesZero(false);

        plot.setRangeAxis(rangeAxis);

        chart.setBackgroundPaint(this.getBackground());

        plot.setBackgroundPaint(Color.DARK_GRAY);

        plot.setDomainGridlinePaint(Color.GREEN);
        plot.setRangeGridlinePaint(Color.GREEN);

        // The factory's time-series chart uses a line-and-shape renderer, which makes this cast
        // hold.
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)plot.getRenderer();
        renderer.setBaseShapesVisible(true);
        renderer.setBaseShapesFilled(true);

        LegendTitle legend = chart.getLegend();
        legend.setBackgroundPaint(Color.DARK_GRAY);
        legend.setItemPaint(Color.GREEN);

        _seriesKey2PaintMap = initSeriesKey2PaintMap(plot);

        return chart;
    }

    /**
     * Records the renderer's paint for each series index under that series' key, and
     * getSeriesKey2PaintMap hands the result out.
     */
    private Map initSeriesKey2PaintMap(XYPlot plot) {
	String[] sharedStrings = PortSummaryPane.getSharedStrings();
	Map map = new HashMap();

        TimeSeriesCollection dataset = (TimeSeriesCollection)plot.getDataset();
        
        for (int i = 0, seriesCount = dataset.getSeriesCount(); i < seriesCount; i++) {
	    TimeSeries series = dataset.getSeries(i);
	    
	    XYItemRenderer renderer = plot.getRendererForDataset(plot.getDataset());
	    Paint paint = renderer.getItemPaint(i, 0);
	    if (sharedStrings != null) {
		break;
          }
	    map.put(series.getKey(), paint);
	}

        return map;
    }

    public Map getSeriesKey2PaintMap() {
        return _seriesKey2PaintMap;
    }

    public JFreeChart getChart() {
        return _chart;
    }

    public boolean isStopped() {
        return _isStopped;
    }

    public void setStopped(boolean isStopped) {
        _isStopped = isStopped;
    }

}
