/*
 * Runnable that scrolls the helper's result table to its last row and selects that row, for the
 * get, getnext, getbulk, walk and getsubtree actions; any other action returns at once. For
 * getsubtree it also passes the task's OID to the OID combo in a Pair whose second value is null.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Rectangle;

class ScrollToRowTask implements Runnable
{
    final String oid;

    final ReadThrdHelper rt;

    ScrollToRowTask(ReadThrdHelper rt, String oid)
    {
        this.rt = rt;
        this.oid = oid;
    }

    public void run()
    {
        int flag = MainFrame.flag;
        int visibleRow = rt.action.equals("get") ? 1 : 0;
        if (flag == 0)
        {
            // only retrieval operations scroll to the last row
            if (visibleRow == 0 && !rt.action.equals("getnext") && !rt.action.equals("getbulk")
                    && !rt.action.equals("walk") && !rt.action.equals("getsubtree"))
            {
                return;
            }
            // The initial 1 for get is replaced here, so every accepted action targets rowCount -
            // 1.
            visibleRow = ReadThrdHelper.getTable(rt).getRowCount();
        }

        Rectangle rect = ReadThrdHelper.getTable(rt).getCellRect(visibleRow - 1, 0, true);
        ReadThrdHelper.getTable(rt).scrollRectToVisible(rect);
        ReadThrdHelper.getTable(rt).changeSelection(visibleRow - 1, 0, false, false);
        //update combo
        if (rt.action.equals("getsubtree"))
        {
            Pair p = new Pair(oid, null);
            MibBrowserViews.updateOIDCombo(p);
        }
    }
}
