/*
 * Removes the rows selected in the sender's binding table from its model, then signals that the
 * table data changed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveRowsListener2 implements ActionListener
{
   final TrapSender sender;

   RemoveRowsListener2(TrapSender sender)
   {
      this.sender = sender;
   }

   public void actionPerformed(ActionEvent ev)
   {
      // each removal shifts the following rows up by one
      for (int i = 0, selectedRows[] = sender._vbTable.getSelectedRows(), n = selectedRows.length; i < n; i++) {
         // getSelectedRows gives ascending indices; e.g. selection 2,5 removes row 2, then row
         // 5-1=4, which was originally row 5.
         sender._model.removeRow(selectedRows[i] - i);
      }
      sender._model.fireTableDataChanged();
   }
}
