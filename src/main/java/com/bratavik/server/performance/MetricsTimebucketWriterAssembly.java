/*
 * Stores a metric's timebucket links and then the fixed thresholds of each link.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.Metrics;

import java.sql.Connection;
import java.sql.SQLException;

public class MetricsTimebucketWriterAssembly {

	private MetricsTimebucketWriterAssembly() {
	}

	public static void storeMetricsTimebucketDataList(final Connection conn,
			final Metrics metrics) throws SQLException {
		boolean stopAfterFirst=ExecutorHelper.stopAfterFirst;
		// The links must be written first, because that step sets the id on each MetricsTimebucket
		// before it is passed to the threshold writer.
		MetricsTimebucketWriter.storeMetricsTimebucketDataList(conn, metrics);
		for (int i = 0, listSize = metrics.getMetricsTimebucketListSize(); i < listSize; i++) {
			FixedThresholdWriter.storeThresholdDataList(conn, metrics
					.getMetricsTimebucket(i));
			if (stopAfterFirst) {
				break;
			}			
		} 
	}

}
