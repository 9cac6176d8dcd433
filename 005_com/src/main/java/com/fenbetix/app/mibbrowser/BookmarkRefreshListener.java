/*
 * Action listener that passes the dialog it was built with to the static
 * BookmarkDialog.refreshOperation on every action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BookmarkRefreshListener
    implements ActionListener
{
    BookmarkRefreshListener(BookmarkDialog bookmarkdialog)
    {
        owner = bookmarkdialog;
    }

    public void actionPerformed (ActionEvent actionevent)
    {
        BookmarkDialog.refreshOperation(owner);
    }

    final BookmarkDialog owner;
}
