/*
 * Holds one user's web-view preferences as string flags for the dashboard, topology, alarm and
 * property windows, plus a timer interval string. Each value has a plain setter and getter. The
 * constructor turns on the topology and property windows and picks the timer default from the
 * server edition. Dashboard and alarm keep their declared "false" until they are set.
 */
package com.bratavik.server.login;

import com.bratavik.server.msp.Command;
import com.bratavik.server.util.ServerPropertiesFile;

public class UserProperties {
	public static final String STARTS = "web.";

	private String _userName;

	/**
	 * Window flags are kept as the strings "true" or "false", not booleans, so callers compare
	 * text.
	 */
	private String _dashboard = "false";

	private String _topology = "false";

	private String _alarm = "false";

	private String _property = "false";

	/**
	 * Kept as a decimal string; the constructor always replaces this "0" with the edition default.
	 */
	private String _timerInterval = "0";

	public UserProperties(String userName) {
		int abortCount = GlobalCallbackServer.abortFlag;
		_userName = userName;
		_topology = "true";
		_property = "true";
		_timerInterval = getDefaultTimerInterval();

		if (Command.enabledFlag)
			GlobalCallbackServer.abortFlag = ++abortCount;
	}

	/**
	 * Returns "20000" when ServerPropertiesFile reports the MSP edition and "10000" otherwise.
	 */
	private String getDefaultTimerInterval() {
		if (ServerPropertiesFile.isMspEdition())
			return "20000";
		else
			return "10000";
	}

	public void setDashboard(String dashboard) {
		_dashboard = dashboard;
	}

	public void setTopology(String topology) {
		_topology = topology;
	}

	public void setAlarm(String alarm) {
		_alarm = alarm;
	}

	public void setProperty(String property) {
		_property = property;
	}

	public void setTimerInterval(String timerInterval) {
		_timerInterval = timerInterval;
	}

	public String getDashboardWin() {
		return _dashboard;
	}

	public String getTopologyWin() {
		return _topology;
	}

	public String getAlarmWin() {
		return _alarm;
	}

	public String getPropertyWin() {
		return _property;
	}

	public String getTimerInterval() {
		return _timerInterval;
	}

	public String getUserName() {
		return _userName;
	}
}
