/*
 * Provides static helpers for a local JDBC database reached through the Derby embedded URL, built
 * from the directory that MibBrowserUtil.getDbDirectory() returns. When the class loads, it fills
 * that directory from the application's bundled database copy if the service.properties marker is
 * absent. checkDB confirms that the schema is compatible and adds the pm_poll tables when they are
 * missing. checkAndStartDatabase runs external initdb and start scripts, then calls
 * initializeDatabase, which replays conf/dbinit.sql until a flag in the WatchItemStore properties
 * records that it has run. insert and delete open and close their own connection on each call, and
 * they share WatchItemStore.DB_LOCK with the close helpers.
 */
package com.fenbetix.app.mibbrowser.timerange;

import com.fenbetix.app.mibbrowser.PingTracePanel;
import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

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

public class DatabaseManager {
    public static final boolean IS_PSQL = false;
    private static final String PROTOCOL = "jdbc:derby:";
    private static final String DB_NAME = "database";
    /**
     * Set once by the static initializer; stays null if getDbDirectory throws, because the outer
     * catch only logs.
     */
    private static String DB_PATH;

    /**
     * Set before any work is done, so checkDB runs its checks at most once per JVM, and a failed
     * first check is not retried.
     */
    private static boolean _updateChecked = false;

    public static boolean ERROR = false;

    /**
     * Key in the WatchItemStore properties whose value "true" means dbinit.sql has already been
     * applied.
     */
    public static final String DATABASE_INITIALIZED = "dbInited";

    static {
        try {
            DB_PATH = MibBrowserUtil.getDbDirectory();
            // service.properties serves as the marker that the directory holds a complete
            // database; if it is missing, the directory is rebuilt.
            File f = new File(DB_PATH + "/service.properties");
            Logger2.info("DB File is " + f.getAbsolutePath());
            System.out.println("DB File is " + f.getAbsolutePath());
            if (f.exists() == false) {
                try {
                    Logger2.info("DB file didn't exist. To copy files.");
                    // Deleting first removes any partial contents, so the bundled copy lands in an
                    // empty target directory.
                    FileUtil.deleteDirectory(new File(DB_PATH));
                    MibBrowserUtil.copyDirectory(new
                            File(MibBrowserUtil.getAppHomeDirectory() + "/" + DB_NAME),
                            new File(DB_PATH));
                }
                catch (IOException e) {
                    Logger2.error("database file couldn't be initialized.", e);
                    // Exits the JVM during class initialization, since the application cannot run
                    // without a database.
                    System.exit(1);
                }
            }
        }
        catch (Exception e) {
            // Other failures are only logged, so the class still loads, possibly with DB_PATH left
            // null.
            Logger2.error(e);
        }
    }

    /**
     * Calling this empty method forces the static initializer to run, and with it the database
     * copy step.
     */
    public static void init() {
    }

    /**
     * Returns true when the connection attempt throws for any reason, not only when another
     * process holds the database; on success the probe connection is closed at once.
     */
    public static boolean isDBInUse() {
        try {
            Connection conn = DriverManager.getConnection(PROTOCOL + DB_PATH + ";");
            closeConnection(conn);
        }
        catch (Exception e) {
            return true;
        }
        return false;
    }


    /**
     * Returns an error message only when the fm_rule query fails; it returns null in every other
     * case, including a repeat call, a missing directory or a null connection.
     */
    public static String checkDB() {
        if (_updateChecked) {
            return null;
        }
        _updateChecked = true;
        File aDir = new File(DB_PATH);
        if (!aDir.exists()) {
            return null;
        }

        // Holding DB_LOCK keeps the probe and table creation from interleaving with other code
        // that takes this lock; closeConnection takes it again, which Java allows for the same
        // thread.
        synchronized (WatchItemStore.DB_LOCK) {
            Connection conn = null;
            Statement stmt = null;
            try {
                conn = getConnection();
                if (conn == null) {
                    return null;
                }
                stmt = conn.createStatement();
                // The query only probes whether the table exists; its result set is never read.
                stmt.executeQuery("select count(*) from fm_rule ");
            }
            catch (Exception e) {
                Logger2.error("Database doesn't have fm_rule table. It will be removed on exit.");
                return "Database (" + DB_PATH + ") is incompatible with current version. ";
            }
            finally {
                closeStatement(stmt);
                closeConnection(conn);
            }

            // create the pm_poll tables when they are missing
            try {
                // Opens a new connection because the finally block above closed the earlier one.
                conn = getConnection();
                stmt = conn.createStatement();
                stmt.executeQuery("select count(*) from pm_poll ");
            }
            catch (Exception e) {
                try {
                    // Any failure of the pm_poll probe, not only a missing table, leads to this
                    // attempt to create both tables.
                    conn = getConnection();
                    stmt = conn.createStatement();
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
                    // Keys are added after both tables exist: (poll_name_c, var_name_c) allows
                    // each variable name once per poll, and the cascade removes a poll's variables
                    // when the poll row is deleted.
                    stmt.executeUpdate("ALTER TABLE pm_poll ADD CONSTRAINT pm_poll_pkey PRIMARY KEY (poll_name_c)");
                    stmt.executeUpdate("ALTER TABLE pm_poll_vars  ADD CONSTRAINT pm_poll_vars_pkey PRIMARY KEY (poll_name_c, var_name_c)");
                    stmt.executeUpdate("ALTER TABLE pm_poll_vars    ADD CONSTRAINT pm_poll_vars_name_c_fkey FOREIGN KEY (poll_name_c) REFERENCES pm_poll(poll_name_c)  ON DELETE cascade");
                }
                catch (Exception e1) {
                    // Creation errors are printed but not reported, so checkDB still returns null
                    // afterwards.
                    System.out.println(e1);
                    e1.printStackTrace();
                }
                finally {
                    closeStatement(stmt);
                    closeConnection(conn);
                }
            }
            finally {
                // Closes the same objects a second time after the inner finally; under JDBC,
                // closing an already closed statement or connection has no effect.
                closeStatement(stmt);
                closeConnection(conn);
            }
        }
        return null;
    }

    /**
     * Removes the marker when the JVM exits, so the static initializer recopies the bundled
     * database on the next start.
     */
    public static void deleteDBFile() {
        new File(DB_PATH + "/service.properties").deleteOnExit();
    }

    /**
     * Logs a failure and returns null instead of throwing, so every caller must check for null.
     */
    public static Connection getConnection() {
        Connection connection = null;
        try {
            connection = DriverManager.getConnection(PROTOCOL + DB_PATH + ";");
        }
        catch (Exception e) {
            Logger2.error(e);

        }
        return connection;
    }

    /**
     * Manual check that saves a MonitorItem with ID 121 through WatchItemStore and then reads the
     * stored items back.
     */
    public static void main(String[] args) {
        MonitorItem it = new MonitorItem();
        it.setID(121);
        it.setOid(".1.3.12.1.11");
        it.setName("test");
        AgentProperties ap = new AgentProperties("127.0.0.1", 161);
        it.setAgentProperties(ap);
        WatchItemStore.doSaveWatchItem(it);
        WatchItemStore.doGetWatchItems();
    }

    public static void closeStatement(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            }
            catch (Exception e) {
                Logger2.error(e);
            }
        }
    }

    /**
     * Closes the statement, then the result set, then the connection; a failure at any step is
     * logged and the later closes are skipped. Nothing is closed when conn is null, and the null
     * assignments only change the local parameters.
     */
    public static void closeConnection(Connection conn, Statement stmt, ResultSet rs) {
        if (conn != null) {
            try {
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                conn.close();
                conn = null;
            }
            catch (Exception e) {
                Logger2.error(e);
            }
        }
    }

    public static void closeConnection(Connection conn) {
        if (conn != null) {
            // Takes DB_LOCK so a close cannot overlap work that another thread is doing under the
            // same lock.
            synchronized (WatchItemStore.DB_LOCK) {
                try {
                    conn.close();
                    conn = null;
                }
                catch (Exception e) {
                    Logger2.error(e);
                }
            }
        }
    }

    /**
     * Ignores a null connection and logs rollback failures instead of throwing them.
     */
    public static void rollabackConnection(Connection conn) {
        if (conn == null) {
            return;
        }

        try {
            conn.rollback();
        }
        catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Does real work only when the first connection attempt fails; if that attempt succeeds, the
     * method just closes the connection at the end.
     */
    public static void checkAndStartDatabase() {
        Connection connection = getConnection();
        int tries = 0;
        try {
            if (connection == null) {
                boolean isWindows = PingTracePanel.isWindows();
                String databaseDir = "";
                File tempFile;
                // The base directory depends on the platform: PROGRAMDATA\imibbrowser on Windows,
                // ~/.imibbrowser elsewhere.
                if (isWindows) {
                    databaseDir = System.getenv("PROGRAMDATA") + "\\imibbrowser\\";
                } else {
                    databaseDir = System.getProperty("user.home") + "/.imibbrowser/";
                }
                tempFile = new File(databaseDir);
                boolean exists = tempFile.exists();
                if (!exists) {
                    tempFile.mkdir();
                }
                File dataDir = new File(databaseDir + "data");
                tempFile = null;
                String dbDir = dataDir.getCanonicalPath();
                String initScript = "";

                Logger2.info("datadir:" + dataDir.getAbsolutePath() + "; exists:" + dataDir.exists());
                // A missing data directory means the database cluster has never been created, so
                // initdb runs once, reading its password from a temporary file.
                if (!dataDir.exists()) {
                    Logger2.info("data directory does not exist.");
                    initScript = MibBrowserUtil.getAppHomeDirectory() + "database" + File.separator + "bin" + File.separator + "initdb";
                    String pw = "postgres";
                    String filePath = databaseDir + "p.txt";
                    try {
                        FileUtil.writeFile(filePath, pw);
                    }
                    catch (Exception ex) {
                        Logger2.error("Cannot write p.txt");
                    }
                    // On Windows the paths are wrapped in quotes so that directories containing
                    // spaces survive as single arguments.
                    if (isWindows) {
                        dbDir = "\"" + dataDir.getCanonicalPath() + "\"";
                        initScript = "\"" + new File(initScript + ".exe").getCanonicalPath() + "\"";
                        filePath = "\"" + filePath + "\"";
                    }


                    String cmd[] = {
                            initScript,
                            "-D", dbDir,
                            "-U", "postgres"
                            , "-A", "password", "--pwfile=" + filePath,
                            "--encoding=UTF8", "--lc-collate=C",
                            "--lc-ctype=C"};
                    Process p = Runtime.getRuntime().exec(cmd);

                    // Blocks until initdb finishes; the exit code is only logged and does not stop
                    // the next steps.
                    int inp = p.waitFor();
                    Logger2.info("initdb process exited. Code: " + inp);
                    MibBrowserUtil.copyFile(MibBrowserUtil.getAppHomeDirectory() + "conf/postgresql.conf",
                            databaseDir + "/data/postgresql.conf");

                    // The temporary password file is deleted once initdb has used it.
                    tempFile = new File(databaseDir + "p.txt");
                    boolean b = tempFile.delete();
                    Logger2.info("Delete file: " + tempFile.getAbsolutePath() + "; " + b);
                }
                String startScript = MibBrowserUtil.getAppHomeDirectory() + "database" + File.separator + "bin" + File.separator + "start.";
                if (isWindows) {
                    startScript += "bat";
                } else {
                    startScript += "sh";
                }

                Logger2.info("=== cmd: " + startScript);

                // Launches the start script without waiting for it; the loop below polls for a
                // working connection instead.
                Process pp = Runtime.getRuntime().exec(new String[]{startScript});

                /*Checks if connection to database is possible. If no connection, program waits 1 sec, then tries again until 60 retries exceeds.
                if after 60 retries, database connection is impossible, program terminates*/
                do {
                    // Sleeps before each attempt, so with 60 attempts about one second apart the
                    // JVM exits after roughly 60 seconds if the server never accepts a connection.
                    Thread.sleep(1000); // sleep 1 sec
                    ++tries;
                    connection = getConnection();
                    if (connection == null && tries == 60) {
                        Logger2.error("After sleep. No database connection.");
                        System.exit(1);
                    }


                }
                while (connection == null);
                Logger2.info("To call initializeDatabase");
                // Passes the live connection to initializeDatabase; it is closed after the try
                // block returns.
                initializeDatabase(connection);

            }

        }
        catch (Exception ex2) {
            Logger2.error("checkAndStartDatabase", ex2);
            System.err.println(ex2);

        }
        closeConnection(connection);

    }

    /**
     * A null encoding defaults to UTF-8. An unsupported encoding returns null instead of throwing,
     * while a missing file throws FileNotFoundException.
     */
    public static BufferedReader getReader(String absFile, String encoding)
            throws FileNotFoundException {
        if (encoding == null) {
            encoding = "UTF-8";
        }
        try {
            return new BufferedReader(
                    new InputStreamReader(new FileInputStream(absFile), encoding));
        }
        catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    /**
     * Synchronized on the class so that two threads cannot replay the script at the same time.
     * Returns true when the flag is already set or the script finishes, and false on an exception.
     */
    public static synchronized boolean initializeDatabase(Connection connection) {
        Properties prop = WatchItemStore.doGetProperties();
        if (!"true".equals(prop.getProperty(DATABASE_INITIALIZED))) {
            Logger2.info("Enter db initialization");
            Statement stmt = null;
            ResultSet rs = null;
            try {
                stmt = connection.createStatement();
                // Autocommit is turned off so the statements commit together at the end; a failing
                // statement is logged and skipped, not rolled back.
                connection.setAutoCommit(false);
                BufferedReader reader = getReader(MibBrowserUtil.getAppHomeDirectory() +
                        "/conf/dbinit.sql",
                        null);
                String sql = null;
                StringBuffer buf = new StringBuffer();
                // Lines are joined until one ends with ";". For example, "CREATE TABLE t ("
                // followed by "a int);" becomes " CREATE TABLE t ( a int);", which runs as one
                // statement with its semicolon kept. Trailing text without a final semicolon never
                // runs.
                while ((sql = reader.readLine()) != null) {
                    sql = sql.trim();
                    // Only whole lines that are blank or start with # or -- are skipped; a marker
                    // later in a line stays in the SQL.
                    if (sql.length() < 1 || sql.startsWith("#") || sql.startsWith("--")) {
              /*if a line starts with symbol '#' or symbols '--', it is commented out, and no attention must paid to it*/
                        continue;
                    }
                    boolean last = sql.endsWith(";");
                    buf.append(" ").append(sql);
                    if (!last) {
                        continue;
                    }
                    sql = buf.toString();
                    buf.delete(0, buf.length()); //reset buf
                    try {
                        stmt.executeUpdate(sql);
                    }
                    catch (SQLException e) {
                        Logger2.error("dbinit. Couldn't update: " + sql + "\nError:" + e);
                    }
                }
                connection.commit();
                connection.setAutoCommit(true);
                reader.close();
                // The flag is stored only after the commit, so any earlier exception leaves it
                // unset and the script runs again next time.
                prop.setProperty(DATABASE_INITIALIZED, "true");
                WatchItemStore.doReplaceProperties(prop);
                return true;
            }
            catch (Exception ex) {
                Logger2.error("Database query failed", ex);
                return false;
            }
            finally {
                try {
                    stmt.close();
                }
                catch (Exception e) {
                }

                try {
                    rs.close();
                }
                catch (Exception e) {
                }
            }

        }
        return true;
    }


    /**
     * Table and field names are concatenated into the SQL, while values are bound as parameters in
     * list order. The number of placeholders comes from values.size(), so the counts must match.
     * For example, fields {a, b} with two values give "INSERT INTO t (a, b) VALUES(?, ?)".
     */
    public static boolean insert(String table, String[] fields, List values) {
        Connection connection = getConnection();
        if (connection == null) {
            return false;
        }
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = null;
        try {
            int len = values.size();
            StringBuffer buf = new StringBuffer("INSERT INTO ").append(table).append(" (");
            // An empty fields array makes the index fields.length - 1 equal to -1 below, which
            // throws an unchecked exception that the SQLException catch does not handle.
            for (int i = 0; i < fields.length - 1; i++) {
                buf.append(fields[i] + ", ");
            }
            buf.append(fields[fields.length - 1] + ")"); //append last
            buf.append(" VALUES(");
            for (int i = 0; i < len - 1; i++) {
                buf.append("?, ");
            }
            buf.append("?)");
            sql = buf.toString();

            pstmt = connection.prepareStatement(sql);
            for (int i = 0; i < len; i++) {
                pstmt.setObject(i + 1, values.get(i));
            }
            pstmt.executeUpdate();
            return true;
        }
        catch (SQLException ex) {
            Logger2.error("Insert failed:" + sql, ex);
            return false;
        }
        finally {
            closeConnection(connection, pstmt, rs);
        }

    }

    /**
     * Returns true when at least one row matched. It throws when no connection can be opened, and
     * logs and rethrows SQL errors after the finally block closes the statement and connection.
     */
    public static boolean delete(String table, String matchField, Object value) throws
            SQLException {
        Connection connection = getConnection();
        if (connection == null) {
            throw new SQLException("No database connection");
        }
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = null;
        try {
            sql = "DELETE FROM " + table + " WHERE " + matchField + "=?";
            pstmt = connection.prepareStatement(sql);
            pstmt.setObject(1, value);
            return pstmt.executeUpdate() != 0;
        }
        catch (SQLException ex) {
            Logger2.info("Cannot delete. sql: " + sql + "; value: " + value);
            throw ex;
        }
        finally {
            closeConnection(connection, pstmt, rs);
        }
    }
}
