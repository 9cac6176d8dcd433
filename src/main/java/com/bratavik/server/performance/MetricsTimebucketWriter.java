/*
 * Inserts a metric's timebucket links into PM_METRICS_TIMEBUCKET, taking ids from an in-memory
 * counter. The counter is seeded once, at class load, from the largest stored id. Each insert
 * first advances the counter and then writes the new id back into its MetricsTimebucket, so later
 * steps can read it from the object.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.Metrics;
import com.bratavik.common.performance.MetricsTimebucket;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.jboss.logging.Logger;

public class MetricsTimebucketWriter {

	private MetricsTimebucketWriter() {
	}

	/**
	 * Holds the last id handed out; if the seed query fails it stays -1, so the first id is 0.
	 */
	private static long primaryKey = -1;

	/**
	 * Wraps back to 0 when the counter reaches Long.MAX_VALUE.
	 */
	private static void advancePrimaryKey() {
		primaryKey = primaryKey + 1L;
		if (primaryKey >= Long.MAX_VALUE) {
			primaryKey = 0L;
		}
	}

	private static long currentPrimaryKey() {
		return primaryKey;
	}

	private static Logger _logger = Logger.getLogger(MetricsTimebucketWriter.class.getName());

	static {
		// Get initial value of primary key
		Connection conn = null;
		try {
			conn = DefaultConnection.getConnection();
			// With a stored maximum of 41, the next two links get ids 42 and 43.
			primaryKey = SharedReader
					.getId(
							conn,
							"SELECT MAX(METRICS_TIMEBUCKET_ID_C) FROM PM_METRICS_TIMEBUCKET");
		} catch (Exception ex) {
			_logger.error(
					"Init metrics to get primary key. " + ex);
		} finally {
			DefaultConnection.closeConnection(conn);
		}
	}

	public static void storeMetricsTimebucketDataList(final Connection conn,
			final Metrics metrics) throws SQLException {
		boolean stopAfterFirst=ExecutorHelper.stopAfterFirst;
		PreparedStatement stmt = null;
		try {
			stmt = conn
					.prepareStatement("INSERT INTO PM_METRICS_TIMEBUCKET "
							+ "( METRICS_TIMEBUCKET_ID_C, TIMEBUCKET_ID_C, METRICS_ID_C ) "
							+ "VALUES(?,?,?)");
			MetricsTimebucket metricsTimeBkt = null;
			for (int i = 0, listSize = metrics.getMetricsTimebucketListSize(); i < listSize; i++) {
				metricsTimeBkt = metrics.getMetricsTimebucket(i);
				advancePrimaryKey();
				long primaryKey = currentPrimaryKey();
				metricsTimeBkt.setMetricsTimebucketId(primaryKey);
				stmt.setLong(1, primaryKey);
				stmt.setLong(2, metricsTimeBkt.getTimebucketId());
				stmt.setLong(3, metrics.getMetricsId());
				stmt.addBatch();
				if (stopAfterFirst) {
					break;
				}			
			} 
			// All rows go into one batch that runs after the loop; any failure is rethrown as a
			// new SQLException with a context prefix.
			stmt.executeBatch();
		} catch (SQLException ex) {
			throw new SQLException(
					"Store pm_metrics_timebucket data list " + ex.toString());
		} finally {
	        DefaultConnection.closeStatement(stmt);
		}
	}

}
