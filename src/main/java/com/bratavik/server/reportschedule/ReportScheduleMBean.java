package com.bratavik.server.reportschedule;

import com.bratavik.common.report.ScheduleObject;
import com.bratavik.common.util.RmiResponse;

import java.util.List;
import java.util.Map;

import org.jboss.system.ServiceMBean;

/**
 * The management interface of the report service (nMaster:service=ReportSchedule): report
 * objects and schedules, reports made on demand, and the scheduled sending of a report.
 */
public interface ReportScheduleMBean extends ServiceMBean {
    RmiResponse getObjects();

    RmiResponse getSchedules();

    RmiResponse getReport(ScheduleObject schedule);

    RmiResponse getSqlReport(ScheduleObject schedule, Map<String, List<String>> parameters);

    void sendReport(Integer scheduleId);
}
