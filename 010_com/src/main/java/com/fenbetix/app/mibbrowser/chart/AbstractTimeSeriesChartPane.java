/*
 * Wraps a JFreeChart line chart of percentages over time, with one series per interface index the
 * DataCollector lists. initDataset rebuilds the series: names come from getDisplayName, and an
 * empty name is skipped. Interfaces the collector reports as down or in work error are kept in a
 * separate map instead of being plotted. Plotted series live in _timeSeriesMap and receive points
 * through updateTimeSeriesDataset until setStopped(true). Display names depend on the static view
 * flags in PortSwitchPane and PortViewPane.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.PortHostMapping;
import com.fenbetix.app.mibbrowser.ValueFormatter;
import com.fenbetix.app.mibbrowser.PortSwitchPane;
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
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public abstract class AbstractTimeSeriesChartPane extends JPanel
{
    private JFreeChart _chart;
    private TimeSeriesCollection _dataset;
    /**
     * ifIndex to the TimeSeries currently in the chart's dataset.
     */
    private Map _timeSeriesMap;
    /**
     * ifIndex to series created for down or errored interfaces; these series are not in the
     * dataset.
     */
    private Map _hadRemovedTimeSeriesMap;
    /**
     * Series key to renderer paint, captured once in createChart.
     */
    private Map _seriesKey2PaintMap;
    private DataCollector _collector;
    private boolean _isStopped = false;

    public AbstractTimeSeriesChartPane(String title, DataCollector collector)
    {
        super(new BorderLayout());
        _collector = collector;
        _dataset = new TimeSeriesCollection();
        // The series must exist before createChart, so initSeriesKey2PaintMap can record a paint
        // for each of them.
        initDataset(collector);
        _chart = createChart(title);
        final ChartPanel chartPanel = new ChartPanel(_chart, true);
        add(chartPanel, BorderLayout.CENTER);
    }
    
    public void refreshChart(){
        // These flags are static, so switch-port naming then applies to every pane that builds
        // display names afterwards.
        PortSwitchPane._isSwitchPortView = true;
        PortViewPane._isPortViewPane = false;
        // Replaces both maps and all series, so earlier points are dropped and the new series
        // start empty.
        initDataset(_collector);
        _chart.fireChartChanged();
    }

    public void initDataset(DataCollector collector)
    {
        _dataset.removeAllSeries();
        _timeSeriesMap = new HashMap();
        _hadRemovedTimeSeriesMap = new HashMap();
        List idList = collector.getIfIndex2CheckerMapKeys();
        // Sorted so that series are added in ascending ifIndex order.
        Collections.sort(idList);
        for (int i = 0, length = idList.size(); i < length; i++)
        {
            Integer ifIndex = (Integer)idList.get(i);
            String displayName = getDisplayName(collector, ifIndex);
            if(displayName.equals("")){
                continue;
            }
            TimeSeries series = new TimeSeries(displayName, Millisecond.class);
            // Down or errored interfaces still get a series, which is parked and not plotted.
            if(collector.isDown(ifIndex)){
                _hadRemovedTimeSeriesMap.put(ifIndex, series);
            }else if(collector.isWorkError(ifIndex)){
                _hadRemovedTimeSeriesMap.put(ifIndex, series);
            }else{
                _dataset.addSeries(series);
                _timeSeriesMap.put(ifIndex, series);
            }
        }
    }

    public TimeSeries getTimeSeries(Integer ifIndex)
    {
        return(TimeSeries) _timeSeriesMap.get(ifIndex);
    }

    public void removeFromTimeSeriesMap(Integer ifIndex)
    {
        if (isContainInTimeSeriesMap(ifIndex))
        {
            _timeSeriesMap.remove(ifIndex);
        }     
    }
    
    /**
     * Updates only the map, not the chart dataset, and does nothing while the interface is down or
     * in error.
     */
    public void addToTimeSeriesMap(final Integer ifIndex, final TimeSeries series){
        if(_collector.isDown(ifIndex)){
            return;
        }
        if(_collector.isWorkError(ifIndex)){
            return;
        }
        _timeSeriesMap.put(ifIndex, series);
    }

    public boolean isContainInTimeSeriesMap(Integer ifIndex)
    {
        return _timeSeriesMap.containsKey(ifIndex);
    }

    public boolean isContainInHadRemoveTimeSeries(Integer ifIndex)
    {
        return _hadRemovedTimeSeriesMap.containsKey(ifIndex);
    }

    public TimeSeries getHadRemoveTimeSeries(Integer ifIndex)
    {
        return(TimeSeries) _hadRemovedTimeSeriesMap.get(ifIndex);
    }

    /**
     * Refuses to remove while the interface is still down or in error, so its series stays parked.
     */
    public void removeFromHadRemoveTimeSeriesMap(Integer ifIndex)
    {
        if(_collector.isDown(ifIndex)){
            return;
        }
        if(_collector.isWorkError(ifIndex)){
            return;
        }
        _hadRemovedTimeSeriesMap.remove(ifIndex);
    }
    
    public void addToHadRemoveTimeSeriesMap(final Integer ifIndex,final TimeSeries series){
        _hadRemovedTimeSeriesMap.put(ifIndex, series);
    }

    public void updateTimeSeriesDataset(Integer ifIndex, Millisecond second, double value)
    {
        if (isStopped())
        {
            return;
        }
        TimeSeries series = getTimeSeries(ifIndex);
        if (series == null)
        {
            return;
        }     
        // TimeSeries.add throws SeriesException if a point for the same Millisecond already exists
        // in this series.
        series.add(second, value);
    }

    /**
     * With switch view and no mapping, ifIndex 3 gives "Port 3". With port view and an address not
     * containing "N/A", it gives "<address> (ifIndex 3)"; a null or "N/A" address gives " ifIndex
     * 3" with a leading space. With both flags the parts are joined, and with neither the result
     * is "", which initDataset skips.
     */
    public String getDisplayName(DataCollector collector,Integer ifIndex) 
    {
        StringBuffer sb = new StringBuffer();
        String ipAddress = collector.getIpAddress(ifIndex);
        if (PortSwitchPane._isSwitchPortView) 
        {
            String name = getInterfaceName(String.valueOf(ifIndex));
            if(name == null) {
                sb.append("Port ").append(ifIndex);
            }else {
                sb.append(name);
            }
        }
        if (PortViewPane._isPortViewPane)
        {
            if(ipAddress == null){
                sb.append(" ifIndex ").append(ifIndex);
                return sb.toString();
            }
            if(ipAddress.indexOf("N/A")<0) { 
                sb.append(ipAddress).append(" (ifIndex ").append(ifIndex).append(")");
            }else{
                sb.append(" ifIndex ").append(ifIndex);
            }    
        }
        return sb.toString();
    }

    /**
     * Compares the string form of the index, and the last matching mapping wins; returns null when
     * none matches.
     */
    public String getInterfaceName(String ifIndex) {
        String interfaceName = null;
        List mappings = ValueFormatter.getLinks();
        for (int i = 0, length = mappings.size(); i < length; i++) {
            PortHostMapping mapping = (PortHostMapping) mappings.get(i);
            if (ifIndex.equals(mapping.getIfIndex())) {
                interfaceName = mapping.getIfName();
            }
        }
        return interfaceName;
    }

    private JFreeChart createChart(String title)
    {
        JFreeChart chart = ChartFactory.createTimeSeriesChart(MibBrowserUtil.getString("TimeSeriesChartPaneTitle", title), MibBrowserUtil.getString("Time"), MibBrowserUtil.getString("Percent", "Percent (%)"), _dataset, true, true, false);
        XYPlot plot = (XYPlot) chart.getPlot();
        // Limits the time axis to a sliding window of 60000 ms, the last minute.
        plot.getDomainAxis().setFixedAutoRange(60000);
        // Replaces the default range axis so that auto-ranging need not include zero.
        NumberAxis numberaxis1 = new NumberAxis(MibBrowserUtil.getString("Percent", "Percent (%)"));
        numberaxis1.setAutoRangeIncludesZero(false);
        plot.setRangeAxis(numberaxis1);
        chart.setBackgroundPaint(this.getBackground());
        plot.setBackgroundPaint(Color.DARK_GRAY);
        plot.setDomainGridlinePaint(Color.GREEN);
        plot.setRangeGridlinePaint(Color.GREEN);
        XYLineAndShapeRenderer xylineandshaperenderer = (XYLineAndShapeRenderer) plot.getRenderer();
        xylineandshaperenderer.setBaseShapesVisible(true);
        xylineandshaperenderer.setBaseShapesFilled(true);
        LegendTitle l = chart.getLegend();
        l.setBackgroundPaint(Color.DARK_GRAY);
        l.setItemPaint(Color.GREEN);
        _seriesKey2PaintMap = initSeriesKey2PaintMap(plot);
        return chart;
    }

    /**
     * Records paints only for series present at chart creation; series rebuilt by a later
     * initDataset are not added.
     */
    private Map initSeriesKey2PaintMap(XYPlot plot)
    {
        Map colorMap = new HashMap();
        TimeSeriesCollection dataset = (TimeSeriesCollection) plot.getDataset();
        for (int i = 0, length = dataset.getSeriesCount(); i < length; i++)
        {
            TimeSeries series = dataset.getSeries(i);
            Paint paint = plot.getRendererForDataset(plot.getDataset()).getItemPaint(i, 0);
            colorMap.put(series.getKey(), paint);
        }
        return colorMap;
    }

    public Map getSeriesKey2PaintMap()
    {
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

    public void setStopped(boolean isStopped)
    {
        this._isStopped = isStopped;
    }
}
