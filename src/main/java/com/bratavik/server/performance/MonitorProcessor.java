/*
 * Static entry point over the performance-monitor schedule store, with one connection per call.
 * Most methods take a connection from DefaultConnection, hand it to MonitorReader, MonitorWriter,
 * DependencyReader or DependencyWriter, and close it in a finally block, so the connection is
 * released even when the delegate throws. A few lookups skip the database and read MonitorCache
 * instead. Bulk removal is routed through the schedule-provider MBean on the server that
 * BootFinder returns. Nothing is held between calls, so the methods can be called in any order.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.PerformanceGraph;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.performance.ha.PMDBSingletonScheduleProviderMBean;
import com.bratavik.server.util.BootFinder;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;

public class MonitorProcessor {
	private static Logger _logger = Logger.getLogger(MonitorProcessor.class.getName());

	/**
	 * Private constructor: the class is only used through its static methods.
	 */
	private MonitorProcessor(){}

	/**
	 * Returns true once the writer finishes. A SQLException propagates instead of producing false,
	 * so a normal return is always true.
	 */
	public static boolean setSuspended(int pmScheduleId, boolean suspend, long resumeTime)
			throws SQLException {
		boolean done = false;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			MonitorWriter.setSuspended(con, pmScheduleId, suspend, resumeTime);
			done = true;
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return done;
	}

	public static boolean setExpiring(int pmScheduleId, boolean expire)
			throws SQLException {
		boolean done = false;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			MonitorWriter.setExpiring(con, pmScheduleId, expire);
			done = true;
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return done;
	}

	public static List getScheduleNameList() throws SQLException {
		List lst = null;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			lst = MonitorReader.getScheduleNameList(con);
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return lst;
	}

	public static List getScheduleNameList(long start) throws SQLException {
		List lst = null;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			lst = MonitorReader.getScheduleNameList(con, start);
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return lst;
	}

	public static List getScheduleIdList() throws SQLException {
		List ids = null;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			ids = MonitorReader.getScheduleIdList(con);
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return ids;
	}

	/**
	 * Passes -1 for both start and type to the two-argument overload, which hands them unchanged
	 * to MonitorReader.
	 */
	public static List getScheduleDataList() throws SQLException {
		return getScheduleDataList(-1, -1);
	}

	public static List<Monitor> getScheduleDataList(long start, int type) 
			throws SQLException {
		List<Monitor> lst = null;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			lst = MonitorReader.getScheduleDataList(con, start, type);
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return lst;
	}

	public static int getScheduleId(String name) throws SQLException {
		int result = -1;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			result = MonitorReader.getScheduleId(con, name);
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return result;
	}
	
	/**
	 * Reads only MonitorCache and never touches the database. Returns null when the id is not
	 * cached.
	 */
	public static String getScheduleName(int id) {
		String result = null;
		Monitor monitor = MonitorCache.getMonitor(id);
		if(monitor != null) {
			result = monitor.getScheduleName();
		}
		return result;
	}

	/**
	 * Returns the cached Monitor, or whatever MonitorCache gives for an id it does not hold. No
	 * database read is made.
	 */
	public static Monitor getScheduleDataById(int scheduleId) {
		return MonitorCache.getMonitor(scheduleId);
	}

	public static void deleteAllSchedule() throws SQLException {
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			MonitorWriter.deleteAllSchedule(con);
		} finally {
			DefaultConnection.closeConnection(con);
		}

	}

	/**
	 * Every element must be a Number; each one is narrowed with intValue before the delete. All
	 * deletes share one connection.
	 */
	public static void deleteSchedules(List lst) throws SQLException {
		boolean doOnce = ExecutorHelper.stopAfterFirst;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			int sizeOfList = lst.size();
			for(int index = 0; index < sizeOfList; index++) {
				MonitorWriter.deleteSchedule(con, 
						((Number)lst.get(index)).intValue());
				// When ExecutorHelper.stopAfterFirst is set, only the first id in the list is
				// deleted.
				if(doOnce) {
					break;
				}
			}
		} finally {
			DefaultConnection.closeConnection(con);
		}
	}

	/**
	 * Reads the probe's monitor ids first and closes the connection before the MBean call, so no
	 * connection is held while the provider removes them. SQL and JMX failures both propagate to
	 * the caller.
	 */
	public static void deleteScheduleByProbe(long probeId) 
			throws SQLException, InstanceNotFoundException, ReflectionException, MBeanException {
		List scheduleIdList;
		Connection connection = null;
		try {
			connection = DefaultConnection.getConnection();
			scheduleIdList = MonitorReader.getMonitorIDsByProbe(connection, probeId);
		} finally {
			DefaultConnection.closeConnection(connection);
		}
		// The signature array names java.util.List so the MBean server resolves the removeMonitors
		// overload that takes a List.
		String signature[] = { List.class.getName() };
		Object params[] = { scheduleIdList };
		ObjectName name = ObjectNameFactory.create("nMaster:service=PMDBSingletonScheduleProvider");
		BootFinder.getServer().invoke(name, "removeMonitors", params, signature);
	}
	
	public static void deleteSchedule(int scheduleId) 
			throws SQLException {
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			MonitorWriter.deleteSchedule(con, scheduleId);
		} finally {
			DefaultConnection.closeConnection(con);
		}
	}

	public static void deleteSchedule(String scheduleName) 
			throws SQLException {
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			MonitorWriter.deleteSchedule(con, scheduleName);
		} finally {
			DefaultConnection.closeConnection(con);
		}
	}

	public static int getScheduleCount() throws SQLException {
		int i = -1;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			i = MonitorReader.getScheduleCount(con);
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return i;
	}

	public static Map getScheduleNameToId() throws SQLException {
		Map nameToId = null;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			nameToId = MonitorReader.getScheduleNameToId(con);
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return nameToId;
	}

	public static Map getScheduleNameToIdFromProbe(int probe) 
			throws SQLException {
		Map map = null;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			map = MonitorReader.getScheduleNameToIdFromProbe(con, probe);
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return map;
	}

	public static boolean isDependencyPermitted(int scheduleId) 
			throws SQLException {
		boolean permitted = false;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			permitted = DependencyReader.isDependencyPermitted(con, scheduleId);
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return permitted;
	}

	public static List getAllDependencies() throws SQLException {
		List lst = null;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			lst = DependencyReader.getAllDependencies(con);
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return lst;
	}

	/**
	 * Merges the inverse and "other" dependencies through a HashSet, so an id returned by both
	 * readers appears once. The order of the result is not preserved.
	 */
	public static List getDisableDependencies(int scheduleId) throws SQLException
  {
    List lst = null;
    Connection con = null;
    // The list is created before the try, so the caller gets a non-null list whenever no exception
    // is thrown.
    lst = new ArrayList();
    try
    {
      con = DefaultConnection.getConnection();
      Set merged = new HashSet();
      merged.addAll(DependencyReader.getInverseDependencies(con, scheduleId));
      merged.addAll(DependencyReader.getOtherDependencies(con, scheduleId));
      lst.addAll(merged);
    } finally {
      DefaultConnection.closeConnection(con); }
    return lst;
  }

	public static List getInverseDependencies(int scheduleId) throws SQLException {
		List lst = null;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			lst = DependencyReader.getInverseDependencies(con, scheduleId);
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return lst;
	}


	public static boolean resetDependency(int cacheId) throws SQLException {
		boolean done = false;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			DependencyWriter.resetDependency(con, cacheId);
			done = true;
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return done;
	}

	/**
	 * Unlike the other methods, this one reports no exceptions. Any failure of the MBean invoke is
	 * logged and the method returns false.
	 */
	public static boolean removeAllSchedules() {
		boolean removed = false;
		ObjectName name = null;
		try {
			name = PMDBSingletonScheduleProviderMBean.OBJECT_NAME;
			// The invoke passes null params and signature, which selects the no-argument
			// removeAllSchedules operation.
			removed = (Boolean)BootFinder.getServer().invoke(name, "removeAllSchedules", null, null);
		} catch (InstanceNotFoundException ex) {
			_logger.error(ex);
		} catch (MBeanException ex) {
			_logger.error(ex);
		} catch (ReflectionException ex) {
			_logger.error(ex);
		} catch (Exception e) {
			_logger.error(e);
		}
		return removed;
	}

	/**
	 * Builds graph data only from MonitorCache. Each Baseline becomes a ResultType that holds its
	 * result-type id and a flag that is true when the fixed statistical id is non-zero. For
	 * example, baseline ids (5, 0) give ResultType(5, false).
	 */
	public static PerformanceGraph getGraphData(int scheduleId) {
		boolean doOnce = ExecutorHelper.stopAfterFirst;
		Monitor monitor = MonitorCache.getMonitor(scheduleId);
		int metricsListSize = monitor.getMetricsListSize();
		// Sized to the metric count so the list does not grow while the loop fills it.
		List metrics = new ArrayList(metricsListSize);
		for (int index = 0; index < metricsListSize; index++) {
			Baseline baseline = monitor.getMetrics(index);
			PerformanceGraph.ResultType resultType = new PerformanceGraph.ResultType(
					baseline.getResultTypeId(), 
					baseline.getFixedStatisticalId() != 0);
			metrics.add(resultType);
			// When ExecutorHelper.stopAfterFirst is set, only the first metric is turned into a
			// ResultType.
			if(doOnce) {
				break;
			}
		}
		return TargetFactory.getPeformanceGraph(scheduleId, 
				monitor.getScheduleHostList(), metrics);
	}

	public static List getMonitorIds(long groupId) throws SQLException {
		List<Long> lst = null;
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			lst = MonitorReader.getMonitorIds(con, groupId);
		} finally {
			DefaultConnection.closeConnection(con);
		}
		return lst;
	}

	public static void updateGroup(long scheduleId, long groupId) 
			throws SQLException {
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			MonitorWriter.updateGroup(con, scheduleId, groupId);
		} finally {
			DefaultConnection.closeConnection(con);
		}
	}
	
	
}
