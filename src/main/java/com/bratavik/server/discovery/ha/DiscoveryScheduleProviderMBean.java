package com.bratavik.server.discovery.ha;

import com.bratavik.common.discovery.DiscoverySchedule;
import com.bratavik.server.util.schedule.RealDBScheduleProviderMBean;

/**
 * Management interface of the periodical discovery's schedule provider.
 */
public interface DiscoveryScheduleProviderMBean extends RealDBScheduleProviderMBean {
    DiscoverySchedule getScheduleData();
}
