/*
 * Constants for the MIB browser monitor: labels for the display filter choices, integer codes for
 * query operations and comparison conditions, display filter modes, and byte state codes for
 * values. Any class that implements the interface can use these names without qualification.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.MibBrowserUtil;

import java.io.Serializable;

public interface MonitorConstants extends Serializable
{
    /**
     * Each label is looked up through MibBrowserUtil.getString once, when the interface is
     * initialized.
     */
    public static final String SHOW_WARNING_VALUES_CBX_ITEM = MibBrowserUtil.getString("Show Warning Only");
    public static final String SHOW_NORMAL_VALUES_CBX_ITEM = MibBrowserUtil.getString("Show Normal Only");
    public static final String SHOW_ALL_VALUES_CBX_ITEM = MibBrowserUtil.getString("Show All");

    /**
     * Operation and condition codes share one numbering from 1 to 11, so no two codes in either
     * group are equal.
     */
    public static final int UNKNOWN_SYMBOL = -1;
    public static final int GET_OPERATION = 1;
    public static final int GET_NEXT_OPERATION = 2;
    public static final int GET_SUBTREE_OPERATION = 3;
    public static final int LOWER_CONDITION = 4;
    public static final int EQUAL_CONDITION = 5;
    public static final int HIGHER_CONDITION = 6;
    public static final int INCLUDE_CONDITION = 7;
    public static final int NOT_INCLUDE_CONDITION = 8;
    public static final int BETWEEN_CONDITION = 9;
    public static final int NOT_BETWEEN_CONDITION = 10;
    public static final int NOT_EQUAL_CONDITION = 11;

    /**
     * Filter modes start at 14, above every operation and condition code.
     */
    public static final int SHOW_NORMAL_VALUES = 14;
    public static final int SHOW_WARNING_VALUES = 15;
    public static final int SHOW_ALL_VALUES = 16;

    /**
     * State codes are character codes of digits, so '0' is the byte 48, not 0.
     */
    public static final byte NORMAL_VALUES = '0';
    public static final byte ALARM_VALUES = '2';
    public static final byte TIMEOUT_VALUES = '3';
    public static final byte UNKNOWN_ERROR_VALUES = '5';
}
