/*
 * After a request, scrolls the result table to its last row and selects that row for read-type
 * actions, then clears SnmpRequestThread's static currentAction and busy.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Rectangle;

class ScrollToLastRowTask implements Runnable
{
  final SnmpRequestThread owner;

  ScrollToLastRowTask(SnmpRequestThread owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    // Any other action skips the scroll but still clears the flags below; action must not be null.
    if (owner.action.equals("get") ||
        owner.action.equals("getnext") ||
        owner.action.equals("getbulk") ||
        owner.action.equals("walk") ||
        owner.action.equals("getsubtree"))
    {
        //to make the latest row fully visible
        int lastRow = owner.view.getRowCount() - 1;
        Rectangle r = owner.view.getCellRect(lastRow, 0, true);
        owner.view.scrollRectToVisible(r);
        owner.view.changeSelection(lastRow, 0,false,false);

    }
    SnmpRequestThread.currentAction = "";
    SnmpRequestThread.busy = false;
  }
}
