/*
 * Completes a metric's timebuckets by loading each one's items and fixed thresholds, which costs
 * two more queries per bucket.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.MetricsTimebucket;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class MetricsTimebucketReaderAssembly {

	private MetricsTimebucketReaderAssembly() {
	}

	public static List getMetricsTimebucketDataList(final Connection conn,
			final long metricsId) throws SQLException {
		boolean stopAfterFirst=ExecutorHelper.stopAfterFirst;
		final List dataList = MetricsTimebucketReader
				.getMetricsTimebucketDataList(conn, metricsId);
		MetricsTimebucket metrics = null;
		for (int i = 0, listSize = dataList.size(); i < listSize; i++) {
			metrics = (MetricsTimebucket) dataList.get(i);
			// Items are fetched by the shared timebucket id and thresholds by this metric's link
			// id, hence the two different ids.
			metrics.addTimebucketItemList(TimebucketItemReader
					.getTimebucketItemDataList(conn, metrics
							.getTimebucketId()));
			metrics.addThresholdList(FixedThresholdReader
					.getThresholdDataList(conn, metrics
							.getMetricsTimebucketId()));
			if (stopAfterFirst) {
				break;
			}							
		} 
		return dataList;
	}

}
