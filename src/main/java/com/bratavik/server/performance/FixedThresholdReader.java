/*
 * Reads the fixed thresholds stored for one metrics timebucket into FixedThreshold objects in a
 * set order, closing the statement whether or not the query succeeds.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FixedThresholdReader {

  private FixedThresholdReader() {
  }

  public static List getThresholdDataList(Connection con, long metricsTimebucketId)
    throws SQLException {
    	// When stopAfterFirst is set the list holds at most one threshold: the first row of the
    	// sorted result.
    	boolean stop = ExecutorHelper.stopAfterFirst;
    List thresholds = new ArrayList();
    PreparedStatement pState = null;
    ResultSet rSet = null;

    try {
      // Rows sort by ascending clear-alarm flag, then by descending severity id within each flag
      // value.
      pState = con.prepareStatement(
            "SELECT is_clear_alarm_c, severity_id_c, fixed_condition_id_c, " +
            "fixed_threshold_c " +
            "FROM PM_FIXED_THRESHOLD " +
            "WHERE METRICS_TIMEBUCKET_ID_C = ? " +
            "ORDER BY IS_CLEAR_ALARM_C ASC, SEVERITY_ID_C DESC");

      pState.setLong(1, metricsTimebucketId);
      rSet = pState.executeQuery();
      FixedThreshold fixedThreshold;
      while (rSet.next()) {
        fixedThreshold = TargetFactory.getFixedThreshold();
        fixedThreshold.setClearAlarm(SqlUtil.getBoolean(rSet, 1));
        fixedThreshold.setSeverityId(rSet.getShort(2));
        fixedThreshold.setFixedConditionId(rSet.getShort(3));
        fixedThreshold.setFixedThreshold(rSet.getString(4));

        thresholds.add(fixedThreshold);
        if(stop){
        	break;
        }
      }
    }
    catch (SQLException se) {
      // The new exception carries the original's text in its message, prefixed to say which table
      // was being read.
      throw new SQLException("Read pm_fixed_threshold data " + se.toString());
    }
    finally {
      DefaultConnection.closeStatement(pState);
    }

    return thresholds;
  }
}
