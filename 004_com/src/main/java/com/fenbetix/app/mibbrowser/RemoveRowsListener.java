/*
 * Deletes every row selected in the main result table from the shared result model when an action
 * fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveRowsListener implements ActionListener {
   final SelectableTextOwner owner;

   RemoveRowsListener(SelectableTextOwner owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      // An empty selection yields an empty array, which is passed to removeRows unchanged.
      int[] rows = MibBrowserMain._resultTable.getSelectedRows();
      MibBrowserMain._resultModel.removeRows(rows);
   }
}
