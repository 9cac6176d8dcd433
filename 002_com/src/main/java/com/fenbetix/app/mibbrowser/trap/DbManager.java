/*
 * Manages the file-based database reached through the jdbc:derby: URL at a directory from
 * MibBrowserUtil, and offers static helpers to open, close and roll back connections plus generic
 * insert and delete. Loading the class copies a template database directory into place when its
 * service.properties marker is absent. checkDB then confirms the fm_rule table and creates the
 * pm_poll tables if they are missing. When no connection can be made, checkAndStartDatabase runs
 * initdb and a start script, polls until a connection opens, and hands it to initializeDatabase,
 * which replays conf/dbinit.sql once. Several methods synchronize on MonitorStore.DB_LOCK, which
 * they share with MonitorStore.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.app.mibbrowser.Platform;
import com.fenbetix.app.mibbrowser.monitor.WatchItem;
import com.fenbetix.app.mibbrowser.monitor.MonitorStore;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

/**
 * Shared access to the embedded Derby database used by FM and PM.
 */
public class DbManager
{
    public static final boolean IS_PSQL = false;

    private static final String PROTOCOL = "jdbc:derby:";
    private final static String DB_NAME = "database";

    /**
     * Assigned once by the static block; every connection URL is built as PROTOCOL + DB_PATH +
     * ";".
     */
    private static String DB_PATH;

    /**
     * Set at the start of the first checkDB call, before any check runs, so later calls return
     * null at once even if that first check failed.
     */
    private static boolean _updateChecked = false;

    public static boolean ERROR = false;

    /**
     * Key in the properties kept by MonitorStore; the value "true" means dbinit.sql has already
     * been applied and initializeDatabase does nothing.
     */
    public static final String DATABASE_INITIALIZED = "dbInited";

    /**
     * Runs once, when the class is first used, so the database directory is in place before any
     * connection is attempted.
     */
    static
    {
        try
        {
            DB_PATH = MibBrowserUtil.getDbDirectory();
            File dbFile = new File(DB_PATH + "/service.properties");
            Logger2.info("DB File is " + dbFile.getAbsolutePath());
            System.out.println("DB File is " + dbFile.getAbsolutePath());
            // service.properties serves as the marker of a complete database directory; if it is
            // absent, the directory is deleted first so the template copy does not mix with
            // leftover files.
            if (!dbFile.exists())
            {
                try
                {
                    Logger2.info("DB file didn't exist. To copy files.");
                    FileUtil.deleteDirectory(new File(DB_PATH));
                    MibBrowserUtil.copyDirectory(new File(MibBrowserUtil.getAppHomeDirectory() + "/" + DB_NAME)
                            , new File(DB_PATH));
                }
                catch (IOException e)
                {
                    System.exit(1);
                    Logger2.error("database file couldn't be initialized.", e);
                }
            }
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
    }

    /**
     * Has no body; calling it only forces class loading, which runs the static block that prepares
     * the database directory.
     */
    public static void init()
    {
    }

    /**
     * Returns true only when opening a connection throws; a connection that opens is closed at
     * once and the result is false.
     */
    public static boolean isDBInUse()
    {
        try
        {
            Connection connection = DriverManager.getConnection(PROTOCOL + DB_PATH
                    + ";");
            if (connection == null)
            {
                return false;
            }
            closeConnection(connection);
            return false;
        }
        catch (Exception e)
        {
        }
        return true;
    }

    /**
     * Returns null when there is nothing to report, or a message naming DB_PATH when fm_rule
     * cannot be queried. All work runs while holding MonitorStore.DB_LOCK.
     */
    public static String checkDB()
    {
        if (_updateChecked)
        {
            return null;
        }
        _updateChecked = true;
        File dir = new File(DB_PATH);
        // With no database directory there is nothing to check, so null is returned.
        if (!dir.exists())
        {
            return null;
        }
        synchronized (MonitorStore.DB_LOCK)
        {
            Connection connection = null;
            Statement stmt = null;
            try
            {
                connection = getConnection();
                stmt = connection.createStatement();
                // The count itself is never read; the query only proves that the table exists.
                stmt.executeQuery("select count(*) from fm_rule ");
            }
            catch (Exception e)
            {
                Logger2.error("Database doesn't have fm_rule table. It will be removed on exit.");
                // Returning here skips the PM check; the finally block still closes the statement
                // and connection.
                return "Database (" + DB_PATH + ") is incompatible with current version. ";
            }
            finally
            {
                closeStatement(stmt);
                closeConnection(connection);
            }

            try
            {
                connection = getConnection();
                stmt = connection.createStatement();
                // A failure here is taken to mean the PM tables do not exist yet, and the catch
                // block creates them.
                stmt.executeQuery("select count(*) from pm_poll ");
            }
            catch (Exception e)
            {
                // PM tables are missing, create them
                try
                {
                    // The tables are created before their constraints, and pm_poll gets its
                    // primary key before pm_poll_vars gets a foreign key that refers to that key.
                    connection = getConnection();
                    stmt = connection.createStatement();
                    stmt.executeUpdate("CREATE TABLE pm_poll (\n" +
                            "    poll_name_c character varying(200) NOT NULL,\n" +
                            "    agents_c clob,\n" +
                            "    interval_c integer\n" +
                            ")");
                    stmt.executeUpdate("CREATE TABLE pm_poll_vars (\n" +
                            "    poll_name_c character varying(200) NOT NULL,\n" +
                            "    var_name_c character varying(100) NOT NULL,\n" +
                            "    op_c integer,\n" +
                            "    var_oid_c character varying(200) NOT NULL\n" +
                            ")");
                    stmt.executeUpdate("ALTER TABLE pm_poll ADD CONSTRAINT pm_poll_pkey PRIMARY KEY (poll_name_c)");
                    stmt.executeUpdate("ALTER TABLE pm_poll_vars  ADD CONSTRAINT pm_poll_vars_pkey PRIMARY KEY (poll_name_c, var_name_c)");
                    // ON DELETE cascade removes a poll's pm_poll_vars rows whenever its pm_poll
                    // row is deleted.
                    stmt.executeUpdate("ALTER TABLE pm_poll_vars    ADD CONSTRAINT pm_poll_vars_name_c_fkey FOREIGN KEY (poll_name_c) REFERENCES pm_poll(poll_name_c)  ON DELETE cascade");
                }
                catch (Exception e1)
                {
                    System.out.println(e1);
                    e1.printStackTrace();
                }
                finally
                {
                    closeStatement(stmt);
                    closeConnection(connection);
                }
            }
            finally
            {
                closeStatement(stmt);
                closeConnection(connection);
            }

            return null;
        }
    }

    public static void deleteDBFile()
    {
        // Only marks the marker file for deletion when the JVM exits; on the next start the static
        // block finds it missing and recopies the template directory.
        new File(DB_PATH + "/service.properties").deleteOnExit();
    }

    /**
     * Returns null instead of throwing when the connection cannot be opened; the error is logged
     * and every caller must check for null.
     */
    public static Connection getConnection()
    {
        Connection c = null;
        try
        {
            c = DriverManager.getConnection(PROTOCOL + DB_PATH + ";");
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
        return c;
    }

    public static void main(String args[])
    {
        WatchItem rule = new WatchItem();
        rule.setID(121);
        rule.setOid(".1.3.12.1.11");
        rule.setName("test");
        rule.setAgentProperties(new AgentProperties("127.0.0.1", 161));

        MonitorStore.doSaveWatchItem(rule);

        MonitorStore.doGetWatchItems();
    }

    /**
     * Null-safe; a failure while closing is logged and not rethrown.
     */
    public static void closeStatement(Statement stmt)
    {
        if (stmt != null)
        {
            try
            {
                stmt.close();
            }
            catch (Exception ex)
            {
                Logger2.error(ex);
            }
        }
    }

    /**
     * Closes the statement, then the result set, then the connection. When connection is null,
     * nothing is closed, not even stmt or result.
     */
    public static void closeConnection(Connection connection, Statement stmt, ResultSet result)
    {
        if (connection != null)
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
                if (result != null)
                {
                    result.close();
                }
                connection.close();
                connection = null;
            }
            catch (Exception ex)
            {
                Logger2.error(ex);
            }
        }
    }

    /**
     * Closes inside MonitorStore.DB_LOCK, so a close waits for any thread currently holding the
     * lock; a null connection is ignored.
     */
    public static void closeConnection(Connection connection)
    {
        if (connection != null)
        {
            synchronized (MonitorStore.DB_LOCK)
            {
                try
                {
                    connection.close();
                    connection = null;
                }
                catch (Exception ex)
                {
                    Logger2.error(ex);
                }
            }
        }
    }

    /**
     * A null connection is ignored, and rollback errors are only logged.
     */
    public static void rollabackConnection(Connection connection)
    {
        try
        {
            if (connection == null)
            {
                return;
            }
            connection.rollback();
        }
        catch (Exception ex)
        {
            Logger2.error(ex);
        }
    }

    /**
     * Acts only when getConnection returns null. It initialises a data directory if needed, starts
     * the database server, waits until a connection opens, then runs initializeDatabase on that
     * connection.
     */
    public static void checkAndStartDatabase()
    {
        Connection connection = getConnection();
        if (connection == null)
        {
            //要启动数据库并创建数据库
            try
            {
                boolean isWin = Platform.isWindows();
                String homeDir = null;
                if(isWin)
                {
                    // On Windows the home directory lives under the PROGRAMDATA folder; elsewhere
                    // it is a hidden directory in the user's home.
                    homeDir = System.getenv("PROGRAMDATA") + "\\imibbrowser\\";
                }
                else {
                    homeDir = System.getProperty("user.home") + "/.imibbrowser/";
                }
                File homeDirFile = new File(homeDir);
                if(!homeDirFile.exists())
                {
                    homeDirFile.mkdir();
                }
                String dataDir = homeDir + "data";
                File file2 = new File(dataDir);
                String canonicalPath = file2.getCanonicalPath();
                String cmd;
                /**
                 * 如果data目录不存在，则运行initdb
                 */
                Logger2.info("datadir:" + file2.getAbsolutePath() + "; exists:" + file2.exists());
                // initdb runs only when the data directory is absent, so an existing data
                // directory is never reinitialised.
                if (!file2.exists())
                {
                    Logger2.info("data directory does not exist.");
                    cmd = MibBrowserUtil.getAppHomeDirectory() + "database" + File.separator + "bin" + File.separator + "initdb";
                    // The password file exists only for initdb's --pwfile option and is deleted
                    // once initdb has finished.
                    String pfile = homeDir + "p.txt";
                    try
                    {
                        FileUtil.writeFile(pfile, "postgres");
                    }
                    catch (Exception e)
                    {
                        Logger2.error("Cannot write p.txt");
                    }
                    String[] cmds;
                    if (isWin)
                    {
                        // On Windows the data path, executable and password file are wrapped in
                        // quotes, and .exe is appended to the command.
                        canonicalPath = "\"" + file2.getCanonicalPath() + "\"";
                        cmd = "\"" + new File(cmd + ".exe").getCanonicalPath() + "\"";
                        pfile = "\"" + pfile + "\"";
                        cmds = new String[]{cmd, "-D", canonicalPath, "-U", "postgres", "-A", "password", "--pwfile=" + pfile, "--encoding=UTF8", "--lc-collate=C", "--lc-ctype=C"};
                    }
                    else
                    {
                        cmds = new String[]{cmd, "-D", canonicalPath, "-U", "postgres", "-A", "password", "--pwfile=" + pfile, "--encoding=UTF8", "--lc-collate=C", "--lc-ctype=C"};

                    }
                    // waitFor blocks until initdb exits; the exit code is logged but nothing
                    // depends on it.
                    final Process process = Runtime.getRuntime().exec(cmds);
                    /**
                     * 等待命令执行结束。
                     */
                    Logger2.info("initdb process exited. Code: " + process.waitFor());
                    // The bundled postgresql.conf is copied into the data directory only after
                    // initdb has created that directory.
                    MibBrowserUtil.copyFile(MibBrowserUtil.getAppHomeDirectory() + "conf/postgresql.conf", homeDir + "/data/postgresql.conf");
                    File pFile = new File(homeDir + "p.txt");
                    boolean deleted = pFile.delete();
                    Logger2.info("Delete file: " + pFile.getAbsolutePath() + "; " + deleted);
                }
                String startScript = MibBrowserUtil.getAppHomeDirectory() + "database" + File.separator + "bin" + File.separator + "start.";
                if (isWin)
                {
                    startScript += "bat";
                }
                else
                {
                    startScript += "sh";
                }
                Logger2.info("=== cmd: " + startScript);
                // The start script is not waited on; readiness is detected by the polling loop
                // below.
                Runtime.getRuntime().exec(new String[]{startScript});

                //等待数据库启动。

                int i = 0;
                // The loop tries once per second. If a connection opens on the fifth try, i is 5
                // and the loop breaks; after 60 failures, roughly a minute, the process exits with
                // status 1.
                int WAIT_SECONDS = 60;
                while (true)
                {
                    Thread.sleep(1000);
                    i++;
                    connection = getConnection();
                    if (connection == null)
                    {
                        if (i == WAIT_SECONDS)
                        {
                            Logger2.error("After sleep. No database connection.");
                            System.exit(1);
                        }
                    }
                    else
                    {
                        break;
                    }
                }
                Logger2.info("To call initializeDatabase");
                // The connection that finally opened is used for initialisation and is closed
                // after the catch block.
                initializeDatabase(connection);
            }
            catch (Exception e)
            {
                Logger2.error("checkAndStartDatabase", e);
                System.err.println(e);
            }
        }
        // Closes the connection opened at the start, or the one from the wait loop; null is
        // ignored.
        closeConnection(connection);
    }

    /**
     * A null encoding defaults to UTF-8. An unsupported encoding returns null instead of throwing,
     * while a missing file throws FileNotFoundException.
     */
    public static BufferedReader getReader(String fileName, String encoding)
            throws FileNotFoundException
    {
        BufferedReader bufferedReader = null;
        if (encoding == null)
        {
            encoding = "UTF-8";
        }
        try
        {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    fileName), encoding));
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
        }
        return bufferedReader;
    }

    /**
     * Runs at most once per database. The flag is checked first, and the method is synchronized on
     * the class so two callers cannot replay the script together.
     */
    public synchronized static boolean initializeDatabase(Connection connection)
    {
        Properties pro = MonitorStore.doGetProperties();
        if ("true".equals(pro.getProperty(DATABASE_INITIALIZED)))
        {
            return true;
        }
        else
        {
            Statement st = null;
            ResultSet rs = null;
            try
            {
                Logger2.info("Enter db initialization");
                st = connection.createStatement();
                // Auto-commit is turned off so every statement from the script is committed
                // together below.
                connection.setAutoCommit(false);

                BufferedReader reader = getReader(MibBrowserUtil.getAppHomeDirectory() + "/conf/dbinit.sql", null);
                String line;
                StringBuffer sqlBuffer = new StringBuffer();
                while ((line = reader.readLine()) != null)
                {
                    line = line.trim();

                    // Only whole lines that are blank or start with # or -- are skipped; a comment
                    // after SQL on the same line is kept.
                    if (line.length() < 1 ||
                            line.startsWith("#") || line.startsWith("--"))
                    {
                        //注释或空行
                        continue;
                    }
                    boolean start = false;
                    // A statement ends at the first trimmed line ending in ";". For example, the
                    // lines "CREATE TABLE t (" and "a int);" become " CREATE TABLE t ( a int);",
                    // which is executed with its semicolon.
                    if (line.endsWith(";"))
                    {
                        start = true;
                    }
                    sqlBuffer.append(" ").append(line);
                    if (start)
                    {
                        //遇到一个;表示结束了，要执行该sql语句了。
                        line = sqlBuffer.toString();
                        sqlBuffer.delete(0, sqlBuffer.length());
                        try
                        {
                            st.executeUpdate(line);
                        }
                        catch (java.sql.SQLException e)
                        {
                            // A failing statement is logged and skipped, and the rest of the
                            // script still runs.
                            Logger2.error("dbinit. Couldn't update: " + line + "\nError:" + e);
                        }
                    }
                }
                connection.commit();
                connection.setAutoCommit(true);
                reader.close();

                // The flag is stored only after a successful commit, so a failure earlier leaves
                // it unset and the next call replays the script.
                pro.setProperty(DATABASE_INITIALIZED, "true");
                MonitorStore.doReplaceProperties(pro);
                return true;
            }
            catch (Exception ex)
            {
                Logger2.error("Database query failed", ex);
            }
            finally
            {
                try
                {
                    st.close();
                }
                catch (Exception ex3)
                {
                }
                try
                {
                    rs.close();
                }
                catch (Exception ex3)
                {
                }
            }
            // Reached only when an exception was caught; the flag stays unset.
            return false;
        }
    }


    /**
     * Builds an INSERT with one placeholder per value. cols must be non-empty, and values must
     * match it in count. For example, cols {"a","b"} with values [1,"x"] give "INSERT INTO t (a,
     * b) VALUES(?, ?)". Returns false when no connection opens or the statement fails.
     */
    public static boolean insert(String table, String cols[], List values)
    {
        Connection connection = DbManager.getConnection();
        if (connection == null)
        {
            return false;
        }
        PreparedStatement ps = null;
        String sql = null;
        boolean ok = true;
        try
        {
            int count = values.size();
            StringBuffer sqlBf = new StringBuffer("INSERT INTO ").append(table).append(" (");
            for (int i = 0; i < cols.length - 1; i++)
            {
                sqlBf.append(cols[i] + ", ");
            }
            sqlBf.append(cols[cols.length - 1] + ")");
            sqlBf.append(" VALUES(");
            for (int i = 0; i < count - 1; i++)
            {
                sqlBf.append("?, ");
            }
            sqlBf.append("?)");
            sql = sqlBf.toString();
            ps = connection.prepareStatement(sql);
            for (int i = 0; i < count; i++)
            {
                ps.setObject(i + 1, values.get(i));
            }
            ps.executeUpdate();
        }
        catch (SQLException e)
        {
            ok = false;
            Logger2.error("Insert failed:" + sql, e);
        }
        finally
        {
            closeConnection(connection, ps, null);
        }
        return ok;
    }

    /**
     * Removes every row whose col equals value and returns true if at least one row went. A
     * missing connection or a failed statement raises SQLException; failures are logged first.
     */
    public static boolean delete(String table, String col, Object value) throws SQLException
    {
        Connection connection = DbManager.getConnection();
        if (connection == null)
        {
            throw new SQLException("No database connection");
        }
        PreparedStatement ps = null;
        String sql = "DELETE FROM " + table + " WHERE " + col + "=?";
        try
        {
            ps = connection.prepareStatement(sql);
            ps.setObject(1, value);

            int count = ps.executeUpdate();
            return count != 0;
        }
        catch (SQLException e)
        {
            Logger2.info("Cannot delete. sql: " + sql + "; value: " + value);
            throw e;
        }
        finally
        {
            closeConnection(connection, ps, null);
        }
    }
}
