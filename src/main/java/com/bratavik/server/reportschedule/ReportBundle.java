package com.bratavik.server.reportschedule;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the server's reports and report charts: the labels used in chart datasets and the
 * report messages and report file names read by key from Bundle.properties of this package.
 */
public class ReportBundle {
	private static final ResourceBundle _bundle =
		ResourceBundle.getBundle("com.bratavik.server.reportschedule.Bundle");

	public static final String GOOD = getString("good");
	public static final String ALARM = getString("alarm");
	public static final String RESPONSE = getString("response");
	public static final String NORESPONSE = getString("noresponse");
	public static final String UNAVAILABLE = getString("unavailable");
	public static final String NOTAVAILABLE = getString("notavailable");
	public static final String MONITORNAME = getString("monitorname");
	public static final String CURRENTVALUE = getString("currentvalue");
	public static final String TIME = getString("time");
	public static final String HARDDISK = getString("harddisk");
	public static final String MEMORY = getString("memory");
	public static final String FREE = getString("free");
	public static final String USED = getString("used");

	private ReportBundle() {
	}

	/** The text of key; the key itself when the bundle lacks it. */
	public static String getString(String key) {
		try {
			return _bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
