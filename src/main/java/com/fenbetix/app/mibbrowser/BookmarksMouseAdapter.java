/*
 * On each mouse press, enables or disables the BookmarksDialog's edit and go buttons according to
 * how many rows of _bookmarksTable are selected.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BookmarksMouseAdapter extends MouseAdapter {
    final BookmarksDialog owner;

    BookmarksMouseAdapter(BookmarksDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        String[] state = RuntimeState.getState();
        BookmarksDialog dialog = this.owner;
        if (state == null) {
            // With a null state, more than one selected row disables both buttons and returns,
            // while zero or one row enables both. With a non-null state, only go is enabled.
            if (dialog._bookmarksTable.getSelectedRowCount() > 1) {
                this.owner._editBtn.setEnabled(false);
                this.owner._goBtn.setEnabled(false);
                if (state == null) {
                    return;
                }
            }
            dialog._editBtn.setEnabled(true);
            dialog = this.owner;
        }
        dialog._goBtn.setEnabled(true);
    }
}
