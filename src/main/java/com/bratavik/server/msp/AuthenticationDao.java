/*
 * Static JDBC access to the msp_authentication table, mapping rows to Authentication objects with
 * username, password, an IP list stored as one string, an integer mode and an id. Writes turn a
 * null or empty username or password into a single space before storing. The lookups by username
 * and by IP turn a lone space back into an empty string, so empty credentials survive the round
 * trip. Every method takes a fresh connection and closes it in finally, and failures surface as
 * false or null.
 */
package com.bratavik.server.msp;

import com.bratavik.common.msp.Authentication;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AuthenticationDao {
	private static final Logger _logger = Logger.getLogger(AuthenticationDao.class.getName());

	/**
	 * Reads columns by position, so it depends on the table order: username, password, ips, mode,
	 * id. Unlike the username and IP lookups, it sets the id and leaves stored spaces as they are.
	 * It returns null if the query fails before the list exists, otherwise the rows read so far.
	 */
	public static List getAllAuthentications() {
		boolean loopFlag = Result.loopFlag;
		Connection connection = DefaultConnection.getConnection();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		List msps = null;
		try {
			statement = connection
					.prepareStatement("SELECT * FROM msp_authentication");
			resultSet = statement.executeQuery();
			msps = new ArrayList();
			while (resultSet.next()) {
				String username = resultSet.getString(1);
				String password = resultSet.getString(2);
				String ips = resultSet.getString(3);
				int mode = resultSet.getInt(4);
				long id = resultSet.getLong(5);

				Authentication msp = new Authentication();
				msp.setId(id);
				msp.setUsername(username);
				msp.setPassword(password);
				msp.setIpList(Authentication.string2IpList(ips));
				msp.setMode(mode);

				msps.add(msp);

				if (loopFlag)
					break;
			}
		} catch (Exception e) {
			_logger.error("getAllAuthentications", e);
		} finally {
			DefaultConnection.closeConnection(connection, statement, resultSet);
		}
		return msps;
	}

	/**
	 * Changes the passed object: a null or empty username or password becomes " " and stays so for
	 * the caller. No id is bound. Returns false on any exception.
	 */
	public static boolean addAuthentication(Authentication a) {
		Connection connection = DefaultConnection.getConnection();
		PreparedStatement statement = null;
		try {
			statement = connection
					.prepareStatement("INSERT INTO msp_authentication (username_c, password_c, ips_c, mode_c) VALUES"
							+ "(?, ?, ?, ?)");

			replaceEmptyWithSpace(a);

			statement.setObject(1, a.getUsername());
			statement.setObject(2, a.getPassword());
			statement.setObject(3, Authentication.ipList2String(a.getIpList()));
			statement.setInt(4, a.getMode());
			statement.executeUpdate();
		} catch (Exception e) {
			_logger.error("addAuthentication", e);
			return false;
		} finally {
			DefaultConnection.closeConnection(connection, statement);
		}
		return true;
	}

	/**
	 * Example: username "" becomes " " and password null becomes " "; non-empty values are kept
	 * unchanged.
	 */
	private static void replaceEmptyWithSpace(Authentication a) {
		if (a.getUsername() == null || "".equals(a.getUsername()))
			a.setUsername(" ");
		if (a.getPassword() == null || "".equals(a.getPassword()))
			a.setPassword(" ");
	}

	/**
	 * The read-side inverse: exactly one space becomes "". Two spaces, a real name or null are
	 * left as they are.
	 */
	private static void replaceSpaceWithEmpty(Authentication a) {
		if (" ".equals(a.getUsername()))
			a.setUsername("");
		if (" ".equals(a.getPassword()))
			a.setPassword("");
	}

	/**
	 * Returns true whenever the delete runs, including when no row has that id.
	 */
	public static boolean removeAuthenticationByID(long id) {
		Connection connection = DefaultConnection.getConnection();
		PreparedStatement statement = null;
		try {
			statement = connection
					.prepareStatement("DELETE FROM msp_authentication WHERE id_c=?");
			statement.setLong(1, id);
			statement.executeUpdate();
		} catch (Exception e) {
			_logger.error("removeAuthenticationByUsername", e);
			return false;
		} finally {
			DefaultConnection.closeConnection(connection, statement);
		}
		return true;
	}

	/**
	 * Deletes every row with that username and returns true even if none existed.
	 */
	public static boolean removeAuthenticationByUsername(String username) {
		Connection connection = DefaultConnection.getConnection();
		PreparedStatement statement = null;
		try {
			statement = connection
					.prepareStatement("DELETE FROM msp_authentication WHERE username_c=?");
			statement.setObject(1, username);
			statement.executeUpdate();
		} catch (Exception e) {
			_logger.error("removeAuthenticationByUsername", e);
			return false;
		} finally {
			DefaultConnection.closeConnection(connection, statement);
		}
		return true;
	}

	/**
	 * The username comes from the argument, not from the row, and no id is set on the results.
	 * Returns an empty list when nothing matches and null on failure.
	 */
	public static List getAuthenticationByUsername(String username) {
		boolean loopFlag = Result.loopFlag;
		List msps = new ArrayList();
		Connection connection = DefaultConnection.getConnection();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection
					.prepareStatement("SELECT * FROM msp_authentication "
							+ "WHERE username_c=?");
			statement.setObject(1, username);
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				String password = resultSet.getString(2);
				String ips = resultSet.getString(3);
				int mode = resultSet.getInt(4);

				Authentication msp = new Authentication();
				msp.setUsername(username);
				msp.setPassword(password);
				msp.setIpList(Authentication.string2IpList(ips));
				msp.setMode(mode);

				replaceSpaceWithEmpty(msp);
				msps.add(msp);

				if (loopFlag)
					break;
			}
		} catch (Exception e) {
			_logger.error("getAuthenticationByUsername", e);
			return null;
		} finally {
			DefaultConnection.closeConnection(connection, statement);
		}
		return msps;
	}

	/**
	 * Filters in Java, not SQL: every row is read and its ips string parsed with string2IpList. A
	 * row is kept only when that list contains ip, so matching follows the list's contains and
	 * equals. Returns null on failure.
	 */
	public static List getAuthenticationByIP(String ip) {
		boolean loopFlag = Result.loopFlag;
		List msps = new ArrayList();
		Connection connection = DefaultConnection.getConnection();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection
					.prepareStatement("SELECT * FROM msp_authentication");
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				String ips = resultSet.getString(3);
				if (Authentication.string2IpList(ips).contains(ip)) { // if ip in ips
					String username = resultSet.getString(1);
					String password = resultSet.getString(2);
					int mode = resultSet.getInt(4);

					Authentication msp = new Authentication();
					msp.setUsername(username);
					msp.setPassword(password);
					msp.setIpList(Authentication.string2IpList(ips));
					msp.setMode(mode);

					replaceSpaceWithEmpty(msp);
					msps.add(msp);
				}
				if (loopFlag)
					break;
			}
		} catch (Exception e) {
			_logger.error("getAuthenticationByIP", e);
			return null;
		} finally {
			DefaultConnection.closeConnection(connection, statement);
		}
		return msps;
	}

	/**
	 * Updates all four columns of the row whose id equals a.getId(). Like the add, it replaces
	 * empty credentials with a space on the caller's object. Returns true even if no row has that
	 * id.
	 */
	public static boolean modifyAuthentication(Authentication a) {
		Connection connection = DefaultConnection.getConnection();
		PreparedStatement statement = null;
		try {
			statement = connection
					.prepareStatement("UPDATE msp_authentication SET username_c=?, password_c=?, "
							+ "ips_c=?, mode_c=? WHERE id_c=?");

			replaceEmptyWithSpace(a);

			statement.setObject(1, a.getUsername());
			statement.setObject(2, a.getPassword());
			statement.setObject(3, Authentication.ipList2String(a.getIpList()));
			statement.setInt(4, a.getMode());
			statement.setLong(5, a.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			_logger.error("modifyAuthentication", e);
			return false;
		} finally {
			DefaultConnection.closeConnection(connection, statement);
		}
		return true;
	}
}
