/*
 * Keeps the bookmarks dialog's edit and go buttons in step with the table selection each time the
 * mouse is pressed on it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BookmarkSelectionPressListener extends MouseAdapter {
    final BookmarksDialog dialog;

    BookmarkSelectionPressListener(BookmarksDialog bookmarksDialog) {
        super();
        dialog = bookmarksDialog;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Edit and go act on a single bookmark, so both are disabled for a multi-row selection;
        // zero or one selected row enables them.
        if (dialog._bookmarksTable.getSelectedRowCount() > 1) {
            dialog._editBtn.setEnabled(false);
            dialog._goBtn.setEnabled(false);
            return;
        }
        dialog._editBtn.setEnabled(true);
        dialog._goBtn.setEnabled(true);
    }
}
