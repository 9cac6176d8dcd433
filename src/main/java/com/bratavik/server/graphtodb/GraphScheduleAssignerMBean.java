package com.bratavik.server.graphtodb;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.system.ServiceMBean;

/**
 * The management interface of the service the graph schedules' timer notifications go to
 * (nMaster:service=GraphScheduleAssigner).
 */
public interface GraphScheduleAssignerMBean extends ServiceMBean {
    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=GraphScheduleAssigner");

    void sendMessage(Integer scheduleId);
}
