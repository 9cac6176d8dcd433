/*
 * Draws one line chart of percentage samples per monitored ifIndex and keeps two maps: series
 * being updated, and series set aside because the port was down or in work error. initDataset
 * fills both maps from the InterfaceMonitor before createChart runs, so the paint lookup captures
 * the series that exist at that point. Callers then move entries between the maps and push samples
 * through updateTimeSeriesDataset. Series names come from getDisplayName, which reads the static
 * view flags that refreshChart sets. The shared PortChartPane state picks the branch taken, and 0
 * is the normal path.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.app.mibbrowser.BridgeMapping;
import com.fenbetix.app.mibbrowser.SwitchPortView;
import com.fenbetix.app.mibbrowser.SwitchPortViewPanel;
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

public abstract class TimeSeriesChartPane extends JPanel {
	/**
	 * Maps each series key to the paint its renderer gave it. It is built only from the series
	 * present at construction, and refreshChart does not rebuild it.
	 */
	private Map _seriesKey2PaintMap;
	private JFreeChart _chart;
	private Map _timeSeriesMap;
	private Map _hadRemovedTimeSeriesMap;
	private InterfaceMonitor _collector;
	private boolean _isStopped = false;
	private TimeSeriesCollection _dataset;

	public TimeSeriesChartPane(String title,InterfaceMonitor collector){
		super(new BorderLayout());
		_collector = collector;
		_dataset = new TimeSeriesCollection();
		initDataset(collector);
		// The chart must be created after initDataset, because initSeriesKey2PaintMap reads the
		// series already in _dataset.
		_chart = createChart(title);
		ChartPanel chartPanel = new ChartPanel(_chart, true);
		add(chartPanel,BorderLayout.CENTER);
	}

	/**
	 * Switches naming to the switch-port form before rebuilding, so the new series use interface
	 * names from SwitchPortView rather than address-based names.
	 */
	public void refreshChart() {
		SwitchPortViewPanel._isSwitchPortView = true;
		PortMonitorPanel._isPortViewPane = false;
		initDataset(_collector);
		_chart.fireChartChanged();
	}

	/**
	 * Under state 0, rebuilds both maps from the sorted ifIndex list, so series appear in
	 * ascending ifIndex order. A port with an empty display name is skipped. A port that is
	 * neither down nor in work error is charted, and every other port goes only into the set-aside
	 * map.
	 */
	public void initDataset(InterfaceMonitor collector){
		_dataset.removeAllSeries();
		_timeSeriesMap = new HashMap();
		int state = PortChartPane.getState();
		_hadRemovedTimeSeriesMap = new HashMap();
		List list = collector.getIfIndex2CheckerMapKeys();
		Collections.sort(list);
		for(int i = 0,len = list.size(); i < len && state == 0; i ++){
			Integer ifIndex = (Integer)list.get(i);
			String displayName = getDisplayName(collector, ifIndex);
			if(state == 0 && displayName.equals("")) continue;
			TimeSeries timeSeries = new TimeSeries(displayName,Millisecond.class);
			if(state != 0 || !collector.isDown(ifIndex)){
				if(state != 0 || !collector.isWorkError(ifIndex)){
					_dataset.addSeries(timeSeries);
					_timeSeriesMap.put(ifIndex,timeSeries);
					if(state == 0) continue;
				}
				if(state == 0 ){
					_hadRemovedTimeSeriesMap.put(ifIndex,timeSeries);
				}
			} else {
				_hadRemovedTimeSeriesMap.put(ifIndex,timeSeries);
			}
		}
	}

	public TimeSeries getTimeSeries(Integer ifIndex) {
		return (TimeSeries)_timeSeriesMap.get(ifIndex);
	}

	public void removeFromTimeSeriesMap(Integer ifIndex){
		boolean state = PortChartPane.getState() != 0;
		if(!state){
			if(isContainInTimeSeriesMap(ifIndex))	_timeSeriesMap.remove(ifIndex);
		}
	}

	/**
	 * Under state 0, adds the series only when the port is neither down nor in work error. The
	 * dataset itself is not touched, so this only controls which series receive samples.
	 */
	public void addToTimeSeriesMap(Integer ifIndex,TimeSeries timeSeries){
		boolean checkFlag = PortChartPane.getCheckFlag() != 0;
		boolean isDown = _collector.isDown(ifIndex);
		if(checkFlag){
			if(isDown) return;
			isDown = _collector.isWorkError(ifIndex);
		}
		if(!isDown){
			_timeSeriesMap.put(ifIndex,timeSeries);
		}
	}

	public boolean isContainInTimeSeriesMap(Integer ifIndex){
		return _timeSeriesMap.containsKey(ifIndex);
	}

	public boolean isContainInHadRemoveTimeSeries(Integer ifIndex){
		return _hadRemovedTimeSeriesMap.containsKey(ifIndex);
	}

	public TimeSeries getHadRemoveTimeSeries(Integer ifIndex){
		return (TimeSeries)_hadRemovedTimeSeriesMap.get(ifIndex);
	}

	/**
	 * Uses the same rule as addToTimeSeriesMap: the entry is dropped only when the port is neither
	 * down nor in work error.
	 */
	public void removeFromHadRemoveTimeSeriesMap(Integer ifIndex){
		boolean checkFlag = PortChartPane.getCheckFlag() != 0;
		boolean isDown = _collector.isDown(ifIndex);
		if(checkFlag){
			if(isDown) return;
			isDown = _collector.isWorkError(ifIndex);
		}
		if(!isDown){
			_hadRemovedTimeSeriesMap.remove(ifIndex);
		}
	}

	public void addToHadRemoveTimeSeriesMap(Integer ifIndex,TimeSeries timeSeries){
		_hadRemovedTimeSeriesMap.put(ifIndex,timeSeries);
	}

	/**
	 * Under state 0, samples are ignored while the pane is stopped or the port has no live series.
	 * JFreeChart's TimeSeries.add throws a SeriesException if the series already holds that
	 * millisecond.
	 */
	public void updateTimeSeriesDataset(Integer ifIndex,Millisecond millisecond,double value){
		boolean checkFlag = PortChartPane.getState() != 0;
		if(!checkFlag){
			if(isStopped()) return;
			TimeSeries timeSeries  = (TimeSeries)_timeSeriesMap.get(ifIndex);
			if(!checkFlag){
				if(timeSeries == null) return;
				timeSeries.add(millisecond,value);
			}
		}
	}

	/**
	 * Under state 0, the switch-port flag yields the interface name, or "Port 3" for ifIndex 3
	 * with no link. The port-view flag then adds the address with "(ifIndex 3)", or " ifIndex 3"
	 * for an address that is null or contains "N/A". With both flags false the result is "", and
	 * initDataset skips the port.
	 */
	public String getDisplayName(InterfaceMonitor collector,Integer ifIndex){
		boolean checkFlag = PortChartPane.getCheckFlag() != 0;
		StringBuffer displayName = new StringBuffer();
		String ipAddress = collector.getIpAddress(ifIndex);
		boolean _switchPortViewFlag = SwitchPortViewPanel._isSwitchPortView;
		if(checkFlag){
			if(_switchPortViewFlag){
				String ifName = getInterfaceName(String.valueOf(ifIndex));
				if(ifName == null) {
					displayName.append("Port ").append(ifIndex);
				} else {
					displayName.append(ifName);
				}
			}
			_switchPortViewFlag = PortMonitorPanel._isPortViewPane;
		}
		if(_switchPortViewFlag){
			if(checkFlag && (ipAddress == null)){
				displayName.append(" ifIndex ").append(ifIndex);
				return displayName.toString();
			}
			if(ipAddress.indexOf("N/A") < 0){
				displayName.append(ipAddress).append(" (ifIndex ").append(ifIndex).append(")");
				if(!checkFlag){
					displayName.append(" ifIndex ").append(ifIndex);
				}
			} else {
				displayName.append(" ifIndex ").append(ifIndex);
			}
		}
		return displayName.toString();
	}

	/**
	 * Returns null when no link matches, which getDisplayName turns into "Port <ifIndex>".
	 */
	public String getInterfaceName(String ifIndex){
		int state = PortChartPane.getState();
		String ifName = null;
		List links = SwitchPortView.getLinks();
		for(int i = 0,size = links.size(); i < size; i ++){
			BridgeMapping mapping  = (BridgeMapping)links.get(i);
			if(state != 0) break;
			// the last matching link wins
			if(ifIndex.equals(mapping.getIfIndex())){
				ifName = mapping.getIfName();
			}
		}
		return ifName;
	}

	private JFreeChart createChart(String title){
		JFreeChart chart = ChartFactory.createTimeSeriesChart(MibBrowserUtil.getString("TimeSeriesChartPaneTitle",title) ,
				MibBrowserUtil.getString("Time"), MibBrowserUtil.getString("Percent","Percent (%)"), _dataset, true, true, false);
		XYPlot plot = (XYPlot)chart.getPlot();
		// A fixed auto range of 60000 ms keeps the time axis to the most recent minute of samples.
		plot.getDomainAxis().setFixedAutoRange(60000.0);
		// Replaces the default range axis so the percentage scale can zoom in instead of always
		// starting at zero.
		NumberAxis numberaxis = new NumberAxis(MibBrowserUtil.getString("Percent","Percent (%)"));
		numberaxis.setAutoRangeIncludesZero(false);
		plot.setRangeAxis(numberaxis);
		chart.setBackgroundPaint(getBackground());
		plot.setBackgroundPaint(Color.DARK_GRAY);
		plot.setDomainGridlinePaint(Color.GREEN);
		plot.setRangeGridlinePaint(Color.GREEN);
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
		renderer.setBaseShapesVisible(true);
		renderer.setBaseShapesFilled(true);
		LegendTitle legend = chart.getLegend();
		legend.setBackgroundPaint(Color.DARK_GRAY);
		legend.setItemPaint(Color.GREEN);
		_seriesKey2PaintMap = initSeriesKey2PaintMap(plot);
		return chart;
	}

	/**
	 * Reads the colour of item 0 of series i from the renderer; under state 0 this records one
	 * entry for each series in the dataset.
	 */
	private Map initSeriesKey2PaintMap(XYPlot plot){
		Map paintMap = new HashMap();
		TimeSeriesCollection dataset = (TimeSeriesCollection)plot.getDataset();
		int state = PortChartPane.getState();
		for(int i = 0,size = dataset.getSeriesCount(); i < size && state == 0; i ++){
			TimeSeries timeSeries = dataset.getSeries(i);
			Paint paint = plot.getRendererForDataset(plot.getDataset()).getItemPaint(i, 0);
			if(state != 0) continue;
			paintMap.put(timeSeries.getKey(),paint);
		}
		return paintMap;
	}

	public Map getSeriesKey2PaintMap(){
		return _seriesKey2PaintMap;
	}

	public JFreeChart getChart() {
		return _chart;
	}	

	public boolean isStopped() {
		return _isStopped;
	}

	public void setStopped(boolean stopped) {
		_isStopped = stopped;
	}
}
