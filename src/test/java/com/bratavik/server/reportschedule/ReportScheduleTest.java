package com.bratavik.server.reportschedule;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.report.ScheduleObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The report service keeps report schedules in rp_schedule: a stored schedule is listed by the
 * service, and pausing it is stored.
 */
class ReportScheduleTest {

    @Test
    void storesListsAndPausesAReportSchedule() throws Exception {
        System.setProperty("connectionurl", "jdbc:derby:memory:reportschedule;create=true");
        try {
            storeListAndPause();
        } finally {
            System.clearProperty("connectionurl");
        }
    }

    private void storeListAndPause() throws Exception {
        try (Connection con = DriverManager.getConnection(System.getProperty("connectionurl"))) {
            con.createStatement().execute("CREATE TABLE rp_schedule (schedule_id_c INTEGER PRIMARY KEY, "
                + "schedule_name_c VARCHAR(128), start_date_time_c BIGINT, period_c BIGINT, repetitions_c INTEGER, "
                + "objects_c LONG VARCHAR, mail_c LONG VARCHAR, content_c VARCHAR(255), kind_c INTEGER, "
                + "index_c INTEGER, pause_c VARCHAR(8), type_c SMALLINT, unit_c VARCHAR(32), show_type_c INTEGER)");
        }
        ScheduleObject schedule = new ScheduleObject();
        schedule.setScheduleId(7);
        schedule.setScheduleName("weekly");
        schedule.setMails("ops@localhost;");
        schedule.setDateType(ScheduleObject.WEEK_PERIOD);
        schedule.setPause("false");
        schedule.setReportType(ScheduleObject.AVG_REPORT);
        schedule.setResultValueUnit("ms");
        assertEquals(Boolean.TRUE, ReportDB.addSchedule(schedule).getValue());

        List schedules = (List) new ReportSchedule().getSchedules().getValue();
        assertEquals(1, schedules.size());
        ScheduleObject stored = (ScheduleObject) schedules.get(0);
        assertEquals("weekly", stored.getScheduleName());
        assertEquals(ScheduleObject.AVG_REPORT, stored.getReportType());
        assertEquals("ops@localhost;", stored.getEncryptMail());

        assertEquals(Boolean.TRUE, ReportDB.pauseSchedule(7, "true").getValue());
        assertEquals("true", ReportDB.getSchedule(7).getPause());
    }
}
