/*
 * Opens and cleans up JDBC connections to an embedded Derby database kept in a database folder
 * under the application home directory. The driver loads once, when the class initializes.
 * getConnection opens a new connection on each call, and the close and rollback helpers accept
 * null and log any error instead of throwing it.
 */
package com.fenbetix.app.mibbrowser.c;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * 连接数据库的类，获取，关闭数据库连接<br>
 */
public class DbConnections {

	// 数据库存储位置
	private static final String dbPath = MibBrowserUtil.getAppHomeDirectory() + File.separator + "database";

	/**
	 * 加载数据库的驱动 ， 此处使用derby嵌入式驱动<br>
	 */
	static {
		try {
			// A failure here is only logged, and getConnection then fails and returns null.
			Class.forName("org.apache.derby.jdbc.EmbeddedDriver").newInstance();
		} catch (Exception e) {
			Logger2.error(e);
		} 
	}

	/**
	 * 获取JDBC的连接，用户使用完毕后，需要调用者主动关闭连接
	 * 
	 * @return 数据库连接，获取失败时为null
	 */
	public static Connection getConnection() {
		Connection conn = null;
		try {
			// The URL has no create option, so the database must already exist at dbPath.
			conn = DriverManager.getConnection("jdbc:derby:" + dbPath + ";");
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error(e);
		}
		// Returns null on any failure, so callers must expect a null connection.
		return conn;

	}

	/**
	 * 执行完SQL后，释放Statement对象占用的资源<br>
	 * 此方法可以放入'finally'语句块中
	 * 
	 * @param stmt
	 *            Statement对象
	 */
	public static void closeStatement(Statement stmt) {
		try {
			if (stmt == null)
				return;
			stmt.close();
		} catch (Exception e) {
			Logger2.error(e);
		}
	}

	/**
	 * 关闭数据库连接
	 * 
	 * @param conn
	 *            Connection对象
	 */
	public static void closeConnection(Connection conn) {
		try {
			if (conn == null)
				return;

			conn.close();
		} catch (Exception e) {
			Logger2.error(e);
		}

	}

	/**
	 * 回滚执行SQL之前的状态 <br>
	 * 
	 * @param conn
	 *            Connection对象
	 */
	public static void rollabackConnection(Connection conn) {
		try {
			if (conn == null)
				return;
			conn.rollback();
		} catch (Exception e) {
			Logger2.error(e);
		}

	}
}
