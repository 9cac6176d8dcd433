package com.bratavik.server.performance;

import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Breaks-count state of PM_THRESHOLD_RESULT for the threshold checks. Reads go through
 * ThresholdResultReader's cache; each write opens a connection just for that write and always
 * closes it, and ThresholdResultWriter keeps the cache in step.
 */
public class ThresholdResultProcessor {

	private ThresholdResultProcessor() {
	}

	public static boolean isHostMetricsAlarm(long scheduleHostId, int resultTypeId)
			throws SQLException {
		return ThresholdResultReader.isHostMetricsAlarm(scheduleHostId, resultTypeId);
	}

	public static boolean isEmptyBreaks(long scheduleHostId, int resultTypeId, boolean isClearAlarm)
			throws SQLException {
		return ThresholdResultReader.isEmptyBreaks(scheduleHostId, resultTypeId, isClearAlarm);
	}

	public static short[] getBreaksCount(long scheduleHostId, int resultTypeId, boolean isClearAlarm)
			throws SQLException {
		return ThresholdResultReader.getBreaksCount(scheduleHostId, resultTypeId, isClearAlarm);
	}

	/** True when any host of the schedule has a raised alarm. */
	public static boolean isScheduleAlarm(int scheduleId) throws SQLException {
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			return ThresholdResultReader.isScheduleAlarm(con, scheduleId);
		} finally {
			DefaultConnection.closeConnection(con);
		}
	}

	public static void storeThresholdResultData(long scheduleHostId, int resultTypeId,
			boolean isClearAlarm, short[] breaksCount) throws SQLException {
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			ThresholdResultWriter.storeThresholdResultData(con, scheduleHostId, resultTypeId,
					isClearAlarm, breaksCount);
		} finally {
			DefaultConnection.closeConnection(con);
		}
	}

	public static void updateBreaksCountState(long scheduleHostId, int resultTypeId,
			boolean isClearAlarm, short[] breaksCount) throws SQLException {
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			ThresholdResultWriter.updateBreaksCountState(con, scheduleHostId, resultTypeId,
					isClearAlarm, breaksCount);
		} finally {
			DefaultConnection.closeConnection(con);
		}
	}

	/** Zeroes the counts of both the alarm and the clear-alarm rows. */
	public static void resetBreaksCountState(long scheduleHostId, int resultTypeId)
			throws SQLException {
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			ThresholdResultWriter.resetBreaksCountState(con, scheduleHostId, resultTypeId);
		} finally {
			DefaultConnection.closeConnection(con);
		}
	}

	public static void resetBreaksCountState(long scheduleHostId, int resultTypeId,
			boolean isClearAlarm) throws SQLException {
		Connection con = null;
		try {
			con = DefaultConnection.getConnection();
			ThresholdResultWriter.resetBreaksCountState(con, scheduleHostId, resultTypeId,
					isClearAlarm);
		} finally {
			DefaultConnection.closeConnection(con);
		}
	}
}
