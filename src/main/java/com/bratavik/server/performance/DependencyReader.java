/*
 * Reads schedule dependencies from the PM_DEPENDENCY table, where each row links a schedule to the
 * one it directly depends on and holds a condition flag. Single-row lookups fill a Dependency
 * object or follow the chain upward. getAllDependencyIdToCondition walks that chain, and
 * isDependencyPermitted checks every link against MonitorCache and ThresholdResultProcessor.
 * getInverseDependencies walks the other way and collects every schedule that depends on a given
 * one, directly or through others. Each query takes a caller-supplied connection, closes its own
 * statement in a finally block, and rethrows SQL failures as a new SQLException carrying only the
 * original's text.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.Dependency;
import com.bratavik.common.performance.Monitor;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Read dependency information of reporter and monitor
 */
public class DependencyReader {

	/**
	 * Fills the dependency of the given schedule.
	 * 
	 * @param con
	 *            connection
	 * @param dependency
	 *            the dependency
	 * @param scheduleId
	 *            schedule id
	 * @throws SQLException
	 */
	public static void setDependency(Connection con, Dependency dependency,
			int scheduleId) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = con
					.prepareStatement("SELECT direct_dependency_c, dependency_condition_c FROM PM_DEPENDENCY WHERE SCHEDULE_ID_C =?");
			stmt.setInt(1, scheduleId);
			// The schedule id is set before the query runs, so it is set even when no row exists;
			// the dependency and condition fields are then left as they were.
			dependency.setScheduleId(scheduleId);
			ResultSet rset = stmt.executeQuery();
			// Only the first row is read; any further rows for the same schedule are ignored.
			if (rset.next()) {
				dependency.setDirectDependency(rset.getInt(1));
				dependency.setConditionOk(SqlUtil.getBoolean(rset, 2));
			}
		} catch (SQLException e) {
			throw new SQLException("Read pm_dependency data: " + e.toString());
		} finally {
			DefaultConnection.closeStatement(stmt);			
		}
	}

	/**
	 * Get all dependency
	 * 
	 * @param con
	 *            connection
	 * @return list of dependency ids
	 * @throws SQLException
	 *             read operation failed
	 */
	public static List getAllDependencies(Connection con) throws SQLException {
		PreparedStatement stmt = null;
		// Ids come from getObject, so their Java type depends on the driver. Duplicates are kept
		// when several schedules depend on the same one.
		List ids = new ArrayList();
		try {
			stmt = con
					.prepareStatement("SELECT DIRECT_DEPENDENCY_C FROM PM_DEPENDENCY");
			ResultSet rset = stmt.executeQuery();
			while (rset.next()) {
				ids.add(rset.getObject(1));
			}
		} catch (SQLException e) {
			throw new SQLException("Read pm_dependency data: " + e.toString());
		} finally {
			DefaultConnection.closeStatement(stmt);			
		}
		return ids;
	}

	/**
	 * Select all schedule that depends on other than given.
	 * 
	 * @param con
	 *            connection
	 * @param scheduleId
	 *            id to leave out
	 * @return list of ids
	 * @throws SQLException
	 *             read operation failed
	 */
	public static List getOtherDependencies(Connection con, int scheduleId)
			throws SQLException {
		PreparedStatement stmt = null;
		List ids = new ArrayList();
		try {
			stmt = con
					.prepareStatement("SELECT DIRECT_DEPENDENCY_C FROM PM_DEPENDENCY WHERE SCHEDULE_ID_C<>?");
			stmt.setInt(1, scheduleId);
			ResultSet rset = stmt.executeQuery();
			while (rset.next()) {
				ids.add(rset.getObject(1));
			}
		} catch (SQLException e) {
			throw new SQLException("Read pm_dependency data: " + e.toString());
		} finally {
			DefaultConnection.closeStatement(stmt);			
		}
		return ids;
	}

	/**
	 * Gets status of dependencies
	 * 
	 * @param con
	 *            JDBC connection
	 * @param scheduleId
	 *            schedule id whose dependencies are checked
	 * @throws SQLException
	 *             read operation failed
	 */
	public static boolean isDependencyPermitted(Connection con, int scheduleId)
	 throws SQLException{
		// Walks the whole chain above the schedule. The schedule is refused when any ancestor's
		// monitor is suspended or expired, or when an ancestor's alarm state does not match its
		// stored condition.
		Boolean permit;
	
//		getting the tree..
		Map map = getAllDependencyIdToCondition(con, scheduleId);
		Iterator entries = map.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			int dependencyId = ((Number) entry.getKey()).intValue();
			Monitor monitor = MonitorCache.getMonitor(dependencyId);
			// MonitorCache must hold a monitor for every id in the chain; this line dereferences
			// the result without a null check.
			if (monitor.isSuspended() || monitor.isExpired()) {
				return false;
			}
			// permit is TRUE when the dependency is not in alarm. With stored condition TRUE and
			// no alarm the two match and the loop continues; with condition TRUE and an alarm,
			// FALSE != TRUE and the schedule is refused.
			permit = !ThresholdResultProcessor.isScheduleAlarm(dependencyId)
					? Boolean.TRUE : Boolean.FALSE;
			// The map values come from SqlUtil.getBoolean, so equality here depends on that call
			// returning Boolean objects.
			if (!entry.getValue().equals(permit))
				return false;
		}
		// An empty chain means there is nothing to wait for, so a schedule with no dependency is
		// always permitted.
		return true;
	}

	/**
	 * Selects all dependent monitors and its end conditions
	 * 
	 * @param con
	 *            connection
	 * @param scheduleId
	 *            schedule id to find dependency
	 * @return dependency schedule id and its condition map
	 * @throws SQLException
	 *             read operation failed
	 */
	public static Map getAllDependencyIdToCondition(Connection con,
			int scheduleId) throws SQLException {
		// The map is keyed by dependency id, so each id in the chain appears once with its own
		// condition. Example: 5 depends on 3 and 3 on 1, giving {3, 1}.
		Map map = new HashMap();
		int depId = getDependencyIdToCondition(con, map, scheduleId);
		// Each call returns the next id up the chain, and the walk stops when a schedule has no
		// PM_DEPENDENCY row (-1). The loop relies on the stored chain ending; it keeps no record
		// of ids already visited.
		while (depId != -1)
			depId = getDependencyIdToCondition(con, map, depId);
		return map;
	}

	/**
	 * Selects the direct dependency of a schedule and its condition
	 * 
	 * @param con
	 *            connection
	 * @param map
	 *            map receiving dependency id and condition
	 * @param scheduleId
	 *            schedule id to find dependency
	 * @return dependency id, or -1 if there is none
	 * @throws SQLException
	 *             read operation failed
	 */
	public static int getDependencyIdToCondition(Connection con, Map map,
			int scheduleId) throws SQLException {
		PreparedStatement stmt = null;
		int depId = -1;
		try {
			stmt = con
					.prepareStatement("SELECT D.DIRECT_DEPENDENCY_C, D.DEPENDENCY_CONDITION_C FROM "
							+ "PM_DEPENDENCY D WHERE D.SCHEDULE_ID_C=?");
			stmt.setInt(1, scheduleId);
			ResultSet rset = stmt.executeQuery();
			if (rset.next()) {
				// The key is the raw getObject value, while the return uses getInt. For SQL NULL,
				// getInt yields 0, so the walk would go on to look up schedule 0.
				map.put(rset.getObject(1), SqlUtil.getBoolean(rset, 2));
				depId = rset.getInt(1);
			}
		} catch (SQLException e) {
			throw new SQLException("Read pm_dependency data: " + e.toString());
		} finally {
			DefaultConnection.closeStatement(stmt);			
		}
		return depId;
	}

	/**
	 * Returns all id of monitors that depends on the given. To all tree nodes.
	 * 
	 * @param con
	 *            connection
	 * @param scheduleId
	 *            schedule id to find dependency
	 * @return schedule ids as Integer objects
	 * @throws SQLException
	 *             read operation failed
	 */
	public static List getInverseDependencies(Connection con, int scheduleId)
			throws SQLException {
		// A set drops schedules that are reached through more than one path before the result is
		// turned into a list, so the list has no duplicates and no fixed order.
		Set set = new HashSet();
		List directDependents = getDirectDependents(con, scheduleId);
		set.addAll(directDependents);
		// Recurses depth-first on each direct dependent. Example: if 7 and 8 depend on 3 and 9
		// depends on 7, the result for 3 holds 7, 8 and 9.
		for (int i = 0, count = directDependents.size(); i < count; i++)
			set.addAll(getInverseDependencies(con, ((Integer) directDependents.get(i))
					.intValue()));

		ArrayList list = new ArrayList();
		list.addAll(set);
		return list;
	}

	/**
	 * Returns all schedule id that make dependency on given schedule.
	 * 
	 * @param con
	 *            connection
	 * @param scheduleId
	 *            schedule id to find dependency
	 * @return schedule ids as Integer objects
	 * @throws SQLException
	 *             read operation failed
	 */
	private static ArrayList getDirectDependents(Connection con, int scheduleId)
			throws SQLException {
		PreparedStatement stmt = null;
		ArrayList list = new ArrayList();
		try {
			stmt = con
					.prepareStatement("SELECT D.SCHEDULE_ID_C FROM PM_DEPENDENCY D "
							+ "WHERE D.DIRECT_DEPENDENCY_C=?");
			stmt.setInt(1, scheduleId);
			ResultSet rset = stmt.executeQuery();
			while (rset.next())
				list.add(Integer.valueOf(rset.getInt(1)));
		} catch (SQLException e) {
			throw new SQLException("Read pm_dependency data: " + e.toString());
		} finally {
			DefaultConnection.closeStatement(stmt);			
		}
		return list;
	}
}
