/*
 * Reads timebuckets from PM_TIMEBUCKET and collects which timebucket ids are referenced elsewhere.
 * getUsedTimebucketIdList combines ids from the schedule and metrics link tables, ids found in
 * email actions stored as encoded XML on events and protocol queries, and ids from
 * GeneralTimeEmailDao. Most methods run on the caller's connection and close only their statement,
 * while getAlarmTimebucketIds and getTimebucketById open and close their own.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.TargetFactory;
import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.trapreceiver.AlarmActions;
import com.bratavik.common.trapreceiver.EmailAction;
import com.bratavik.common.util.NameValuePair;
import com.bratavik.common.util.TextProcessor;
import com.bratavik.server.trapreceiver.GeneralTimeEmailDao;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jboss.logging.Logger;

public class TimebucketReader
{
    private static final Logger _logger = Logger.getLogger(TimebucketReader.class.getName());

    private TimebucketReader()
    {
    }

    public static long getWeekDayTimebucketId(Connection conn) throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Stays -1 when no timebucket carries the fixed name bound below.
        long timebucketId = -1l;

        try
        {
            ps = conn
                    .prepareStatement("SELECT TIMEBUCKET_ID_C FROM PM_TIMEBUCKET"
                            + " WHERE TIMEBUCKET_NAME_C=?");
            ps.setString(1, "7*24");

            rs = ps.executeQuery();

            if (rs.next())
            {
                timebucketId = rs.getLong(1);
            }
        }
        finally
        {
            DefaultConnection.closeStatement(ps);
        }

        return timebucketId;
    }

    public static int getTimebucketCount(Connection conn, String timebucketName)
            throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Stays 0 when no row matches the name.
        int count = 0;

        try
        {
            ps = conn
                    .prepareStatement("SELECT COUNT(*) FROM PM_TIMEBUCKET"
                            + " WHERE TIMEBUCKET_NAME_C=?");
            ps.setString(1, timebucketName);
            rs = ps.executeQuery();

            if (rs.next())
            {
                count = rs.getInt(1);
            }
        }
        finally
        {
            DefaultConnection.closeStatement(ps);
        }

        return count;
    }

    public static List getTimebucketDataList(Connection conn) throws SQLException
    {
        List list = new ArrayList();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Timebucket timebucket;

        try
        {
            ps = conn
                    .prepareStatement("SELECT TIMEBUCKET_ID_C, TIMEBUCKET_NAME_C"
                            + " FROM PM_TIMEBUCKET" + " WHERE TIMEBUCKET_ID_C<>?");
            // Leaves out any timebucket stored with id -1.
            ps.setLong(1, -1l);
            rs = ps.executeQuery();

            while (rs.next())
            {
                timebucket = TargetFactory.getTimebucket();
                timebucket.setTimebucketId(rs.getLong(1));
                timebucket.setTimebucketName(rs.getString(2));
                list.add(timebucket);
            }

        }
        finally
        {
            DefaultConnection.closeStatement(ps);
        }

        return list;
    }



    public static List getUsedTimebucketIdList(Connection conn) throws SQLException
    {
    	final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;

    	List list = new ArrayList();

        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = conn.prepareStatement(
                    "SELECT DISTINCT TIMEBUCKET_ID_C FROM PM_SCHEDULE_TIMEBUCKET UNION "
                            + "SELECT DISTINCT TIMEBUCKET_ID_C FROM PM_METRICS_TIMEBUCKET");

            rs = ps.executeQuery();

            // Each id is added as a Long; with stopAfterFirst set only the first row is kept.
            while (rs.next())
            {
                list.add(Long.valueOf(rs.getLong(1)));
                if (stopAfterFirst) {
                	break;
                }
            }
            
            // The sets are appended without checking ids already listed, so the returned list can
            // hold the same id more than once.
            list.addAll(getAlarmTimebucketIds());// 已经被用户引用的排程！
            list.addAll(getMailTimebucketIds());
        }
        finally
        {
            DefaultConnection.closeStatement(ps);
        }

        return list;
    }

    /**
     * 获取 "告警-Timebucket" 的关联关系表
     */
    private static Set getAlarmTimebucketIds() throws SQLException
    {
    	final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
    	
        Set ids = new HashSet();
        Connection conn = null;
        Statement s = null;
        ResultSet rs = null;

        try
        {
            conn = DefaultConnection.getConnection();
            s = conn.createStatement();

            // UNION ALL keeps every row; repeated ids collapse in the Set.
            rs = s.executeQuery("SELECT actions_c FROM fm_event UNION ALL "
                    + "SELECT actions_c FROM pm_protocol_query");

            Map typeMap = NoUseStateTimebucketCache.getCacheMap();
            while (rs.next())
            {
                String xml = rs.getString(1);
                // Rows with no actions are skipped; each stored value is Base64-decoded with a
                // fixed key before being parsed as AlarmActions XML.
                if (xml != null)
                {
                    xml = TextProcessor.decodeFromBase64Format(xml, "aBCde1235EaaaaNbbbbb");
                    AlarmActions actions;
                    try
                    {
                        // A row whose XML fails to parse is logged and skipped, so one bad row
                        // does not end the scan.
                        actions = AlarmActions.fromXML(xml, typeMap);
                        EmailAction emailAction = actions.getEmailAction();
                        if (emailAction != null)
                        {
                            List pairList = emailAction.getEmailTimePairList();

                            if (pairList != null)
                            {
                                NameValuePair pair;
                                for (int i = 0, n = pairList.size(); i < n; i++)
                                {
                                    pair = (NameValuePair) pairList.get(i);
                                    // Each email time pair holds a Timebucket as its value; that
                                    // bucket's id counts as used.
                                    ids.add(((Timebucket) pair.getValue()).getTimebucketId());
                                    if (stopAfterFirst) {
                                    	break;
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        _logger.error("", e);
                    }
                }
                // With stopAfterFirst set, only the first row of actions is examined.
                if (stopAfterFirst) {
                	break;
                }
            }
        }
        finally
        {
            DefaultConnection.closeConnection(conn, s, rs);
        }

        return ids;
    }

    private static Set getMailTimebucketIds()
    {
        return GeneralTimeEmailDao.getMailTimebucketIdSet();
    }

    /**
     * Opens its own connection; returns null when no row has the id or when the query fails, the
     * failure being logged rather than thrown.
     */
    public static Timebucket getTimebucketById(long timebucketId)
    {
        Connection conn = null;
        Timebucket timebucket = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            conn = DefaultConnection.getConnection();
            ps = conn
                    .prepareStatement("SELECT TIMEBUCKET_ID_C, TIMEBUCKET_NAME_C FROM PM_TIMEBUCKET WHERE TIMEBUCKET_ID_C=?");
            ps.setLong(1, timebucketId);
            rs = ps.executeQuery();

            if (rs.next())
            {
                timebucket = new Timebucket(rs.getLong(1), rs.getString(2));
            }
        }
        catch (SQLException e)
        {
            _logger.error("", e);
        }
        finally
        {
            DefaultConnection.closeConnection(conn, ps);
        }

        return timebucket;
    }
}
