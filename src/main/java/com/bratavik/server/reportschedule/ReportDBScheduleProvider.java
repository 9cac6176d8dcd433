package com.bratavik.server.reportschedule;

import com.bratavik.common.report.ScheduleObject;
import com.bratavik.common.util.schedule.RealSchedule;
import com.bratavik.server.util.schedule.RealDBScheduleProvider;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

/**
 * The report schedules' provider: schedules every row of rp_schedule on the schedule manager;
 * each run calls the ReportSchedule service's sendReport with the schedule id, which builds the
 * report and mails it.
 */
public class ReportDBScheduleProvider extends RealDBScheduleProvider implements ReportDBScheduleProviderMBean {

    private static final ObjectName TARGET = ObjectNameFactory.create("nMaster:service=ReportSchedule");

    @Override
    protected String getTableName() {
        return "rp_schedule";
    }

    @Override
    protected ObjectName getTargetName() {
        return TARGET;
    }

    @Override
    protected String getTargetMethodName() {
        return "sendReport";
    }

    /** Stores a report schedule (ScheduleObject) in rp_schedule; other kinds are refused. */
    @Override
    protected boolean insertRealSchedule(RealSchedule realSchedule) {
        if (!(realSchedule instanceof ScheduleObject)) {
            return false;
        }
        return Boolean.TRUE.equals(ReportDB.addSchedule(realSchedule).getValue());
    }
}
