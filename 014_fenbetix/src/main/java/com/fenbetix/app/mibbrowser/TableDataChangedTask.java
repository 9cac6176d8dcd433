/*
 * Runnable that fires a whole-table data change on the given SwitchPortTableModel, so attached
 * tables redraw every row.
 */
package com.fenbetix.app.mibbrowser;

class TableDataChangedTask
  implements Runnable
{
  final SwitchPortTableModel model;

  TableDataChangedTask(SwitchPortTableModel model)
  {
    this.model = model;
  }

  public void run()
  {
    this.model.fireTableDataChanged();
  }
}
