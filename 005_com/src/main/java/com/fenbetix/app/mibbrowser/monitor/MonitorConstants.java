/*
 * Constants shared by the monitor classes: filter combo box labels, operation and condition codes,
 * filter codes and status bytes for watch values.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.MibBrowserUtil;

import java.io.Serializable;

public interface MonitorConstants extends Serializable {

	//filter combo box items
	public final static String SHOW_WARNING_VALUES_CBX_ITEM = MibBrowserUtil
			.getString("Show Warning Only");

	/**
	 * All three labels come from MibBrowserUtil.getString, and FilterValuesListener compares the
	 * selected combo item to them ignoring case.
	 */
	public final static String SHOW_NORMAL_VALUES_CBX_ITEM = MibBrowserUtil
			.getString("Show Normal Only");
	public final static String SHOW_ALL_VALUES_CBX_ITEM = MibBrowserUtil
			.getString("Show All");

	/**
	 * WatchItemTableModel.removeRow returns this when it cannot remove a row.
	 */
	public final static int UNKNOWN_SYMBOL = -1;

	public final static int GET_OPERATION = 1;
	public final static int GET_NEXT_OPERATION = 2;
	public final static int GET_SUBTREE_OPERATION = 3;

	public static final int LOWER_CONDITION = 4;
	public static final int EQUAL_CONDITION = 5;
	public static final int HIGHER_CONDITION = 6;

	public static final int INCLUDE_CONDITION = 7;
	public static final int NOT_INCLUDE_CONDITION = 8;
	public static final int BETWEEN_CONDITION = 9;
	public static final int NOT_BETWEEN_CONDITION = 10;
	public static final int NOT_EQUAL_CONDITION = 11;

	/**
	 * WatchItemTableModel reads these codes: 16 shows every item, while 14 and 15 keep only items
	 * with a matching status byte.
	 */
	public final static int SHOW_NORMAL_VALUES = 14;
	public final static int SHOW_WARNING_VALUES = 15;
	public final static int SHOW_ALL_VALUES = 16;

	/**
	 * statusCodeFor maps 14 to 0 and 15 to 50, so items with status 51 or 53 appear only under
	 * Show All.
	 */
	public final static byte NORMAL_VALUES = 0;
	public final static byte ALARM_VALUES = 50;
	public final static byte TIMEOUT_VALUES = 51;
	public final static byte UNKNOWN_ERROR_VALUES = 53;

}
