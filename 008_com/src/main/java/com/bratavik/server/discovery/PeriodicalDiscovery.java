package com.bratavik.server.discovery;

import org.jboss.system.ServiceMBeanSupport;

/**
 * Runs the scheduled discovery through the topology discovery service, as the server's own run
 * (no client to call back).
 */
public class PeriodicalDiscovery extends ServiceMBeanSupport implements PeriodicalDiscoveryMBean {

    public void discover(Integer scheduleId) {
        try {
            getServer().invoke(TopoDiscoveryMBean.OBJECT_NAME, "discovery", new Object[] { null },
                    new String[] { com.bratavik.common.util.callback.ICallbackClient.class.getName() });
        } catch (Exception e) {
            log.error("discover " + scheduleId, e);
        }
    }
}
