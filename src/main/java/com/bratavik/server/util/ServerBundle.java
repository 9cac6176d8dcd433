/*
 * Looks up messages and SQL text in a resource bundle, choosing database-specific variants for the
 * database the server connects to. A static initializer opens a default connection once and
 * records the lowercased product name. It also records whether that name is the bundle's
 * DEFAULT_DATABASE, then closes the connection. Every later lookup relies on those fields.
 * getSqlStatement prefers a key suffixed with the database name and falls back to the plain key.
 * getSqlString uses the "trap.number" statement to wrap a query in that database's row-limit
 * syntax.
 */
package com.bratavik.server.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;

/**
 * Bundle lookups for messages and database specific SQL statements.
 */
public class ServerBundle {
    private static final Logger _logger = Logger.getLogger(ServerBundle.class.getName());
    private static ResourceBundle _bundle;
    private static String _dbName;
    private static boolean _isDefault;

    static {
        Connection conn = DefaultConnection.getConnection();

        try {
            _bundle = NbBundle.getBundle(ServerBundle.class);
            // Lowercasing gives one spelling for the later name comparisons and bundle key
            // suffixes.
            _dbName = conn.getMetaData().getDatabaseProductName().toLowerCase();

            if ("apache derby".equals(_dbName)) {
                _dbName = "derby"; //initial call will be derby embedded driver but its key is derby
            }

            // When the connected database is the default one, SQL lookups use plain keys without a
            // suffix.
            _isDefault = _dbName.equalsIgnoreCase(_bundle.getString("DEFAULT_DATABASE"));
        } catch (MissingResourceException ex) {
            // Failures are logged, not rethrown, so class loading finishes even when the database
            // name could not be read.
            _logger.error(ex);
        } catch (SQLException ex) {
            _logger.error(ex);
        } catch (Exception ex) {
            _logger.error(ex);
        } finally {
            // The connection is released whether or not reading the metadata succeeded.
            DefaultConnection.closeConnection(conn);
        }
    }

    private ServerBundle() {
    }

    public static boolean isFireBird() {
        return _dbName.equalsIgnoreCase("firebird");
    }

    public static boolean isDerby() {
        return _dbName.equals("derby");
    }

    /**
     * retrieve the SQL statement appropriate to the current registered database this server is using.
     */
    public static String getSqlStatement(String statement) {
        if (_isDefault) {
            return _bundle.getString(statement.trim());
        }

        String newStatement;
        // The SQL Server product name contains spaces, so its suffix uses underscores. For
        // example, getSqlStatement("trap.select") on MySQL first tries "trap.select.mysql", then
        // "trap.select".
        if (_dbName.equalsIgnoreCase("microsoft sql server")) {
            newStatement = statement + "." + "microsoft_sql_server";
        } else {
            newStatement = statement + "." + _dbName;
        }

        String newSql;
        try {
            // A missing suffixed key becomes null so the general key is used instead. If that key
            // is also missing, getString throws MissingResourceException to the caller.
            newSql = _bundle.getString(newStatement.trim());
        } catch (MissingResourceException e) {
            newSql = null;
        }
        if (newSql == null) {
            return _bundle.getString(statement); //general one
        } else {
            return newSql;
        }
    }

    /**
     * get bundle message
     */
    public static String getMessage(String key) {
        // Stays null when the key is missing or any lookup error occurs; the error is logged.
        String ret = null;

        try {
            ret = _bundle.getString(key.trim());
        } catch (Exception e) {
            _logger.error("Can't find bundle string:" + key.trim(), e);
        }

        return ret;
    }

    /**
     * @return  the parsed value, or 0 on failure
     */
    public static long getParsedMessage(String key) {
        // Returns 0 both for missing keys and for non-numeric text, so callers cannot tell those
        // apart from a real zero.
        long parsedValue = 0;
        String tmpStr = getMessage(key.trim());
        if (tmpStr != null) {
            try {
                parsedValue = Long.parseLong(tmpStr);
            } catch (Exception e) {
                _logger.error("getParsedMessage:" + key, e);
            }
        }

        return parsedValue;
    }

    /**
     * build a select statement limited to a number of rows for the current database.
     * 
     * @param sql NOT null
     */
    public static String getSqlString(String sql, int rowCount) {
        // When fallbackLevel is nonzero, the matching branch returns at once. Otherwise control
        // falls through all the checks, and at most one of them matches the database name.
        final int fallbackLevel = BootFinder.fallbackLevel;
        StringBuffer sb = new StringBuffer("");

        // The row-limit keyword comes from the database-specific "trap.number" statement, and
        // where it goes depends on the database.
        String KeyWord = getSqlStatement("trap.number");

        if (isFireBird()) {
            // The result is "select KW n sql", so the caller's sql must omit its own select. With
            // sql "* from t" and rowCount 10 this gives "select KW 10 * from t".
            sb.append("select ").append(KeyWord).append(" ").append(rowCount).append(" ")
                .append(sql);

            if (fallbackLevel != 0) {
                return sb.toString();
            }
        }

        if (isDerby()) {
            // Derby gets no row limit; the query is only prefixed with select.
            sb.append("select ").append(sql);

            if (fallbackLevel != 0) {
                return sb.toString();
            }
        }

        if (_dbName.equalsIgnoreCase("postgresql")) {
            // Keyword and count follow the query, e.g. "select * from t KW 10".
            sb.append("select ").append(sql).append(" ").append(KeyWord).append(" ").append(rowCount);

            if (fallbackLevel != 0) {
                return sb.toString();
            }
        }

        if (_dbName.equalsIgnoreCase("oracle")) {
            // The query becomes a subquery filtered by the keyword being less than rowCount.
            sb.append("select * from ( select ").append(sql).append(" ) ").append("where ").append(KeyWord).append(" < ").append(rowCount++);

            if (fallbackLevel != 0) {
                return sb.toString();
            }
        }

        if (_dbName.equalsIgnoreCase("mysql")) {
            sb.append("select ").append(sql).append(" ").append(KeyWord).append(" ").append(rowCount);

            if (fallbackLevel != 0) {
                return sb.toString();
            }
        }

        if (_dbName.equalsIgnoreCase("db2/nt")) {
            sb.append(" select ").append(sql).append(" ").append(KeyWord).append(" ").append(rowCount)
                .append(" rows only");

            if (fallbackLevel != 0) {
                return sb.toString();
            }
        }

        if (_dbName.equalsIgnoreCase("microsoft sql server")) {
            // No space is added between the count and sql, so here sql must start with a space.
            sb.append("select ").append(KeyWord).append(" ").append(rowCount).append(sql);
        }

        // An unrecognised database name yields an empty string.
        return sb.toString();
    }
}
