/*
 * Loads the statistical thresholds stored for one metric from PM_STATISTICAL_THRESHOLD into
 * StatisticalThreshold objects.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.StatisticalThreshold;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Statistical config reader, to get statistical config info from data base
 */
public class StatisticalThresholdReader {
   /**
    * Only the static method is used, so no instances are created.
    */
   private StatisticalThresholdReader() {
   }

   /**
    * Get statistical config info from data base
    *
    * @param con
    * @param metricsId
    * @return List
    * @throws SQLException
    */
   public static List getThresholdDataList(Connection con, long metricsId) throws SQLException {
      final boolean isScalability = ExecutorHelper.stopAfterFirst;
      List thresholds = new ArrayList();
      PreparedStatement sstmt = null;
      ResultSet rs;
      try {
         // Rows are ordered by the clear-alarm column ascending, then by severity id descending,
         // and the list keeps that order.
         sstmt = con.prepareStatement(
                 "SELECT is_clear_alarm_c, severity_id_c, statistical_condition_id_c," +
                         "statistical_threshold_c, statistical_mode " +
                         "FROM PM_STATISTICAL_THRESHOLD WHERE METRICS_ID_C = ? ORDER BY IS_CLEAR_ALARM_C ASC, SEVERITY_ID_C DESC");
         sstmt.setLong(1, metricsId);
         rs = sstmt.executeQuery();
         while (rs.next()) {
            StatisticalThreshold threshold = TargetFactory.getStatisticalThreshold();
            // Column positions follow the SELECT list. Column 5, statistical_mode, is read as a
            // boolean into the stddev flag.
            threshold.setClearAlarm(SqlUtil.getBoolean(rs, 1));
            threshold.setSeverityId(rs.getShort(2));
            threshold.setStatisticalConditionId(rs.getShort(3));
            threshold.setStatisticalThreshold(rs.getDouble(4));
            threshold.setStddev(SqlUtil.getBoolean(rs, 5));
            thresholds.add(threshold);
            // Under stopAfterFirst, only the first row is kept.
            if (isScalability) break;                    //////// end of scalability code
         }
      } catch (SQLException e) {
         // The new exception carries only the original exception's text, with a table-specific
         // prefix.
         throw new SQLException("Read pm_statistical_threshold data " + e.toString());
      } finally {
         DefaultConnection.closeStatement(sstmt);
      }
      return thresholds;
   }

}
