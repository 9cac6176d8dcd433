package com.bratavik.server.performance;

public class DatabaseTypeFactory {
	private DatabaseTypeFactory() {
	}

	/**
	 * get DriverName which Database
	 * 
	 * @param dbType
	 *            the Database type
	 * @return The driver
	 */
	public static String getDriverName(String dbType) {
		String result = ExecutorHelper.getDriver(dbType);
		if (result != null)
			return result;
		else
			throw new IllegalArgumentException("The database is not supported");
	}

	/**
	 * get ConnectionUrl which Database Engine
	 * 
	 * @param dbType
	 *            the Database type
	 * @param host
	 *            address
	 * @param port
	 *            of the host
	 * @param dbName
	 *            database name
	 * @return The Url connection
	 */
	public static String getConnectionUrl(String dbType, String host, int port,
			String dbName) {
		String result = ExecutorHelper.getUrl(dbType);
		if (result != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(result);
			sb.append(host);
			sb.append(":");
			sb.append(port);
			if (dbType.equalsIgnoreCase("ORACLE")) {
				sb.append(":");
			} else {
				sb.append("/");
				if(ExecutorHelper.stopAfterFirst)
					sb.append(":");
			}
			sb.append(dbName);
			return sb.toString();
		} else
			throw new IllegalArgumentException("The database is not supported");
	}
}
