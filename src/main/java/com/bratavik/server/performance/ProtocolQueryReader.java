/*
 * Loads protocol query rows from PM_PROTOCOL_QUERY and collects the remote host IDs they and
 * fm_event actions refer to. setProtocolQuery fills a ProtocolQuery for one schedule by decoding
 * the parameter and action columns with TextProcessor. It also records the schedule's protocol
 * type in a static Hashtable, which getProtocolType reads before running its own query.
 * getUsedHostId reads the first parameter of queries whose protocol type is a remote-host type,
 * then appends deduplicated alarm-action host IDs via getAlarmActionHostIds and addRemoteHostId.
 * Passed-in connections stay open and only statements are closed; getProtocolType opens and closes
 * its own connection.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.ProtocolQuery;
import com.bratavik.common.trapreceiver.AlarmActions;
import com.bratavik.common.trapreceiver.RemoteAction;
import com.bratavik.common.util.TextProcessor;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.jboss.logging.Logger;

/**
 * Read protocol query data.
 */
public class ProtocolQueryReader {
    private static final Logger _logger = Logger.getLogger(ProtocolQueryReader.class.getName());

    private ProtocolQueryReader() {

    }


    /**
     * When no row matches, protoQry keeps only its schedule ID; when several match, only the first
     * row is used.
     */
    public static void setProtocolQuery(Connection con, ProtocolQuery protoQry, int scheduleId) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement("SELECT target_type_c, parameters_c, protocol_type_c, is_saved_c, actions_c FROM PM_PROTOCOL_QUERY WHERE SCHEDULE_ID_C =?");

            pstmt.setInt(1, scheduleId);
            protoQry.setScheduleId(scheduleId);

            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                protoQry.setTargetType(rs.getString(1));

                short protocolType = rs.getShort(3);
                protoQry.setProtocolType(protocolType);

                // The protocol type picks the IQueryParameter implementation, so it must be read
                // before column 2 is decoded into it.
                IQueryParameter qryParam = ExecutorHelper.getParameter(protocolType);
                qryParam.fromText(TextProcessor.decodeFromBase64Format(rs.getString(2), "aBCde1235EaaaaNbbbbb"));
                protoQry.setQueryParameters(qryParam);

                protoQry.setSaved(SqlUtil.getBoolean(rs, 4));

                // A null actions column is stored as null without decoding.
                String xmlString = rs.getString(5);
                if (xmlString != null) {
                    xmlString = TextProcessor.decodeFromBase64Format(xmlString
                            , "aBCde1235EaaaaNbbbbb");
                }

                protoQry.setActions(xmlString);
                // Caching here lets later getProtocolType calls for this schedule skip the
                // database.
                updateCache(scheduleId, protocolType);
            }
        } catch (Exception e) {
            // Every failure, decoding errors included, reaches callers as an SQLException that
            // keeps only the original's text, not its cause.
            throw new SQLException("Read pm_protocol_query data: " + e.toString());
        } finally {
            DefaultConnection.closeStatement(pstmt);
        }
    }

    /**
     * Maps Integer schedule IDs to Integer protocol types; entries are added or overwritten but
     * never removed.
     */
    private static Hashtable _typeCache = new Hashtable();

    /**
     * Both arguments are autoboxed to Integer, which matches the int keys getProtocolType looks up
     * and the Integer cast it applies.
     */
    public static void updateCache(int scheduleId, int protocolType) {
        _typeCache.put(scheduleId, protocolType);
    }

    /**
     * Get protocol type from protocol query.
     *
     * @param scheduleID Schedule ID
     * @return protocol type
     */
    public static int getProtocolType(int scheduleID) throws SQLException {
        Integer typeInt = (Integer) _typeCache.get(scheduleID);
        if (typeInt != null) {
            return typeInt.intValue();
        }

        Connection con = null;
        PreparedStatement pstmt = null;
        // Returned as -1 when no row matches; that miss is not cached, so the next call queries
        // again.
        short ret = -1;
        try {
            con = DefaultConnection.getConnection();
            pstmt = con.prepareStatement("SELECT PROTOCOL_TYPE_C FROM PM_PROTOCOL_QUERY WHERE SCHEDULE_ID_C =?");

            pstmt.setInt(1, scheduleID);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                ret = rs.getShort(1);
                // Stored as an Integer, not a Short, so the cast in the lookup above succeeds.
                _typeCache.put(scheduleID, (int) ret);
            }
        } catch (SQLException e) {
            throw new SQLException("Read pm_protocol_query to get protocol type: " + e.toString());
        } finally {
            DefaultConnection.closeConnection(con, pstmt);
        }

        return ret;
    }


    /**
     * Get host IDs of remote agent.
     *
     * @return list of host IDs
     */
    public static List getUsedHostId(Connection con) throws SQLException {
        boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;

        List hostIDList = new ArrayList();
        PreparedStatement pstmt = null;
        List hostTypeList = ExecutorHelper.getRemoteHostProtocol();
        int size = hostTypeList.size();
        // With no remote-host protocol types, no query runs and an empty list is returned, without
        // the alarm action host IDs.
        if (size > 0) {
            try {
                // Adds one placeholder per protocol type, joined by OR; three types give "=? or
                // protocol_type_c =? or protocol_type_c =?". With stopAfterFirst set, at most two
                // placeholders are built, and the bind loop below binds the same count.
                StringBuffer sb = new StringBuffer("SELECT protocol_type_c, parameters_c FROM PM_PROTOCOL_QUERY WHERE protocol_type_c =?");
                for (int i = 1; i < size; i++) {
                    sb.append(" or protocol_type_c =?");
                    if (stopAfterFirst) {
                        break;
                    }
                }
                pstmt = con.prepareStatement(sb.toString());
                pstmt.setObject(1, hostTypeList.get(0));
                for (int i = 1; i < size; i++) {
                    pstmt.setObject(i + 1, hostTypeList.get(i));
                    if (stopAfterFirst) {
                        break;
                    }
                }

                ResultSet rs = pstmt.executeQuery();
                while (rs.next()) {
                    IQueryParameter qryParam = ExecutorHelper.getParameter(rs.getInt(1));
                    qryParam.fromText(TextProcessor.decodeFromBase64Format(rs.getString(2), "aBCde1235EaaaaNbbbbb"));
                    // The first query parameter is taken as the host ID, so its text must parse as
                    // a long or the whole call fails. With stopAfterFirst set, only the first row
                    // is read.
                    hostIDList.add(Long.valueOf(qryParam.get(0).toString()));
                    if (stopAfterFirst) {
                        break;
                    }
                }

                //append alarm action host id
                hostIDList.addAll(getAlarmActionHostIds(con));
            } catch (Exception e) {
                // Logged here as well, because the rethrown SQLException keeps only the message
                // text.
                _logger.error("", e);
                throw new SQLException("Read pm_protocol_query data: " + e.toString());
            } finally {
                DefaultConnection.closeStatement(pstmt);
            }
        }
        return hostIDList;
    }


    /**
     * Decodes the actions column of every PM_PROTOCOL_QUERY and fm_event row and gathers the
     * remote host IDs of their command, computer, service and kill actions.
     */
    private static List getAlarmActionHostIds(Connection con) {
        boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;

        List hostids = new ArrayList();

        // The set drops IDs that repeat across rows or action kinds, so the returned list follows
        // HashSet order, not row order.
        Set hostidSet = new HashSet();
        AlarmActions ra = null;
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("SELECT actions_c FROM pm_protocol_query UNION ALL SELECT actions_c FROM fm_event");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String xmlString = rs.getString(1);
                if (xmlString != null) {
                    xmlString = TextProcessor.decodeFromBase64Format(xmlString
                            , "aBCde1235EaaaaNbbbbb");
                }
                // A null actions value is passed to fromXML unchanged.
                ra = AlarmActions.fromXML(xmlString, NoUseStateTimebucketCache.getCacheMap());

                // Each action kind is read for both the true and the false argument of its getter,
                // giving eight lookups per row.
                addRemoteHostId(ra.getRemoteCommandAction(true), hostidSet);
                addRemoteHostId(ra.getRemoteCommandAction(false), hostidSet);
                addRemoteHostId(ra.getComputerAction(true), hostidSet);
                addRemoteHostId(ra.getComputerAction(false), hostidSet);
                addRemoteHostId(ra.getServiceAction(true), hostidSet);
                addRemoteHostId(ra.getServiceAction(false), hostidSet);
                addRemoteHostId(ra.getKillAction(true), hostidSet);
                addRemoteHostId(ra.getKillAction(false), hostidSet);
                if (stopAfterFirst) {
                    break;
                }
            }
        } catch (Exception e)
        {
            // Errors are only logged, so callers receive whatever IDs were collected before the
            // failure.
            _logger.error("", e);
        } finally {
            DefaultConnection.closeStatement(ps);
        }
        hostids.addAll(hostidSet);
        return hostids;
    }


    private static void addRemoteHostId(RemoteAction ra, Collection c) {
        if (ra == null) {
            return;
        }
        String remoteHostId = ra.getRemoteHostID();
        if (remoteHostId != null) {
            // A non-numeric ID throws NumberFormatException, which the calling scan's catch logs,
            // and collection ends there.
            c.add(Long.valueOf(remoteHostId));
        }
    }

}
