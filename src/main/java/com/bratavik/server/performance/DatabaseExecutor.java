/*
 * Runs one JDBC query against a monitored database and reports round-trip time, row count and the
 * text of the first two columns as ResultValue entries. startExecuting checks that the requested
 * result types belong to this executor, unpacks the connection settings from the query parameter
 * list and passes them to queryDatabase. There the driver class and URL come from
 * DatabaseTypeFactory, and any failure turns every result into an error entry carrying a numeric
 * code from ServerBundle.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.server.util.ServerBundle;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;

public class DatabaseExecutor extends AbstractExecutor implements
		IQueryExecutor {
	protected static Logger _logger = Logger.getLogger(DatabaseExecutor.class.getName());

	/**
	 * These error codes are stored in the records counter in place of a row count, then compared
	 * to decide whether to emit error results.
	 */
	public static final long DB_CLASS_NOT_FOUND = ServerBundle.getParsedMessage("DB_CLASS_NOT_FOUND");
	public static final long DB_SQL_ERROR = ServerBundle.getParsedMessage("DB_SQL_ERROR");
	public static final long DB_ERROR = ServerBundle.getParsedMessage("DB_ERROR");	
	
	public static int SQL_QUERY_RTT;
	public static int RECORD_ROWS;
	public static int DATABASE_CONTENT_MATCH;
	public static int RESULT_COULUMN_1;
	public static int RESULT_COULUMN_2;

	protected static int[] RESULT_TYPES_1;

	static {
		// If any id lookup throws, the error is only logged; fields not yet assigned keep 0 and
		// RESULT_TYPES_1 stays null.
		try {
			RECORD_ROWS = ExecutorHelper.getId("RECORD_ROWS");
			SQL_QUERY_RTT = ExecutorHelper.getId("SQL_QUERY_RTT");
			DATABASE_CONTENT_MATCH = ExecutorHelper.getId("DATABASE_CONTENT_MATCH");
			RESULT_COULUMN_1 = ExecutorHelper.getId("RESULT_COULUMN_1");
			RESULT_COULUMN_2 = ExecutorHelper.getId("RESULT_COULUMN_2");
			RESULT_TYPES_1 = new int[] { RECORD_ROWS, SQL_QUERY_RTT, DATABASE_CONTENT_MATCH, RESULT_COULUMN_1, RESULT_COULUMN_2};

		} catch (Exception e) {
			_logger.error(e);
		}
	}

	/**
	 * the <b>startExecuting </b> method was to execute database queries and
	 * return the results
	 * 
	 * @return ResultValue[]
	 */
	@Override
	public ResultValue[] startExecuting(IExecutorParameter parameter) {
		String host = parameter.getHostName();
		IQueryParameter quer = parameter.getQueryParameter();
		int[] tempResultTypes = PerformanceServerUtil.getResultTypes(parameter
				.getResultTypeValues());
		int[] resultTypes = new int[0];
		if (PerformanceServerUtil.isOurCategory(tempResultTypes,
				RESULT_TYPES_1)) {
			// The list is positional: database type, database name, query, user, password, login
			// timeout in seconds, then port. A non-numeric timeout or port throws
			// NumberFormatException.
			List list = quer.getList();
			String dbtype = list.get(0).toString();
			String dbName = list.get(1).toString();
			String query = list.get(2).toString();
			String userName = list.get(3).toString();
			String password = list.get(4).toString();
			int timeout = Integer.parseInt(list.get(5).toString());
			String portTmp = list.get(6).toString();
			int port = Integer.parseInt(portTmp);

			resultTypes = tempResultTypes;

			return queryDatabase(dbtype, host, port, dbName, userName, password,
					query, timeout, resultTypes);			
		} else {
			// Result types outside RESULT_TYPES_1 are rejected with an exception rather than
			// answered with an empty array.
			throw new IllegalArgumentException("No such result types "
					+ tempResultTypes);
		}

	}

	/**
	 * Execute database query and return the result
	 * 
	 * @return ResultValue[]
	 */
	private ResultValue[] queryDatabase(String dbType, String host, int port,
			String dbName, String userName, String password, String query,
			int timeOut, int[] resultTypes) {
		final boolean useStop = ExecutorHelper.stopAfterFirst;
		// The timing covers driver loading, connecting, executing the query and reading rows.
		long rtt1 = System.currentTimeMillis();
		long records = 0;
		Connection conn = null;
		ResultSet resultSet = null;
		Map map = new HashMap();
		PreparedStatement pstmt = null;
		StringBuffer contentMatch = new StringBuffer();
		StringBuffer resultColumn1 = new StringBuffer();
		StringBuffer resultColumn2 = new StringBuffer();

		try {
			Class.forName(DatabaseTypeFactory.getDriverName(dbType));
			// setLoginTimeout is JVM-wide, so it also sets the login timeout for other
			// DriverManager connections made afterwards.
			DriverManager.setLoginTimeout(timeOut);
			conn = DriverManager.getConnection(
					DatabaseTypeFactory.getConnectionUrl(dbType, host, port, dbName).trim(),
					userName.trim(), password.trim());

			pstmt = conn.prepareStatement(query);
			resultSet = pstmt.executeQuery();

			int columnNum = (resultSet.getMetaData()).getColumnCount();
			// Moves the cursor down from the current position one row
			while (resultSet.next()) {
				// Values are appended with no separator and a null is written as "null". For
				// example, rows ("a",1) and ("b",2) give content match "a1b2", column 1 "ab" and
				// column 2 "12". The second column is read only when the result has at least two.
				contentMatch.append(resultSet.getObject(1));
				resultColumn1.append(resultSet.getObject(1));
				if(columnNum >=2) {
					contentMatch.append(resultSet.getObject(2));
					resultColumn2.append(resultSet.getObject(2));
				}
				
				records++;
				if(useStop) {
					break;
				}
			}

		} catch (ClassNotFoundException e) {
			// Each failure records its text in the inherited error buffer and replaces the row
			// count with the matching error code.
			_errorbuf.append(e);
			_logger.warn(e);
			records = DB_CLASS_NOT_FOUND;
		} catch (SQLException sqle) {
			_errorbuf.append(sqle);
			_logger.warn("SQL error");
			records = DB_SQL_ERROR;
		} catch (Exception ex) {
			_errorbuf.append(ex);
			_logger.warn("Error Occurred",ex);
			records = DB_ERROR;
		} finally {
			// Resources are closed in reverse order of opening, and close failures are ignored so
			// that one failed close does not skip the others.
			if (resultSet != null)
				try {
					resultSet.close();
				} catch (SQLException e) {
				}
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (SQLException e) {
				}
		}

		// Once error occurred, return right now.
		if (records == DB_CLASS_NOT_FOUND || records == DB_SQL_ERROR
				|| records == DB_ERROR) {
			// On error, all five result types get an "E" entry holding the error code as a Double
			// instead of a measurement.
			map.put(SQL_QUERY_RTT, QueryFactory.createResultValueObject(SQL_QUERY_RTT, "E", new Double(records)));
			map.put(RECORD_ROWS, QueryFactory.createResultValueObject(RECORD_ROWS, "E", new Double(records)));
			map.put(DATABASE_CONTENT_MATCH, QueryFactory.createResultValueObject(DATABASE_CONTENT_MATCH, "E",
					new Double(records)));
			map.put(RESULT_COULUMN_1, QueryFactory.createResultValueObject(RESULT_COULUMN_1, "E", new Double(records)));
			map.put(RESULT_COULUMN_2, QueryFactory.createResultValueObject(RESULT_COULUMN_2, "E", new Double(records)));
			
			if (!useStop) {
				return PerformanceServerUtil.getResultValues(resultTypes, map);
			}
		}
		
		long rtt2 = System.currentTimeMillis();
		// Success entries are marked "N"; the RTT is in milliseconds and the row count is the
		// number of rows actually read.
		map.put(SQL_QUERY_RTT, QueryFactory.createResultValueObject(SQL_QUERY_RTT, "N", Long.valueOf(rtt2 - rtt1)));
		map.put(RECORD_ROWS, QueryFactory.createResultValueObject(RECORD_ROWS, "N", Long.valueOf(records)));
		map.put(DATABASE_CONTENT_MATCH,	QueryFactory.createResultValueObject(DATABASE_CONTENT_MATCH, "N",
				contentMatch.toString()));
		map.put(RESULT_COULUMN_1, QueryFactory.createResultValueObject(RESULT_COULUMN_1, "N",
				resultColumn1.toString()));
		map.put(RESULT_COULUMN_2, QueryFactory.createResultValueObject(RESULT_COULUMN_2, "N",
				resultColumn2.toString()));
		return PerformanceServerUtil.getResultValues(resultTypes, map);
	}
}
