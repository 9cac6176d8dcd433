package com.bratavik.server.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.jboss.logging.Logger;

/**
 * Connections to the server's database: the application server's default data source
 * (java:/DefaultDS), or the embedded Derby database when no data source is bound; and quiet
 * closing of connections, statements and result sets.
 */
public class DefaultConnection {
    private static final Logger _logger = Logger.getLogger(DefaultConnection.class.getName());

    public static final String DATASOURCE_NAME = "java:/DefaultDS";
    public static final String EMBEDDED_URL = "jdbc:derby:data/bratavik;create=true";

    private static DataSource _dataSource;
    private static boolean _lookedUp;

    private DefaultConnection() {
    }

    private static synchronized DataSource getDataSource() {
        if (!_lookedUp) {
            _lookedUp = true;
            try {
                _dataSource = (DataSource) new InitialContext().lookup(DATASOURCE_NAME);
            } catch (NamingException e) {
                _logger.debug(DATASOURCE_NAME + " is not bound, using " + EMBEDDED_URL);
            }
        }
        return _dataSource;
    }

    /** A new connection; the caller closes it with closeConnection. */
    public static Connection getConnection() {
        try {
            // command-line tools (ImportEvents) name their database with -Ddriver -Dconnectionurl
            // -Dusername -Dpassword
            String url = System.getProperty("connectionurl");
            if (url != null) {
                if (System.getProperty("driver") != null) {
                    Class.forName(System.getProperty("driver"));
                }
                return DriverManager.getConnection(url, System.getProperty("username"), System.getProperty("password"));
            }
            DataSource ds = getDataSource();
            if (ds != null) {
                return ds.getConnection();
            }
            return DriverManager.getConnection(EMBEDDED_URL);
        } catch (SQLException | ClassNotFoundException e) {
            _logger.error("cannot get a database connection", e);
            throw new IllegalStateException(e.toString(), e);
        }
    }

    public static void closeStatement(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                _logger.error(e);
            }
        }
    }

    public static void closeResultSet(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                _logger.error(e);
            }
        }
    }

    public static void closeConnection(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                _logger.error(e);
            }
        }
    }

    public static void closeConnection(Connection connection, Statement statement) {
        closeStatement(statement);
        closeConnection(connection);
    }

    public static void closeConnection(Connection connection, Statement statement, ResultSet resultSet) {
        closeResultSet(resultSet);
        closeStatement(statement);
        closeConnection(connection);
    }

    /** The same as closeConnection(connection, statement, resultSet); where names the caller in the log. */
    public static void closeConnection(Connection connection, Statement statement, ResultSet resultSet,
            String where) {
        if (where != null && where.length() > 0) {
            _logger.debug("closing connection " + where);
        }
        closeConnection(connection, statement, resultSet);
    }
}
