/*
 * Builds JasperReports prints for report schedules and, unless a schedule is view-only, mails them
 * as PDF. getReport and sendReport go through createReport. It picks a time window, takes a
 * connection from DefaultConnection and fills one of two reports: a single-monitor report from SQL
 * built by buildSqlQuery, or a multi-monitor top-N report from beans read by
 * ProtocolQueryResultReader. getSqlReport takes a parallel path through createSqlReport and
 * fillSqlReport. Each path returns an RmiResponse whose value is the JasperPrint, or Boolean.FALSE
 * with an error message, and sendPrintMail turns it into either a PDF attachment or a plain-text
 * error mail.
 */
package com.bratavik.server.reportschedule;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHost;
import com.bratavik.common.report.ScheduleObject;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.schedule.RealSchedule;
import com.bratavik.server.performance.ExecutorHelper;
import com.bratavik.server.performance.MonitorCache;
import com.bratavik.server.performance.MonitorProcessor;
import com.bratavik.server.performance.ProtocolQueryResultReader;
import com.bratavik.server.performance.QueryFactory;
import com.bratavik.server.performance.ReportMonitorBean;
import com.bratavik.server.trapreceiver.TrapReceiverUtil;
import com.bratavik.server.util.BootFinder;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.mail.SendMail;

import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.jboss.logging.Logger;
import org.jboss.system.ServiceMBeanSupport;
import org.openide.util.NbBundle;

/**
 * MBean service whose public methods are reached through ReportScheduleMBean; it keeps no
 * per-instance state, so every call works only from its arguments and the database.
 */
public class ReportSchedule extends ServiceMBeanSupport implements ReportScheduleMBean {

    private static final Logger _logger = Logger.getLogger(ReportSchedule.class.getName());

    @Override
    public RmiResponse getObjects() {
        return ReportDB.getObjects();
    }

    @Override
    public RmiResponse getSchedules() {
        return ReportDB.getSchedules();
    }

    /**
     * Builds the report and, when the schedule is not view-only, replaces the response with the
     * result of mailing it. A failed build still sends a mail, because jp stays null and
     * sendPrintMail then mails the error text.
     */
    @Override
    public RmiResponse getReport(ScheduleObject schedule) {
        RmiResponse rmiResp = createReport(schedule);
        if (!schedule.isView()) {
            JasperPrint jp = null;
            Object result = rmiResp.getValue();
            // createReport yields Boolean.FALSE for a failure or an empty report and a JasperPrint
            // otherwise, so any non-FALSE value can be cast.
            if (!Boolean.FALSE.equals(result)) {
                jp = (JasperPrint) result;
            }
            // The subject here is the fixed Quick_Report bundle text, not the schedule name as in
            // sendReport.
            rmiResp = sendPrintMail(jp, schedule.getMailArray(), NbBundle.getMessage(ReportSchedule.class, "Quick_Report"), rmiResp.getErrorMessage());
        }
        return rmiResp;
    }

    /**
     * Same flow as getReport, but the caller's parameter lists are handed to the sql_monitor
     * template through createSqlReport.
     */
    @Override
    public RmiResponse getSqlReport(ScheduleObject schedule, Map<String, List<String>> parameters) {
        RmiResponse rmiResp = RmiResponse.FALSE;
        rmiResp = createSqlReport(schedule, parameters);
        if (!schedule.isView()) {
            JasperPrint jp = null;
            Object result = rmiResp.getValue();
            if (!Boolean.FALSE.equals(result)) {
                jp = (JasperPrint) result;
            }
            rmiResp = sendPrintMail(jp, schedule.getMailArray(), NbBundle.getMessage(ReportSchedule.class, "Quick_Report"), rmiResp.getErrorMessage());
        }
        return rmiResp;
    }

    private static String getBundleMessage(String key) {
        return NbBundle.getMessage(ReportSchedule.class, key);
    }

    /**
     * Returns the response from SendMail.sendMails. It returns FALSE with a message instead when
     * SMTP is not configured or PDF export throws JRException.
     */
    private RmiResponse sendPrintMail(JasperPrint jp, Object[] mails, String subject, String error) {
        boolean skip = TimeSeriesItem.skipFlag != 0;
        // Each recipient is converted with toString. While skipFlag is zero every entry is copied;
        // otherwise only the first is, and the rest stay null.
        String[] smails = new String[mails.length];
        for (int i = 0; i < mails.length; ++i) {
            smails[i] = mails[i].toString();
            if (!skip) {
                continue;
            }
            break;
        }
        RmiResponse ret = new RmiResponse(Boolean.TRUE);
        // Checked before any mail is built, so an unconfigured server yields FALSE with the
        // snmp_configure message and nothing is sent.
        Object isSmtp = TrapReceiverUtil.isSmtpServerConfigured().getValue();
        if (isSmtp.equals(Boolean.FALSE)) {
            _logger.error("SMTP Server is not configured. Report can't be sent");
            ret.setValue(Boolean.FALSE);
            ret.setErrorMessage(NbBundle.getMessage(ReportSchedule.class, "snmp_configure"));
            return ret;
        }

        String topic = getBundleMessage("MSG_report_subject");
        // Example: subject "Daily CPU" gives the topic "<MSG_report_subject> - Daily CPU"; a null
        // or empty subject leaves the bundle text alone.
        if (subject != null && subject.length() != 0) {
            topic = topic + " - " + subject;
        }

        try {
            // Only a print with at least one page is exported to PDF bytes and attached. A null
            // print, from a failed build, or a zero-page print falls through to the error mail.
            if (jp != null && jp.getPages().size() > 0) {
                ret = SendMail.sendMails(topic, getBundleMessage("MSG_report_body"), smails, JasperExportManager.exportReportToPdf(jp), "text/plain");
                if (!skip) {
                    return ret;
                }
            }
            // No printable report: mail the error text instead
            String body = error;
            // With a subject, the body starts with a monitor_name line, e.g. "<monitor_name>:
            // Daily CPU\n" followed by the error text; this mail carries no attachment.
            if (subject != null) {
                body = NbBundle.getMessage(ReportSchedule.class, "monitor_name") + ": " + subject + "\n" + body;
            }
            ret = SendMail.sendMails(topic, body, smails, null, "text/plain");
        } catch (JRException e) {
            ret.setValue(Boolean.FALSE);
            ret.setErrorMessage(ReportBundle.getString("send_report_fail") + ": " + e.getMessage());
            _logger.error("Report can't be sent", e);
        }
        return ret;
    }

    /**
     * Walks the monitor's metrics in list order and returns the threshold token of the first
     * Baseline whose result type id matches, formatted for the given unit. Returns an empty string
     * when none matches or the list is empty.
     */
    private String findThresholdToken(Monitor schedule, int resultTypeId, String unit) {
        boolean skip = TimeSeriesItem.skipFlag != 0;
        int i = 0;
        int size = schedule.getMetricsListSize();
        while (i < size) {
            Baseline baseline;
            if ((baseline = schedule.getMetrics(i)).getResultTypeId() == resultTypeId) {
                return baseline.getThresholdToken(false, unit);
            }
            ++i;
            if (!skip) {
                continue;
            }
            break;
        }
        return "";
    }

    /**
     * Doubles every single quote so the value can sit inside an SQL string literal, e.g. a'b
     * becomes a''b.
     */
    private static String escapeLiteral(String value) {
        return value.replace("'", "''");
    }

    /**
     * Builds one SELECT per node and joins them with UNION. As a side effect it fills thresholdMap
     * for the report template with three entries per node: typeId maps to node index 3,
     * "threshold"+typeId maps to the monitor's threshold token, and scheduleName+typeId+ip maps to
     * the resolved host. Node values are read by position: 1 is the result-table type parsed as a
     * short, 2 the result type id, 4 the schedule name and 5 the IP address.
     */
    private String buildSqlQuery(ScheduleObject schedule, long beginTime, long endTime, Properties thresholdMap) throws Exception {
        boolean skip = TimeSeriesItem.skipFlag != 0;
        boolean isMultiQuery = false;
        IQueryParameter param;
        StringBuffer sql = new StringBuffer();
        Map scheduleName2Id = MonitorProcessor.getScheduleNameToId();
        Object[] nodeArray = schedule.getNodeArray();
        int i = 0;
        int len = nodeArray.length;
        while (i < len) {
            param = (IQueryParameter) nodeArray[i];
            String tableName = QueryFactory.getResultTableName(Short.parseShort(param.get(1).toString()));
            String typeId = param.get(2).toString();
            thresholdMap.setProperty(typeId, param.get(3).toString());
            String scheduleName = param.get(4).toString();
            // The schedule name must be in MonitorProcessor's name-to-id map. A missing name gives
            // null and an exception on unboxing, which createReport catches and reports as
            // create_report_error.
            int scheduleId = ((Number) scheduleName2Id.get(scheduleName)).intValue();
            int resultTypeId = Integer.parseInt(typeId);
            thresholdMap.setProperty("threshold" + typeId, this.findThresholdToken(MonitorCache.getMonitor(scheduleId), resultTypeId, schedule.getResultValueUnit()));
            String ipAddr = param.get(5).toString();
            String hostName = null;
            String key = ipAddr;
            // For a multi-host address, the stored value becomes the host that serves this
            // metric's executor; otherwise the IP itself is stored.
            if (MonitorHost.isMultiHosts(key)) {
                key = MonitorHost.getMetricsHost(key, ExecutorHelper.getName(resultTypeId));
            }
            thresholdMap.setProperty(scheduleName + typeId + ipAddr, key);
            // Every select after the first is prefixed with union, so two nodes produce "select …
            // union select …".
            if (i > 0) {
                isMultiQuery = true;
                sql.append(" union ");
            }
            sql.append("select schedule_name_c,ip_address_c,result_type_id_c,run_date_time_c,result_value_c,threshold_state_c,error_code_c ");
            sql.append(" from pm_schedule_host inner join pm_schedule on pm_schedule_host.schedule_id_c=pm_schedule.schedule_id_c");
            sql.append(" inner join ");
            sql.append(tableName);
            sql.append(" on pm_schedule_host.schedule_host_id_c=");
            sql.append(tableName).append(".schedule_host_id_c and ");
            sql.append(tableName).append(".result_type_id_c=").append(resultTypeId);
            sql.append(" and pm_schedule.schedule_id_c=").append("").append(scheduleId);
            sql.append(" and pm_schedule_host.ip_address_c='").append(escapeLiteral(ipAddr));
            // Both bounds are inclusive because BETWEEN is used; the values are the window
            // computed by the caller.
            sql.append("' and run_date_time_c between ").append(beginTime).append(" and ").append(endTime);
            ++i;
            if (!skip) {
                continue;
            }
            break;
        }
        // ORDER BY is added only when there is a single select, so unioned rows come back in no
        // order this code fixes.
        if (!isMultiQuery) {
            sql.append(" order by schedule_name_c,ip_address_c,result_type_id_c,run_date_time_c");
        }
        return sql.toString();
    }

    /**
     * Entry point for a scheduled run. It loads the schedule by id and, unless the schedule is
     * missing or paused, builds the report and mails it under the schedule's name; a failed build
     * still mails its error text.
     */
    @Override
    public void sendReport(Integer scheduleId) {
        boolean skip = TimeSeriesItem.skipFlag != 0;
        ScheduleObject schedule = ReportDB.getSchedule(scheduleId);
        if (schedule != null && !schedule.getPauseOfBoolean()) {
            RmiResponse rmiResp = this.createReport(schedule);
            Object result = rmiResp.getValue();
            JasperPrint jp = null;
            if (!Boolean.FALSE.equals(result)) {
                jp = (JasperPrint) result;
            }
            this.sendPrintMail(jp, schedule.getMailArray(), schedule.getScheduleName(), rmiResp.getErrorMessage());
            // Monthly schedules: the next period is the length of the current month
            if (schedule.getDateType() == 2) {
                Calendar calendar = Calendar.getInstance();
                // Start becomes one second before now, and the period becomes the number of days
                // in the current month in milliseconds, e.g. 31 × 24 × 60 × 60 × 1000 =
                // 2,678,400,000. updateRealSchedule then pushes the change to the scheduler.
                schedule.setStartDateTime(calendar.getTimeInMillis() - 1000L);
                schedule.setPeriod((long) calendar.getActualMaximum(Calendar.DAY_OF_MONTH) * 24L * 60L * 60L * 1000L);
                this.updateRealSchedule(schedule);
            }
            return;
        }
        // A paused schedule is logged only at info level; while skipFlag is zero the method
        // returns here, so the null error is logged only when no schedule was found.
        if (schedule != null) {
            _logger.info("Schedule ( " + schedule.getScheduleName() + " ) has been suspended.");
            if (!skip) return;
        }
        _logger.error("Schedule ( " + scheduleId + " ) is null");
    }

    /**
     * Picks the time window and fills the report on a connection that the finally block always
     * closes. It returns the print only when it has pages; otherwise it returns FALSE with a
     * no-data or create_report_error message.
     */
    private RmiResponse createReport(ScheduleObject schedule) {
        boolean skip = TimeSeriesItem.skipFlag != 0;
        RmiResponse ret = new RmiResponse();
        Connection conn = null;
        long beginTime = 0L;
        long endTime = 0L;
        // Quick reports use the schedule's own start and end. Other reports end now and start one
        // period earlier, e.g. a period of 86,400,000 ms covers the last 24 hours.
        if (schedule.isQuick() && !skip) {
            beginTime = schedule.getStartDateTime();
            endTime = schedule.getEndDateTime();
        } else {
            int datetype = schedule.getDateType();
            Calendar calendar = Calendar.getInstance();
            long period = schedule.getPeriod();
            endTime = calendar.getTimeInMillis();
            beginTime = endTime - period;
            // Date type 3 instead starts on day 1 of the current month at the hour given by
            // timeIndex. Minutes, seconds and milliseconds keep the current time's values, because
            // only the day and hour are set.
            if (datetype == 3) {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, schedule.getTimeIndex());
                beginTime = calendar.getTimeInMillis();
            }
        }
        JasperPrint jp;
        try {
            conn = DefaultConnection.getConnection();
            jp = schedule.isSingle() ? this.fillSingleReport(conn, schedule, beginTime, endTime) : this.fillMultiReport(conn, schedule, beginTime, endTime);
        } catch (Throwable t) {
            _logger.error("", t);
            ret.setValue(Boolean.FALSE);
            ret.setErrorMessage(ReportBundle.getString("create_report_error"));
            return ret;
        } finally {
            DefaultConnection.closeConnection(conn);
        }
        if (jp.getPages().size() > 0) {
            ret.setValue(jp);
            if (!skip) {
                return ret;
            }
        }
        ret.setValue(Boolean.FALSE);
        ret.setErrorMessage(NbBundle.getMessage(ReportSchedule.class, "MSG_report_body_no_data"));
        return ret;
    }

    /**
     * Fills the schedule_report template against the given connection, passing the SQL from
     * buildSqlQuery as "sql" and the Properties it filled as "map".
     */
    private JasperPrint fillSingleReport(Connection connection, ScheduleObject schedule, long beginTime, long endTime) throws Exception {
        Map<String, Object> params = this.buildReportParams(schedule);
        this.putScheduleParams(params, schedule);
        Properties dataMap = new Properties();
        String sql = this.buildSqlQuery(schedule, beginTime, endTime, dataMap);
        params.put("sql", sql);
        params.put("map", dataMap);
        // Report resources are resolved through the report directory
        ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[]{new URL("file://" + AppUtil.getAppServerHomeDirectory() + "/conf/report/")}));
        JasperPrint jp = JasperFillManager.fillReport(AppUtil.getAppServerHomeDirectory() + "/conf/report/" + ReportBundle.getString("schedule_report"), params, connection);
        // Puts the caller's context class loader back on the thread once filling returns.
        Thread.currentThread().setContextClassLoader(oldLoader);
        return jp;
    }

    /**
     * Unlike createReport, a failure here is only logged. It leaves jp null and ends in the
     * no-data message rather than create_report_error.
     */
    private RmiResponse createSqlReport(ScheduleObject schedule, Map<String, List<String>> parameters) {
        boolean skip = TimeSeriesItem.skipFlag != 0;
        Connection conn = null;
        RmiResponse ret = new RmiResponse();
        JasperPrint jp = null;
        try {
            conn = DefaultConnection.getConnection();
            jp = this.fillSqlReport(conn, schedule, parameters);
        } catch (Throwable t) {
            _logger.error("Create Sql Report Throwable:", t);
        } finally {
            DefaultConnection.closeConnection(conn);
        }
        if (jp != null && jp.getPages().size() > 0) {
            ret.setValue(jp);
            if (!skip) {
                return ret;
            }
        }
        ret.setValue(Boolean.FALSE);
        ret.setErrorMessage(NbBundle.getMessage(ReportSchedule.class, "MSG_report_body_no_data"));
        return ret;
    }

    /**
     * Computes the same time window as createReport, then fills the sql_monitor template with
     * "sql", "map" and the caller's lists as "args". Any Exception is logged and null is returned,
     * which createSqlReport treats as no data.
     */
    private JasperPrint fillSqlReport(Connection connection, ScheduleObject schedule, Map<String, List<String>> parameters) {
        boolean skip = TimeSeriesItem.skipFlag != 0;
        Map<String, Object> params = this.buildReportParams(schedule);
        JasperPrint jp = null;
        this.putScheduleParams(params, schedule);
        try {
            Properties dataMap = new Properties();
            long beginTime = 0L;
            long endTime = 0L;
            if (schedule.isQuick() && !skip) {
                beginTime = schedule.getStartDateTime();
                endTime = schedule.getEndDateTime();
            } else {
                int datetype = schedule.getDateType();
                Calendar calendar = Calendar.getInstance();
                long period = schedule.getPeriod();
                endTime = calendar.getTimeInMillis();
                beginTime = endTime - period;
                // Same month-start rule as in createReport: day 1 at hour timeIndex, with the
                // current minutes and seconds kept.
                if (datetype == 3) {
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, schedule.getTimeIndex());
                    beginTime = calendar.getTimeInMillis();
                }
            }
            String sql = this.buildSqlQuery(schedule, beginTime, endTime, dataMap);
            params.put("sql", sql);
            params.put("map", dataMap);
            params.put("args", parameters);
            ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[]{new URL("file://" + AppUtil.getAppServerHomeDirectory() + "/conf/report/")}));
            jp = JasperFillManager.fillReport(AppUtil.getAppServerHomeDirectory() + "/conf/report/" + ReportBundle.getString("sql_monitor"), params, connection);
            Thread.currentThread().setContextClassLoader(oldLoader);
        } catch (Exception e) {
            _logger.error("Get Sql Print Error Occured:", e);
        }
        return jp;
    }

    /**
     * For single-monitor schedules it passes includeContent indices 1, 0 and 2 as the table, graph
     * and error switches, which ReportScriptlet reads back as parameters. Other schedules get an
     * empty map.
     */
    private Map buildReportParams(ScheduleObject schedule) {
        Map params = new HashMap();
        if (schedule.isSingle()) {
            params.put("table", schedule.includeContent(1));
            params.put("graph", schedule.includeContent(0));
            params.put("error", schedule.includeContent(2));
        }
        return params;
    }

    /**
     * A null name is sent as an empty string, while "unit" is left out entirely when it is null or
     * empty.
     */
    private void putScheduleParams(Map params, ScheduleObject schedule) {
        String name = schedule.getScheduleName();
        if (name == null) {
            name = "";
        }
        params.put("name", name);
        String unit = schedule.getResultValueUnit();
        if (unit != null && unit.length() != 0) {
            params.put("unit", schedule.getResultValueUnit());
        }
    }

    /**
     * Collects ReportMonitorBean rows for every node, sorts them, trims them to the top count and
     * fills the avg or alarms template. The template is filled from the bean collection rather
     * than from a connection.
     */
    private JasperPrint fillMultiReport(Connection connection, ScheduleObject schedule, long beginTime, long endTime) throws Exception {
        boolean skip = TimeSeriesItem.skipFlag != 0;
        Map params = this.buildTopOrderParams(schedule);
        this.putScheduleParams(params, schedule);
        ArrayList<Object> reportMonitorBeanList = new ArrayList<Object>(schedule.getNodeArray().length);
        int i = 0;
        while (i < schedule.getNodeArray().length) {
            IQueryParameter param;
            param = (IQueryParameter) schedule.getNodeArray()[i];
            // Node index 1 selects the result table and index 2 the result type; avg mode also
            // passes indices 6 and 5 as strings, while alarm mode passes the whole node.
            String schemaType = QueryFactory.getResultTableName(Short.parseShort(param.get(1).toString()));
            int resType = Integer.parseInt(param.get(2).toString());
            if (schedule.isAvg()) {
                reportMonitorBeanList.addAll(ProtocolQueryResultReader.getReportAvgList(connection, schemaType, resType, beginTime, endTime, schedule.isAscend(), schedule.getTop(), param.get(6).toString(), param.get(5).toString(), schedule.getShowType()));
                if (skip) {
                    reportMonitorBeanList.addAll(ProtocolQueryResultReader.getReportAlarmList(connection, schemaType, resType, beginTime, endTime, schedule.isAscend(), schedule.getTop(), param, schedule.getShowType()));
                }
            } else {
                reportMonitorBeanList.addAll(ProtocolQueryResultReader.getReportAlarmList(connection, schemaType, resType, beginTime, endTime, schedule.isAscend(), schedule.getTop(), param, schedule.getShowType()));
            }
            ++i;
            if (!skip) continue;
            break;
        }
        // Sorting comes before trimming, so the entries kept are the leading ones in the chosen
        // order.
        ReportSchedule.sortReportMonitorBeanList(reportMonitorBeanList, schedule.isAscend());
        // Keep only the first "top" entries
        if (schedule.getTop() != -1 && schedule.getTop() < reportMonitorBeanList.size()) {
            // Removes entries from the end down to index top, e.g. top 3 with 5 entries removes
            // indices 4 and 3 and leaves 3. A top of -1 keeps everything.
            int index = reportMonitorBeanList.size() - 1;
            do {
                if (index < schedule.getTop()) break;
                reportMonitorBeanList.remove(index);
                --index;
            } while (!skip);
        }
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(reportMonitorBeanList);
        ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[]{new URL("file://" + AppUtil.getAppServerHomeDirectory() + "/conf/report/")}));
        JasperPrint jp = null;
        if (schedule.isAvg()) {
            jp = JasperFillManager.fillReport(AppUtil.getAppServerHomeDirectory() + "/conf/report/" + ReportBundle.getString("monitor_avg_report"), params, dataSource);
        } else {
            jp = JasperFillManager.fillReport(AppUtil.getAppServerHomeDirectory() + "/conf/report/" + ReportBundle.getString("monitor_alarms_report"), params, dataSource);
        }
        Thread.currentThread().setContextClassLoader(oldLoader);
        return jp;
    }

    /**
     * Header parameters for multi reports. "top" is the count as text, or the bundle's "all" when
     * top is -1; "order" is the ascend or descend text.
     */
    private Map buildTopOrderParams(ScheduleObject schedule) {
        IQueryParameter node;
        boolean skip = TimeSeriesItem.skipFlag != 0;
        Map<String, Object> params = new HashMap<String, Object>();
        int top = schedule.getTop();
        boolean isAscend = schedule.isAscend();
        if (top != -1) {
            params.put("top", String.valueOf(top));
            if (skip) {
                params.put("top", ReportBundle.getString("all"));
            }
        } else {
            params.put("top", ReportBundle.getString("all"));
        }
        if (isAscend) {
            params.put("order", ReportBundle.getString("ascend"));
            if (skip) {
                params.put("order", ReportBundle.getString("descend"));
            }
        } else {
            params.put("order", ReportBundle.getString("descend"));
        }
        // The first node is read unconditionally, so the node array must hold at least one entry.
        node = (IQueryParameter) schedule.getNodeArray()[0];
        if (schedule.getNodeArray().length > 1) {
            params.put("type", "");
            if (!skip) return params;
        }
        // "type" is node index 3 of the only node; with several nodes it was set to an empty
        // string above.
        params.put("type", node.get(3));
        return params;
    }

    /**
     * Calls modifyRealSchedule on the ReportDBScheduleProvider MBean through the JMX server,
     * declaring the argument type as RealSchedule. Failures are logged and not rethrown.
     */
    private void updateRealSchedule(ScheduleObject so) {
        Object[] args = new Object[]{so};
        String[] sig = new String[]{RealSchedule.class.getName()};
        try {
            BootFinder.getServer().invoke(ReportDBScheduleProviderMBean.OBJECT_NAME, "modifyRealSchedule", args, sig);
        } catch (Exception ex) {
            _logger.error((Object) ex, ex);
        }
    }

    /**
     * Ascending uses the beans' natural ordering. Descending uses a comparator on getAverageValue
     * that puts larger averages first, e.g. 5.0, 2.0, 9.0 becomes 9.0, 5.0, 2.0, and it requires
     * every element to be a ReportMonitorBean.
     */
    public static void sortReportMonitorBeanList(List reportMonitorBeanList, boolean isAscend) {
        boolean skip = TimeSeriesItem.skipFlag != 0;
        if (isAscend) {
            Collections.sort(reportMonitorBeanList);
            if (!skip) return;
        }
        Collections.sort(reportMonitorBeanList, new Comparator<Object>() {

            @Override
            public int compare(Object o1, Object o2) {
                ReportMonitorBean rbo1 = (ReportMonitorBean) o1;
                ReportMonitorBean rbo2 = (ReportMonitorBean) o2;
                if (rbo1.getAverageValue() < rbo2.getAverageValue()) {
                    return 1;
                }
                if (rbo1.getAverageValue() > rbo2.getAverageValue()) {
                    return -1;
                }
                return 0;
            }
        });
    }

}
