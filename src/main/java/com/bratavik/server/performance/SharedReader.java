package com.bratavik.server.performance;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads shared by the performance writers: the single number a query such as
 * "SELECT MAX(ID_C) FROM T" gives, from which a writer counts its primary keys on.
 */
public class SharedReader {
    private SharedReader() {
    }

    /** The first column of the query's first row; 0 when there is no row or it is NULL. */
    public static long getId(Connection conn, String sql) throws SQLException {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            return rs.next() ? rs.getLong(1) : 0L;
        } finally {
            if (rs != null)
                rs.close();
            if (stmt != null)
                stmt.close();
        }
    }
}
