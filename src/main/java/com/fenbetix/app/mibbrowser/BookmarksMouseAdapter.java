package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BookmarksMouseAdapter extends MouseAdapter {
    final BookmarksDialog this$0;

    BookmarksMouseAdapter(BookmarksDialog owner) {
        this.this$0 = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        String[] state = RuntimeState.getState();
        BookmarksDialog dialog = this.this$0;
        if (state == null) {
            // With more than one row selected, Edit and Go are disabled and the method returns;
            // otherwise both are enabled.
            if (dialog._bookmarksTable.getSelectedRowCount() > 1) {
                this.this$0._editBtn.setEnabled(false);
                this.this$0._goBtn.setEnabled(false);
                if (state == null) {
                    return;
                }
            }
            dialog._editBtn.setEnabled(true);
            dialog = this.this$0;
        }
        dialog._goBtn.setEnabled(true);
    }
}
