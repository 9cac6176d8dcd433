package com.bratavik.server.graphtodb;

import com.bratavik.common.discovery.ReadCommunity;

import java.util.ArrayList;

import org.jboss.system.ServiceMBean;

/**
 * The management interface of the node snapshot service (nMaster:service=NodeMonitorInfo): the
 * monitor values, charts and SNMP facts of the given hosts.
 */
public interface NodeMonitorInfoMBean extends ServiceMBean {
    ArrayList getMonitorInfo(ArrayList hosts, ReadCommunity readCommunity, Boolean isQuerySnmp);
}
