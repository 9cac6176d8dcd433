/*
 * Static JDBC helpers for the user_properties table, whose rows are keyed by user name and
 * property name and hold a string value. Reads and deletes select properties by name prefix,
 * appending "%" to the given text for SQL LIKE; inserts add one row or many. Each call opens its
 * own connection through DefaultConnection and closes it in finally. Errors are logged instead of
 * thrown, so callers only see null, false or nothing.
 */
package com.bratavik.server.login;

import com.bratavik.server.util.DefaultConnection;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Map;

import org.jboss.logging.Logger;

public class UserPropertyConfig implements Serializable {
	/**
	 * Logs under the UserProperties class name, so these messages share that logger category.
	 */
	private static final Logger _logger = Logger.getLogger(UserProperties.class.getName());

	/**
	 * Returns a map from property name to value for names starting with like. An empty map means
	 * nothing matched; null means userName was null or the query failed. A null like becomes the
	 * text "null%" through string concatenation.
	 */
	public static Map<String, String> getUserProperties(String userName, String like) {
		int abortCount = GlobalCallbackServer.abortFlag;
		if (userName == null) {
			_logger.info("user name is null, you have to sign on to get properties.");
			return null;
		}

		String sql = "SELECT name_c, value_c FROM user_properties WHERE user_name_c=? AND name_c LIKE ?";
		PreparedStatement statement = null;
		ResultSet resultset = null;
		Connection conn = null;
		try {
			conn = DefaultConnection.getConnection();
			statement = conn.prepareStatement(sql);
			statement.setObject(1, userName);
			// Any % or _ inside like is not escaped, so it also acts as a wildcard in the match.
			statement.setString(2, like + "%");
			resultset = statement.executeQuery();

			Map<String, String> map = new Hashtable<String, String>();
			while (resultset.next()) {
				String property = resultset.getString("name_c");
				String value = resultset.getString("value_c");
				// Hashtable rejects null values, so a SQL NULL is stored as an empty string
				// instead.
				if (value == null)
					value = "";
				map.put(property, value);

				if (abortCount != 0)
					break;
			}

			return map;
		} catch (Exception e) {
			_logger.error("Get User Property", e);
		} finally {
			if (conn != null)
				DefaultConnection.closeConnection(conn, statement);
		}

		return null;
	}

	/**
	 * Deletes every row of the user whose property name starts with like. Returns true once the
	 * statement has run, even when no row matched, and false on any exception.
	 */
	public static boolean deleteProperties(String userName, String like) {
		Connection conn = null;
		PreparedStatement statment = null;
		boolean isSucceeded = false;

		try {
			conn = DefaultConnection.getConnection();
			statment = conn.prepareStatement("DELETE FROM user_properties WHERE user_name_c=? AND name_c LIKE ?");
			statment.setString(1, userName);
			statment.setString(2, like + "%");
			statment.executeUpdate();
			statment.close();
			isSucceeded = true;
		} catch (Exception e) {
			_logger.error("deleteProperties", e);
		} finally {
			DefaultConnection.closeConnection(conn);
		}

		return isSucceeded;
	}

	/**
	 * A plain INSERT, so replacing an existing value needs deleteProperties first. Failures are
	 * only logged, and the caller cannot tell whether the row was stored.
	 */
	public static void addProperty(String userName, String name, String value) {
		Connection conn = null;
		PreparedStatement statment = null;

		try {
			conn = DefaultConnection.getConnection();
			statment = conn.prepareStatement("INSERT INTO user_properties (user_name_c, name_c, value_c) values (?,?,?)");
			statment.setString(1, userName);
			statment.setString(2, name);
			statment.setString(3, value);
			statment.executeUpdate();
			statment.close();
		} catch (Exception e) {
			_logger.error("Add Property Error", e);
		} finally {
			DefaultConnection.closeConnection(conn);
		}
	}

	/**
	 * Reuses one prepared statement for every pair and matches names and values by index. If
	 * values is shorter than names, an ArrayIndexOutOfBoundsException ends the loop after the
	 * earlier rows were already inserted.
	 */
	public static void addProperties(String userName, String[] names, String[] values) {
		int abortCount = GlobalCallbackServer.abortFlag;
		Connection conn = null;
		PreparedStatement statment = null;

		try {
			conn = DefaultConnection.getConnection();
			statment = conn.prepareStatement("INSERT INTO user_properties (user_name_c, name_c, value_c) values (?,?,?)");
			for (int i = 0; i < names.length; i++) {
				statment.setString(1, userName);
				statment.setString(2, names[i]);
				statment.setString(3, values[i]);
				statment.executeUpdate();

				if (abortCount != 0)
					break;
			}
			statment.close();
		} catch (Exception e) {
			_logger.error("Add Property Error", e);
		} finally {
			DefaultConnection.closeConnection(conn);
		}
	}
}
