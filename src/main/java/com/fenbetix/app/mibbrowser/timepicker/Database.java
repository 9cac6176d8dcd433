/*
 * Manages the application's embedded Derby database, which lives in the directory returned by
 * MibBrowserUtil.getDbDirectory() and is opened with a jdbc:derby: URL built from that path. A
 * static initializer seeds that directory from the bundled copy under the app home when its
 * service.properties marker is absent. checkDB probes the schema before use, and
 * checkAndStartDatabase runs an external initdb and start script when no connection opens, then
 * hands the new connection to initializeDatabase, which runs conf/dbinit.sql once and records this
 * in the dbInited property. insert and delete each use a short-lived connection that the close
 * helpers release, and checkDB and closeConnection(Connection) serialize on
 * WatchItemStore.DB_LOCK.
 */
package com.fenbetix.app.mibbrowser.timepicker;

import com.fenbetix.app.mibbrowser.PingTracePanel;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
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

public class Database {
    public static final boolean IS_PSQL = false;
    private static final String PROTOCOL = "jdbc:derby:";
    private static final String DB_NAME = "database";
    /**
     * Set once by the static initializer and appended to the jdbc:derby: prefix by every
     * connection attempt in this class.
     */
    private static String DB_PATH;
    /**
     * Lets checkDB do its full check only once per process, and only while TrapStore.getFlag() is
     * true; with the flag false, every call repeats the fm_rule probe.
     */
    private static boolean updateChecked;
    public static boolean ERROR;

    static {
        try {
            DB_PATH = MibBrowserUtil.getDbDirectory();
            // service.properties serves as the marker that the directory holds a database, so
            // removing it, as deleteDBFile does, makes the next startup replace the whole
            // directory.
            File file = new File(DB_PATH + "/service.properties");
            Logger2.info("DB File is " + file.getAbsolutePath());
            System.out.println("DB File is " + file.getAbsolutePath());
            if(!file.exists()) {
                try {
                    Logger2.info("DB file didn't exist. To copy files.");
                    // The old directory is deleted before copying so no leftover files mix with
                    // the bundled copy.
                    FileUtil.deleteDirectory(new File(DB_PATH));
                    MibBrowserUtil.copyDirectory(new File(MibBrowserUtil.getAppHomeDirectory() + "/" + DB_NAME), new File(DB_PATH));
                } catch(IOException ex) {
                    System.exit(1);
                    Logger2.error("database file couldn't be initialized.", ex);
                }
            }
        } catch(Exception ex) {
            Logger2.error(ex);
        }
    }

    public static void init() {
    }

    /**
     * Matches the "dbInited" key that initializeDatabase reads and writes literally.
     */
    public static final String DATABASE_INITIALIZED = "dbInited";

    /**
     * Returns true only when opening a connection throws, which is taken to mean the database is
     * in use; a successful open is closed at once and gives false, as does a null connection.
     */
    public static boolean isDBInUse() {
        boolean disabled = TrapStore.isDisabled();

        try {
            // Calls DriverManager directly rather than getConnection, so the exception reaches the
            // catch below instead of being logged and turned into null.
            Connection connection = DriverManager.getConnection(PROTOCOL + DB_PATH + ";");
            if(!disabled) {
                if(connection == null) {
                    return false;
                }
            }

            closeConnection(connection);
        } catch(Exception ex) {
            return true;
        }

        return false;
    }

    /**
     * Returns null when the database looks usable or there is nothing to check, and a message
     * naming DB_PATH when the fm_rule table cannot be queried; when the flag is set it also
     * creates the pm_poll tables if they are missing.
     */
    public static String checkDB() {
        boolean flag = TrapStore.getFlag();
        if(flag) {
            if(updateChecked) {
                return null;
            }

            updateChecked = true;
        }

        File dbFile = new File(DB_PATH);
        // With no database directory there is nothing to validate, so no message is returned.
        if(!dbFile.exists()) {
            return null;
        }

        // The lock is held across all three phases; closeConnection takes the same monitor again,
        // which the same thread may do because Java monitors are reentrant.
        synchronized(WatchItemStore.DB_LOCK) {
            Connection connection = null;
            Statement statement = null;
            try {
                connection = getConnection();
                if(connection == null) {
                    return null;
                }
                statement = connection.createStatement();
                String sql = "select count(*) from fm_rule ";
                // The result is discarded; only whether the query throws matters.
                statement.executeQuery(sql);
            } catch(Exception ex) {
                Logger2.error("Database doesn't have fm_rule table. It will be removed on exit.");
                // The finally block below still closes the statement and connection before this
                // message is returned.
                return "Database (" + DB_PATH + ") is incompatible with current version. ";
            } finally {
                if(statement != null) {
                    closeStatement(statement);
                }

                if(connection != null) {
                    closeConnection(connection);
                }
            }

            // Without the flag only the fm_rule probe runs.
            if(!flag) {
                return null;
            }

            try {
                connection = getConnection();
                statement = connection.createStatement();
                String sql = "select count(*) from pm_poll ";
                statement.executeQuery(sql);
                // An existing pm_poll table means the schema is current, so the creation step
                // below is skipped.
                return null;
            } catch(Exception ex) {
                // pm_poll is missing; the poll tables are created below
            } finally {
                if(statement != null) {
                    closeStatement(statement);
                }

                if(connection != null) {
                    closeConnection(connection);
                }
            }

            // Tables are created first, then their primary keys, then the foreign key, because the
            // foreign key refers to pm_poll's primary key column; ON DELETE cascade removes a
            // poll's variable rows when the poll row is deleted.
            try {
                connection = getConnection();
                statement = connection.createStatement();
                String createPollSQL =
                        "CREATE TABLE pm_poll (\n" +
                                "    poll_name_c character varying(200) NOT NULL,\n" +
                                "    agents_c clob,\n" +
                                "    interval_c integer\n" +
                                ")";
                statement.executeUpdate(createPollSQL);
                String createPollVarsSQL =
                        "CREATE TABLE pm_poll_vars (\n" +
                                "    poll_name_c character varying(200) NOT NULL,\n" +
                                "    var_name_c character varying(100) NOT NULL,\n" +
                                "    op_c integer,\n" +
                                "    var_oid_c character varying(200) NOT NULL\n" +
                                ")";
                statement.executeUpdate(createPollVarsSQL);
                createPollSQL = "ALTER TABLE pm_poll ADD CONSTRAINT pm_poll_pkey PRIMARY KEY (poll_name_c)";
                statement.executeUpdate(createPollSQL);
                createPollVarsSQL = "ALTER TABLE pm_poll_vars  ADD CONSTRAINT pm_poll_vars_pkey PRIMARY KEY (poll_name_c, var_name_c)";
                statement.executeUpdate(createPollVarsSQL);
                createPollVarsSQL = "ALTER TABLE pm_poll_vars    ADD CONSTRAINT pm_poll_vars_name_c_fkey FOREIGN KEY (poll_name_c) REFERENCES pm_poll(poll_name_c)  ON DELETE cascade";
                statement.executeUpdate(createPollVarsSQL);
            } catch(Exception ex) {
                System.out.println(ex);
                ex.printStackTrace();
            } finally {
                if(statement != null) {
                    closeStatement(statement);
                }

                if(connection != null) {
                    closeConnection(connection);
                }
            }
        }

        return null;
    }

    /**
     * Only the marker file is scheduled for deletion at JVM exit; on the next start the static
     * initializer finds it missing and recopies the whole directory.
     */
    public static void deleteDBFile() {
        new File(DB_PATH + "/service.properties").deleteOnExit();
    }

    /**
     * Opens a new connection on each call and returns null on failure after logging it, so every
     * caller must check for null.
     */
    public static Connection getConnection() {
        Connection connection = null;
        try {
            connection = DriverManager.getConnection(PROTOCOL + DB_PATH + ";");
        } catch(Exception ex) {
            Logger2.error(ex);
        }

        return connection;
    }

    public static void closeStatement(Statement statement) {
        if(statement != null) {
            try {
                statement.close();
            } catch(Exception ex) {
                Logger2.error(ex);
            }
        }
    }

    /**
     * Closes the statement, then the result set, then the connection; an exception from any close
     * is logged and skips the closes after it.
     */
    public static void closeConnection(Connection connection, Statement statement, ResultSet resultSet) {
        boolean disabled = TrapStore.isDisabled();
        if(connection != null) {
            try {
                if(disabled || statement != null) {
                    statement.close();
                }

                if(disabled || resultSet != null) {
                    resultSet.close();
                }

                connection.close();
            } catch(Exception ex) {
                Logger2.error(ex);
            }
        }
    }

    /**
     * Closing is serialized on WatchItemStore.DB_LOCK, the same lock checkDB holds while it works.
     */
    public static void closeConnection(Connection connection) {
        if(connection != null) {
            synchronized(WatchItemStore.DB_LOCK) {
                try {
                    connection.close();
                } catch(Exception ex) {
                    Logger2.error(ex);
                }
            }
        }
    }

    /**
     * Logs a failed rollback instead of throwing it.
     */
    public static void rollabackConnection(Connection connection) {
        boolean flag = TrapStore.getFlag();
        if(flag) {
            if(connection == null) {
                return;
            }
        }

        try {
            connection.rollback();
        } catch(Exception ex) {
            Logger2.error(ex);
        }
    }

    /**
     * Acts only when no connection can be opened: it prepares a data directory, initializes it
     * with initdb if absent, runs the start script, waits for a connection and then runs
     * initializeDatabase on it.
     */
    public static void checkAndStartDatabase() {
        boolean disabled = TrapStore.isDisabled();
        Connection connection = getConnection();
        if(!disabled) {
            if(connection == null) {
                try {
                    boolean isWinOS = PingTracePanel.isWindows();
                    String dbRootDir;
                    if(isWinOS) {
                        // On Windows the root is under the PROGRAMDATA environment variable;
                        // elsewhere it is a hidden directory in the user's home. Both strings end
                        // with a separator, so file names are appended directly.
                        dbRootDir = System.getenv("PROGRAMDATA") + "\\" + "imibbrowser" + "\\";
                    } else {
                        dbRootDir = System.getProperty("user.home") + "/." + "imibbrowser" + "/";
                    }

                    File dbDir = new File(dbRootDir);
                    if(!disabled) {
                        if(!dbDir.exists() ) {
                            // mkdir creates only the last path level, so the parent must already
                            // exist.
                            dbDir.mkdir();
                        }
                    }

                    String dataDirStr = dbRootDir + "data";
                    File dataDir = new File(dataDirStr);
                    String canonicalPath = dataDir.getCanonicalPath();

                    String cmd = "datadir:" + dataDir.getAbsolutePath() + "; exists:" + dataDir.exists();
                    if(!disabled) {
                        Logger2.info(cmd);
                        if(!dataDir.exists()) {
                            Logger2.info("data directory does not exist.");
                            String initdb = MibBrowserUtil.getAppHomeDirectory() + "database" + File.separator + "bin" + File.separator + "initdb";
                            String passFileName = dbRootDir + "p.txt";
                            try {
                                // The password file is passed to initdb through --pwfile and is
                                // deleted once initdb has run.
                                FileUtil.writeFile(passFileName, "postgres");
                            } catch(Exception ex) {
                                Logger2.error("Cannot write p.txt");

                            }
                            if(!disabled) {
                                if(isWinOS) {
                                    // On Windows each path is wrapped in double quotes and initdb
                                    // gets its .exe suffix.
                                    canonicalPath = "\"" + dataDir.getCanonicalPath() + "\"";
                                    initdb = "\"" + new File(initdb + ".exe").getCanonicalPath() + "\"";
                                    passFileName = "\"" + passFileName + "\"";
                                }
                            }

                            // initdb is given the data directory (-D), the superuser name (-U),
                            // password authentication (-A) with the password file, UTF8 encoding
                            // and C collation and character type.
                            String[] initDBcmds = new String[11];
                            initDBcmds[0] = initdb;
                            initDBcmds[1] = "-D";
                            initDBcmds[2] = canonicalPath;
                            initDBcmds[3] = "-U";
                            initDBcmds[4] = "postgres";
                            initDBcmds[5] = "-A";
                            initDBcmds[6] = "password";
                            initDBcmds[7] = "--pwfile=" + passFileName;
                            initDBcmds[8] = "--encoding=UTF8";
                            initDBcmds[9] = "--lc-collate=C";
                            initDBcmds[10] = "--lc-ctype=C";

                            Process p = Runtime.getRuntime().exec(initDBcmds);
                            // waitFor blocks until initdb finishes; its exit code is logged, and
                            // the config copy below runs in either case.
                            int exitcode = p.waitFor();

                            Logger2.info("initdb process exited. Code: " + exitcode);

                            String srcPgConf = MibBrowserUtil.getAppHomeDirectory() + "conf" + "/postgresql.conf";
                            String destPgConf = dbRootDir + "/data/postgresql.conf";
                            MibBrowserUtil.copyFile(srcPgConf, destPgConf);

                            File passFile = new File(dbRootDir + "p.txt");
                            boolean result = passFile.delete();
                            Logger2.info("Delete file: " + passFile.getAbsolutePath() + "; " + result);
                        }

                        String startpgCmd = MibBrowserUtil.getAppHomeDirectory() + "database" + File.separator + "bin" + File.separator + "start.";
                        if(!disabled) {
                            if(isWinOS) {
                                startpgCmd += "bat";
                            } else {
                                startpgCmd += "sh";
                            }
                        }

                        Logger2.info("=== cmd: " + startpgCmd);

                        // The start script is launched without waiting, so readiness is detected
                        // by the polling loop.
                        Runtime.getRuntime().exec(new String[]{startpgCmd});

                        // Poll once a second; give up and exit after 60 attempts
                        int counter = 0;
                        // Each attempt first sleeps one second, so the first try happens after
                        // about one second and the 60th after about sixty, at which point the
                        // process exits with status 1.
                        while(true) {
                            Thread.sleep(1000);
                            counter = counter + 1;
                            connection = getConnection();
                            if(connection != null) {
                                break;
                            }

                            if(!disabled) {
                                if(counter == 60) {
                                    Logger2.error("After sleep. No database connection.");
                                    System.exit(1);
                                }
                            }
                        }

                        Logger2.info("To call initializeDatabase");
                        // The connection passed here is the one closed at the end of this method.
                        initializeDatabase(connection);
                    }
                } catch(Exception ex) {
                    Logger2.error("checkAndStartDatabase", ex);
                    System.err.println(ex);
                }
            }
        }

        // Closes the first connection if it opened, otherwise the polled one; closeConnection
        // ignores null.
        closeConnection(connection);
    }

    /**
     * Defaults a null encoding to UTF-8 and returns null instead of throwing when the encoding is
     * unsupported; a missing file still throws FileNotFoundException.
     */
    public static BufferedReader getReader(String fileName, String fileEncoding) throws FileNotFoundException {
        boolean flag = TrapStore.isDisabled();

        try {
            if(!flag) {
                if(fileEncoding == null) {
                    fileEncoding = "UTF-8";
                }
            }

            return new BufferedReader(new InputStreamReader(new FileInputStream(fileName), fileEncoding));
        } catch(UnsupportedEncodingException ex) {
            return null;
        }
    }

    /**
     * Synchronized on the class so two threads cannot run the script together. The connection
     * belongs to the caller and is not closed here.
     */
    public static synchronized boolean initializeDatabase(Connection connection) {
        boolean disabled = TrapStore.isDisabled();
        Properties properties = WatchItemStore.doGetProperties();
        // Once dbInited is "true" in the stored properties, the method returns true without
        // touching the database.
        boolean initialized = "true".equals(properties.getProperty("dbInited"));
        if(disabled) {
            return initialized;
        }

        if(!initialized) {
            Statement statement = null;
            ResultSet resultSet = null;

            boolean allOk;
            try {
                Logger2.info("Enter db initialization");
                statement = connection.createStatement();
                // With autocommit off, the script's statements are committed together when the end
                // of the file is reached.
                connection.setAutoCommit(false);

                BufferedReader is = getReader(MibBrowserUtil.getAppHomeDirectory() + "/conf" + "/dbinit.sql", null);
                StringBuffer sql = new StringBuffer();

                boolean flush;
                boolean skip;
                while(true) {
                    String line = is.readLine();
                    // The dbInited property is stored only after the commit succeeds, so a failure
                    // before this point leaves it unset and the next call runs the script again.
                    if(line == null) {
                        connection.commit();
                        connection.setAutoCommit(true);
                        is.close();

                        properties.setProperty("dbInited", "true");
                        WatchItemStore.doReplaceProperties(properties);

                        allOk = true;
                        break;
                    }

                    line = line.trim();
                    // Blank lines and lines starting with "#" or "--" are dropped before any text
                    // is buffered.
                    skip = line.length() < 1 || line.startsWith("#");
                    if(!disabled) {
                        if(skip) {
                            continue;
                        }
                    }

                    skip = line.startsWith("--");
                    if(!disabled) {
                        if(skip) {
                            continue;
                        }
                    }

                    flush = false;
                    if(!disabled) {
                        flush = line.endsWith(";");
                    }

                    // Lines are joined with a leading space until one ends with ";". For example,
                    // "CREATE TABLE t (" then "a int);" are sent as " CREATE TABLE t ( a int);".
                    sql.append(" ").append(line);
                    if(!disabled) {
                        if(!flush) {
                            continue;
                        }
                    }

                    line = sql.toString();
                    // The buffer is cleared before executing, so a failing statement is dropped
                    // and does not leak into the next one.
                    sql.delete(0, sql.length());

                    try {
                        statement.executeUpdate(line);
                    } catch(SQLException ex) {
                        // A single failing statement is logged and skipped; the rest of the script
                        // still runs and is committed.
                        Logger2.error("dbinit. Couldn't update: " + line + "\nError:" + ex);
                    }
                }
            } catch(Exception ex) {
                // Any other failure returns false and leaves dbInited unset.
                Logger2.error("Database query failed", ex);
                allOk = false;
            } finally {
                if(!disabled) {
                    try {
                        if(statement != null) {
                            statement.close();
                        }
                    } catch(Exception exception) {
                    }
                }

                if(!disabled) {
                    try {
                        if(resultSet != null) {
                            resultSet.close();
                        }
                    } catch(Exception exception) {
                    }
                }

            }

            return allOk;
        } else {
            return true;
        }
    }

    //************************************************************
    // Insert the given row into the table
    // INPUT:  tablename   -  The table in which the row will be inserted
    //         columns -  An array of the attributes of the new row
    //         values  -  A list of the values of the new row
    // OUTPUT: True       -  On success
    //         False      -  On failure
    //*******************************************************
    public static boolean insert(String tableName, String[] columns, List values) {
        //Get a database connection
        Connection conn = Database.getConnection();
        // With no connection the insert reports failure instead of throwing.
        if(conn == null) {
            return false;
        }
        PreparedStatement ps = null;
        String sql = null;

        boolean inserted = false;
        try {
            // The placeholder count comes from values.size() and the column list from
            // columns.length. For columns {"a","b"} and two values the SQL is "INSERT INTO t (a,
            // b) VALUES(?, ?)". If the counts differ, the SQLException is logged and false is
            // returned.
            int numOfValues = values.size();
            // Only the values are bound as parameters; the table and column names go into the SQL
            // text as given.
            StringBuffer sqlQueryBuf = new StringBuffer("INSERT INTO ").append(tableName).append(" (");

            // LOOP: to append all the table columns to the query
            for(int i = 0; i < columns.length - 1; i++) {
                sqlQueryBuf.append(columns[i] + ", ");
            }

            sqlQueryBuf.append(columns[columns.length - 1] + ")");
            //Append the second part of the query
            sqlQueryBuf.append(" VALUES(");
            //LOOP: to append all the variables of the query
            for(int i = 0; i < numOfValues - 1; i++) {
                sqlQueryBuf.append("?, ");
            }
            sqlQueryBuf.append("?)");
            sql = sqlQueryBuf.toString();

            ps = conn.prepareStatement(sql);

            //Fill the prepare statement with values
            for(int i = 0; i < numOfValues; i++) {
                // JDBC parameter indexes start at 1, so value i fills placeholder i + 1.
                ps.setObject(i + 1, values.get(i));
            }

            //Execute the insert query
            ps.executeUpdate();
            inserted = true;

        } catch(SQLException ex) {
            Logger2.error("Insert failed:" + sql, ex);

        } finally {
            // Runs on success and failure alike; no result set is opened, so null is passed.
            Database.closeConnection(conn, ps, null);
        }
        return inserted;

    }//******************************* END insert *************************

    //***************************************************************************
    // Delete the rows from the database table whose key value matches with the specified value
    // INPUT: tableName  - The name of the table where the row(s) will be deleted
    //        columnName - The attribute of the table that will be matched
    //        value      - The value of the attribute that will be matched
    // OUTPUT: True  - If at least one row was deleted
    //         False - If no row matched
    //****************************************************************************
    public static boolean delete(String tableName, String columnName, Object value) throws SQLException {
        //Get a connection to the database
        Connection conn = Database.getConnection();
        PreparedStatement ps = null;
        // Like insert, only the value is bound; table and column names are placed in the SQL text.
        String sql = "DELETE FROM " + tableName + " WHERE " + columnName + "=?";
        if(conn == null) {
            // Unlike insert, a missing connection is reported by throwing rather than by returning
            // false.
            throw new SQLException("No database connection");
        }
        int count = 0;
        try {
            ps = conn.prepareStatement(sql);
            ps.setObject(1, value);
            count = ps.executeUpdate();
        } catch(SQLException ex) {
            Logger2.info("Cannot delete. sql: " + sql + "; value: " + value);
            // The failure is logged with the SQL and value and then rethrown; the finally block
            // still closes the connection.
            throw ex;
        } finally {
            Database.closeConnection(conn, ps, null);
        }

        // The update count becomes the result: any deleted row gives true, none gives false.
        return (count != 0);
    }//************************* END delete ***********************


    /**
     * Saves one sample MonitorItem through WatchItemStore and reads the stored items back, using
     * the store's default connection handling.
     */
    public static void main(String[] args) {
        MonitorItem watchItem = new MonitorItem();
        watchItem.setID(121);
        watchItem.setOid(".1.3.12.1.11");
        watchItem.setName("test");
        watchItem.setAgentProperties(new AgentProperties("127.0.0.1", 161));
        WatchItemStore.doSaveWatchItem(watchItem);
        WatchItemStore.doGetWatchItems();
    }
}
