package com.bratavik.server.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.jboss.logging.Logger;

/**
 * SQL helpers of the server: flags are stored as the strings "Y" and "N"; generic insert and
 * delete statements with their values bound as parameters.
 */
public class SqlUtil {
    private static final Logger _logger = Logger.getLogger(SqlUtil.class.getName());

    public static final String TRUE = "Y";
    public static final String FALSE = "N";

    private SqlUtil() {
    }

    /** The stored form of a flag: "Y" or "N". */
    public static String getString(boolean value) {
        return value ? TRUE : FALSE;
    }

    /** A stored flag: true unless empty or starting with N or F (either case). */
    public static boolean getBoolean(String value) {
        if (value == null || value.length() == 0) {
            return false;
        }
        char ch = value.charAt(0);
        return !(ch == 'N' || ch == 'n' || ch == 'F' || ch == 'f');
    }

    public static boolean getBoolean(ResultSet rs, int column) throws SQLException {
        return getBoolean(rs.getString(column));
    }

    public static void setBoolean(PreparedStatement ps, int index, boolean value) throws SQLException {
        ps.setString(index, getString(value));
    }

    /** Inserts one row; values are bound in the order of the columns. A failure is logged and gives false. */
    public static boolean insert(String table, String[] columns, List values) {
        StringBuffer sql = new StringBuffer("INSERT INTO ").append(table).append(" (");
        StringBuffer marks = new StringBuffer();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
                marks.append(", ");
            }
            sql.append(columns[i]);
            marks.append("?");
        }
        sql.append(") VALUES (").append(marks).append(")");
        Connection con = DefaultConnection.getConnection();
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(sql.toString());
            for (int i = 0; i < columns.length; i++) {
                ps.setObject(i + 1, values.get(i));
            }
            return ps.executeUpdate() > 0;
        } catch (SQLException e) {
            _logger.error("insert into " + table, e);
            return false;
        } finally {
            DefaultConnection.closeConnection(con, ps);
        }
    }

    /** Deletes the rows whose column holds the value; true when any row was deleted. */
    public static boolean delete(String table, String column, Object value) throws SQLException {
        Connection con = DefaultConnection.getConnection();
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("DELETE FROM " + table + " WHERE " + column + " = ?");
            ps.setObject(1, value);
            return ps.executeUpdate() > 0;
        } finally {
            DefaultConnection.closeConnection(con, ps);
        }
    }
}
