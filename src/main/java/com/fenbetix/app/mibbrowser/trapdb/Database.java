/*
 * Seeds the Derby database directory and registers the embedded driver in a static initializer
 * that runs the first time the class is used. If the target directory does not exist, the bundled
 * "database" folder under the application home is copied there. Callers then open connections with
 * getConnection and release them with the close and rollback helpers, which skip null and log
 * failures instead of throwing.
 */
package com.fenbetix.app.mibbrowser.trapdb;

import com.fenbetix.util.Logger;
import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class Database {
	private static String databasePath = MibBrowserUtil.getDbDirectory();
	static {
		try {
			// copy database files if target database doesn't exist
			File f = new File(databasePath);

			if (f.exists() == false) {
				try {
					MibBrowserUtil.copyDirectory(new File(MibBrowserUtil
							.getAppHomeDirectory()
							+ "/" + "database"), new File(databasePath));
				} catch (IOException e) {
					Logger.logError("database file couldn't be initialized.", e);
				}
			}

			// regist driver
			Class.forName("org.apache.derby.jdbc.EmbeddedDriver")
					.newInstance();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Its body is empty; calling it only makes the class load, so the static initializer runs at a
	 * time the caller chooses.
	 */
	public static void init() {

	}

	/**
	 * get database connection
	 * 
	 * @return the connection, or null if it couldn't be opened
	 */
	public static Connection getConnection() {
		Connection conn = null;
		try {
			// Any failure is logged and null is returned, so a caller's next use of the connection
			// throws inside its own try block.
			conn = DriverManager.getConnection("jdbc:derby:" + databasePath
					+ ";");
		} catch (Exception e) {
			Logger.error(e);
		}
		return conn;
	}

	/**
	 * close statement
	 */
	public static void closeStatement(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * close Connection
	 */
	public static void closeConnection(Connection con) {
		if (con != null) {
			try {
				con.close();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * rollback the connection
	 */
	public static void rollbackConnection(Connection con) {
		if (con != null) {
			try {
				con.rollback();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
}
