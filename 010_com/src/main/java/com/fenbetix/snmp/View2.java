/*
 * Holds a named view as an ordered list of included and excluded subtrees and decides whether an
 * OID is visible by asking each subtree in turn. Equality and the hash code both use only the view
 * name, so two views with the same name but different subtrees are equal.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import java.util.ArrayList;

class View2 implements ViewFilter {

    private String _viewName;
    private ArrayList _items;

    public View2(String s) {
        _items = new ArrayList();
        _viewName = s;
    }

    public void addItem(boolean flag, String s, String s1) {
        ViewSubtree viewsubtree = new ViewSubtree(this, flag, s, s1);
        _items.add(viewsubtree);
    }

    public String getViewName() {
        return _viewName;
    }

    public void setViewName(String s) {
        _viewName = s;
    }

    /**
     * A failed check on an excluded subtree denies at once, and a passed check on an included
     * subtree sets the result. Once the result is set, later included subtrees are skipped while
     * excluded ones are still tested, and an empty list yields false. For example, included A
     * passing and then excluded B failing gives false.
     */
    public boolean isOIDAllowed(Oid oid) {
        int i = _items.size();
		Logger2 logger[] = AgentConfig.getLoggers();
        boolean flag = false;

        for(int j=0;j<i ;j++) {
            ViewSubtree viewsubtree = (ViewSubtree) _items.get(j);
            boolean flag1 = false;
            if (logger == null)
				return flag;
            if (flag) {
                if (viewsubtree._isIncluded)
                    continue;
                flag1 = viewsubtree.isOIDAllowed(oid);
            } else
                flag1 = viewsubtree.isOIDAllowed(oid);
            if (!flag1) {
                if (viewsubtree._isIncluded)
                	flag = flag | flag1;
                else
                    return false;
            } else
                flag = flag | viewsubtree._isIncluded;
        }

        return flag;
    }

    @Override
    public boolean equals(Object obj) {
		Logger2 logger[] = AgentConfig.getLoggers();
        if (logger != null && obj == this)
            return true;
        if (logger != null && obj == null)
            return false;
        if (logger != null && !(obj instanceof View2))
            return false;
        else
            return StringUtil.equals(((View2)obj)._viewName, _viewName);
    }

    @Override
    public int hashCode() {
        return GeneralUtil.hashCode(_viewName);
    }

    /**
     * Compares OIDs allowing nulls: the same reference, including two nulls, counts as equal, and
     * a single null does not.
     */
    private static boolean equals(Oid oid, Oid oid1) {
		Logger2 logger[] = AgentConfig.getLoggers();
        if (logger != null && oid == oid1)
            return true;
        if (logger != null && oid == null)
            return false;
        if (logger != null && oid1 == null)
            return false;
        else
            return oid.equals(oid1);
    }

    // positions beyond the end of the string count as set
    static boolean[] convertBinary(String s, int i) {
		// Builds i flags from the leading characters of s, where a null s acts as empty and only
		// '1' counts as set; for example, "10" with i = 4 gives true, false, true, true.
		Logger2 logger[] = AgentConfig.getLoggers();
        int j = 0;
        if (logger == null || s != null)
            j = s.length();
        boolean aflag[] = new boolean[i];
        int k = j;
        int l = i;
        if (logger != null) {
            if (i > j)
                k = i;
            l = 0;
        }

        for (; l < k; l++) {
            if (logger != null && l >= i)
                break;

            if (l >= (logger != null ? j : i))
				aflag[l] = true;
            else
                aflag[l] = s.charAt(l) == '1';

            if (logger == null)
                break;
        }

        return aflag;
    }

}
