/*
 * Removes the result table's selected rows from the shared result model when the popup item fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveRowsAction implements ActionListener {
   final ResultPopupMenu popupMenu;

   RemoveRowsAction(ResultPopupMenu popupMenu) {
      this.popupMenu = popupMenu;
   }

   public void actionPerformed(ActionEvent e) {
      // getSelectedRows gives table view indexes, and an empty array when nothing is selected.
      MibBrowserMain._resultModel.removeRows(MibBrowserMain._resultTable.getSelectedRows());
   }
}
