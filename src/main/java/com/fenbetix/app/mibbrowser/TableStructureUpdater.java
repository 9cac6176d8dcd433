/*
 * Wraps a structure-changed notification for a VarBindTableModel in a Runnable so the notification
 * can be queued.
 */
package com.fenbetix.app.mibbrowser;

class TableStructureUpdater implements Runnable
{
  final VarBindTableModel t;

  TableStructureUpdater(VarBindTableModel model)
  {
    this.t = model;
  }

  public void run()
  {
    this.t.fireTableStructureChanged();
  }
}
