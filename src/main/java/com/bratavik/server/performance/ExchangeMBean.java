package com.bratavik.server.performance;

import com.bratavik.common.util.RmiResponse;

import org.jboss.system.ServiceMBean;

/**
 * The management interface of the Exchange service (nMaster:service=Exchange): the instances a
 * remote host's script reports for an argument.
 */
public interface ExchangeMBean extends ServiceMBean {
    RmiResponse getInstance(String arg, Long hostId);
}
