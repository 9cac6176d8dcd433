package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BookmarksMouseAdapter extends MouseAdapter {
    final BookmarksDialog this$0;

    BookmarksMouseAdapter(BookmarksDialog bookmarksdialog) {
        this.this$0 = bookmarksdialog;
    }

    @Override
    public void mousePressed(MouseEvent mouseevent) {
        String[] state = RuntimeState.getState();
        BookmarksDialog bookmarksdialog = this.this$0;
        if (state == null) {
            // With more than one row selected, Edit and Go are disabled and the method returns;
            // otherwise both are enabled.
            if (bookmarksdialog._bookmarksTable.getSelectedRowCount() > 1) {
                this.this$0._editBtn.setEnabled(false);
                this.this$0._goBtn.setEnabled(false);
                if (state == null) {
                    return;
                }
            }
            bookmarksdialog._editBtn.setEnabled(true);
            bookmarksdialog = this.this$0;
        }
        bookmarksdialog._goBtn.setEnabled(true);
    }
}
