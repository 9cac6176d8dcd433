package com.bratavik.server.reportschedule;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.QueryParameter;
import com.bratavik.common.report.ScheduleObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.performance.PMDBMonitorProviderMBean;
import com.bratavik.server.performance.ReportMonitorBean;
import com.bratavik.server.performance.TargetWriterAssembly;
import com.bratavik.server.util.BootFinder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

/**
 * The report service keeps report schedules in rp_schedule: a stored schedule is listed by the
 * service, and pausing it is stored. A quick report of a stored monitor's results is filled from
 * the server's compiled report (conf/report) and exports as PDF.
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

    @Test
    void descendingOrderPutsTheHighestAverageFirst() {
        List<Object> beans = new ArrayList<Object>();
        for (String value : new String[] { "1.0", "3.0", "2.0" }) {
            beans.add(new ReportMonitorBean("rtt", "127.0.0.1", value, false, 1));
        }
        ReportSchedule.sortReportMonitorBeanList(beans, false);
        assertEquals("3.0", ((ReportMonitorBean) beans.get(0)).getValue());
        assertEquals("1.0", ((ReportMonitorBean) beans.get(2)).getValue());
    }

    @Test
    void quickReportOfAMonitorIsFilledAndExportsAsPdf() throws Exception {
        withServer("reportfill", () -> {
            Monitor monitor = pingMonitor("loopback", "127.0.0.1", 60000);
            monitor.setScheduleId(9);
            Baseline rtt = monitor.getMetrics(0);
            assertTrue(TargetWriterAssembly.storeTargetInfo(monitor));
            MBeanServer server = BootFinder.getServer();
            server.invoke(PMDBMonitorProviderMBean.OBJECT_NAME, "getScheduleData", new Object[] { 9 }, new String[] { "int" });
            try (Connection con = DriverManager.getConnection(System.getProperty("connectionurl"))) {
                PreparedStatement ps = con.prepareStatement("INSERT INTO PM_PROTOCOL_RESULT (SCHEDULE_HOST_ID_C, RUN_DATE_TIME_C,"
                        + " RESULT_TYPE_ID_C, RESULT_VALUE_C, THRESHOLD_STATE_C, ERROR_CODE_C) VALUES (?, ?, ?, ?, 'N', 'N')");
                for (int i = 1; i <= 3; i++) {
                    ps.setLong(1, monitor.getScheduleHost(0).getScheduleHostId());
                    ps.setLong(2, 1000L * i);
                    ps.setInt(3, rtt.getResultTypeId());
                    ps.setDouble(4, 2 * i);
                    ps.executeUpdate();
                }
            }

            ScheduleObject report = new ScheduleObject();
            report.setScheduleName("loopback report");
            report.setReportType(ScheduleObject.SINGLE_REPORT);
            report.setQuick(true);
            report.setView(true);
            report.setStartDateTime(0);
            report.setEndDateTime(10000);
            report.setContent(new boolean[] { true, true, true });
            QueryParameter node = new QueryParameter();
            for (Object value : new Object[] { 9, monitor.getProtocolType(), rtt.getResultTypeId(), "", "loopback", "127.0.0.1" }) {
                node.add(String.valueOf(value));
            }
            report.setNodeArray(new Object[] { node });
            RmiResponse response = (RmiResponse) server.invoke(new ObjectName("nMaster:service=ReportSchedule"), "getReport",
                    new Object[] { report }, new String[] { ScheduleObject.class.getName() });
            JasperPrint print = (JasperPrint) response.getValue();
            StringBuilder text = new StringBuilder();
            for (JRPrintPage page : print.getPages()) {
                for (JRPrintElement element : page.getElements()) {
                    if (element instanceof JRPrintText) {
                        text.append(((JRPrintText) element).getFullText()).append('\n');
                    }
                }
            }
            assertTrue(text.toString().contains("Lowest: 2.0   Highest: 6.0   Average: 4.0"), text.toString());
            assertTrue(new String(JasperExportManager.exportReportToPdf(print), "ISO-8859-1").startsWith("%PDF"));
        });
    }
}
