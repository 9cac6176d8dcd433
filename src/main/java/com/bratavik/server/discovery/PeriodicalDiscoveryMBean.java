package com.bratavik.server.discovery;

import org.jboss.system.ServiceMBean;

/**
 * The target of the periodical discovery's schedule (DiscoveryScheduleProvider): discover runs
 * a discovery with the saved options.
 */
public interface PeriodicalDiscoveryMBean extends ServiceMBean {
    void discover(Integer scheduleId);
}
