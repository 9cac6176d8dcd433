/*
 * Polls SNMP interface counters on topology nodes and turns each interface's bandwidth use into a
 * port utilization alarm with a severity. doSnmpSchedule drives a run: it reads the schedule and
 * warning range through getSchedule, clears the shared alarm list, walks every node in GraphDao's
 * topology, and hands the collected list to ActionProxy. One InterfaceMonitor per node is built on
 * first use and kept in _collectors, so later runs reuse its session. Discovery state and
 * GraphScheduleExecutorProxy.stop_flag are checked between steps to cut a run short.
 */
package com.bratavik.server.graphtodb;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.bratavik.common.alarm.PortUtilAlarm;
import com.bratavik.common.graph.GraphScheduleBean;
import com.bratavik.common.graph.PortScheduleBean;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopologyData;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.util.ServerConfig;
import com.bratavik.server.util.SnmpUtil;
import com.bratavik.server.util.SystemStatus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * There is only one instance of this class.
 */
public class PortScheduleExecutor
{
	private static final Logger _logger = Logger.getLogger(PortScheduleExecutor.class.getName());
	
	/**
	 * Configuration keys for the port utilization warning range
	 * and the device types to be checked.
	 */
	public static final String PORT_WARNING_FROM = "portWarning.from";
	public static final String PORT_WARNING_TO = "portWarning.to";
	public static final String PORT_WARNING_DEVICE_TYPES = "portWarning.deviceTypes";	
	
    public static final PortScheduleExecutor INSTANCE = new PortScheduleExecutor();

	/**
	 * Per-node collector cache; an entry is added only once a collector was built, and nothing in
	 * this class removes one, so a node for which no collector can be built is tried again on
	 * every run.
	 */
	private Map<NetworkNodeBean, InterfaceMonitor> _collectors = new Hashtable<NetworkNodeBean, InterfaceMonitor>();   
	
    /**
     * Stays null until the first alarm is added; getPortUtilizationAlarms hands out this same list
     * object, which later runs clear and refill.
     */
    private List<PortUtilAlarm> _portUtilizationAlarms;
    
    static {
    	// Static initializers run in textual order, so this runs at class load right after
    	// INSTANCE is built and before any schedule run.
    	SnmpUtil.loadMib2();
    }
    
    private PortScheduleExecutor() {
    	super();
    }

    /**
     * Convert to PortScheduleBean from GraphScheduleBean and the server configuration
     */
    public static PortScheduleBean getSchedule()
    {    	    
    	// The port schedule is the graph schedule row stored under id 2; a missing row returns
    	// null, which doSnmpSchedule treats as nothing to run.
    	GraphScheduleBean gsb = GraphScheduleProcessor.getScheduleDataById(2);
    	if (gsb == null)
    		return null;
    	
    	PortScheduleBean portScheduleBean = new PortScheduleBean();
    	portScheduleBean.setSuspended(gsb.isSuspended());
    	portScheduleBean.setPeriod(gsb.getPeriod());
    	portScheduleBean.setTimeout(gsb.getTimeout());
    	portScheduleBean.setRetries(gsb.getRetries());

    	// The warning range and device types live in ServerConfig, not in the schedule row; the
    	// defaults are 50 and 80, and a non-numeric stored value makes Double.parseDouble throw
    	// NumberFormatException.
    	String fromStr = ServerConfig.getProperty(
    			PORT_WARNING_FROM, "50");
    	String toStr = ServerConfig.getProperty(PORT_WARNING_TO, "80");
    	String types = ServerConfig.getProperty(PORT_WARNING_DEVICE_TYPES, PortScheduleBean.getDefaultDeviceTypes());

    	portScheduleBean.setFrom(Double.parseDouble(fromStr));
    	portScheduleBean.setTo(Double.parseDouble(toStr));
    	portScheduleBean.setDeviceTypes(types);
    	
    	return portScheduleBean;
    }
    
    /**
     * Callback with the specified schedule id.
     */
    public void doSnmpSchedule(Integer scheduleId)
	{
		// Skips the whole run during discovery, before any alarm is cleared.
		if (SystemStatus.isDiscovering())
			return;
		
    	PortScheduleBean schedule = getSchedule();    	
        if (schedule == null)
           	return;
        if (schedule.isSuspended()) {
        	_logger.info("schedule id " + scheduleId + " is suspended");
            return;
        }
        
        // The previous run's alarms are cleared before collecting, so a reader of the shared list
        // sees it empty and then refill during a run.
        clearPortUtilizationAlarms();
        TopologyData tdata = GraphDao.createData();
        
		// An empty topology ends the run after the clear, so the list stays empty and no update is
		// sent.
		if (tdata == null || tdata.isEmpty()) { // no any node
			return;
		}
        this.collectFromNodes(tdata, schedule);
        
        // If discovery started while polling, the collected alarms are dropped; the run then ends
        // unless stop_flag is nonzero, in which case the null list is still passed on.
        if (SystemStatus.isDiscovering()) {
        	_portUtilizationAlarms = null;
        	if (GraphScheduleExecutorProxy.stop_flag == 0) {
        		return;
        	}
		}
     
        ActionProxy.getInstance().updateGraphByPortAlarms(null, "GraphScheduleCallback", 
        		"updatePortUtilizationAlarms", new Class[]{List.class}, new Object[]{this._portUtilizationAlarms});
    }
	
    public List<PortUtilAlarm> getPortUtilizationAlarms() {
    	return this._portUtilizationAlarms;
    }    

	private void collectFromNodes(TopologyData tdata, PortScheduleBean schedule)
	{	
		// Only SNMP-enabled nodes whose class is among the schedule's device types are polled;
		// stop_flag is checked after every node, polled or not.
		for (NetworkNodeBean node: (Set<NetworkNodeBean>) tdata.getAllBeans()) {
			if (node.isSnmpEnabled() && schedule.supportType(node.getClass()))
			    this.collectFromNode(node, schedule);
			if(GraphScheduleExecutorProxy.stop_flag != 0){
	        	return;
	        }
		}
	}
	
	/**
	 * the assumption is that the data is correct.
	 * any node has at least one interface and non-loopback.
	 */
	private void collectFromNode(NetworkNodeBean node, PortScheduleBean schedule)
	{	
		// A node for which no collector can be built is skipped for this run.
		InterfaceMonitor collector = this._collectors.get(node);		
		if (collector == null) {
			collector = createCollector(node, schedule);
			if (collector == null)
				return;
			this._collectors.put(node, collector);
			if(GraphScheduleExecutorProxy.stop_flag != 0){
	        	return;
	        }
		}
		
		if (this._collectors == null) {
			return;
		}
        
		// The first poll uses whatever address the collector currently targets; success records
		// the alarms and ends here, while any exception moves on to the other interfaces.
		try {
			collector.updateData();
			this.collectPortAlarms(node, collector, schedule);
			return;			
		}
		catch (Exception e) {
			// try other interface
		}
		
	    NetworkInterface[] nifs = node.getInterfaces();
	    // Starts at index 1, skipping the first interface; each try repoints the cached
	    // collector's session, so the address that answers is kept for later runs. Example: target
	    // A fails, B throws, C answers, and the collector stays on C; if all fail it is left on
	    // the last interface tried.
	    for (int i = 1, len = nifs.length; i < len; i++) {
	    	EthernetInterface nif = (EthernetInterface)nifs[i];
	    	collector.getSession().getTarget().setHost(nif.getIpAddress()); // change ip address
	    	try {
	    		collector.updateData();
	    		this.collectPortAlarms(node, collector, schedule);
	    		return;
	    	}
	    	catch (Exception e) {
	    		// try other interface ...
	    	}
	    	if(GraphScheduleExecutorProxy.stop_flag != 0){
	        	return;
	        }
	    }
	}
	
	/**
	 * Creates one alarm per interface with a positive ifIndex whatever its utilization; the
	 * severity comes from the schedule's from/to range through getSeverity.
	 */
	private void collectPortAlarms(NetworkNodeBean node, InterfaceMonitor collector,
			PortScheduleBean schedule) {
		NetworkInterface[] nifs = node.getInterfaces();	
        for (int i = 0, len = nifs.length; i < len; i++) {
        	EthernetInterface nif = (EthernetInterface)nifs[i];
        	Integer ifIndex = nif.getIfIndex();
        	if (ifIndex > 0) {
   
		       // The speed is multiplied by 1,000,000 as a long, so a speed of 100 is passed as
		       // 100,000,000 without int overflow.
		       double pu = collector.getBandwidthPercent(ifIndex, nif.getIfSpeed() * 1000000L);      
	           PortUtilAlarm portUtilizationAlarm = new PortUtilAlarm(node.getCustomerID(),
	        			node.getID(), nif.getIpAddress(), System.currentTimeMillis());
	           portUtilizationAlarm.setPortUtilization(pu);
	           portUtilizationAlarm.setSeverity(schedule.getSeverity(pu));
	           this.addPortUtilizationAlarm(portUtilizationAlarm);  
        	}
        	if(GraphScheduleExecutorProxy.stop_flag != 0){
	        	return;
	        }
        }
	}
	
	private synchronized void clearPortUtilizationAlarms()
	{
		if (this._portUtilizationAlarms != null)
			this._portUtilizationAlarms.clear();
	}

	/**
	 * The list is created on the first add; both this and the clear are synchronized on the
	 * instance, so they never interleave.
	 */
	private synchronized void addPortUtilizationAlarm(PortUtilAlarm alarm)
	{
		if (this._portUtilizationAlarms == null)
			this._portUtilizationAlarms = new ArrayList<PortUtilAlarm>();
		this._portUtilizationAlarms.add(alarm);
	}
	
	/**
	 * Opens a session on the node's first IP with the schedule's timeout and retries; error code 2
	 * or any exception falls back to the node's other interfaces.
	 */
	private InterfaceMonitor createCollector(NetworkNodeBean node, PortScheduleBean schedule)
	{            
            SnmpSession session = SnmpUtil.createSession(node.getFirstIp(), node.getReadCommunity(), schedule.getTimeout());
            session.setRetries(schedule.getRetries());
            try {
	            InterfaceMonitor collector = new InterfaceMonitor(session.getCoreSession());
	            if (2 != collector.getErrorCode())
	                return collector;
	            else
	                return createCollectorFromInterfaces(node, schedule);
            }
            catch (Exception e) { /*try other interface*/
            	return createCollectorFromInterfaces(node, schedule);
            }
	}
	/**
	 * when the first ip cannot be used
	 */
	private InterfaceMonitor createCollectorFromInterfaces(NetworkNodeBean node, PortScheduleBean schedule)
	{
	    NetworkInterface[] nifs = node.getInterfaces();

	    // Each interface from index 1 gets a new session; the first collector without error code 2
	    // is returned, error code 2 ends the search with null, and a timeout or other exception is
	    // logged before the next interface. Example: with [A, B, C], B timing out and C answering
	    // returns C's collector.
	    for (int i = 1, len = nifs.length; i < len; i++) {
	        	EthernetInterface nif = (EthernetInterface) nifs[i];
                SnmpSession session = SnmpUtil.createSession(nif.getIpAddress(), node.getReadCommunity(), schedule.getTimeout());
                session.setRetries(schedule.getRetries());
	        	try {
		            InterfaceMonitor collector = new InterfaceMonitor(session.getCoreSession());
		            if (2 == collector.getErrorCode())
		                return null;
		            else
		        		return collector;	        		
	        	}
                catch (TimeoutException te) {
                    _logger.error("Query timed out:" + schedule);
                }
	        	catch (Exception e) {
	        		_logger.error("", e);
	        	}

	        	if(GraphScheduleExecutorProxy.stop_flag != 0){
		        	return null;
		        }
        }
        	return null;
	}
	
}
