/*
 * Integer codes for watch operations, conditions, normal and unnormal values and the show filters,
 * plus three combo-box labels looked up through MibBrowserUtil.getString when the interface is
 * initialized. The codes -1 and 1 to 16 are each used once, so a code from one group never equals
 * a code from another.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.MibBrowserUtil;

import java.io.Serializable;

public interface WatchConstants extends Serializable
{
    public static final String SHOW_WARNING_VALUES_CBX_ITEM = MibBrowserUtil.getString("Show Warning Only");
    public static final String SHOW_NORMAL_VALUES_CBX_ITEM = MibBrowserUtil.getString("Show Normal Only");
    public static final String SHOW_ALL_VALUES_CBX_ITEM = MibBrowserUtil.getString("Show All");

    //Operation
    public static final int UNKNOWN_SYMBOL = -1;
    public static final int GET_OPERATION = 1;
    public static final int GET_NEXT_OPERATION = 2;        
    public static final int GET_SUBTREE_OPERATION = 3;
    
    //Condition
    public static final int LOWER_CONDITION = 4;
    public static final int EQUAL_CONDITION = 5;
    public static final int HIGHER_CONDITION = 6;
    public static final int INCLUDE_CONDITION = 7;
    public static final int NOT_INCLUDE_CONDITION = 8;
    public static final int BETWEEN_CONDITION = 9;
    public static final int NOT_BETWEEN_CONDITION = 10;
	public static final int NOT_EQUAL_CONDITION = 11;

	public static final int NORMAL_VALUES = 12;
    public static final int UNNORMAL_VALUES = 13;

    //Selected Show Values
    public static final int SHOW_NORMAL_VALUES = 14;
    /**
     * The three show codes pair with the three combo labels above.
     */
    public static final int SHOW_WARNING_VALUES = 15;
    public static final int SHOW_ALL_VALUES = 16;
}
