/*
 * A Runnable that, when run, fires a full data-changed event on the wrapped table model.
 */
package com.fenbetix.app.mibbrowser;

class TableRefresher
  implements Runnable
{
  final VarBindTableModel2 model;
  
  TableRefresher(VarBindTableModel2 tableModel)
  {
    this.model = tableModel;
  }
  
  public void run()
  {
    this.model.fireTableDataChanged();
  }
}
