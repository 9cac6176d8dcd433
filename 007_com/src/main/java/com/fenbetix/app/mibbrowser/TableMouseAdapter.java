/*
 * On each mouse press in the bookmark table, disables the edit and go buttons when more than one
 * row is selected and enables them otherwise. A non-zero MainFrame.controlFlag always leaves them
 * enabled.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseAdapter extends MouseAdapter {
  final BookmarkDialog2 owner;

  TableMouseAdapter(final BookmarkDialog2 bookmarkDialog2) {
    this.owner = bookmarkDialog2;
  }

  @Override
  public void mousePressed(final MouseEvent paramMouseEvent) {
    if (this.owner.bookmarkTable.getSelectedRowCount() > 1) {
      this.owner.editButton.setEnabled(false);
      this.owner.goButton.setEnabled(false);
      if (MainFrame.controlFlag == 0) {
        return;
      }
    }
    this.owner.editButton.setEnabled(true);
    this.owner.goButton.setEnabled(true);
  }
}
