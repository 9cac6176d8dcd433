package com.bratavik.server.reportschedule;

import com.bratavik.server.util.schedule.RealDBScheduleProviderMBean;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

/**
 * The management interface of the report schedules' provider (rp_schedule), a schedule provider
 * of the real-schedule kind.
 */
public interface ReportDBScheduleProviderMBean extends RealDBScheduleProviderMBean {
    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=ReportDBScheduleProvider");
}
