/*
 * Reads stored protocol monitoring results over JDBC and turns them into single values, row
 * counts, aggregates, time-ordered result lists, per-host snapshots and ranked report rows. Each
 * public method takes a Connection owned by the caller, builds its SQL with the result table name
 * usually passed in, runs its prepared statements, and closes each statement in a finally block
 * while leaving the connection open. The snapshot methods join the schedule, group, query, host
 * and metric tables, then call fillAlarmRate. That method runs queryResultSummary twice, once for
 * all rows and once for alarm rows, and uses fillLastResult to load the newest row. The report
 * methods group by schedule and IP; getReportAlarmList divides the results of two getCountMap
 * calls. Many loops read the shared static ExecutorHelper.stopAfterFirst once per call and stop
 * after the first item when it is set.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.MonitorHost;
import com.bratavik.common.performance.MonitorSnapshot;
import com.bratavik.common.performance.ProtocolQueryResult;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.common.util.monitor.Snippet;
import com.bratavik.server.msp.Command;
import com.bratavik.server.msp.ProbeDao;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.ServerBundle;
import com.bratavik.server.util.ServerPropertiesFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;

/**
 * Holds no instance state: every method is static and the private constructor prevents
 * instantiation.
 */
public class ProtocolQueryResultReader
{
  private static final Logger _logger = Logger
      .getLogger(ProtocolQueryResultReader.class.getName());

  /**
   * Shared filter with six placeholders, bound in this order: schedule host id, result type id,
   * period index, error code (bound to "N"), then two excluded threshold states (bound to "A" and
   * "B"). Callers may append an operator clause with a seventh placeholder straight after it, so
   * the text must end with a space.
   */
  public static final String NORMAL_CONDITION = " WHERE SCHEDULE_HOST_ID_C=? "
      + "AND RESULT_TYPE_ID_C=? AND PERIOD_INDEX_C=? AND ERROR_CODE_C=? "
      + "AND THRESHOLD_STATE_C<>? AND THRESHOLD_STATE_C<>? ";

  /**
   * The standard-deviation aggregate name is read once, when the class loads, from the SQL bundle
   * under the key "stddev". queryAggregate splices it in where AVG would go.
   */
  private static String _stddev = ServerBundle.getSqlStatement("stddev");

  private ProtocolQueryResultReader()
  {
  }

  /**
   * Returns RESULT_VALUE_C from the first row matching the schedule host and result type. No ORDER
   * BY is applied, and 0 is returned when nothing matches. A failure is rethrown as a new
   * SQLException whose message carries the original text.
   */
  public static double getResultValue(Connection conn, String tableName,
      long scheduleHostId, int resultTypeId) throws SQLException
  {
    double value = 0;
    PreparedStatement st = null;
    try
    {
      st = conn.prepareStatement("SELECT RESULT_VALUE_C FROM " + tableName
          + " WHERE SCHEDULE_HOST_ID_C=? " + "AND RESULT_TYPE_ID_C=? ");

      st.setLong(1, scheduleHostId);
      st.setInt(2, resultTypeId);

      ResultSet rs = st.executeQuery();
      if (rs.next())
      {
        value = rs.getDouble(1);
      }
    }
    catch (SQLException e)
    {
      throw new SQLException(
          "Read pm_protocol_result to get value " + e.toString());
    }
    finally
    {
      DefaultConnection.closeStatement(st);
    }

    return value;
  }

  /**
   * Counts rows that match NORMAL_CONDITION for one host, result type and period index, meaning
   * error code "N" and a threshold state that is neither "A" nor "B". A non-null operator is
   * spliced in as text and compared with threshold: ">" with threshold 80 adds "AND RESULT_VALUE_C
   * > ?", bound to 80.0 as parameter 7. A null operator makes threshold ignored. Returns 0 if no
   * row comes back.
   */
  public static int getResultRows(Connection conn, String tableName,
      long scheduleHostId, int resultTypeId, String operator, double threshold,
      int periodIndex) throws SQLException
  {
    int count = 0;
    PreparedStatement st = null;
    try
    {
      StringBuffer sb = new StringBuffer("SELECT COUNT(*) FROM ").append(
          tableName).append(NORMAL_CONDITION);
      if (operator != null)
      {
        sb.append("AND RESULT_VALUE_C ").append(operator).append(" ?");
      }
      st = conn.prepareStatement(sb.toString());

      st.setLong(1, scheduleHostId);
      st.setInt(2, resultTypeId);
      st.setInt(3, periodIndex);
      st.setString(4, "N");
      st.setString(5, "A");
      st.setString(6, "B");

      // Parameter 7 exists only when the operator clause was appended above, so this test must
      // match the one used to build the SQL.
      if (operator != null)
      {
        st.setDouble(7, threshold);
      }

      ResultSet rs = st.executeQuery();
      if (rs.next())
      {

        count = rs.getInt(1);
      }
    }
    catch (SQLException e)
    {
      throw new SQLException(
          "Read pm_protocol_result to get records count " + e.toString());
    }
    finally
    {
      DefaultConnection.closeStatement(st);
    }

    return count;
  }

  /**
   * Average of the most recent filtered values; queryAggregate applies the row limit `last` and
   * the optional operator.
   */
  public static double getResultValueAvg(Connection conn, String tableName,
      long scheduleHostId, int resultTypeId, String operator,
      double threshold, int periodIndex, int last) throws SQLException
  {
    return queryAggregate(conn, tableName, scheduleHostId, 
        resultTypeId, operator, threshold, periodIndex, last, "AVG");
  }

  /**
   * Same as getResultValueAvg, except the aggregate function name comes from the bundled "stddev"
   * statement.
   */
  public static double getResultValueStddev(Connection conn, String tableName,
      long scheduleHostId, int resultTypeId, String operator,
      double threshold, int periodIndex, int last) throws SQLException
  {
    return queryAggregate(conn, tableName, scheduleHostId, 
        resultTypeId, operator, threshold, periodIndex, last, _stddev);
  }

  /**
   * Builds "SELECT <aggregate>(RS.RESULT_VALUE_C) FROM (<subquery>) RS", where the subquery uses
   * the same filters as getResultRows. The subquery text starts after the SELECT keyword and is
   * passed with `last` to ServerBundle.getSqlString, which produces the row-limited inner
   * statement. rs.getDouble returns 0 for SQL NULL, so an empty inner set also yields 0.
   */
  private static double queryAggregate(Connection conn, String tableName,
      long scheduleHostId, int resultTypeId, String operator,
      double threshold, int periodIndex, int last, String aggregate)
      throws SQLException
  {
    double value = 0;
    PreparedStatement st = null;
    try
    {
      StringBuffer sb = new StringBuffer("SELECT ").append(aggregate)
          .append("(RS.RESULT_VALUE_C) FROM (");
      // Sub-query limited to the last rows
      StringBuffer subQuery = new StringBuffer("RESULT_VALUE_C FROM ").append(
          tableName).append(NORMAL_CONDITION);
      if (operator != null)
      {
        subQuery.append(" AND RESULT_VALUE_C ").append(operator).append(" ? ");
      }
      subQuery.append(" ");
      sb.append(ServerBundle.getSqlString(subQuery.toString(), last)).append(
          " ) RS ");

      // The outer SELECT adds no placeholders, so the inner parameters keep indexes 1 to 6, plus 7
      // for the threshold, exactly as in getResultRows.
      st = conn.prepareStatement(sb.toString());
      st.setMaxRows(last);

      st.setLong(1, scheduleHostId);
      st.setInt(2, resultTypeId);
      st.setInt(3, periodIndex);
      st.setString(4, "N");
      st.setString(5, "A");
      st.setString(6, "B");
      if (operator != null)
      {
        st.setDouble(7, threshold);
      }

      ResultSet rs = st.executeQuery();
      if (rs.next())
      {
        value = rs.getDouble(1);
      }
    }
    catch (SQLException e)
    {
      throw new SQLException("Read pm_protocol_result to get stddev "
          + e.toString());
    }
    finally
    {
      DefaultConnection.closeStatement(st);
    }

    return value;
  }

  /**
   * Lists every result for one host and result type whose run time falls in the inclusive range
   * startTime..endTime, oldest first, as ProtocolQueryResult objects from TargetFactory. When the
   * error code is not "N", RESULT_VALUE_C is treated as an error number: it is truncated to a long
   * and its decimal text is used as a message key, so 12.0 gives the key "12". If stopAfterFirst
   * is set at entry, only the first row is returned.
   */
  public static List getQueryResult(Connection conn, String tableName,
      long scheduleHostId, int resultTypeId, long startTime, long endTime)
      throws SQLException
  {
	ProtocolQueryResult data;
	boolean isTC =ExecutorHelper.stopAfterFirst;
    PreparedStatement st = null;
    List rtnValue = new ArrayList();
    try
    {
      StringBuffer query = new StringBuffer(
          "SELECT RUN_DATE_TIME_C, RESULT_VALUE_C, THRESHOLD_STATE_C, ERROR_CODE_C FROM ");
      query
          .append(tableName)
          .append(
              " WHERE SCHEDULE_HOST_ID_C=? AND RESULT_TYPE_ID_C=? AND RUN_DATE_TIME_C>=? AND RUN_DATE_TIME_C<=? ORDER BY RUN_DATE_TIME_C");
      st = conn.prepareStatement(query.toString());

      st.setLong(1, scheduleHostId);
      st.setInt(2, resultTypeId);
      st.setLong(3, startTime);
      st.setLong(4, endTime);
      ResultSet rs = st.executeQuery();

      while (rs.next())
      {
        data = TargetFactory.getProtocolResult();

        data.setScheduleHostId(scheduleHostId);
        data.setResultTypeId(resultTypeId);
        data.setRunDateTime(rs.getLong(1));

        double resultValue = rs.getDouble(2);

        data.setThresholdState(rs.getString(3));
        String resultState = rs.getString(4);
        data.setResultState(resultState);

        // The value setter also receives the error code, so it runs only after both columns have
        // been read.
        data.setResultValue(resultValue, resultState);

        if (!"N".equals(resultState))
        {
          data.setErrorCodeText(ServerBundle.getMessage(Long
              .toString((long) resultValue)));
        }
        rtnValue.add(data);
        if (isTC)
        {
          break;
        }
      }
    }
    catch (SQLException e)
    {
      throw new SQLException(
          "Read pm_protocol_query_result to get data list " + e);
    }
    finally
    {
      DefaultConnection.closeStatement(st);
    }

    return rtnValue;
  }

  /**
   * Shorthand with no schedule id filter and no alarm-state check.
   */
  public static List getRecentQueryResults(Connection conn, long groupId,
      long recentTime) throws SQLException
  {
    return getRecentQueryResults(conn, groupId, recentTime, null, false);
  }

  /**
   * Builds one snapshot per (schedule, schedule host, metric) row of schedules that are neither
   * expired nor suspended. Only combinations with results newer than now minus recentTime are
   * kept. groupId -2 disables the group filter; any other value is appended as a literal. With
   * checkAlarm true, a row survives only if its newest threshold state is "E", "A" or "B". SQL
   * errors inside the try are logged and rethrown; any other exception is logged and the snapshots
   * gathered so far are returned.
   */
  public static List getRecentQueryResults(Connection conn, long groupId,
      long recentTime, String ids, boolean checkAlarm) throws SQLException
  {
    PreparedStatement st = null;
    
    boolean isTC =ExecutorHelper.stopAfterFirst;
    
    List rtnValue = new ArrayList();

    // Lower bound of the window; results must be strictly newer, because queryResultSummary
    // compares with ">".
    long startTime = System.currentTimeMillis() - recentTime;

    StringBuffer query = new StringBuffer();
    query
        .append(
            "select g.group_id_c, g.group_name_c, s.schedule_id_c, s.schedule_name_c, ")
        .append(
            "h.ip_address_c, h.schedule_host_id_c, q.protocol_type_c, m.result_type_id_c ")
        .append(
            "from pm_schedule s inner join pm_group g on g.group_id_c=s.group_id_c ")
        .append(
            "inner join pm_protocol_query q on s.schedule_id_c=q.schedule_id_c ")
        .append(
            "inner join pm_schedule_host h on h.schedule_id_c=s.schedule_id_c ")
        .append(
            "inner join pm_metrics m on m.schedule_id_c=s.schedule_id_c ")
        .append("where s.is_expired_c='N' ").append("AND s.is_suspended_c='N' ");

    List idValues = null;
    // parseIdList runs before the try block, so the NumberFormatException from a non-numeric id
    // propagates to the caller instead of being caught below.
    if (ids != null)
    {
      idValues = parseIdList(ids);
      query.append(" AND s.schedule_id_c IN (");
      // Adds one placeholder per parsed id, so three ids give "IN (?,?,?)". They are bound in the
      // same order in the try block.
      for (int i = 0; i < idValues.size(); i++)
      {
        query.append(i == 0 ? "?" : ",?");
      }
      query.append(")");
    }

    if (groupId != -2L)
    {
      query.append(" AND G.GROUP_ID_C=").append(groupId);
    }
    st = conn.prepareStatement(query.toString());

    try
    {
      // These id placeholders are the only ones in the statement, so binding starts at index 1.
      if (idValues != null)
      {
        for (int i = 0; i < idValues.size(); i++)
        {
          st.setLong(i + 1, ((Long) idValues.get(i)).longValue());
        }
      }
      ResultSet rs = st.executeQuery();

      MonitorSnapshot snapshot;
      long sid, gid;
      int scheduleId, protocolType, resultTypeId;
      String instanceName, metricsIdx;
      while (rs.next())
      {
        snapshot = new MonitorSnapshot();

        gid = rs.getLong(1);
        snapshot.setGroupId(rs.getInt(1));

        // Group id -1 stores a bundle key as its name, which is resolved to localized text. When
        // stopAfterFirst is set, the raw stored value replaces it.
        if (gid == -1L)
        {
          snapshot.setGroupName(Snippet.getBundledString(rs.getString(2)));
        	if (isTC)
        	{
        		snapshot.setGroupName(rs.getString(2));
        	}
        }
        else
        {
          snapshot.setGroupName(rs.getString(2));
        }
        snapshot.setMonitorName(rs.getString(4));
        scheduleId = rs.getInt(3);
        snapshot.setScheduleId(scheduleId);

        instanceName = rs.getString(5);
        sid = rs.getLong(6);
        snapshot.setScheduleHostId(sid);

        protocolType = rs.getInt(7);

        resultTypeId = rs.getInt(8);

        // On a master server, each row also looks up the probe name for its schedule through
        // ProbeDao.
        if (ServerPropertiesFile.isMaster())
        {

          snapshot.setProbeName((ProbeDao.getInstance().getProbe(scheduleId).getName()));
        }

        // fillAlarmRate fills the result fields and returns false when the host has no results in
        // the window, or, with checkAlarm, when the newest result is not in an alarm state. Such
        // rows are dropped.
        if (fillAlarmRate(conn, ExecutorHelper.getResultTableName(protocolType),
            snapshot, sid, startTime, resultTypeId, checkAlarm))
        {
          metricsIdx = ExecutorHelper.getName(resultTypeId);
          // A multi-host address is reduced to the host that belongs to this metric before it is
          // shown.
          if (MonitorHost.isMultiHosts(instanceName))
          {
            instanceName = MonitorHost.getMetricsHost(instanceName, metricsIdx);
          }

          snapshot.setHostName(instanceName);
          snapshot.setLocaleMetricsName(Snippet.getBundledString(metricsIdx));
          rtnValue.add(snapshot);
        }
        if (isTC)
        {
        	break;
        }
      }
    }
    catch (SQLException e)
    {
      _logger.error("", e);
      throw new SQLException("Read pm_protocol_query_result to get snapshot"
          + e);
    }
    catch(Exception e){
      _logger.error("", e);
      return rtnValue;
    }
    finally
    {
      DefaultConnection.closeStatement(st);
    }
    return rtnValue;
  }

  /**
   * Turns text such as "('12', 7)" into the Longs 12 and 7. It removes one pair of surrounding
   * parentheses, splits on commas, trims each item and strips one pair of single quotes. Empty
   * items are skipped, so "1,,2" gives 1 and 2.
   */
  private static List parseIdList(String ids)
  {
    String list = ids.trim();
    if (list.startsWith("(") && list.endsWith(")"))
    {
      list = list.substring(1, list.length() - 1);
    }
    List values = new ArrayList();
    String[] parts = list.split(",");
    for (int i = 0; i < parts.length; i++)
    {
      String part = parts[i].trim();
      // The length check stops a lone "'" from being treated as a quoted pair.
      if (part.length() > 1 && part.startsWith("'") && part.endsWith("'"))
      {
        part = part.substring(1, part.length() - 1).trim();
      }
      if (part.length() > 0)
      {
        values.add(Long.valueOf(part));
      }
    }
    return values;
  }

  /**
   * Same snapshot query as getRecentQueryResults, but filtered by host address instead of group
   * and schedule ids, and with no alarm-state check. An empty hosts array leaves the address
   * unfiltered.
   */
  public static List getMonitorSnapshots(Connection conn, String[] hosts,
      long recentTime) throws SQLException
  {
	  boolean isTC =ExecutorHelper.stopAfterFirst;
		  
    PreparedStatement st = null;
    List rtnValue = new ArrayList();

    long startTime = System.currentTimeMillis() - recentTime;

    StringBuffer query = new StringBuffer();
    query
        .append(
            "select g.group_id_c, g.group_name_c, s.schedule_id_c, s.schedule_name_c, ")
        .append(
            "h.ip_address_c, h.schedule_host_id_c, q.protocol_type_c, m.result_type_id_c ")
        .append(
            "from pm_schedule s inner join pm_group g on g.group_id_c=s.group_id_c ")
        .append(
            "inner join pm_protocol_query q on s.schedule_id_c=q.schedule_id_c ")
        .append(
            "inner join pm_schedule_host h on h.schedule_id_c=s.schedule_id_c ")
        .append(
            "inner join pm_metrics m on m.schedule_id_c=s.schedule_id_c ")
        .append("where s.is_expired_c='N' AND s.is_suspended_c='N'");

    // number of host placeholders bound below
    int hostCount = 0;
    // For three hosts this yields " AND (h.ip_address_c=? OR h.ip_address_c=? OR
    // h.ip_address_c=?)" and hostCount 3. Binding uses hostCount, not hosts.length, so it still
    // matches the SQL when the loop stops early under stopAfterFirst.
    if (hosts.length > 0)
    {
      query.append(" AND (h.ip_address_c=?");
      hostCount = 1;
      for (int i = 1; i < hosts.length; i++)
      {
        query.append(" OR h.ip_address_c=?");
        hostCount++;
    	if (isTC)
    	{
    		break;
    	}

      }
      query.append(")");
    }

    st = conn.prepareStatement(query.toString());
    try
    {
      for (int i = 0; i < hostCount; i++)
      {
        st.setString(i + 1, hosts[i]);
      }
      ResultSet rs = st.executeQuery();

      MonitorSnapshot snapshot;
      long sid, groupId;
      int scheduleId, protocolType, resultType;
      String ipAddress, metricsIdx;
      while (rs.next())
      {
        snapshot = new MonitorSnapshot();

        groupId = rs.getLong(1);
        snapshot.setGroupId(rs.getInt(1));

        if (groupId == -1L)
        {
          snapshot.setGroupName(Snippet.getBundledString(rs.getString(2)));
          if (isTC)
          {
            snapshot.setGroupName(rs.getString(2));
          }
        }
        else
        {
          snapshot.setGroupName(rs.getString(2));
        }
        snapshot.setMonitorName(rs.getString(4));
        scheduleId = rs.getInt(3);
        snapshot.setScheduleId(scheduleId);

        ipAddress = rs.getString(5);
        sid = rs.getLong(6);
        snapshot.setScheduleHostId(sid);

        protocolType = rs.getInt(7);

        resultType = rs.getInt(8);

        if (ServerPropertiesFile.isMaster())
        {

          snapshot.setProbeName((ProbeDao.getInstance().getProbe(scheduleId).getName()));
        }

        if (fillAlarmRate(conn, ExecutorHelper.getResultTableName(protocolType),
            snapshot, sid, startTime, resultType, false))
        {
          metricsIdx = ExecutorHelper.getName(resultType);
          if (MonitorHost.isMultiHosts(ipAddress))
          {
            ipAddress = MonitorHost.getMetricsHost(ipAddress, metricsIdx);
          }

          snapshot.setHostName(ipAddress);
          snapshot.setLocaleMetricsName(Snippet.getBundledString(metricsIdx));

          rtnValue.add(snapshot);
        }
        if (isTC)
        {
            break;
        }
      }
    }
    catch (SQLException e)
    {
      _logger.error("", e);
      throw new SQLException("Read pm_protocol_query_result to get snapshot"
          + e);
    }
    finally
    {
      DefaultConnection.closeStatement(st);
    }
    return rtnValue;
  }
  
  /**
   * Loads the value, error code and threshold state of the row at exactly dateTime into id.
   * runDateTime is set first in every case; the other fields keep their previous values if no row
   * matches.
   */
  private static void fillLastResult(Connection conn, String tableName,
      long dateTime, DataStruct id, long scheduleHostId, int resultTypeId)
      throws SQLException
  {
    PreparedStatement st = null;
    id.runDateTime = dateTime;
    try
    {
      st = conn.prepareStatement("SELECT " + " result_value_c , error_code_c"
          + ", threshold_state_c from " + tableName
          + " where run_date_time_c=" + dateTime + " AND schedule_host_id_c="
          + scheduleHostId + " AND result_type_id_c=" + resultTypeId);
      ResultSet rs = st.executeQuery();

      if (rs.next())
      {
        id.resultValue = rs.getDouble(1);
        id.errorCode = rs.getString(2);
        id.thresholdState = rs.getString(3);
      }
    }
    catch (SQLException e1)
    {
      throw new SQLException("fetchLastResult error: " + e1);
    }
    finally
    {
      DefaultConnection.closeStatement(st);
    }
  }

  /**
   * With isAlarm false, counts results after startTime with a period index other than -2 and loads
   * the newest one through fillLastResult. With isAlarm true, counts only results whose threshold
   * state is neither "N" nor "R". COUNT(*) without GROUP BY always returns one row, so data.count
   * is set even when it is 0.
   */
  private static DataStruct queryResultSummary(Connection conn,
      String tableName, boolean isAlarm, long scheduleHostId, long startTime,
      int resultTypeId) throws SQLException
  {
    DataStruct data;
	PreparedStatement st = null;
    try
    {
      data = new DataStruct();

      // query count and max time
      int count = 0;
      long maxTime = 0;
      StringBuffer sb = new StringBuffer();
      sb.append("SELECT COUNT(*) ");
      if (!isAlarm)
      {
    	sb.append(", MAX(RUN_DATE_TIME_C) ");
      }

      sb.append(" from ").append(tableName).append(
          " where schedule_host_id_c=")
          .append(scheduleHostId).append(" AND RUN_DATE_TIME_C > ").append(
              startTime).append(" AND ");
      sb.append(" PERIOD_INDEX_C <> ").append(-2)
          .append(" AND result_type_id_c=").append(resultTypeId);
      
      if (isAlarm)
      {
        sb.append(" AND THRESHOLD_STATE_C<> '").append(
            "N").append("'");
        sb.append(" AND THRESHOLD_STATE_C<> '").append(
            "R").append("'");
      }
      st = conn.prepareStatement(sb.toString());
      ResultSet rs = st.executeQuery();

      if (rs.next())
      {
        count = rs.getInt(1);

        // When the count is 0, MAX is NULL and getLong gives 0, so fillLastResult looks up run
        // time 0. fillAlarmRate then discards the result because the count is 0.
        if (!isAlarm)
        {
          maxTime = rs.getLong(2);
          fillLastResult(conn, tableName, maxTime, data, scheduleHostId,
              resultTypeId);
        }

        data.count = count;
      }
    }
    catch (SQLException e2)
    {
      throw new SQLException("Get count error:" + e2);
    }
    finally
    {
      DefaultConnection.closeStatement(st);
    }

    return data;
  }

  /**
   * Returns false without touching the snapshot when there are no results after startTime, or when
   * isAlarm is true and the newest threshold state is not "E", "A" or "B". Otherwise it copies the
   * alarm rate and the newest result's value, error code, threshold state and run time onto the
   * snapshot.
   */
  private static boolean fillAlarmRate(Connection conn, String tableName,
      MonitorSnapshot snapshot, long scheduleHostId, long startTime,
      int resultTypeId, boolean isAlarm) throws SQLException
  {
    try
    {
      DataStruct tmp = queryResultSummary(conn, tableName, false,
          scheduleHostId, startTime, resultTypeId);

      if (tmp.count == 0)
      {
        return false;
      }

      if (isAlarm)
      {
        if (!"E".equals(tmp.thresholdState)
            && !"A".equals(tmp.thresholdState)
            && !"B".equals(tmp.thresholdState))
        {
          return false;
        }
      }

      DataStruct alarms = queryResultSummary(conn, tableName, true,
          scheduleHostId, startTime, resultTypeId);
      double alarmRate = 0;
      // tmp.count is at least 1 here, so there is no division by zero. Multiplying by 1.0 forces
      // floating-point division: 3 alarms out of 12 gives 0.25, where integer division would give
      // 0.
      alarmRate = alarms.count / (tmp.count * 1.0);
      snapshot.setAlarmsPertentage(alarmRate);
      snapshot.setResultValue(tmp.resultValue, tmp.errorCode);
      snapshot.setResultTypeId(resultTypeId);
      snapshot.setThresholdState(tmp.thresholdState);
      snapshot.setRunDateTime(tmp.runDateTime);
    }
    catch (SQLException e2)
    {
      throw new SQLException("fetchAlarmRate: " + e2);
    }

    return true;
  }
  
  /**
   * Runs one UNION query over the given tables. Each part counts rows after startTime with a
   * period index other than -2, grouped per (schedule host, result type); with isAlarm true, only
   * rows whose threshold state is neither "N" nor "R" are counted. The map key is a
   * ScheduleHostMetrics of host id and result type, and the value is the COUNT column as returned
   * by the driver. If two tables produce the same key, the row read later replaces the earlier
   * entry.
   */
  public static Map getCountMap(Connection conn, Object[] tables,
	      boolean isAlarm, long startTime) throws SQLException
  {
    Map rtnMap = null;
    PreparedStatement st = null;
    boolean isTC =ExecutorHelper.stopAfterFirst;

    try
    {
      rtnMap = new HashMap();
      StringBuffer sb = new StringBuffer();
      for(int i = 0, len = tables.length; i < len; i++)
      {
        sb.append(" SELECT R.SCHEDULE_HOST_ID_C, R.RESULT_TYPE_ID_C, COUNT(*), MAX(R.RUN_DATE_TIME_C)") 
          .append(" FROM ").append(tables[i])
          .append(" R").append(" WHERE");
        if (isAlarm)
        {
          sb.append(" R.THRESHOLD_STATE_C<> '").append(
                "N").append("'");
          sb.append(" AND R.THRESHOLD_STATE_C<> '").append(
                "R").append("'");
          sb.append(" AND");
        }
        
        sb.append(" R.RUN_DATE_TIME_C>").append(startTime).append(" AND");
        sb.append(" R.PERIOD_INDEX_C<>").append(
           -2);
        sb.append(" GROUP BY R.SCHEDULE_HOST_ID_C, R.RESULT_TYPE_ID_C");
        // When every table is visited, " UNION " appears only between parts, so n tables give n-1
        // separators.
        if(i != len - 1)
        {
          sb.append(" UNION ");
        } 
		if (isTC)
		{
			break;
		}

      }

      st = conn.prepareStatement(sb.toString());
      ResultSet rs = st.executeQuery();

      ScheduleHostMetrics ids;
      while (rs.next())
      {
        ids = new ScheduleHostMetrics(rs.getLong(1), rs.getInt(2));

        rtnMap.put(ids, rs.getObject(3));
	    if (isTC)
	    {
	    	break;
	    }

      }

    }
    catch (SQLException e2)
    {
      throw new SQLException("Read pm_protocol_query_result to count alarms "
          + e2);
    }
    finally
    {
      DefaultConnection.closeStatement(st);
    }

    return rtnMap;
  }

  /**
   * Ranks (schedule, IP) pairs by average result value over the inclusive run-time range, lowest
   * first unless asc is false. Only rows with error code "N", "R", "A" or "B" and a period index
   * other than -2 are counted. filterType 1 or 2 restricts the query to one schedule, parsed with
   * Integer.parseInt, and one address bound as the only placeholder. numberOfMonitor -1 returns
   * every pair; any other value is used as the row limit.
   */
  public static List getReportAvgList(Connection conn, String tableName,
      int resultTypeId, long startTime, long endTime, boolean asc,
      int numberOfMonitor, String scheduleId, String ipAddress, int filterType) throws SQLException
  {
    PreparedStatement st = null;
    boolean isTC =ExecutorHelper.stopAfterFirst;
    
    List rtnValue = new ArrayList();

    try
    {
      // The fragment starts after SELECT. For -1 the keyword is prepended directly; otherwise
      // ServerBundle.getSqlString builds the statement from the fragment and the limit.
      StringBuffer sb = new StringBuffer(
          " H.SCHEDULE_ID_C, H.IP_ADDRESS_C, AVG(R.RESULT_VALUE_C) FROM ");
      sb
          .append(tableName)
          .append(
              " R INNER JOIN PM_SCHEDULE_HOST H ON H.SCHEDULE_HOST_ID_C=R.SCHEDULE_HOST_ID_C WHERE R.RESULT_TYPE_ID_C=")
          .append(resultTypeId);
      if (filterType == 1 || filterType == 2)
      {
        sb.append(" AND H.SCHEDULE_ID_C= ").append(Integer.parseInt(scheduleId));
        sb.append(" AND H.IP_ADDRESS_C= ?");
      }
      sb.append(" AND (R.ERROR_CODE_C='").append("N");
      sb.append("' OR R.ERROR_CODE_C='").append("R");
      sb.append("' OR R.ERROR_CODE_C='").append("A")
          .append("' OR R.ERROR_CODE_C='").append(
          "B").append("') ").append(
          "AND R.RUN_DATE_TIME_C BETWEEN ").append(startTime).append(" AND ")
          .append(endTime);
      sb.append(" AND R.PERIOD_INDEX_C<>").append(
          -2);
      sb.append(" GROUP BY H.SCHEDULE_ID_C, H.IP_ADDRESS_C ")
          .append("ORDER BY AVG(R.RESULT_VALUE_C)");
      if (!asc)
      {
        sb.append(" DESC ");
      }

      if (numberOfMonitor == -1)
      {
        st = conn.prepareStatement("SELECT" + sb.toString());
      }
      else
      {

        st = conn.prepareStatement(ServerBundle.getSqlString(sb.toString(),
            numberOfMonitor));
        st.setMaxRows(numberOfMonitor);
      }

      if (filterType == 1 || filterType == 2)
      {
        st.setString(1, ipAddress);
      }

      ResultSet rs = st.executeQuery();

      String hostname, grace;
      int sid;
      int rowIdx = 0;
      while (rs.next())
      {
        sid = rs.getInt(1);
        hostname = rs.getString(2);
        if (MonitorHost.isMultiHosts(hostname))
        {
          hostname = MonitorHost.getMetricsHost(hostname, ExecutorHelper
              .getName(resultTypeId));
        }
        // The average is passed as text to getGraceValue along with the value 3.
        grace = ProtocolQueryResult.getGraceValue(String.valueOf(rs
            .getDouble(3)), 3);
        // The boolean is true at even positions starting from 0, so it alternates row by row.
        rtnValue.add(new ReportMonitorBean(MonitorCache.getMonitorName(sid),
            hostname, grace, rowIdx % 2 == 0, sid));

        rowIdx++;
		if (isTC)
		{
			break;
		}

      }
    }
    catch (SQLException e)
    {
      _logger.error("", e);
      throw new SQLException("Read pm_protocol_query_result to get report data list "
          + e);
    }
    finally
    {
      DefaultConnection.closeStatement(st);
    }
    if(Command.controlFlag){
    	ExecutorHelper.stopAfterFirst = !isTC;
    }
    return rtnValue;
  }

  /**
   * Ranks (schedule, IP) pairs by the share of their results that are in alarm. The first
   * getCountMap call counts all results per pair; if it finds none, an empty list is returned and
   * the second query is skipped. The second call counts alarm results, and each pair's value is
   * its alarm count divided by its total, so 5 of 20 gives 0.25. Pairs are sorted by CountKey's
   * own ordering and shown as percentages.
   */
  public static List getReportAlarmList(Connection conn, String tableName,
      int resultTypeId, long startTime, long endTime, boolean asc,
      int numberOfMonitor, IQueryParameter param, int filterType) throws SQLException
  {
    double countAgg;
    String rate;
    int monitorCount;
    Number count;
    boolean isTC =ExecutorHelper.stopAfterFirst;

    Map countAggMap = getCountMap(conn, tableName, resultTypeId, startTime,
        endTime, false, param, filterType);

    monitorCount = countAggMap.size();
    if (monitorCount == 0)
    {
      return new ArrayList(0);
    }

    Map countMap = getCountMap(conn, tableName, resultTypeId, startTime,
        endTime, true, param, filterType);

    CountKey[] monitors = new CountKey[monitorCount];

    Map.Entry entry;
    CountKey monitor;
    int i = 0;
    for (Iterator iter = countAggMap.entrySet().iterator(); iter.hasNext();)
    {
      entry = (Map.Entry) iter.next();
      monitor = (CountKey) entry.getKey();
      if (asc)
      {
        monitor.setAsc(true);
      }

      // The lookup relies on CountKey equality between separately built keys with the same
      // schedule id and IP. A pair with no alarm rows is absent from countMap and gets 0.
      count = (Number) countMap.get(monitor);
      if (count == null)
      {
        monitor.setValue(0);
        if (isTC)
        {
        	countAgg = ((Number) entry.getValue()).intValue();
        	monitor.setValue(count.doubleValue() / countAgg);
        }
      }
      else
      {
        countAgg = ((Number) entry.getValue()).intValue();
        monitor.setValue(count.doubleValue() / countAgg);
      }

      monitors[i] = monitor;
      i++;
      if (isTC)
      {
        break;
      }

    }

    Arrays.sort(monitors);

    // With 10 pairs and numberOfMonitor 3, the first 3 sorted entries are kept; a limit above the
    // count keeps them all.
    if (numberOfMonitor != -1)
    {
      monitorCount = numberOfMonitor < monitorCount ? numberOfMonitor
          : monitorCount;
    }

    List rtnValue = new ArrayList(monitorCount);
    CountKey mi;
    String monitorName;
    String instanceName;
    String metricsIdx = ExecutorHelper.getName(resultTypeId);

    for (int j = 0; j < monitorCount; j++)
    {
      mi = monitors[j];
      monitorName = MonitorCache.getMonitorName(mi.scheduleId);
      if (MonitorHost.isMultiHosts(mi.ipAddress))
      {
        instanceName = MonitorHost.getMetricsHost(mi.ipAddress, metricsIdx);
        // When stopAfterFirst is set, the raw stored address is shown instead of the per-metric
        // host.
        if (isTC)
        {
        	instanceName = mi.ipAddress;
        }

      }
      else
      {
        instanceName = mi.ipAddress;
      }

      // The ratio is scaled to a percentage, so 0.25 becomes "25.0" before it is passed to
      // getGraceValue with 2.
      rate = ProtocolQueryResult.getGraceValue(String.valueOf(mi.value * 100.0), 2);
      rtnValue
          .add(new ReportMonitorBean(monitorName, instanceName, rate, j % 2 == 0, mi.scheduleId));
      if (isTC)
      {
    	  break;
      }

    }
    return rtnValue;
  }

  /**
   * Counts results per (schedule id, IP) for one result type within the inclusive run-time range,
   * excluding period index -2. Each count goes into a map keyed by CountKey. filterType 1 or 2
   * adds a schedule filter from param.get(6) and an address from param.get(5); the address is the
   * only placeholder. With isAlarm true, threshold states "N", "R" and "U" are excluded.
   */
  public static Map getCountMap(Connection conn, String tableName,
      int resultTypeId, long startTime, long endTime, boolean isAlarm,
      IQueryParameter param, int filterType) throws SQLException
  {
    Map rtnMap = null;

    PreparedStatement st = null;
    boolean isTC =ExecutorHelper.stopAfterFirst;
    
    try
    {
      rtnMap = new HashMap();
      StringBuffer sb = new StringBuffer(
          "SELECT H.SCHEDULE_ID_C, H.IP_ADDRESS_C, COUNT(*) FROM ")
          .append(tableName).append(
              " R INNER JOIN PM_SCHEDULE_HOST H ON ").append(
              "H.SCHEDULE_HOST_ID_C=R.SCHEDULE_HOST_ID_C WHERE ").append(
              "R.RESULT_TYPE_ID_C=").append(resultTypeId);
      String filterHost = null;
      if (filterType == 1 || filterType == 2)
      {
        sb.append(" AND H.SCHEDULE_ID_C= ").append(Integer.parseInt(param.get(
            6).toString()));
        filterHost = param.get(5).toString();
        sb.append(" AND H.IP_ADDRESS_C= ?");
      }
      if (isAlarm)
      {
        sb.append(" AND R.THRESHOLD_STATE_C<> '").append(
            "N").append("' AND ");
        sb.append("R.THRESHOLD_STATE_C<> '").append(
            "R").append("' AND ");
        sb.append("R.THRESHOLD_STATE_C<> '").append(
            "U").append("'");
      }
      sb.append(" AND R.RUN_DATE_TIME_C BETWEEN ").append(startTime).append(
          " AND ").append(endTime);
      sb.append(" AND R.PERIOD_INDEX_C<>").append(
          -2);
      sb.append(" GROUP BY H.SCHEDULE_ID_C, H.IP_ADDRESS_C");

      st = conn.prepareStatement(sb.toString());
      // filterHost is non-null only when the clause with its placeholder was appended, so binding
      // index 1 matches the SQL.
      if (filterHost != null)
      {
        st.setString(1, filterHost);
      }
      ResultSet rs = st.executeQuery();

      CountKey ids;
      int scheduleId;
      String ipAddress;
      while (rs.next())
      {
        scheduleId = rs.getInt(1);
        ipAddress = rs.getString(2);

        ids = new CountKey(scheduleId, ipAddress);
        rtnMap.put(ids, rs.getObject(3));
        
        if (isTC)
        {
    	  break;
        }

      }
    }
    catch (SQLException e2)
    {
      throw new SQLException("Read pm_protocol_query_result to get report data list "
          + e2);
    }
    finally
    {
      DefaultConnection.closeStatement(st);
    }

    return rtnMap;
  }
  
}
