/*
 * Keeps a JDBC database in a directory found once at class load, and gives the rest of the program
 * static helpers for reaching it. When the directory lacks service.properties, the static
 * initializer replaces it with a copy of the "database" folder from the application home. If no
 * connection can be made, checkAndStartDatabase prepares a data directory, launches a start script
 * and polls until a connection works. It then hands that connection to initializeDatabase, which
 * runs conf/dbinit.sql once, guarded by a flag kept through x. The insert, delete and close
 * helpers open and release a fresh connection per call, and several steps synchronize on
 * x.DB_LOCK.
 */
package com.fenbetix.app.mibbrowser.a;

import com.fenbetix.app.mibbrowser.dr;
import com.fenbetix.app.mibbrowser.monitor.x;
import com.fenbetix.app.mibbrowser.monitor.y;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.sb;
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

public class Database
{
	public static final boolean IS_PSQL = false;
	private static final String PROTOCOL = "jdbc:derby:";
	private static final String DB_NAME = "database";
	/**
	 * Set once in the static initializer; every connection URL and file check here is built from
	 * it. If the lookup throws, the outer catch logs the error and this stays null.
	 */
	private static String DB_PATH;
	/**
	 * Limits checkDB to one real probe per JVM run.
	 */
	private static boolean _updateChecked;
	public static boolean ERROR;
	/**
	 * Properties key read and written by initializeDatabase to record that dbinit.sql has already
	 * been applied.
	 */
	public static final String DATABASE_INITIALIZED = "dbInited";

	static
	{
		try
		{
			DB_PATH = MibBrowserUtil.getDbDirectory();

			// The presence of service.properties is taken as the sign that the directory already
			// holds a database.
			File f = new File(DB_PATH + "/service.properties");
			Logger2.info("DB File is " + f.getAbsolutePath());
			System.out.println("DB File is " + f.getAbsolutePath());
			if(!f.exists())
			{
				try
				{
					Logger2.info("DB file didn't exist. To copy files.");
					// The target is emptied first so the copy does not merge with leftovers from
					// an earlier partial directory.
					sb.deleteDirectory(new File(DB_PATH));
					MibBrowserUtil.copyDirectory(new File(MibBrowserUtil.getAppHomeDirectory() + "/" + DB_NAME), new File(DB_PATH));

				}
				catch(IOException ex)
				{
					System.exit(1);
					Logger2.error("database file couldn't be initialized.", ex);
				}
			}
		}
		catch(Exception ex)
		{
			Logger2.error(ex);
		}

		_updateChecked = false;
		ERROR = false;
	}

	/**
	 * Has no body; calling it makes the JVM run the static initializer above if it has not already
	 * run.
	 */
	public static void init()
	{
		
	}

	/**
	 * Any failure to open a connection, whatever the cause, is reported as true; a successful open
	 * is closed at once and reported as false.
	 */
	public static boolean isDBInUse()
	{
		try
		{
			Connection conn = DriverManager.getConnection(PROTOCOL + DB_PATH + ";");
			closeConnection(conn);
			return false;
		}
		catch(Exception ex)
		{
			return true;
		}
	}

	/**
	 * Returns null when the check already ran, when the directory is missing or when the probe
	 * succeeds, and returns a message otherwise. The flag is set before probing, so a second call
	 * returns null even after a failed first probe.
	 */
	public static String checkDB()
	{
		if(!_updateChecked)
		{
			_updateChecked = true;
		}
		else
		{
			return null;
		}

		if(!new File(DB_PATH).exists())
		{
			return null;
		}

		Connection conn = null;
		Statement statement = null;
		synchronized(x.DB_LOCK)
		{
			try
			{
				conn = getConnection();
				statement = conn.createStatement();
				// The result is ignored; only whether the query throws matters. A null connection
				// from getConnection also ends up in the catch through the createStatement call.
				statement.executeQuery("select count(*) from fm_rule ");
			}
			catch(Exception ex)
			{
				Logger2.error("Database doesn't have fm_rule table. It will be removed on exit.");
				return "Database (" + DB_PATH + ") is incompatible with current version. ";
			}
			finally
			{
				closeStatement(statement);
				closeConnection(conn);
			}
			return null;
		}
	}

	/**
	 * Only schedules removal at JVM exit; on the next start the static initializer finds no marker
	 * and copies a fresh database in.
	 */
	public static void deleteDBFile()
	{
		File deletedServiceProperties = new File(DB_PATH + "/service.properties");
		deletedServiceProperties.deleteOnExit();

	}
	
	/**
	 * Opens a new connection on each call and returns null on failure instead of throwing, so
	 * callers must check for null and close what they get.
	 */
	public static Connection getConnection()
	{
		Connection conn = null;
		try
		{
			conn = DriverManager.getConnection(PROTOCOL + DB_PATH + ";");
		}
		catch(Exception ex)
		{
			Logger2.error(ex);
		}

		return conn;
	}

	/**
	 * Saves one sample watch item through x and then reads the watch items back.
	 */
	public static void main(String[] args)
	{
		y wi = new y();
		wi.setID(121);
		wi.setOid(".1.3.12.1.11");
		wi.setName("test");
		wi.setAgentProperties(new AgentProperties("127.0.0.1", 161));

		x.doSaveWatchItem(wi);
		x.doGetWatchItems();

	}

	public static void closeStatement(Statement s)
	{
		if(s != null)
		{
			try
			{
				s.close();
			}
			catch(Exception e)
			{
				Logger2.error(e);
			}
		}
	}

	/**
	 * Closes the statement, then the result set, then the connection, but only when conn is
	 * non-null. If one close throws, the error is logged and the later closes in the block do not
	 * run.
	 */
	public static void closeConnection(Connection conn, Statement statement, ResultSet set)
	{
		if(conn != null)
		{
			try
			{
				if(statement != null)
				{
					statement.close();
				}

				if(set != null)
				{
					set.close();
				}

				if(conn != null)
				{
					conn.close();
				}

				conn = null;
				statement = null;
				set = null;
			}
			catch(Exception ex)
			{
				Logger2.error(ex);
			}
		}
	}

	public static void closeConnection(Connection conn)
	{
		if(conn != null)
		{
			// Closing under DB_LOCK keeps it from overlapping other work that holds the same lock.
			synchronized(x.DB_LOCK)
			{
				try
				{
					conn.close();
					conn = null;
				}
				catch(Exception ex)
				{
					Logger2.error(ex);
				}
			}
		}
	}

	public static void rollabackConnection(Connection conn)
	{
		if(conn == null)
		{
			return;
		}

		try
		{
			conn.rollback();
		}
		catch(Exception ex)
		{
			Logger2.error(ex);
		}
	}

	/**
	 * Returns at once if a connection already works. Otherwise it creates the per-user data
	 * folder, runs initdb when the data subfolder is absent, launches the start script and polls
	 * for a connection.
	 */
	public static void checkAndStartDatabase()
	{
		Connection conn = getConnection();
		if(conn != null)
		{
			closeConnection(conn);
			return;
		}
		Process p = null;
		try
		{
			boolean isWindows = dr.isWindows();
			String dataDir = null;
			if(isWindows)
			{
				dataDir = System.getenv("PROGRAMDATA") + "\\imibbrowser\\";
			}
			else
				dataDir = System.getProperty("user.home") + "/.imibbrowser/";
			File d = new File(dataDir);
			if(!d.exists())
			{
				d.mkdir();
			}
			File dataD = new File(dataDir + "data");
			String dataPath = dataD.getCanonicalPath();
			Logger2.info("datadir:" + dataD.getAbsolutePath() + "; exists:" + dataD.exists());
			if(!dataD.exists())
			{
				Logger2.info("data directory does not exist.");
				String initdbCommand = MibBrowserUtil.getAppHomeDirectory()
						+ "database" + File.separator + "bin"
						+ File.separator + "initdb";
				// The password file is written, passed to initdb through --pwfile, and deleted
				// after initdb returns.
				String filePath = dataDir + "p.txt";
				try
				{
					sb.writeFile(filePath, "postgres");
				}
				catch(Exception ex)
				{
					Logger2.error("Cannot write p.txt");
				}
				// On Windows the paths are wrapped in quotes and the tool name gets the .exe
				// suffix.
				if(isWindows)
				{
					dataPath = "\"" + dataD.getCanonicalPath() + "\"";
					initdbCommand += ".exe";
					initdbCommand = "\"" + new File(initdbCommand).getCanonicalPath() + "\"";
					filePath = "\"" + filePath + "\"";
				}

				String[] cmds = new String[11];
				cmds[0] = initdbCommand;
				cmds[1] = "-D";
				cmds[2] = dataPath;
				cmds[3] = "-U";
				cmds[4] = "postgres";
				cmds[5] = "-A";
				cmds[6] = "password";
				cmds[7] = "--pwfile=" + filePath;
				cmds[8] = "--encoding=UTF8";
				cmds[9] = "--lc-collate=C";
				cmds[10] = "--lc-ctype=C";

				p = Runtime.getRuntime().exec(cmds);
				// The exit code is only logged. The config copy and the password file deletion go
				// ahead whatever it is.
				int code = p.waitFor();
				Logger2.info("initdb process exited. Code: " + code);
				MibBrowserUtil.copyFile(MibBrowserUtil.getAppHomeDirectory() + "conf/postgresql.conf", dataDir + "/data/postgresql.conf");

				File f = new File(dataDir + "p.txt");
				boolean deleted = f.delete();
				Logger2.info("Delete file: " + f.getAbsolutePath() + "; " + deleted);
			}

			String cmd = MibBrowserUtil.getAppHomeDirectory() + "database" + File.separator + "bin"
					+ File.separator + "start.";
			cmd += (isWindows ? "bat" : "sh");
			Logger2.info("=== cmd: " + cmd);
			// The script is not waited on; the loop below detects when the server accepts
			// connections.
			Runtime.getRuntime().exec(new String[] {cmd});
			int i = 0;
			// Poll once a second for the database to come up; give up after 60 tries
			for(;;)
			{
				Thread.sleep(1000);
				i++;
				conn = getConnection();
				if(conn == null)
				{
					// With a one second sleep per try, the 60th failed attempt ends the process
					// after roughly a minute.
					if(i == 60)
					{
						Logger2.error("After sleep. No database connection.");
						System.exit(1);
					}
				}
				else
				{
					Logger2.info("To call initializeDatabase");
					initializeDatabase(conn);
					break;
				}
			}

		}
		catch(Exception ex)
		{
			Logger2.error("checkAndStartDatabase", ex);
			System.err.println(ex);
		}
		finally
		{
			// Closes the connection obtained in the polling loop, which initializeDatabase leaves
			// open.
			closeConnection(conn);
		}
	}


	/**
	 * A null encoding means UTF-8. An unsupported encoding yields null, and a missing file throws
	 * FileNotFoundException.
	 */
	public static BufferedReader getReader(final String filePath, String encoding)
			throws FileNotFoundException
	{
		if(encoding == null)
		{
			encoding = "UTF-8";
		}

		try
		{
			return
					new BufferedReader(
																				   new InputStreamReader(
																										 new FileInputStream(filePath), encoding));

		}
		catch(UnsupportedEncodingException e)
		{

		}
		return null;
	}

	/**
	 * Synchronized on the class, so concurrent callers run the script one at a time and later
	 * callers see the flag. All statements run in one transaction; a single failing statement is
	 * logged and skipped rather than aborting the rest. The caller keeps ownership of dbConn.
	 */
	public static synchronized boolean initializeDatabase(Connection dbConn)
	{
		boolean ret = false;
		Properties p = x.doGetProperties();
		String value = p.getProperty(DATABASE_INITIALIZED);
		if("true".equals(value))
		{
			return true;
		}
		Statement statement = null;
		ResultSet resultSet = null;
		try
		{
			Logger2.info("Enter db initialization");
			statement = dbConn.createStatement();
			dbConn.setAutoCommit(false);
			String appHomeDir = MibBrowserUtil.getAppHomeDirectory();
			BufferedReader dbFile = getReader(appHomeDir + "/conf/dbinit.sql", null);
			StringBuffer sb = new StringBuffer();
			// Statements may span several lines; one is executed when a line ends with ';'
			while(true)
			{
				String line = dbFile.readLine();
				if(line == null)
				{
					break;
				}
				line = line.trim();
				if(line.length() < 1)
				{
					continue;
				}
				// Only whole lines starting with # or -- are skipped; a comment after code on the
				// same line stays in the statement.
				boolean isComment = line.startsWith("#");
				isComment = isComment || line.startsWith("--");
				if(isComment)
				{
					continue;
				}
				boolean execute = line.endsWith(";");
				// The leading space joins continuation lines: "CREATE TABLE t (" followed by "id
				// INT);" becomes " CREATE TABLE t ( id INT);" and is then executed.
				sb.append(" ").append(line);
				if(execute)
				{
					line = sb.toString();
					sb.delete(0, sb.length());
					try
					{

						statement.executeUpdate(line);
					}
					catch(SQLException se)
					{
						Logger2.error("dbinit. Couldn't update: " + line + "\nError:" + se);
					}
				}
			}
			dbConn.commit();
			dbConn.setAutoCommit(true);

			dbFile.close();
			// The flag is stored only after the commit succeeds, so any thrown exception leaves it
			// unset and the script runs again on a later start.
			p.setProperty(DATABASE_INITIALIZED, "true");
			x.doReplaceProperties(p);

			ret = true;
		}
		catch(Exception ex)
		{
			Logger2.error("Database query failed", ex);
		}
		finally
		{
			try
			{
				if(statement != null)
				{
					statement.close();
				}
			}
			catch(Exception e)
			{

			}
			try
			{
				if(resultSet != null)
				{
					resultSet.close();
				}
			}
			catch(Exception e)
			{

			}
		}

		return ret;
	}

	/**
	 * Table and column names are concatenated into the SQL, while values are bound as parameters.
	 * The number of placeholders comes from values, not from columns: columns {a, b} with two
	 * values give "INSERT INTO t (a, b) VALUES(?, ?)".
	 */
	public static boolean insert(String tableName, String[] columns, List values)
	{
		Connection conn = getConnection();
		if(conn == null)
		{
			return false;
		}
		PreparedStatement pstmt = null;
		String sql = null;
		try
		{
			int size = values.size();
			StringBuffer sb = new StringBuffer("INSERT INTO ").append(tableName).append(" (");
			for( int i = 0 ; i < columns.length - 1 ; i++ )
			{
				sb.append(columns[i] + ", ");
			}
			sb.append(columns[columns.length - 1] + ")");

			sb.append(" VALUES(");
			for( int i = 0 ; i < size - 1 ; i++ )
			{
				sb.append("?, ");
			}
			sb.append("?)");

			sql = sb.toString();
			System.out.println("store schedule. sql:" + sql);
			pstmt = conn.prepareStatement(sql);

			for( int i = 0 ; i < size ; i++ )
			{
				// JDBC parameter indexes start at 1, so value i goes to position i + 1.
				pstmt.setObject(i + 1, values.get(i));
			}
			pstmt.executeUpdate();
			return true;
		}
		catch(SQLException ex)
		{
			Logger2.error("Insert failed:" + sql, ex);
		}
		finally
		{
			Database.closeConnection(conn, pstmt, null);
		}
		return false;
	}

	/**
	 * Returns true when at least one row was removed. A missing connection and any SQL error are
	 * both thrown to the caller, after the error is logged.
	 */
	public static boolean delete(String tableName, String idColumn, Object id) throws SQLException
	{
		Connection conn = Database.getConnection();
		if(conn == null)
		{
			throw new SQLException("No database connection");
		}
		PreparedStatement pstmt = null;
		String sql = "DELETE FROM " + tableName + " WHERE " + idColumn + "=?";
		try
		{
			pstmt = conn.prepareStatement(sql);
			pstmt.setObject(1, id);
			int result = pstmt.executeUpdate();
			return result != 0;
		}
		catch(SQLException se)
		{
			Logger2.info("Cannot delete. sql: " + sql + "; value: " + id);
			throw se;
		}
		finally
		{
			// Runs on success and on a rethrown error alike, releasing the statement and the
			// connection.
			Database.closeConnection(conn, pstmt, null);
		}
	}
}
