package com.bratavik.server.discovery;

import com.bratavik.common.discovery.DiscoverySchedule;
import com.bratavik.server.discovery.ha.DiscoveryScheduleProvider;

import org.jboss.system.ServiceMBeanSupport;

/**
 * Runs the scheduled discovery through the topology discovery service, as the server's own run
 * (no client to call back), while the discovery schedule is enabled.
 */
public class PeriodicalDiscovery extends ServiceMBeanSupport implements PeriodicalDiscoveryMBean {

    public void discover(Integer scheduleId) {
        DiscoverySchedule schedule = DiscoveryScheduleProvider.getScheduleDataStatic();
        if (schedule == null || !schedule.isEnabled()) {
            return;
        }
        try {
            getServer().invoke(TopoDiscoveryMBean.OBJECT_NAME, "discovery", new Object[] { null },
                    new String[] { com.bratavik.common.util.callback.ICallbackClient.class.getName() });
        } catch (Exception e) {
            log.error("discover " + scheduleId, e);
        }
    }
}
