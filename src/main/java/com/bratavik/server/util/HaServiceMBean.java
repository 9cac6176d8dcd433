package com.bratavik.server.util;

import javax.naming.NamingException;

import org.jboss.system.ServiceMBean;

/**
 * Management interface of the clustered (HA-RMI) services: the JNDI name their proxy is bound
 * under and the cluster partition they run in.
 */
public interface HaServiceMBean extends ServiceMBean {
    String getJndiName();

    void setJndiName(String jndiName) throws NamingException;

    String getPartitionName();

    void setPartitionName(String partitionName) throws NamingException;
}
