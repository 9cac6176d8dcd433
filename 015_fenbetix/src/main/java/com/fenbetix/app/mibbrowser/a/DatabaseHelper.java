/*
 * Prepares the embedded Derby database when the class is first loaded and offers helpers to open,
 * check and close connections to it. The static block restores the database directory from the
 * template under the application home when its service.properties marker is missing, then loads
 * the Derby driver. Every connection goes to the same path with no create option, so the database
 * must already exist there. checkDB verifies the schema once by querying fm_rule, and deleteDBFile
 * removes the marker at exit so that the next start recopies the template.
 */
package com.fenbetix.app.mibbrowser.a;

import com.fenbetix.app.mibbrowser.monitor.x;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Initialize Derby database, check if database is compatible with current app. 
 * 
 *
 */
public class DatabaseHelper 
{
	private static final String DRIVER_NAME = "org.apache.derby.jdbc.EmbeddedDriver";
	private static final String PROTOCOL = "jdbc:derby:";
	private static final String DB_NAME = "database";
	private static String DB_PATH;
	private static boolean _updateChecked;
	public static boolean ERROR = false;
	
	static
	{
		try
		{
			String _casRoot = MibBrowserUtil.getDbDirectory() ;
			DB_PATH = _casRoot;
			File dbfile = new File(DB_PATH + "/service.properties");
            Logger2.info("DB File is " + dbfile.getAbsolutePath());
			
			if (!dbfile.exists())
			{
				try
				{
					Logger2.info("DB file didn't exist. To copy files.");

					File dbdir = new File(DB_PATH);

					// The directory is wiped first so that the copied template does not mix with
					// leftover files.
					FileUtil.deleteDirectory(dbdir);

					MibBrowserUtil.copyDirectory(new File(MibBrowserUtil
							.getAppHomeDirectory()
							+ "/" + "database"), new File(DB_PATH));
				} catch (IOException e)
				{
					Logger2.error("database file couldn't be initialized.", e);
					// A copy failure ends the process with status 1; any other exception in this
					// block is only logged.
					System.exit(1);
				}
			}
			Class.forName(DRIVER_NAME).newInstance();
		} catch (Exception e)
		{
			Logger2.error(e);
		}
		_updateChecked = false;
	}

	/**
	 * Calling any static method forces the static block above to run, so calling this empty method
	 * is enough to set up the database.
	 */
	public static void init()
	{
		//empty method, only for initialize static variables.
	}

	/**
	 * Any failure to connect, whatever its cause, is reported as the database being in use.
	 */
	public static boolean isDBInUse()
	{
		try
		{
			//try to connect DB.

			Connection con=DriverManager.getConnection(PROTOCOL + DB_PATH + ";");
			closeConnection(con);
			return false;

		} catch (Exception e)
		{
			return true;
		}

	}

	public static String checkDB()
	{
		boolean _s = m.z;

		// Once a check has run, later calls return null without querying again, as long as m.z is
		// false.
		if(!_s&&_updateChecked)
		{
			return null;
		}
		_updateChecked = true;

		File db = new File(DB_PATH);

		if(!db.exists())
		{
			return null;
		}

		Connection conn = null;
		Statement stmt = null;

		String err = null;

		synchronized (x.DB_LOCK)
		{

			try
			{
				// If getConnection returns null, createStatement throws, and the catch below also
				// reports the database as incompatible.
				conn = DatabaseHelper.getConnection();
				stmt = conn.createStatement();
				stmt.executeQuery("select count(*) from fm_rule ");

			} catch (Exception e)
			{
				err = "Database (" + DB_PATH + ") is incompatible with current version. ";
				Logger2.error("Database doesn't have fm_rule table. It will be removed on exit.");
			} finally
			{
				closeStatement(stmt);
				closeConnection(conn);
			}
		}

		return err;
	}

	public static void deleteDBFile()
	{
		File f = new File(DB_PATH + "/service.properties");
		f.deleteOnExit();
	}	

	/**
	 * Returns null instead of throwing when the connection fails; the error is only logged.
	 */
	public static Connection getConnection()
	{
		Connection conn = null;
		try
		{
			conn = DriverManager.getConnection(PROTOCOL + DB_PATH + ";");
		} catch (Exception e)
		{
			Logger2.error(e);
		} 
		return conn;

	}

	public static void closeStatement(Statement stmt)
	{
		if (stmt != null)
		{
			try
			{
				stmt.close();
			} catch (Exception e)
			{
				Logger2.error(e);
			}
		}
	}

	public static void closeConnection(Connection conn)
	{
		if(conn!=null)
		{
			try
			{
				conn.close();
			}
			catch (Exception e)
			{
				Logger2.error(e);
			}
		}
	}

	public static void rollabackConnection(Connection conn)
	{
		boolean _s = m.z;
		if(_s||conn!=null)
		{
			try
			{
				conn.rollback();
			}
			catch (Exception e)
			{
				Logger2.error(e);
			}
		}
	}

}
