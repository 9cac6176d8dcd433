/*
 * Runs a background loop that polls interface counters at intervals and pushes them into the
 * charts. Each pass stamps the current millisecond, asks the InterfaceMonitor to refresh, resets
 * the engine and USM user for the session, hands every monitored ifIndex to whichever pane built
 * the thread, and then sleeps for the configured interval. endUpdate sets a flag that the loop
 * tests before each pass, so the thread stops only after its current sleep ends.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.PortSwitchPane;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.jfree.data.time.Millisecond;

/**
 * Updates xychart data and port util pie chart data.
 */
public class ChartUpdateThread extends Thread
{
	// status that decide if the data update thread stop or not
	private boolean _isEnd = false;

	/**
	 * Only one of these two panes is set, depending on which constructor was used; the other stays
	 * null.
	 */
	private PortViewPane _portViewPane;
	private PortSwitchPane _switchPortPane;

	private SnmpSession _session;
	private AgentProperties _agentProp;

	/**
	 * The ifIndex keys are taken from the monitor at construction and walked on every pass.
	 */
	private List _ifIndexList;
	private InterfaceMonitor _collector;

	public ChartUpdateThread(PortViewPane viewPane,
			InterfaceMonitor entityTableValues, SnmpSession session,
			AgentProperties agentProp) throws Exception
	{
		_portViewPane = viewPane;
		_collector = entityTableValues;
		_ifIndexList = _collector.getIfIndex2CheckerMapKeys();
		_session = session;
		_agentProp = agentProp;
	}

	public ChartUpdateThread(PortSwitchPane entityViewPane,
			InterfaceMonitor entityTableValues, SnmpSession session,
			AgentProperties agentProp) throws Exception
	{
		_switchPortPane = entityViewPane;
		_collector = entityTableValues;
		_ifIndexList = _collector.getIfIndex2CheckerMapKeys();
		_session = session;
		_agentProp = agentProp;
	}

	public void run()
	{
        String rval = PortChartPane.getLookupKey();
        // begin update data of both pie chart and xy chart
		while (!_isEnd)
		{
			try
			{
				// time stamp of this update is "now"
				Millisecond time = new Millisecond(new Date());
				// get the newest data 
				_collector.updateData();
				MibBrowserMain.setEngineAndUsmUser(_session, _agentProp);
				updateChartData(time);
				// The interval is in seconds and is read on every pass, so a newly saved setting
				// applies from the next sleep; for example, the default of 10 gives 10000 ms.
				int interval = PortUtilSettings.getPortUtilInterval();
				int millis = 1000 * interval;
				sleep(millis);
			}
			catch (IOException e)
			{
				// The sleep sits after the update inside the try, so an IOException from polling
				// is logged and the loop starts its next pass at once, without waiting.
				Logger2.error(e.getMessage(), e);
			}
			catch (InterruptedException me)
			{
				// With no lookup key, an interrupt is only logged and the loop carries on, so only
				// endUpdate stops the thread.
				Logger2.error("update error", me);
				if (rval != null)
				break;
			}
		}
	}

	/** update  all chart data*/
	private void updateChartData(Millisecond time)
	{
		String rval = PortChartPane.getLookupKey();
		Integer row;
		// With no lookup key, each index goes to the view pane (pie and XY data) and to the switch
		// pane (XY only), whichever is non-null. With a key set, only the first index is sent, and
		// only to the switch pane.
		for (int i = 0, size = _ifIndexList.size(); i < size; i++)
		{
			row = (Integer) _ifIndexList.get(i);
			if (rval == null)
			{
				if (_portViewPane != null)
					_portViewPane.updateAllPieAndXYChartData(row, time);
			}
			if (rval == null)
			{
				if (_switchPortPane != null)
					_switchPortPane.updateXYChartData(row, time);
			}
			else
				_switchPortPane.updateXYChartData(row, time);
			if (rval != null)
				break;
		}
	}

	public synchronized void endUpdate()
	{
		// Stops the loop; the thread exits the next time it tests the flag.
		_isEnd = true;
	}
}
