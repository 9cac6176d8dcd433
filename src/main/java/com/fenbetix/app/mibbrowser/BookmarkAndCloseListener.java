/*
 * Button action for the bookmark edit dialog. With mode code 0 it closes the dialog only after
 * doBookmark reports success; in other modes it closes it at once.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BookmarkAndCloseListener
    implements ActionListener
{

    BookmarkAndCloseListener(BookmarkEditDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        if(BuildMode.getModeCode() == 0 && !dialog.doBookmark())
            return;
        dialog.dispose();
        return;
    }

    final BookmarkEditDialog dialog;
}
