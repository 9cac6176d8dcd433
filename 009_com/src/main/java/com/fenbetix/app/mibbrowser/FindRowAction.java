/*
 * Finds in the MIB tree the result-table row under the mouse position captured when the popup menu
 * was opened.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

class FindRowAction implements ActionListener {
   final ResultPopupMenu popupMenu;
   final MouseEvent mouseEvent;

   FindRowAction(ResultPopupMenu popupMenu, MouseEvent mouseEvent) {
      this.popupMenu = popupMenu;
      this.mouseEvent = mouseEvent;
   }

   public void actionPerformed(ActionEvent e) {
      // JTable.rowAtPoint gives -1 when the point lies outside every row.
      MibBrowserMain.findInTree(MibBrowserMain._resultTable.rowAtPoint(this.mouseEvent.getPoint()));
   }
}
