/*
 * Saves all fixed thresholds of a metrics timebucket into PM_FIXED_THRESHOLD as one JDBC batch,
 * one row per threshold, each tagged with the timebucket id.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.MetricsTimebucket;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class FixedThresholdWriter {
	
  private FixedThresholdWriter() {
  }

  public static void storeThresholdDataList(Connection con,
                                            MetricsTimebucket target)
    throws SQLException {
    	// With stopAfterFirst set only threshold 0 is added to the batch; an empty threshold list
    	// still executes an empty batch.
    	boolean stop = ExecutorHelper.stopAfterFirst;
    PreparedStatement ps = null;
    long metrics_timebucket_id = target.getMetricsTimebucketId();
    
    try {
      ps = con.prepareStatement("INSERT INTO " +
        "PM_FIXED_THRESHOLD(metrics_timebucket_id_c, is_clear_alarm_c," +
        " severity_id_c, fixed_condition_id_c, " +
        "fixed_threshold_c) VALUES(?,?,?,?,?)");

      for (int i = 0, n = target.getThresholdListSize(); i < n; i++) {
        bindThreshold(ps, target.getThreshold(i), metrics_timebucket_id);
        ps.addBatch();
        if(stop){
        	break;
        }
      }

      // Rows are sent only here, after the loop; a failure surfaces as an SQLException whose
      // message names the table and carries the original text.
      ps.executeBatch();
    }
    catch (SQLException se) {
      throw new SQLException("Store pm_fixed_threshold data " + se.toString());
    }
    finally {
      DefaultConnection.closeStatement(ps);
    }
  }

  /**
   * Binds in the INSERT's column order: timebucket id, clear-alarm flag through SqlUtil, severity
   * id, condition id, then threshold text.
   */
  private static void bindThreshold(PreparedStatement ps,
                                    FixedThreshold threshold,
                                    long metrics_timebucket_id)
    throws SQLException {
    	
    ps.setLong(1, metrics_timebucket_id);
    SqlUtil.setBoolean(ps, 2, threshold.isClearAlarm());
    ps.setShort(3, threshold.getSeverityId());
    ps.setShort(4, threshold.getFixedConditionId());
    ps.setString(5, threshold.getFixedThreshold());
  }
}
