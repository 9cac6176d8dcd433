/*
 * A Runnable that tells a result table model's listeners all data changed, for posting to the
 * event thread.
 */
package com.fenbetix.app.mibbrowser;

class TableRefresher implements Runnable
{
   TableRefresher(ResultTableModel _model)
   {
      model = _model;
   }

   public void run()
   {
      model.fireTableDataChanged();
   }

   final ResultTableModel model;
}
