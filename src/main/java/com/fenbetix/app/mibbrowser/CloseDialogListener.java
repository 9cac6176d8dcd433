/*
 * Button action that closes the bookmark edit dialog by disposing it, without calling doBookmark
 * as BookmarkAndCloseListener does.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener
    implements ActionListener
{

    CloseDialogListener(BookmarkEditDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }

    final BookmarkEditDialog dialog;
}
