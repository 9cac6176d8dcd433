/*
 * Shared constants for filtering watch results: three display labels looked up through
 * MibBrowserUtil.getString, a wildcard value ANY, message-kind codes, value-type codes and status
 * bytes.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.MibBrowserUtil;

import java.io.Serializable;

public interface StatusFilter extends Serializable
{
    /**
     * Interface fields are implicitly static and final, so each label is looked up once when the
     * interface is initialized and keeps that text afterwards.
     */
    public String LABEL_SHOW_WARNING_ONLY = MibBrowserUtil.getString("Show Warning Only");
    public String LABEL_SHOW_NORMAL_ONLY = MibBrowserUtil.getString("Show Normal Only");
    public String LABEL_SHOW_ALL = MibBrowserUtil.getString("Show All");

    public final static int ANY = -1;

    public final static int GET = 1;
    public final static int GET_NEXT = 2;
    public final static int SET = 3;
    public final static int TRAP = 4;
    public final static int INFORM = 5;
    public final static int REPORT = 6;
    public final static int RESPONSE = 7;


    public final static int COUNTER = 8;
    public final static int GAUGE = 9;
    public final static int STRING = 10;
    public final static int OID = 11;
    public final static int TIMETICKS = 14;
    public final static int IPADDRESS = 15;
    public final static int OPAQUE = 16;


    /**
     * STATE_OK is 0, while the other states are offset by 49, giving 50, 51, 52 and 53 for
     * warning, critical, unknown and error.
     */
    public final static byte STATE_OK = 0;
    public final static byte STATE_WARNING = 1 + 49;
    public final static byte STATE_CRITICAL = 2 + 49;
    public final static byte STATE_UNKNOWN = 3 + 49;
    public final static byte STATE_ERROR = 4 + 49;
}
