/*
 * Reads PM_SCHEDULE rows over a connection the caller supplies and returns them as lists, maps, a
 * count, or filled Monitor objects. Each method prepares one statement, runs it, and closes that
 * statement in finally; the connection stays open, since the caller owns it and closes it
 * (MonitorProcessor opens one per call). Readers that return whole rows share populateSchedule,
 * which reads columns by position, so their SELECT lists must stay aligned with it. Most methods
 * rethrow SQLException as a new one whose message carries the original's text. When
 * ExecutorHelper.stopAfterFirst is set, the list and map readers keep only the first row.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;

public class MonitorReader {

	/**
	 * Every method is static; the private constructor prevents instances.
	 */
	private MonitorReader() {

	}

	public static List getScheduleList(Connection con, long groupId)
			throws SQLException {
		// The flag is copied once on entry, so the value at the start governs the whole loop.
		boolean doOnce = ExecutorHelper.stopAfterFirst;
		PreparedStatement ps = null;
		List<Monitor> lst = new ArrayList<Monitor>();
		try {
			// Lists the same 13 columns, in the order populateSchedule reads them. A group with no
			// schedules gives an empty list, never null.
			ps = con.prepareStatement("SELECT " + "schedule_id_c, schedule_name_c, "
					+ "start_date_time_c, end_date_time_c, " + "period_c, "
					+ "repetitions_c, " + "is_suspended_c, " + "period_unit_c, "
					+ "multiple_c, " + "resume_time_c, "
					+ "group_id_c, "
					+ "is_expired_c, "
					+ "type_c "
					+ "FROM PM_SCHEDULE " + "WHERE group_id_c =?");
			ps.setLong(1, groupId);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Monitor monitor = TargetFactory.getSchedule();
				populateSchedule(monitor, rs);
				lst.add(monitor);
				if(doOnce) {
					break;
				}
			}
		} catch (SQLException excep) {
			// Only the message text survives; the new exception is built from a string, so the
			// driver's cause and SQL state are not attached.
			throw new SQLException("Read pm_schedule to set schedule data "
					+ excep.toString());
		} finally {
			// Runs on success and on failure, so the statement is released either way while the
			// connection stays with the caller.
			DefaultConnection.closeStatement(ps);
		}
		return lst;
	}

	public static int getScheduleCount(Connection con) throws SQLException {
		// Stays -1 only if the query returns no row; otherwise the count from column 1 replaces
		// it.
		int i = -1;
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement("SELECT COUNT(*) FROM PM_SCHEDULE");
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				i = rs.getInt(1);
			}
		} catch (SQLException excep) {
			throw new SQLException("Read pm_schedule to get count "
					+ excep.toString());
		} finally {
			DefaultConnection.closeStatement(ps);
		}
		return i;
	}

	/**
	 * If no row matches, the monitor is left untouched.
	 */
	public static void setSchedule(Connection con,
			Monitor monitor, int schid) throws SQLException {
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement("SELECT "
					+ "schedule_id_c, schedule_name_c, "
					+ "start_date_time_c, end_date_time_c, " + "period_c, "
					+ "repetitions_c, " + "is_suspended_c, " + "period_unit_c, "
					+ "multiple_c, " + "resume_time_c, " + "group_id_c, "
					+ "is_expired_c, " + "type_c "
					+ "FROM PM_SCHEDULE " + "WHERE SCHEDULE_ID_C =?");
			// Bound as int, matching the int id this method takes.
			ps.setInt(1, schid);
			ResultSet rs = ps.executeQuery();
			// At most one row is used; populateSchedule overwrites every field it sets on the
			// passed-in monitor.
			if (rs.next()) {
				populateSchedule(monitor, rs);
			}
		} catch (SQLException excep) {
			throw new SQLException("Read pm_schedule to set schedule data "
					+ excep.toString());
		} finally {
			DefaultConnection.closeStatement(ps);
		}
	}

	/**
	 * Reads columns by position, so every SELECT that calls this must list these 13 columns in
	 * exactly this order. Index 1 is schedule_id_c and index 13 is type_c.
	 */
	private static void populateSchedule(Monitor monitor,
			ResultSet rs) throws SQLException {
		monitor.setScheduleId(rs.getInt(1));
		monitor.setScheduleName(rs.getString(2));
		monitor.setStartDateTime(rs.getLong(3));
		monitor.setEndDateTime(rs.getLong(4));
		// Kept in a local so the value can be logged at debug level before it is stored.
		long period = rs.getLong(5);
		Logger.getLogger(MonitorReader.class).debug(
				"Monitor reader.setScheduleObject, period is " + period);
		monitor.setPeriod(period);
		monitor.setRepetitions(rs.getInt(6));
		// Columns 7 and 12 go through SqlUtil.getBoolean rather than rs.getBoolean.
		monitor.setSuspended(SqlUtil.getBoolean(rs, 7));
		// Unit and multiple are read as short.
		monitor.setUnit(rs.getShort(8));
		monitor.setMultiple(rs.getShort(9));
		monitor.setResumeTime(rs.getLong(10));
		monitor.setGroupId(rs.getLong(11));
		monitor.setExpired(SqlUtil.getBoolean(rs, 12));
		monitor.setMonitorType(rs.getInt(13));
	}

	public static List getScheduleNameList(Connection con) throws SQLException {
		boolean doOnce = ExecutorHelper.stopAfterFirst;
		PreparedStatement ps = null;
		List<String> lst = new ArrayList<String>();
		try {
			// No WHERE or ORDER BY, so every name is returned in whatever order the database
			// yields.
			ps = con.prepareStatement("SELECT SCHEDULE_NAME_C FROM PM_SCHEDULE");
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				lst.add(rs.getString(1));
				if(doOnce) {
					break;
				}
			}
		} catch (SQLException excep) {
			throw new SQLException("Read pm_schedule to get schedule name "
					+ excep);
		} finally {
			DefaultConnection.closeStatement(ps);
		}
		return lst;
	}

	public static List getScheduleNameList(Connection con, long start)
			throws SQLException {
		boolean doOnce = ExecutorHelper.stopAfterFirst;
		PreparedStatement ps = null;
		List<String> lst = new ArrayList<String>();
		try {
			// BETWEEN is inclusive, so start 5 covers ids 5 through 100005, which is 100001 ids.
			ps = con.prepareStatement("SELECT SCHEDULE_NAME_C FROM PM_SCHEDULE "
					+ "WHERE SCHEDULE_ID_C BETWEEN ? AND ?");
			ps.setLong(1, start);
			ps.setLong(2, start + 100000);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				lst.add(rs.getString(1));
				if(doOnce) {
					break;
				}				
			}
		} catch (SQLException excep) {
			throw new SQLException("Read pm_schedule to get schedule name "
					+ excep);
		} finally {
			DefaultConnection.closeStatement(ps);
		}
		return lst;
	}

	public static List getScheduleIdList(Connection con) throws SQLException {
		boolean doOnce = ExecutorHelper.stopAfterFirst;
		PreparedStatement ps = null;
		List<Integer> lst = new ArrayList<Integer>();
		try {
			// No ORDER BY, so the ids come in database order.
			ps = con.prepareStatement("SELECT SCHEDULE_ID_C FROM PM_SCHEDULE");
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// Each int is boxed to Integer.
				lst.add(rs.getInt(1));
				if(doOnce) {
					break;
				}				
			}
		} catch (SQLException excep) {
			throw new SQLException("Read pm_schedule to get schedule id "
					+ excep);
		} finally {
			DefaultConnection.closeStatement(ps);
		}
		return lst;
	}

	public static List<Monitor> getScheduleDataList(Connection con) 
			throws SQLException {
		// Passes -1 for both filters; the checks below then add no WHERE clause and every row is
		// read.
		return getScheduleDataList(con, -1, -1);
	}

	public static List<Monitor> getScheduleDataList(Connection con, long start, int type)
			throws SQLException {
		boolean doOnce = ExecutorHelper.stopAfterFirst;
		PreparedStatement ps = null;
		List<Monitor> lst = new ArrayList<Monitor>();
		try {
			// The filter values are numbers concatenated into the SQL text, not bound as
			// parameters, so the statement below has no placeholders.
			String schedule = "SELECT " + "schedule_id_c, schedule_name_c, "
					+ "start_date_time_c, end_date_time_c, " + "period_c, "
					+ "repetitions_c, " + "is_suspended_c, " + "period_unit_c, "
					+ "multiple_c, " + "resume_time_c, " + "group_id_c, "
					+ "is_expired_c, " + "type_c "
					+ "FROM PM_SCHEDULE ";

			// builds the WHERE clause from the given id range and type
			where: {
				// With both filters set and the flag off, start 5 and type 2 append "WHERE
				// schedule_id_c BETWEEN 5 AND 100005 AND type_c=2", and the break skips the other
				// two checks so only one WHERE is added.
				if(start != -1 && type != -1) {
					schedule += "WHERE schedule_id_c BETWEEN " + start + " AND "
					+ (start + 100000) + " AND type_c=" + type;
					if (!doOnce) {
						break where;
					}
				}
				// Reached with the flag off only when type is -1: start 5 yields ids 5 through
				// 100005 of any type.
				if(start != -1) {
					schedule += "WHERE schedule_id_c BETWEEN " + start + " AND "
					+ (start + 100000);		
					if (!doOnce) {
						break where;
					}
				}
				// Reached with the flag off only when start is -1; if type is also -1, nothing is
				// appended and the query is unfiltered.
				if(type != -1) {
					schedule += "WHERE type_c=" + type;
				}
			}

			ps = con.prepareStatement(schedule);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Monitor monitor = TargetFactory.getSchedule();
				populateSchedule(monitor, rs);
				lst.add(monitor);
				if(doOnce) {
					break;
				}				
			}
		} catch (SQLException excep) {
			throw new SQLException(
					"Read pm_schedule to get schedule data list " + excep);
		} finally {
			DefaultConnection.closeStatement(ps);
		}
		return lst;
	}

	/**
	 * Returns -1 when no row has that name; if names repeat, the first row returned wins.
	 */
	public static int getScheduleId(Connection con, String name)
			throws SQLException {
		PreparedStatement ps = null;
		// Remains -1 when no row matches the name.
		int id = -1;
		try {
			ps = con.prepareStatement("SELECT SCHEDULE_ID_C "
					+ "FROM PM_SCHEDULE " + "WHERE SCHEDULE_NAME_C =?");
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				id = rs.getInt(1);
			}
		} catch (SQLException excep) {
			throw new SQLException("Read pm_schedule to get schedule_id "
					+ excep.toString());
		} finally {
			DefaultConnection.closeStatement(ps);
		}
		return id;
	}

	/**
	 * Returns null when no row has that id.
	 */
	public static String getScheduleName(Connection con, int id)
			throws SQLException {
		PreparedStatement ps = null;
		// Remains null when no row matches the id.
		String scheduleName = null;
		try {
			ps = con.prepareStatement("SELECT SCHEDULE_NAME_C "
					+ "FROM PM_SCHEDULE " + "WHERE SCHEDULE_ID_C =?");
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				scheduleName = rs.getString(1);
			}
		} catch (SQLException excep) {
			throw new SQLException("Read pm_schedule to get schedule_name "
					+ excep.toString());
		} finally {
			DefaultConnection.closeStatement(ps);
		}
		return scheduleName;
	}

	/**
	 * When names repeat, the last row read wins. The id's Java type is whatever the driver returns
	 * from getObject.
	 */
	public static Map getScheduleNameToId(Connection con) throws SQLException {
		boolean doOnce = ExecutorHelper.stopAfterFirst;
		PreparedStatement ps = null;
		// A HashMap accepts a null name or id, unlike the Hashtable used by
		// getScheduleNameToIdFromProbe.
		Map<String, Object> nameToId = new HashMap<String, Object>();
		try {
			ps = con.prepareStatement("SELECT SCHEDULE_NAME_C, SCHEDULE_ID_C "
					+ "FROM PM_SCHEDULE ");
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				nameToId.put(rs.getString(1), rs.getObject(2));
				if(doOnce) {
					break;
				}				
			}
		} catch (SQLException excep) {
			throw new SQLException("Read pm_schedule " + excep.toString());
		} finally {
			DefaultConnection.closeStatement(ps);
		}
		return nameToId;
	}

	/**
	 * The range runs from probe to probe + 100000, inclusive. Hashtable rejects null keys and
	 * values, so a row with a null name or id throws NullPointerException. A later duplicate name
	 * overwrites an earlier one.
	 */
	public static Map getScheduleNameToIdFromProbe(Connection con, int probe)
			throws SQLException {
		boolean doOnce = ExecutorHelper.stopAfterFirst;
		PreparedStatement ps = null;
		Map<String, Object> nameToId = new Hashtable<String, Object>();
		try {
			ps = con.prepareStatement("SELECT SCHEDULE_NAME_C, SCHEDULE_ID_C "
					+ "FROM PM_SCHEDULE "
					+ "WHERE SCHEDULE_ID_C BETWEEN ? AND ? ");
			// Both bounds are bound as int. probe + 100000 uses int arithmetic, so any probe above
			// 2147383647 wraps to a negative upper bound and the range matches no rows.
			ps.setInt(1, probe);
			ps.setInt(2, probe + 100000);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				nameToId.put(rs.getString(1), rs.getObject(2));
				if(doOnce) {
					break;
				}				
			}
		} catch (SQLException excep) {
			throw new SQLException("read pm_schedule " + excep.toString());
		} finally {
			DefaultConnection.closeStatement(ps);
		}
		return nameToId;
	}

	public static List getMonitorIds(Connection con, long groupId)
			throws SQLException {
		boolean doOnce = ExecutorHelper.stopAfterFirst;
		PreparedStatement ps = null;
		List<Integer> lst = new ArrayList<Integer>();
		try {
			ps = con.prepareStatement("SELECT SCHEDULE_ID_C FROM PM_SCHEDULE "
					+ "WHERE GROUP_ID_C=?");
			// Bound as long, matching the group id column filter used by getScheduleList.
			ps.setLong(1, groupId);
			ResultSet rs = ps.executeQuery();
			while(rs.next()) {
				// Ids are read as int and boxed to Integer here, whereas getMonitorIDsByProbe
				// reads them as long.
				lst.add(rs.getInt(1));
				if(doOnce) {
					break;
				}				
			}
		} catch (SQLException excep) {
			throw new SQLException("Read pm_schedule to get schedule ids "
					+ excep);
		} finally {
			DefaultConnection.closeStatement(ps);
		}
		return lst;
	}

	/**
	 * Unlike the other readers, this one does not catch SQLException, so the driver's exception
	 * reaches the caller unchanged. Ids are read as long. The range is inclusive, from probeID to
	 * probeID + 100000.
	 */
	public static List<Long> getMonitorIDsByProbe(Connection con, long probeID) 
			throws SQLException {
		boolean doOnce = ExecutorHelper.stopAfterFirst;
		List<Long> lst = new ArrayList<Long>();
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement("SELECT " + "schedule_id_c "
					+ "FROM PM_SCHEDULE "
					+ "WHERE SCHEDULE_ID_C BETWEEN ? AND ?");
			// Bound as long, so probeID + 100000 is computed in long and does not wrap for
			// int-sized ids.
			ps.setLong(1, probeID);
			ps.setLong(2, probeID + 100000);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// The List<Long> built here is what MonitorProcessor.deleteScheduleByProbe hands
				// to the removeMonitors MBean operation.
				lst.add(rs.getLong(1));
				if(doOnce) {
					break;
				}				
			}
		} finally {
			// The statement is closed even when the query throws, and the SQLException then passes
			// out unwrapped.
			DefaultConnection.closeStatement(ps);
		}
		return lst;
	}

}
