/*
 * Builds a JFreeChart time series chart with one line per monitored interface key, fed from the
 * monitor. When PortChartPane's static lookup key is null, initDataset sorts the keys and names
 * each series. Up, error-free ports go into both the dataset and _timeSeriesMap, while down or
 * failing ports are parked in _hadRemovedTimeSeriesMap. Points enter through
 * updateTimeSeriesDataset only for keys in _timeSeriesMap and only while the stopped flag, which
 * subclasses set, is false. The add and remove methods consult the monitor's down and work-error
 * checks before changing either map. Display names depend on the static view flags in
 * PortSwitchPane and PortViewPane.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.app.mibbrowser.InterfaceLink;
import com.fenbetix.app.mibbrowser.LinkRegistry;
import com.fenbetix.app.mibbrowser.PortSwitchPane;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Paint;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public abstract class TimeSeriesChartPane extends JPanel
{
    
    /**
     * Only series in this collection are drawn; the map methods below never add series to it or
     * remove them.
     */
    private TimeSeriesCollection _dataset;//The dataset of the TimeSeriesCollection. 

    /*_timeSeriesMap is a Map contains all the TimeSeries in this chart. 
      The Map key is the collector key that is collected by the chart component. 
      The value is the chart component.*/
    private Map _timeSeriesMap;
    
    /*Some timeseries will be removed from timeseries dataset and timeseries map if the port is down. 
      So this map is to cash this kind of timeseries.*/
    private Map _hadRemovedTimeSeriesMap;
    /**
     * Built once in the constructor; refreshChart reuses it and only fires a change event.
     */
    private JFreeChart _chart; //The JFreeChart reference
    /**
     * Keyed by series name, so two ports with the same display name share one entry and the later
     * one wins.
     */
    private Map _seriesKey2PaintMap; //The Map that uses to cash the TimeSeries and it's rendered Paint obeject 
    private InterfaceMonitor _collector; //The collector is the source that the charts get the percentage result.
    /**
     * Once set by a subclass after a failed reading, no further points are added until
     * setStopped(false) is called.
     */
    private boolean _isStopped = false; //Whether this time series chart stop to update the new timeseries data.
    

    /**
     * The dataset must exist before initDataset fills it and before createChart. This is because
     * createChart records a paint for each series already in the dataset.
     */
    public TimeSeriesChartPane(String title, InterfaceMonitor collector)
    {
        super(new BorderLayout());
        _collector = collector;
        _dataset = new TimeSeriesCollection();
        initDataset(collector);
        _chart = createChart(title);
        add(new ChartPanel(_chart, true), java.awt.BorderLayout.CENTER);
    }
    
    public void refreshChart()
    {
        // These static flags force the interface-name view, so getDisplayName yields an interface
        // name or, for example, "Port 7" for key 7.
        PortSwitchPane._isSwitchPortView = true;
        PortViewPane._isPortViewPane = false;
        initDataset(_collector);
        _chart.fireChartChanged();
    }
    
    public void initDataset(InterfaceMonitor collector)
    {
        String lookupKey = PortChartPane.getLookupKey();
        // Every call discards both maps and creates new, empty series, so earlier data points are
        // lost.
        _dataset.removeAllSeries();
        _timeSeriesMap = new HashMap();  
        _hadRemovedTimeSeriesMap = new HashMap();
        List keys = collector.getIfIndex2CheckerMapKeys();        
        // Sorts the returned list in place. Ascending keys fix the series order, which sets legend
        // order and colour index.
        java.util.Collections.sort(keys);
        
        for (int i = 0, size = keys.size(); i < size; i++)
        {
            Integer collectorKey = (Integer)keys.get(i);
            String name = getDisplayName(collector, collectorKey);
            if(lookupKey == null)
            {
                // An empty name occurs when both view flags are false; such a key gets no series
                // at all.
                if (name.equals(""))
                    continue;            
                TimeSeries timeSeries = new TimeSeries(name, Millisecond.class);
                if(lookupKey == null)
                {
                    boolean isDown = collector.isDown(collectorKey);
                    if(!isDown)
                    {
                        if (lookupKey == null)
                        {
                            boolean isRemoved = collector.isWorkError(collectorKey);
                            if (!isRemoved)
                            {
                                // A series is drawn only when its port is neither down nor in work
                                // error.
                                _dataset.addSeries(timeSeries);
                                _timeSeriesMap.put(collectorKey, timeSeries);
                                if(lookupKey != null)
                                    _hadRemovedTimeSeriesMap.put(collectorKey, timeSeries);
                            }
                            else
                            {
                                // A work-error port keeps its series object here, outside the
                                // dataset, so it is not drawn.
                                _hadRemovedTimeSeriesMap.put(collectorKey, timeSeries);
                            }
                        }
                    }
                    else
                    {
                        _hadRemovedTimeSeriesMap.put(collectorKey, timeSeries);
                    }
                }
            }
            // With a lookup key set, the loop ends after the first key without creating any
            // series.
            if(lookupKey != null)
                break;
        }
    }

    public TimeSeries getTimeSeries(Integer collectorKey)
    {
        // Returns null for keys left out by initDataset or removed since.
        return (TimeSeries)_timeSeriesMap.get(collectorKey);
    }
    
    public void removeFromTimeSeriesMap(Integer collectorKey)
    {
        // Removes the key from the map only, so the line stays drawn but updateTimeSeriesDataset
        // adds no new points to it.
        if(PortChartPane.getLookupKey() == null)
            if(isContainInTimeSeriesMap(collectorKey))
            {
                _timeSeriesMap.remove(collectorKey);
            }
    }
    
    public void addToTimeSeriesMap(Integer collectorKey, TimeSeries timeSeries)
    {
        boolean isError = false;
        String lookupKey = PortChartPane.getLookupKey();

        // The key is added only if the port is now neither down nor in work error; otherwise the
        // call does nothing. The series is not added to _dataset here.
        isError = _collector.isDown(collectorKey);
        if(lookupKey == null)
        {
            if(isError)
            {
                return;
            }
            isError = _collector.isWorkError(collectorKey);
        }
        if (!isError)
        {
            _timeSeriesMap.put(collectorKey, timeSeries);
        }
    }
    
    public boolean isContainInTimeSeriesMap(Integer collectorKey)
    {
        return _timeSeriesMap.containsKey(collectorKey);
    }
    
    public boolean isContainInHadRemoveTimeSeries(Integer collectorKey)
    {
        return _hadRemovedTimeSeriesMap.containsKey(collectorKey);
    }
    
    public TimeSeries getHadRemoveTimeSeries(Integer collectorKey)
    {
        return (TimeSeries)_hadRemovedTimeSeriesMap.get(collectorKey);
    }
    
    public void removeFromHadRemoveTimeSeriesMap(Integer collectorKey)
    {
        String lookupKey = PortChartPane.getLookupKey();
        // Mirrors addToTimeSeriesMap: the parked entry is released only once the port is up and
        // error-free, so it stays parked while the port still fails.
        boolean isError = _collector.isDown(collectorKey);
        if(lookupKey == null)
        {
            if(isError)
            {
                return;
            }
            isError = _collector.isWorkError(collectorKey);
        }
        if(!isError)
        {
            _hadRemovedTimeSeriesMap.remove(collectorKey);
        }
    }
    
    public void addToHadRemoveTimeSeriesMap(Integer collectorKey, TimeSeries timeSeries)
    {
        // Stores the series unconditionally, replacing any series parked under that key.
        _hadRemovedTimeSeriesMap.put(collectorKey, timeSeries);
    }
    
    public void updateTimeSeriesDataset(Integer collectorKey, Millisecond millisecond, double result)
    {
        TimeSeries timeSeries = null;
        String lookupKey = PortChartPane.getLookupKey();
        if(lookupKey == null)
        {
            if(isStopped())
            {
                return;
            }
            timeSeries = (TimeSeries)_timeSeriesMap.get(collectorKey);
        }
        if(lookupKey == null)
        {
            if(timeSeries == null)
                return;
        }

        // The result is plotted as given. JFreeChart's TimeSeries.add throws if a point already
        // exists for the same Millisecond.
        timeSeries.add(millisecond, result);
    }

    public String getDisplayName(InterfaceMonitor collector, Integer collectorKey)
    {
        String lookupKey = PortChartPane.getLookupKey();
        String interfaceName = null;
        StringBuffer displayName = new StringBuffer();
        // Read before the view checks but used only in the port-view branch.
        String ipAddress = collector.getIpAddress(collectorKey);
        boolean isViewActive = PortSwitchPane._isSwitchPortView;
        
        /*deal the two different cases about timeseries display*/
        if(lookupKey == null)
        {
            if(isViewActive)
            {
                /*If the chart display by if name, then get the if name, and label*/ 
                interfaceName = getInterfaceName(String.valueOf(collectorKey));
                if(lookupKey == null)
                {
                    if(interfaceName == null){
                        // Falls back to "Port " and the key when no link has a matching ifIndex.
                        displayName.append("Port ").append(collectorKey);
                    }
                    else
                        displayName.append(interfaceName);
                }
                if(lookupKey != null)
                    displayName.append("Port ").append(collectorKey);
            }
            // The second flag replaces the first, so both views can contribute. With both flags
            // set, key 7 with no address becomes "eth0 ifIndex 7" when the link name is eth0.
            isViewActive = PortViewPane._isPortViewPane;
        }
        if(isViewActive)
        {
            /*If the chart display by the port(ifIndex), then get the ipAddress,
              the port number(ifIndex) and label*/
            if(lookupKey == null)
            {
                if(ipAddress == null)
                {
                    // With no address, only the ifIndex part is appended and the method returns at
                    // once.
                    displayName.append(" ifIndex ").append(collectorKey);
                    return displayName.toString();
                }
            }
            // An address containing "N/A" is treated as unavailable, giving " ifIndex 7".
            if(ipAddress.indexOf("N/A") >= 0)
                displayName.append(" ifIndex ").append(collectorKey);
            else
            {
                // A real address gives the address followed by " (ifIndex 7)".
                displayName.append(ipAddress).append(" (ifIndex ").append(collectorKey).append(")");
                if(lookupKey != null)
                    displayName.append(" ifIndex ").append(collectorKey);
            }
        }
        return displayName.toString();
    }
    
    /*Get the ifName by the ifIndex from the LinkRegistry*/
    public String getInterfaceName(String collectorKey)
    {
        String name = null;
        
        List linkList = LinkRegistry.getLinks();
        InterfaceLink interfaceLink = null;
        String lookupKey = PortChartPane.getLookupKey();
        // Scans every registered link and does not stop on a match, so the last link whose ifIndex
        // equals the key's string form supplies the name.
        for(int i = 0, size=linkList.size(); i < size; i++)
        {
            interfaceLink = (InterfaceLink)linkList.get(i);
            if(lookupKey == null)
            {
                if (lookupKey != null)
                    break;
                if(collectorKey.equals(interfaceLink.getIfIndex()))
                {
                    name = interfaceLink.getIfName();
                }
            }
            if(lookupKey != null)
                break;
        }
        return name;
    }

    /*Create the timeseries chart*/
    private JFreeChart createChart(String title) 
    {
        // Creates the chart with a legend and tooltips but without URLs.
        JFreeChart chart = ChartFactory.createTimeSeriesChart(
                                     MibBrowserUtil.getString("TimeSeriesChartPaneTitle", title),
                                     MibBrowserUtil.getString("Time"),
                                     MibBrowserUtil.getString("Percent", "Percent (%)"),
                                     _dataset, true, true, false);

        XYPlot plot = (XYPlot)chart.getPlot();
        // The time axis always shows a sliding window of the latest 60000 ms, that is, one minute.
        plot.getDomainAxis().setFixedAutoRange(60000.0 );
        NumberAxis rangeAxis = new NumberAxis(MibBrowserUtil.getString("Percent", "Percent (%)"));
        // Zero is not forced into the percent range, so values between 40 and 45 fill the plot
        // height.
        rangeAxis.setAutoRangeIncludesZero(false);
        plot.setRangeAxis(rangeAxis);
        chart.setBackgroundPaint(getBackground());
        plot.setBackgroundPaint(Color.DARK_GRAY);
        plot.setDomainGridlinePaint(Color.GREEN);
        plot.setRangeGridlinePaint(Color.GREEN);
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)plot.getRenderer();
        // Draws a filled marker at each data point, as well as the line.
        renderer.setBaseShapesVisible(true);
        renderer.setBaseShapesFilled(true);
        LegendTitle legend = chart.getLegend();
        legend.setBackgroundPaint(Color.DARK_GRAY);
        legend.setItemPaint(Color.GREEN);
        
        /*this map stores the each series and it's rendered Paint object*/
        _seriesKey2PaintMap = initSeriesKey2PaintMap(plot);
        return chart;
    }
    
    /* Store each series Paint object of the time series chart */
    private Map initSeriesKey2PaintMap(XYPlot plot)
    {
        Map map = new HashMap();
        String lookupKey = PortChartPane.getLookupKey();
        TimeSeriesCollection dataset = (TimeSeriesCollection)plot.getDataset();
        TimeSeries timeSeries = null;
        Paint paint = null;
        Comparable key = null;
        
        for(int i = 0, size=dataset.getSeriesCount(); i < size; i++)
        {
            timeSeries = dataset.getSeries(i);
            // Reads the paint of series i from its first item. This runs once from the
            // constructor, so series built later by refreshChart are not added to the map.
            paint = plot.getRendererForDataset(plot.getDataset()).getItemPaint(i, 0);
            // With a lookup key set, nothing is stored and the map stays empty.
            if(lookupKey != null)
                break;
            key = timeSeries.getKey();
            map.put(key, paint);
        }
        return map;
    }
    
    public Map getSeriesKey2PaintMap()
    {
        // Returns the internal map itself rather than a copy.
        return _seriesKey2PaintMap;
    }
    
    public JFreeChart getChart()
    {
        return _chart;
    }
    
    public boolean isStopped()
    {
        return _isStopped;
    }
    
    public void setStopped(boolean status)
    {
        _isStopped = status;
    }   
}
