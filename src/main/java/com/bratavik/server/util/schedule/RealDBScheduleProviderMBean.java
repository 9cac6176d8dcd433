package com.bratavik.server.util.schedule;

import com.bratavik.common.util.schedule.RealSchedule;
import javax.management.MalformedObjectNameException;

/**
 * Management interface of the schedule providers that read their schedules from the database.
 */
public interface RealDBScheduleProviderMBean extends org.jboss.system.ServiceMBean {
    void setScheduleManagerName(String serviceName) throws MalformedObjectNameException;

    RealSchedule addRealSchedule(RealSchedule rs);

    boolean removeRealSchedule(int id);

    boolean modifyRealSchedule(RealSchedule rs);

    String getErrorMessage();
}
