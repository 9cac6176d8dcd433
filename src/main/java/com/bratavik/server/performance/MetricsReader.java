/*
 * Loads the metric definitions of one schedule from PM_METRICS, or only their ids.
 * getMetricsDataList builds one Baseline per row and fills in baseline settings from an optional
 * PM_BASELINE row. It parses the stored parameter text with the parameter type that fits the
 * schedule's protocol and the row's result type. Both methods close their statement in finally and
 * report failures as SQLException.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MetricsReader {

	public static List getMetricsDataList(final Connection conn,
			final int scheduleId) throws SQLException {
		boolean stopAfterFirst=ExecutorHelper.stopAfterFirst;
		final List metricsList = new ArrayList();
		Statement stmt = null;
		try {
			// The LEFT JOIN keeps metrics that have no baseline; their baseline columns are NULL
			// and are read as 0 by getLong, getShort and getDouble. No ORDER BY is given, so the
			// database decides the row order.
			final String strSQL = "SELECT M.METRICS_ID_C, M.RESULT_TYPE_ID_C, M.FIXED_STATISTICAL_ID_C, "
					+ "M.ARM_BREAKS_C, M.REARM_BREAKS_C, M.PARAMETERS_C, M.IS_THRESHOLD_ENABLED, B.ROLLING_PERIOD_C, B.BASELINE_CONDITION_ID_C, "
					+ "B.BASELINE_THRESHOLD_C, B.PERIOD_UNIT_C "
					+ "FROM PM_METRICS M "
					+ "LEFT JOIN PM_BASELINE B "
					+ "ON (M.METRICS_ID_C = B.METRICS_ID_C ) " + "WHERE M.SCHEDULE_ID_C ="
					+ scheduleId;
			stmt = conn.createStatement();
			final ResultSet rs = stmt.executeQuery(strSQL);
			while (rs.next()) {
				Baseline metrics = TargetFactory.getBaseline();
				metrics.setMetricsId(rs.getLong(1));
				int resultTypeId = rs.getInt(2);  
				metrics.setResultTypeId(resultTypeId);
				metrics.setFixedStatisticalId(rs.getShort(3));
				metrics.setArmBreaks(rs.getShort(4));
				metrics.setRearmBreaks(rs.getShort(5));
				// When no parameter object exists for this protocol and result type, column 6 is
				// not parsed and the metric is left without parameters.
				IQueryParameter parameter = ExecutorHelper.getMetricsParameter(ProtocolQueryReader.getProtocolType(scheduleId), resultTypeId);
				if(parameter != null) {
					parameter.fromText(rs.getString(6));
					metrics.setParameters(parameter);
				}

				metrics.setThresholdEnabled(SqlUtil.getBoolean(rs, 7));
				metrics.setPeriod(rs.getLong(8));
				metrics.setBaselineConditionId(rs.getShort(9));
				metrics.setBaselineThreshold(rs.getDouble(10));
				metrics.setUnit(rs.getShort(11));
				metricsList.add(metrics);
				if (stopAfterFirst) {
					break;
				}
			} 
		} catch (SQLException ex) {
			// SQLExceptions pass through unchanged; any other failure, such as one from parameter
			// parsing, is wrapped with the text Read pm_metrics.
			throw ex;
		} catch (Exception ex) {
			throw new SQLException("Read pm_metrics " + ex.toString());
		} finally {
	        DefaultConnection.closeStatement(stmt);
		}
		return metricsList;
	}

	/**
	 * Uses a bound parameter and wraps every exception, SQLException included, in a new
	 * SQLException with a Read pm_metrics prefix.
	 */
	public static List getMetricsIdList(final Connection conn,
			final int scheduleId) throws SQLException {
		boolean stopAfterFirst=ExecutorHelper.stopAfterFirst;
		final List metricsIdList = new ArrayList();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement("SELECT METRICS_ID_C FROM PM_METRICS WHERE SCHEDULE_ID_C =?");
			stmt.setInt(1, scheduleId);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				metricsIdList.add(Long.valueOf(rs.getLong(1)));
				if (stopAfterFirst) {
					break;
				}				
			} 
		} catch (Exception ex) {
			throw new SQLException("Read pm_metrics " + ex.toString());
		} finally {
	        DefaultConnection.closeStatement(stmt);
		}
		return metricsIdList;
	}

}
