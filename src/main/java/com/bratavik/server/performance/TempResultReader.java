/*
 * Reads data from PM_TEMP_RESULT: the distinct result condition ids, and for one condition the
 * average of its result values and their standard deviation. The deviation method takes the
 * average as input, so the average is computed first. On Firebird the deviation comes from a
 * database procedure; elsewhere it is summed in Java over the fetched rows. Any failure is
 * rethrown as SQLException.
 */
package com.bratavik.server.performance;

import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.ServerBundle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Temp result reader, to get temp result info from data base
 */
public class TempResultReader {

   /**
    * Get All result condition from data base
    *
    * @param con
    * @return List
    * @throws SQLException
    */
   public static List getResultConditions(Connection con) throws SQLException {
      // Under stopAfterFirst, only the first condition id is collected.
      final boolean isScalability = ExecutorHelper.stopAfterFirst;

      List ids = new ArrayList();
      PreparedStatement sstmt = null;
      try {
         sstmt = con.prepareStatement(
                 " SELECT DISTINCT RESULT_CONDITION_C FROM PM_TEMP_RESULT ");
         ResultSet rs = sstmt.executeQuery();
         while (rs.next()) {
            // Ids are stored as whatever object the driver returns for the column.
            ids.add(rs.getObject(1));
            if(isScalability) break;
         }
      } catch (Exception e) {
         // Any exception, not only SQLException, is wrapped with the original message text.
         throw new SQLException("Read pm_temp_result to get stddev " + e.toString());
      } finally {
         DefaultConnection.closeStatement(sstmt);
      }
      return ids;
   }

   /**
    * get average result value from data base
    *
    * @param con
    * @param conditionId
    * @return double
    * @throws SQLException
    */
   public static double getResultValueAvg(Connection con, int conditionId) throws SQLException {
      // Stays 0.0 if no row comes back. When the condition has no rows, AVG yields SQL NULL, which
      // getDouble reads as 0.
      double avg = 0.0;
      PreparedStatement sstmt = null;
      try {
         sstmt = con.prepareStatement(
                 " SELECT AVG(RESULT_VALUE_C) FROM PM_TEMP_RESULT WHERE RESULT_CONDITION_C=?");
         sstmt.setInt(1, conditionId);
         ResultSet rs = sstmt.executeQuery();
         if (rs.next()) {
            avg = rs.getDouble(1);
         }
      } catch (Exception e) {
         throw new SQLException("Read pm_temp_result to get stddev " + e.toString());
      } finally {
         DefaultConnection.closeStatement(sstmt);
      }
      return avg;
   }

   /**
    * get standard deviation result value from data base
    *
    * @param con
    * @param conditionId
    * @param avg
    * @return double
    * @throws SQLException
    */
   public static double getResultValueStddev(Connection con, int conditionId, double avg) throws SQLException {
      final boolean isScalability = ExecutorHelper.stopAfterFirst;
      double stddev = 0.0;
      PreparedStatement sstmt = null;
      try {
         // On Firebird, procedure PM_TEMP_RESULT_DEV is given the condition id and the average,
         // and the square root of its first column is returned.
         if (ServerBundle.isFireBird()) {
            sstmt = con.prepareStatement("SELECT * FROM PM_TEMP_RESULT_DEV(?,?)");
            sstmt.setInt(1, conditionId);
            sstmt.setDouble(2, avg);
            ResultSet rs = sstmt.executeQuery();
            if (rs.next()) stddev = Math.sqrt(rs.getDouble(1));
         } else {
            // Elsewhere, squared deviations from the supplied average are summed, divided by n-1,
            // and square-rooted. E.g. values 2, 4, 6 with average 4 give 4+0+4 = 8, then 8/2 = 4,
            // then sqrt = 2.
            sstmt = con.prepareStatement("SELECT result_value_c FROM PM_TEMP_RESULT WHERE result_condition_c = ?");
            sstmt.setInt(1, conditionId);
            ResultSet rs = sstmt.executeQuery();
            double sx = 0.0;
            int n = 0;
            while (rs.next()) {
               double x = rs.getDouble(1) - avg;
               sx += x * x;
               n++;
               // Under stopAfterFirst, only the first row is summed.
               if (isScalability) break;                    //////// end of scalability code
            }
            // With one row, the sum is not divided, so the result is that row's distance from the
            // average. With no rows, the result is 0.
            if (n > 1) {
               sx = sx / (n - 1);
            }
            stddev = Math.sqrt(sx);
         }
      } catch (Exception e) {
         throw new SQLException("Read pm_temp_result to get stddev " + e.toString());
      } finally {
         DefaultConnection.closeStatement(sstmt);
      }
      return stddev;
   }
}
