/*
 * Closes the bookmark dialog on an action, but only when saveBookmark returns true; on false the
 * dialog stays open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeAction implements ActionListener
{
    final BookmarkDialog dialog;

    DisposeAction(BookmarkDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {       
        if (dialog.saveBookmark())
        {
        dialog.dispose();
        }
        

    }    
}
