/*
 * Runs the owning BookmarkEditDialog's update operation, through the static invokeUpdateOperation,
 * each time the attached control fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction implements ActionListener
{
    final BookmarkEditDialog owner;
    RefreshAction(BookmarkEditDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        BookmarkEditDialog.invokeUpdateOperation(owner);
    }

}
