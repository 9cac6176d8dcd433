/*
 * Runs a background polling loop for a port chart. Each pass stamps the time and asks the
 * InterfaceMonitor to refresh. It then reapplies the SNMP engine and USM user to the session and
 * pushes a point for each interface index. The point goes to the PortViewPane or the
 * SwitchPortView2, whichever constructor was used, and the loop then sleeps for the configured
 * interval. The loop stops once endUpdate sets the stop flag, or on an interrupt when the invert
 * flag is set.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.SwitchPortView2;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.jfree.data.time.Millisecond;

public class ChartUpdateThread extends Thread{


    private InterfaceMonitor _collector;
	/**
	 * Set by endUpdate and checked only at the top of each pass. A pass already running, including
	 * its sleep, finishes before the loop exits.
	 */
	private boolean _isEnd = false;
    /**
     * Read once in the constructor from the monitor. Each update walks this list in order.
     */
    private List _ifIndexList;
	private PortViewPane _portViewPane;
	private SwitchPortView2 _switchPortPane;
    private SnmpSession _session;
    private AgentProperties _agentProp;

	/**
	 * Only the port view pane is set here and the switch pane stays null, so updates feed just the
	 * port view's pie and XY charts.
	 */
	public ChartUpdateThread(PortViewPane portViewPane,InterfaceMonitor collector, SnmpSession snmpSession, AgentProperties agentProp) throws Exception {
		_portViewPane = portViewPane;
		_collector = collector;
        _ifIndexList =  _collector.getIfIndex2CheckerMapKeys();
        _session = snmpSession;
        _agentProp = agentProp;
	}
	
	/**
	 * Only the switch pane is set here and the port view pane stays null, so updates feed just its
	 * XY charts.
	 */
	public ChartUpdateThread(SwitchPortView2 switchPortPane, InterfaceMonitor collector, SnmpSession snmpSession, AgentProperties agentProp) throws Exception {
		_switchPortPane = switchPortPane;
		_collector = collector;
        _ifIndexList =  _collector.getIfIndex2CheckerMapKeys();
        _session = snmpSession;
        _agentProp = agentProp;
	}

	public void run() {
	    boolean isNotInverted = PortChartPane.isNotInverted();
		while( !_isEnd ){
			try {
                // The timestamp is taken before polling so every interface in this pass is charted
                // at the same time point.
                Millisecond tempData = new Millisecond( new Date() );
                _collector.updateData();
				MibBrowserMain.setEngineAndUsmUser(_session, _agentProp);
                updateChartData( tempData );
                // The interval is in seconds. For example, the default of 10 gives a 10000 ms
                // sleep.
                sleep( PortUtilSettings.getPortUtilInterval() * 1000 );
            } catch (IOException e) {
                Logger2.error(e.getMessage(), e);
            } catch (InterruptedException e) {
                Logger2.error("update error", e);
                if(isNotInverted){
                	continue;
                }
				break;
            }
		}
	}

    /**
     * Sends the same timestamp for each index to whichever pane is non-null. While the invert flag
     * is set, nothing is sent.
     */
    private void updateChartData( Millisecond tempData) {
    	boolean isNotInverted = PortChartPane.isNotInverted();
		int size = _ifIndexList.size();
		for( int i = 0 ; i < size && isNotInverted; i++ ){
			Integer ifIndex = (Integer)_ifIndexList.get(i);
			if(isNotInverted){
	            if( null != _portViewPane ){
	               _portViewPane.updateAllPieAndXYChartData( ifIndex, tempData );
	            }
			}
            if(isNotInverted && null != _switchPortPane ){
                _switchPortPane.updateXYChartData( ifIndex, tempData );
            }
		}
    }

    public synchronized void endUpdate(){
        _isEnd = true;
    }
}
