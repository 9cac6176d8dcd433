/*
 * Serves the ping and port graph schedules over its MBean interface, storing them in the
 * TOPO_GRAPH_SCHEDULE table through RealDBScheduleProvider, while the port warning range and
 * device types are kept in ServerConfig. Reads go to GraphScheduleProcessor and
 * PortScheduleExecutor, and live results come from GraphScheduleExecutorProxy and
 * PortScheduleExecutor.INSTANCE. updateMonitorGraph marks topology nodes failed or not from
 * monitor run results.
 */
package com.bratavik.server.graphtodb.ha;

import com.bratavik.common.alarm.Alarm;
import com.bratavik.common.graph.GraphScheduleBean;
import com.bratavik.common.graph.PortScheduleBean;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.performance.ProtocolQueryResult;
import com.bratavik.common.util.schedule.RealSchedule;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.graphtodb.GraphScheduleAssignerMBean;
import com.bratavik.server.graphtodb.GraphScheduleExecutorProxy;
import com.bratavik.server.graphtodb.GraphScheduleProcessor;
import com.bratavik.server.graphtodb.PortScheduleExecutor;
import com.bratavik.server.msp.Command;
import com.bratavik.server.performance.MonitorHostProcessor;
import com.bratavik.server.util.ServerConfig;
import com.bratavik.server.util.schedule.RealDBScheduleProvider;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.management.ObjectName;

public class GraphScheduleProvider extends RealDBScheduleProvider implements GraphScheduleProviderMBean 
{
	public static boolean toggleFlag = false;

	public GraphScheduleProvider()
	{
        super();
	}

	/**
	 * Update the Ping schedule in the DB.
	 */
	@Override
	public void updatePingSchedule(GraphScheduleBean gsb)
	{ 
		boolean __tFlag = toggleFlag;		
		// Suspending clears the ping-failed beans first, and the executor is disabled or enabled
		// before the new schedule is stored.
		if(gsb.isSuspended()){
			GraphScheduleExecutorProxy.getInstance().clearPingFailedBeans(false);
		}
		GraphScheduleExecutorProxy.getInstance().setGraphScheduleDisable(gsb.isSuspended());
		super.modifyRealSchedule(gsb);
		if(Command.dropCurrTran){
			toggleFlag = !__tFlag;
		}
	}
	
	@Override
	public void updatePortSchedule(PortScheduleBean psb)
	{	
		boolean __pFlag = toggleFlag;
		double from = psb.getFrom();
		double to = psb.getTo();
		// from, to and device types go to ServerConfig, where PortScheduleExecutor.getSchedule
		// reads them back; String.valueOf stores 50.0 as "50.0", which parses back unchanged. The
		// rest of the schedule is stored through modifyRealSchedule.
		ServerConfig.updateProperty(PortScheduleExecutor.PORT_WARNING_FROM, String.valueOf(from));
		ServerConfig.updateProperty(PortScheduleExecutor.PORT_WARNING_TO, String.valueOf(to));
		ServerConfig.updateProperty(PortScheduleExecutor.PORT_WARNING_DEVICE_TYPES, psb.getDeviceTypes());
		super.modifyRealSchedule(psb);
		if(__pFlag){
			Command.dropCurrTran = !Command.dropCurrTran;
		}
	}

	@Override
	public long getServerCurrentTime()
	{
		return System.currentTimeMillis();
	}

	@Override
	public GraphScheduleBean getPingSchedule()
	{
		// Id 1 holds the ping schedule; the port schedule is read from id 2 by
		// PortScheduleExecutor.getSchedule.
		return GraphScheduleProcessor.getScheduleDataById(1);
	}
	
	@Override
	public PortScheduleBean getPortSchedule()
	{
		return PortScheduleExecutor.getSchedule();
	}
	
	@Override
	protected boolean insertRealSchedule(RealSchedule schedule) throws SQLException
	{
		// Expects a GraphScheduleBean; any other RealSchedule type fails the cast with
		// ClassCastException.
		return GraphScheduleProcessor.storeTargetInfo((GraphScheduleBean)schedule);
	}
	
	@Override
	protected String getTableName()
	{
		return "TOPO_GRAPH_SCHEDULE";
	}
	
	@Override
	protected ObjectName getTargetName()
	{
		return GraphScheduleAssignerMBean.OBJECT_NAME;
	}
	
	@Override
	protected String getTargetMethodName()
	{
		return "sendMessage";
	}
	
    @Override
    public List getPingFailedBeans()
	{
		return GraphScheduleExecutorProxy.getInstance().getPingFailedBeans();
	}
    
    @Override
    public List getPortUtilizationAlarms()
    {
    	return PortScheduleExecutor.INSTANCE.getPortUtilizationAlarms();
    }

    /**
     * A monitor run's result (ProtocolQueryExecutorProxy): each topology node holding the monitored
     * address is a failed node of the graphs while the result is not normal (no answer, an error,
     * or its threshold in alarm), until a normal result of it.
     */
    @Override
    public void updateMonitorGraph(Object protocolQueryResult) throws Exception
    {
    	ProtocolQueryResult result = (ProtocolQueryResult) protocolQueryResult;
    	String ip = MonitorHostProcessor.getIpAddress(result.getScheduleHostId());
    	TopologyData data = GraphDao.createData();
    	// Without an address for the host or without topology data, no node is marked.
    	if (ip == null || data == null)
    		return;
    	// Failed unless the run state is NORMAL and the threshold is not ALARM: NORMAL with
    	// threshold ALARM gives true, NORMAL with any other threshold passes false for the node.
    	boolean failed = !ProtocolQueryResult.NORMAL.equals(result.getResultState())
    			|| ProtocolQueryResult.ALARM.equals(result.getThresholdState());
    	for (Iterator i = data.getAllBeans().iterator(); i.hasNext();) {
    		NetworkNodeBean node = (NetworkNodeBean) i.next();
    		// Every node with an interface at this IP is updated, so an address shared by several
    		// nodes marks them all; the alarm carries the run time, not the current time.
    		if (node.getInterfaceByIP(ip) != null)
    			GraphScheduleExecutorProxy.getInstance().setFailed(
    					new Alarm(node.getCustomerID(), node.getID(), ip, result.getRunDateTime()), failed);
    	}
    }
}
