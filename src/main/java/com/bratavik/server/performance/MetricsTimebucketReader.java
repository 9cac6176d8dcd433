/*
 * Reads the timebuckets linked to one metric and returns them as MetricsTimebucket objects. It
 * joins PM_METRICS_TIMEBUCKET with PM_TIMEBUCKET to pick up each bucket's name.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.MetricsTimebucket;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MetricsTimebucketReader {

	private MetricsTimebucketReader() {
	}

	public static List getMetricsTimebucketDataList(final Connection conn,
			final long metricsId) throws SQLException {
		boolean stopAfterFirst=ExecutorHelper.stopAfterFirst;
		final List dataList = new ArrayList();
		PreparedStatement stmt = null;
		try {
			// The inner join drops link rows whose timebucket id has no PM_TIMEBUCKET row. Each
			// object carries two ids: its own link id and the shared timebucket id.
			stmt = conn
					.prepareStatement("SELECT M.METRICS_TIMEBUCKET_ID_C, M.TIMEBUCKET_ID_C, T.TIMEBUCKET_NAME_C "
							+ "FROM PM_METRICS_TIMEBUCKET M "
							+ "INNER JOIN PM_TIMEBUCKET T "
							+ "ON (M.TIMEBUCKET_ID_C = T.TIMEBUCKET_ID_C) "
							+ "WHERE M.METRICS_ID_C =?");
			stmt.setLong(1, metricsId);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				MetricsTimebucket metricsTimebkt = TargetFactory
						.getMetricsTimebucket();
				metricsTimebkt.setMetricsTimebucketId(rs.getLong(1));
				metricsTimebkt.setTimebucketId(rs.getLong(2));
				metricsTimebkt.setTimebucketName(rs.getString(3));
				dataList.add(metricsTimebkt);
				if (stopAfterFirst) {
					break;
				}
			} 
		} catch (SQLException ex) {
			// The original SQLException is rethrown as a new one with a context prefix.
			throw new SQLException(
					"Read pm_metrics_timebucket to get data list "
							+ ex.toString());
		} finally {
	        DefaultConnection.closeStatement(stmt);
		}
		return dataList;
	}

}
