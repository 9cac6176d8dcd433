/*
 * Action that calls setOperationsCheck on the bookmark edit dialog each time the control it is
 * attached to fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OperationsCheckListener
    implements ActionListener
{

    OperationsCheckListener(BookmarkEditDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.setOperationsCheck();
    }

    final BookmarkEditDialog dialog;
}
