/*
 * Reads a schedule's metrics and then attaches to each metric the timebucket data or statistical
 * thresholds that its fixed statistical id calls for.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.Baseline;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class MetricsReaderAssembly {

	private MetricsReaderAssembly() {
	}

	public static List getMetricsInfoList(final Connection conn,
			final int scheduleId) throws SQLException {
		boolean stopAfterFirst=ExecutorHelper.stopAfterFirst;
		final List metricsInfoList = MetricsReader.getMetricsDataList(conn,
				scheduleId);
		Baseline metrics = null;
		long metricsId = 0L;
		for (int i = 0, listSize = metricsInfoList.size(); i < listSize; i++) {
			metrics = (Baseline) metricsInfoList.get(i);
			metricsId = metrics.getMetricsId();
			// Id 0 loads only timebuckets, 1 loads only statistical thresholds, and any other
			// value, such as 2, loads both.
			if (metrics.getFixedStatisticalId() != 1) {
				metrics.addMetricsTimebucketList(MetricsTimebucketReaderAssembly
						.getMetricsTimebucketDataList(conn, metricsId));
			}
			if (metrics.getFixedStatisticalId() != 0) {
				metrics.addStatThresholdList(StatisticalThresholdReader
						.getThresholdDataList(conn, metricsId));
			}
			if (stopAfterFirst) {
				break;
			}			
		} 
		return metricsInfoList;
	}
}
