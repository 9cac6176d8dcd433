/*
 * Holds the location of the embedded Derby trap database and the shared helpers for opening it,
 * checking it and closing JDBC resources. The static block sets dbPath and loads the Derby
 * embedded driver once, before any method runs, and every connection is opened from that path. The
 * close and rollback helpers log failures instead of throwing, so callers can use them in finally
 * blocks.
 */
package com.fenbetix.app.mibbrowser.timerange;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class TrapDatabase
{
    private static String dbPath;
    private static boolean checked;
    public static boolean ERROR;

    public static void init()
    {
    }

    /**
     * Reports the database as in use when a connection cannot be opened for any reason, and as not
     * in use when one opens; that connection is then closed at once.
     */
    public static boolean isDBInUse()
    {
        boolean bypass = MainFrame.bypassChecks;

        Connection conn = null;
        try {
            conn = DriverManager.getConnection("jdbc:derby:" + dbPath + ";");
            if ((bypass) ||
                (conn != null)) {
                closeConnection(conn);
            }
            return false;
        } catch (Exception e) {  } 
        return true;
    }

    /**
     * Returns null when the check has already run, when the database directory is missing, or when
     * fm_rule can be queried; otherwise it returns a message naming dbPath.
     */
    public static String checkDB()
    {
        boolean bypass = MainFrame.bypassChecks;

        // the check runs only once per session
        if (!bypass) {
            if (checked) {
                return null;
            }
            checked = true;
        }
        if (!new File(dbPath).exists()) {
            return null;
        }
        String rtn = null;
        Statement stat = null;
        Connection conn = null;
        try
        {
            conn = getConnection();
            stat = conn.createStatement();
            stat.executeQuery("select count(*) from fm_rule ");
        }
        catch (Exception e)
        {
            Logger2.error("Database doesn't have fm_rule table. It will be removed on exit.");


            rtn = "Database (" + dbPath + ") is incompatible with current version. ";
        }
        finally
        {
            closeStatement(stat);
            closeConnection(conn);
        }

        return rtn;
    }

    public static void deleteDBFile()
    {
        // Only marks service.properties inside the database directory for deletion when the JVM
        // exits; nothing is removed now.
        File file = new File(dbPath + "/service.properties");
        file.deleteOnExit();
    }

    /**
     * On failure the error is logged and null is returned, so callers see the failure as an
     * exception at their first use of the connection.
     */
    public static Connection getConnection()
    {
        Connection conn = null;
        try {
            conn = DriverManager.getConnection("jdbc:derby:" + dbPath + ";");
        } catch (Exception e) { Logger2.error(e);
        }
        return conn;
    }

    public static void closeStatement(Statement statement)
    {
        if (statement != null)
            try { statement.close();
            } catch (Exception e) { Logger2.error(e);
            }
    }

    public static void closeConnection(Connection conn)
    {
        if (conn != null)
            try {
                conn.close();
            } catch (Exception e) {
                Logger2.error(e);
            }
    }

    public static void rollabackConnection(Connection conn)
    {
        boolean bypass = MainFrame.bypassChecks;
        if ((bypass) || (conn != null))
            try { conn.rollback();
            } catch (Exception e) { Logger2.error(e);
            }
    }

    static
    {
        String home = MibBrowserUtil.getDbDirectory();
        dbPath = home;
        try
        {
            // On Mac the directory from getDbDirectory is kept; elsewhere the path is the database
            // folder under the application home.
            dbPath = MainFrame.IS_MAC ? dbPath : new StringBuilder().append(MibBrowserUtil.getAppHomeDirectory()).append("/").append("database").toString();

            Class.forName("org.apache.derby.jdbc.EmbeddedDriver").newInstance();

        }
        catch (Exception e)
        {
            Logger2.error(e);
        }

        checked = false;
        ERROR = false;
    }
}
