/*
 * Finds in the tree the result-table row that lay under the point of the mouse event stored when
 * this listener was built.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

class RowPopupListener implements ActionListener {
   final SelectableTextOwner owner;
   final MouseEvent mouseEvent;

   RowPopupListener(SelectableTextOwner owner, MouseEvent mouseEvent) {
      this.owner = owner;
      this.mouseEvent = mouseEvent;
   }

   public void actionPerformed(ActionEvent event) {
      // The point comes from the stored event, not from the menu action, so the row is the one
      // under the original click; rowAtPoint gives -1 when that point is below the last row.
      MibBrowserMain.findInTree(MibBrowserMain._resultTable.rowAtPoint(this.mouseEvent.getPoint()));
   }
}
