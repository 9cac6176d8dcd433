package com.bratavik.server.graphtodb;

import com.bratavik.common.alarm.Alarm;
import com.bratavik.common.graph.GraphScheduleBean;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.msp.Probe;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.JPing;
import com.bratavik.server.util.SystemStatus;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

/**
 * The topology graph's ping schedule: each run pings every node of the topology (first address,
 * the schedule's timeout and retries), keeps the nodes that did not answer as ping-failed alarms
 * (with the time they first failed; a monitor run's failed node joins them until its next normal
 * result or the next ping run), the latest round-trip time of each address, and stores each
 * answer in TOPO_PING_RESULT (-1 for no answer), from which the ping chart of an address is read.
 */
public class GraphScheduleExecutorProxy {
    private static final Logger _logger = Logger.getLogger(GraphScheduleExecutorProxy.class.getName());

    /** When set, the loops of a schedule run stop after their first element. */
    public static boolean exitLoopsEarly = false;

    /** Non-zero asks a running schedule (ping or port) to stop at its next check. */
    public static int stop_flag = 0;

    private static final GraphScheduleExecutorProxy _instance = new GraphScheduleExecutorProxy();

    private final List _pingFailedBeans = new ArrayList();
    private final Map _pingTimes = new LinkedHashMap();
    private boolean _disabled;

    /** The latest round-trip time (ms, -1 for no answer) of an address. */
    public static class PingTimeData implements Serializable {
        private String ip;
        private long time;
        private long pingTime;

        public PingTimeData(String ip, long time, long pingTime) {
            this.ip = ip;
            this.time = time;
            this.pingTime = pingTime;
        }

        public String getIp() {
            return ip;
        }

        public long getTime() {
            return time;
        }

        public long getPingTime() {
            return pingTime;
        }
    }

    private GraphScheduleExecutorProxy() {
    }

    public static GraphScheduleExecutorProxy getInstance() {
        return _instance;
    }

    /** A suspended schedule's runs do nothing. */
    public void setGraphScheduleDisable(boolean disabled) {
        _disabled = disabled;
    }

    /** The nodes (Alarm) whose last ping got no answer. */
    public synchronized List getPingFailedBeans() {
        return new ArrayList(_pingFailedBeans);
    }

    /** Forgets the failed nodes, and with all the latest ping times too. */
    public synchronized void clearPingFailedBeans(boolean all) {
        _pingFailedBeans.clear();
        if (all)
            _pingTimes.clear();
    }

    /** Adds the node's alarm to the failed nodes (one that failed before keeps its time), or removes it. */
    public synchronized void setFailed(Alarm alarm, boolean failed) {
        if (!failed)
            _pingFailedBeans.remove(alarm);
        else if (!_pingFailedBeans.contains(alarm))
            _pingFailedBeans.add(alarm);
    }

    /** The latest ping time of each address pinged (PingTimeData). */
    public synchronized List getPingTime() {
        return new ArrayList(_pingTimes.values());
    }

    /** Callback of the ping schedule: pings the topology's nodes once. */
    public void doPingSchedule(Integer scheduleId) {
        if (_disabled || SystemStatus.isDiscovering())
            return;
        GraphScheduleBean schedule = GraphScheduleProcessor.getScheduleDataById(GraphScheduleBean.SCHEDULE_ID_PING);
        if (schedule == null || schedule.isSuspended())
            return;
        TopologyData data = GraphDao.createData();
        if (data == null || data.isEmpty())
            return;
        List failed = new ArrayList();
        for (Iterator i = data.getAllBeans().iterator(); i.hasNext();) {
            if (stop_flag != 0)
                return;
            NetworkNodeBean node = (NetworkNodeBean) i.next();
            String ip = node.getFirstIp();
            if (ip == null || ip.length() == 0) // a node without an address (a customer)
                continue;
            long rtt = ping(ip, schedule.getTimeout(), schedule.getRetries());
            long now = System.currentTimeMillis();
            synchronized (this) {
                _pingTimes.put(ip, new PingTimeData(ip, now, rtt));
            }
            storePingResult(ip, now, rtt);
            if (rtt < 0)
                failed.add(new Alarm(node.getCustomerID(), node.getID(), ip, now));
            if (exitLoopsEarly)
                break;
        }
        synchronized (this) {
            // a node that failed before keeps the time it first failed
            for (int i = 0; i < failed.size(); i++) {
                int known = _pingFailedBeans.indexOf(failed.get(i));
                if (known != -1)
                    failed.set(i, _pingFailedBeans.get(known));
            }
            _pingFailedBeans.clear();
            _pingFailedBeans.addAll(failed);
        }
    }

    private static long ping(String ip, int timeout, int retries) {
        long rtt = -1;
        for (int i = 0; i <= retries && rtt < 0; i++)
            rtt = JPing.getRtt(ip, timeout);
        return rtt;
    }

    private static void storePingResult(String ip, long time, long rtt) {
        Connection con = DefaultConnection.getConnection();
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("INSERT INTO TOPO_PING_RESULT (IP_ADDRESS_C, PROBE_ID_C, RUN_DATE_TIME_C, "
                    + "RESPONSE_TIME_C) VALUES (?, ?, ?, ?)");
            ps.setString(1, ip);
            ps.setLong(2, Probe.LOCAL_PROBE.getId());
            ps.setLong(3, time);
            ps.setLong(4, rtt);
            ps.executeUpdate();
        } catch (SQLException e) {
            _logger.error("Store ping result of " + ip, e);
        } finally {
            DefaultConnection.closeConnection(con, ps);
        }
    }

    /**
     * Fills the series with the ping results of the address between start and end: answers in
     * responseSeries (ms), pings without answer in errorSeries (0). resultList gets the time of the
     * first and of the last result. Returns the number of results.
     */
    public int getPingResult(TimeSeries responseSeries, TimeSeries errorSeries, String ip, long start, long end,
            List resultList, long probeId) {
        int count = 0;
        Connection con = DefaultConnection.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement("SELECT RUN_DATE_TIME_C, RESPONSE_TIME_C FROM TOPO_PING_RESULT WHERE "
                    + "IP_ADDRESS_C = ? AND PROBE_ID_C = ? AND RUN_DATE_TIME_C BETWEEN ? AND ? ORDER BY RUN_DATE_TIME_C");
            ps.setString(1, ip);
            ps.setLong(2, probeId);
            ps.setLong(3, start);
            ps.setLong(4, end);
            rs = ps.executeQuery();
            long last = 0;
            while (rs.next()) {
                long time = rs.getLong(1);
                long rtt = rs.getLong(2);
                Millisecond ms = new Millisecond(new Date(time));
                if (rtt >= 0)
                    responseSeries.addOrUpdate(ms, rtt);
                else
                    errorSeries.addOrUpdate(ms, 0);
                if (count == 0)
                    resultList.add(Long.valueOf(time));
                last = time;
                count++;
                if (exitLoopsEarly)
                    break;
            }
            if (count > 1)
                resultList.add(Long.valueOf(last));
        } catch (SQLException e) {
            _logger.error("Read ping results of " + ip, e);
        } finally {
            DefaultConnection.closeConnection(con, ps, rs);
        }
        return count;
    }
}
