package com.bratavik.server.graphtodb.ha;

import com.bratavik.common.graph.GraphScheduleBean;
import com.bratavik.common.graph.PortScheduleBean;
import java.util.List;

/**
 * Management interface of the GraphScheduleProvider service: the schedules that store topology graphs in the database.
 */
public interface GraphScheduleProviderMBean extends com.bratavik.server.util.schedule.RealDBScheduleProviderMBean {
    void updatePingSchedule(GraphScheduleBean gsb);

    void updatePortSchedule(PortScheduleBean psb);

    long getServerCurrentTime();

    GraphScheduleBean getPingSchedule();

    PortScheduleBean getPortSchedule();

    List getPingFailedBeans();

    List getPortUtilizationAlarms();

    void updateMonitorGraph(Object protocolQueryResult) throws Exception;
}
