/*
 * Background thread that repeatedly samples interface data through an InterfaceMonitor until
 * endUpdate is called. It pushes each sample to either a port view panel or a switch port pane,
 * then sleeps for the registry's refresh interval. The list of interface indexes is taken once,
 * when the thread is built. Each cycle takes its timestamp before collecting, so every index in
 * that cycle shares one chart time.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.SwitchPortPane;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.jfree.data.time.Millisecond;

/**
 * update the report data
 * 
 */
public class PortUpdateThread extends Thread {

	/**
	 * Loop stop flag set by endUpdate; the loop finishes its current cycle, including the sleep,
	 * before it ends.
	 */
	private boolean _isEnd = false;

	private InterfaceMonitor _collector;

	private List _ifIndexList;

	private PortViewPanel _portViewPane;

	/**
	 * Each constructor sets only one of the two panes; the other stays null, and with null shared
	 * strings updateChartData skips the null one.
	 */
	public PortUpdateThread(PortViewPanel portViewPane,
			InterfaceMonitor collector, SnmpSession snmp, AgentProperties agentProp)
			throws Exception {
		_portViewPane = portViewPane;
		this._collector = collector;
		_ifIndexList = this._collector.getIfIndex2CheckerMapKeys();
		this._session = snmp;
			_agentProp = agentProp;
	}

	public PortUpdateThread(SwitchPortPane portSummaryPane,
			InterfaceMonitor collector, SnmpSession snmp, AgentProperties agentProp)
			throws Exception {
		_switchPortPane = portSummaryPane;
		this._collector = collector;
		_ifIndexList = this._collector.getIfIndex2CheckerMapKeys();
		this._session = snmp;
		_agentProp = agentProp;
	}

	@Override
	public void run() {
		String tempStrings[] = PortSummaryPane.getSharedStrings();
		while (!_isEnd) {
			try {
				Millisecond ms = new Millisecond(new Date());
				// An IOException from this step is logged, and the loop retries at once without
				// sleeping.
				_collector.updateData();
				MibBrowserMain
						.setEngineAndUsmUser(_session, _agentProp);
				updateChartData(ms);
				// The interval is read on every cycle, so a change saved in the settings dialog
				// takes effect at the next sleep.
				sleep(ColorObjectRegistry.getPortUtilInterval() * 1000);
			} catch (IOException e) {
				Logger2.error(e.getMessage(), e);
			} catch (InterruptedException e) {
				Logger2.error("update error", e);
				// With null shared strings an interrupt is only logged and the loop carries on, so
				// endUpdate is what stops it.
				if (tempStrings != null)
					break;
			}
		}
	}

	private void updateChartData(Millisecond ms) {
		String tempStrings[] = PortSummaryPane.getSharedStrings();
		for (int i = 0, size = _ifIndexList.size(); i < size; i++) {
			Integer ifIndex = (Integer) _ifIndexList.get(i);

			if (tempStrings == null) {
				if (_portViewPane != null)
					_portViewPane.updateAllPieAndXYChartData(ifIndex, ms);
			}
			if (tempStrings == null) {
				if (_switchPortPane != null)
					_switchPortPane.updateXYChartData(ifIndex, ms);
			} else {
				_switchPortPane.updateXYChartData(ifIndex, ms);
			}
			if (tempStrings != null)
				break;
		}
	}

	/**
	 * end update report data.
	 */
	public synchronized void endUpdate() {
		_isEnd = true;
	}

	private SwitchPortPane _switchPortPane;

	private SnmpSession _session;

	private AgentProperties _agentProp;
}
