/*
 * Inserts every statistical threshold of a baseline into PM_STATISTICAL_THRESHOLD as one JDBC
 * batch under the baseline's metric id.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.StatisticalThreshold;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Write statistical threshold info to data base
 */
public class StatisticalThresholdWriter {
   /**
    * Only static methods are used, so no instances are created.
    */
   private StatisticalThresholdWriter() {
   }

   /**
    * Store statistical threshold info to data base
    *
    * @param con
    * @param baseline
    * @throws SQLException
    */
   public static void storeThresholdDataList(Connection con, Baseline baseline) throws SQLException {
      final boolean isScalability = ExecutorHelper.stopAfterFirst;
      PreparedStatement ps = null;
      long metricsId = baseline.getMetricsId();
      try {
         ps = con.prepareStatement(
                 "INSERT INTO PM_STATISTICAL_THRESHOLD (metrics_id_c, is_clear_alarm_c, severity_id_c, statistical_condition_id_c," +
                         "statistical_threshold_c,statistical_mode) VALUES(?,?,?,?,?,?)");
         // One row is batched per threshold in the baseline. Under stopAfterFirst, only the first
         // is added.
         for (int i = 0, size = baseline.getStatThresholdListSize(); i < size; i++) {
            setThresholdParameters(ps, baseline.getStatThreshold(i), metricsId);
            ps.addBatch();
            if (isScalability) break;                    //////// end of scalability code
         }
         // All rows go to the database in a single executeBatch call. If the baseline holds no
         // thresholds, the batch is empty.
         ps.executeBatch();
      } catch (SQLException e) {
         // The failure is rethrown with a table-specific prefix added to the original exception's
         // text.
         throw new SQLException("Store pm_statistical_threshold data " + e);
      } finally {
         DefaultConnection.closeStatement(ps);
      }
   }

   /**
    * Parameter positions must match the INSERT column list. The stddev flag is stored in
    * statistical_mode as a boolean.
    */
   private static void setThresholdParameters(PreparedStatement ps, StatisticalThreshold threshold,
                                              long metricsId) throws SQLException {
      ps.setLong(1, metricsId);
      SqlUtil.setBoolean(ps, 2, threshold.isClearAlarm());
      ps.setShort(3, threshold.getSeverityId());
      ps.setShort(4, threshold.getStatisticalConditionId());
      ps.setDouble(5, threshold.getStatisticalThreshold());
      SqlUtil.setBoolean(ps, 6, threshold.isStddev());
   }
}
