package com.bratavik.server.performance;

import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.ServerBundle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Temp result writer: copies the result values an aggregate is computed over into
 * PM_TEMP_RESULT under a condition id, where TempResultReader aggregates them (on databases that
 * cannot aggregate the limited sub-query themselves), and removes them afterwards.
 */
public class TempResultWriter {
    private TempResultWriter() {
    }

    /**
     * Copies the last rows of a host's result type that ProtocolQueryResultReader's aggregates
     * take (error-free, not in state A or B, of the period index, optionally filtered by operator
     * and threshold) under conditionId.
     */
    public static void insertMetaResult(Connection con, String tableName, long scheduleHostId, int resultTypeId,
            String operator, double threshold, int periodIndex, int last, int conditionId) throws SQLException {
        StringBuffer subQuery = new StringBuffer("RESULT_VALUE_C FROM ").append(tableName)
                .append(ProtocolQueryResultReader.NORMAL_CONDITION);
        if (operator != null)
            subQuery.append(" AND RESULT_VALUE_C ").append(operator).append(" ? ");
        PreparedStatement select = null;
        PreparedStatement insert = null;
        try {
            select = con.prepareStatement(ServerBundle.getSqlString(subQuery.toString(), last));
            select.setMaxRows(last);
            select.setLong(1, scheduleHostId);
            select.setInt(2, resultTypeId);
            select.setInt(3, periodIndex);
            select.setString(4, "N");
            select.setString(5, "A");
            select.setString(6, "B");
            if (operator != null)
                select.setDouble(7, threshold);
            insert = con.prepareStatement("INSERT INTO PM_TEMP_RESULT (RESULT_CONDITION_C, RESULT_VALUE_C) VALUES(?,?)");
            ResultSet rs = select.executeQuery();
            while (rs.next()) {
                insert.setInt(1, conditionId);
                insert.setDouble(2, rs.getDouble(1));
                insert.addBatch();
            }
            insert.executeBatch();
        } catch (SQLException e) {
            throw new SQLException("Write pm_temp_result " + e.toString());
        } finally {
            DefaultConnection.closeStatement(select);
            DefaultConnection.closeStatement(insert);
        }
    }

    /** Removes the rows of conditionId. */
    public static void removeResultValue(Connection con, int conditionId) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("DELETE FROM PM_TEMP_RESULT WHERE RESULT_CONDITION_C=?");
            ps.setInt(1, conditionId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new SQLException("Remove pm_temp_result " + e.toString());
        } finally {
            DefaultConnection.closeStatement(ps);
        }
    }
}
