/*
 * Disables the edit and go buttons of a BookmarkDialog2 on each mouse press when more than one
 * table row is selected, and enables them otherwise, even with none selected.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OwnerButtonMouseAdapter extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
        if (owner.table.getSelectedRowCount() > 1) {
            owner.editButton.setEnabled(false);
            owner.goButton.setEnabled(false);
        } else {
            owner.editButton.setEnabled(true);
            owner.goButton.setEnabled(true);
        }
    }

    final BookmarkDialog2 owner;

    OwnerButtonMouseAdapter(BookmarkDialog2 owner) {
        this.owner = owner;

    }
}
