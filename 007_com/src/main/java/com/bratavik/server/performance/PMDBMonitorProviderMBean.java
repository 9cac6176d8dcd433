package com.bratavik.server.performance;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

/**
 * The management interface of the performance monitor service (monitors, constants, test runs,
 * dependencies) as the web tier reaches it through the MBean server.
 */
public interface PMDBMonitorProviderMBean {
    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
}
