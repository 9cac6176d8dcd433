/*
 * Shared constants for watch items: localized combo labels for the display filter, plus int or
 * byte codes for operations, conditions, filters and status.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

/**
 * Class WatchConstants defines common constants for watch items.
 */

public interface
        WatchConstants extends Serializable
{
    // Condition JComboBox items
    public final static String SHOW_WARNING_VALUES_CBX_ITEM = com.fenbetix.util.MibBrowserUtil.getString("Show Warning Only");
    /**
     * These labels, like the one above, are looked up through MibBrowserUtil.getString once, when
     * the interface is first initialized, and stay fixed after that.
     */
    public final static String SHOW_NORMAL_VALUES_CBX_ITEM = com.fenbetix.util.MibBrowserUtil.getString("Show Normal Only");
    public final static String SHOW_ALL_VALUES_CBX_ITEM = com.fenbetix.util.MibBrowserUtil.getString("Show All");

    // Message
    public final static int UNKNOWN_SYMBOL = -1;
    // Operation
    public final static int GET_OPERATION = 1;
    public final static int GET_NEXT_OPERATION = 2;
    public final static int GET_SUBTREE_OPERATION = 3;
    // Condition
    public final static int LOWER_CONDITION = 4;
    /**
     * These condition codes, 4 to 11, do not overlap the operation codes 1 to 3 or the filter
     * codes 14 to 16, so one int never names two different kinds.
     */
    public final static int EQUAL_CONDITION = 5;
    public final static int HIGHER_CONDITION = 6;
    public final static int INCLUDE_CONDITION = 7;
    public final static int NOT_INCLUDE_CONDITION = 8;
    public final static int BETWEEN_CONDITION = 9;
    public final static int NOT_BETWEEN_CONDITION = 10;
    public final static int NOT_EQUAL_CONDITION = 11;

    // Filter
    public final static int SHOW_NORMAL_VALUES = 14;
    public final static int SHOW_WARNING_VALUES = 15;
    public final static int SHOW_ALL_VALUES = 16;
    // Status
    public final static byte NORMAL_VALUES = 48;
    /**
     * The status codes are bytes with four distinct values.
     */
    public final static byte ALARM_VALUES = 0x32;
    public final static byte TIMEOUT_VALUES = 0x33;
    public final static byte UNKNOWN_ERROR_VALUES = 0x35;
}
