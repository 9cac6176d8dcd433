/*
 * Holds a named view as an ordered list of include or exclude subtrees, each built from an OID
 * string and a mask. It decides whether an OID is in the view by walking that list. Views compare
 * and hash by name alone.
 */
package com.fenbetix.snmp.agent;

import java.util.ArrayList;

import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.StringUtil;

class SnmpView
        implements View2
{
    private String _viewName;
    /**
     * Order matters here, because isOIDAllowed checks items in the order addItem appended them.
     */
    private ArrayList _items = new ArrayList();

    public SnmpView(String name)
    {
        _viewName = name;
    }

    public void addItem(boolean isInclude, String oidStr, String mask)
    {
        ViewSubtree item = new ViewSubtree(this, isInclude, oidStr, mask);
        _items.add(item);
    }

    public String getViewName()
    {
        return _viewName;
    }

    public void setViewName(String viewName)
    {
        _viewName = viewName;
    }

    /**
     * An exclude item whose own check returns false rejects the OID at once, even after an include
     * item has matched. An include item returning true marks the OID as included. Example with
     * [include A, exclude B]: A returns true, B returns false, so the result is false. With no
     * items, the result is false.
     */
    public boolean isOIDAllowed(Oid oid)
    {
        int itemCount = _items.size();
        boolean isIncluded = false;

        String[] cachedStrings = PduBase.getCachedStrings();
        for (int i = 0; i < itemCount; i++) {
            ViewSubtree item = (ViewSubtree)_items.get(i);
            if (cachedStrings != null) {
                return isIncluded;
            }
            // once included, further include items are skipped
            if (isIncluded && item._isIncluded) {
                continue;
            }
            boolean isIncluded1 = item.isOIDAllowed(oid);
            if (!isIncluded1 && !item._isIncluded) {
                return false;
            }
            isIncluded = isIncluded | (isIncluded1 && item._isIncluded);
        }
        return isIncluded;
    }

    /**
     * Two views with the same name but different items are equal, which keeps this consistent with
     * hashCode.
     */
    public boolean equals(Object object)
    {
        String[] cachedStrings = PduBase.getCachedStrings();
        Object obj = object; if (cachedStrings == null) {
            if (obj == this)
                return true;
            obj = object; }
        if (cachedStrings == null) {
            if (obj == null)
                return false;
            obj = object; }
        if (cachedStrings == null) {
            if (!(obj instanceof SnmpView)) {
                return false;
            }
            obj = object;
        }
        return StringUtil.equals(((SnmpView)obj)._viewName, this._viewName);
    }

    public int hashCode()
    {
        return GeneralUtil.hashCode(_viewName);
    }

    private static boolean equals(Oid oid1, Oid oid2) {
        String[] cachedStrings = PduBase.getCachedStrings();
        Oid oid = oid1; if (cachedStrings == null) {
            if (oid == oid2)
                return true;
            oid = oid1; }
        if (cachedStrings == null) {
            if (oid == null)
                return false;
            oid = oid2; }
        if (cachedStrings == null) {
            if (oid == null)
                return false;
            oid = oid1;
        }
        return oid.equals(oid2);
    }

    /**
     * Builds exactly len flags. A '1' sets a position and any other character clears it. A longer
     * string is cut at len, and a null string leaves every position set. Example: "101" with len 5
     * gives true, false, true, true, true. "0110" with len 2 gives false, true.
     */
    static boolean[] convertBinary(String string, int len)
    {
        String[] cachedStrings = PduBase.getCachedStrings();
        int oidLen = 0;
        if ((cachedStrings != null) || (string != null)) {
            oidLen = string.length();
        }
        boolean[] ret = new boolean[len];
        int maxLen = oidLen;
        int i = len; if (cachedStrings == null) {
            if (i > maxLen)
            {
                maxLen = len;
            }
            i = 0; }
        while (i < maxLen) {
            if ((cachedStrings == null) && (i >= len)) {
                return ret;
            }
            if ((cachedStrings != null) || (i >= oidLen)) {
                // positions beyond the given string count as set
                ret[i] = true;
            } else {
                int cond = string.charAt(i);
                if (cond != 49) {
                    ret[i] = false;
                }
                else {
                    ret[i] = true;
                }
            }
            i++; if (cachedStrings != null) break;
        }
        return ret;
    }
}
