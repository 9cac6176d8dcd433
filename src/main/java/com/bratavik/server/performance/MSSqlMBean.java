package com.bratavik.server.performance;

import com.bratavik.common.util.RmiResponse;

import org.jboss.system.ServiceMBean;

/**
 * The management interface of the MS SQL Server service (nMaster:service=MSSql): instances,
 * databases, services and their state of a remote host, and the raw script output.
 */
public interface MSSqlMBean extends ServiceMBean {
    RmiResponse getExecResult(String instance, String category, String function, String argument, Long hostId);

    RmiResponse getDatabases(String instance, Long hostId);

    RmiResponse getInstances(Long hostId);

    RmiResponse getServices(Long hostId);

    RmiResponse getServiceState(String service, Long hostId);
}
