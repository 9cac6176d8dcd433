package com.bratavik.server.performance.ha;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

/**
 * The management interface of the singleton schedule service (monitor schedules, dependencies,
 * expressions, down times) as the web tier reaches it through the MBean server.
 */
public interface PMDBSingletonScheduleProviderMBean {
    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=PMDBSingletonScheduleProvider");
}
