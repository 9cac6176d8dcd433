package com.bratavik.server.graphtodb;

import com.bratavik.common.graph.PortScheduleBean;
import com.bratavik.server.util.WebClients;

import org.jboss.system.ServiceMBeanSupport;

/**
 * Runs a graph schedule when its timer fires: the ping schedule pings the topology, the port
 * schedule reads the port utilization of the nodes.
 */
public class GraphScheduleAssigner extends ServiceMBeanSupport implements GraphScheduleAssignerMBean {

    public void sendMessage(Integer scheduleId) {
        if (scheduleId != null && scheduleId.intValue() == PortScheduleBean.SCHEDULE_ID_PORT)
            PortScheduleExecutor.INSTANCE.doSnmpSchedule(scheduleId);
        else
            GraphScheduleExecutorProxy.getInstance().doPingSchedule(scheduleId);
    }

    /** A web client's event poll: the web sessions idle past their time leave the server's web clients. */
    public static void updateWebClient() {
        WebClients.getInstance().removeExpiredClients();
    }
}
