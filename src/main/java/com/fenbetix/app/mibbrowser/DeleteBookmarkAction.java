/*
 * Forwards each action it receives to TrapSender.deleteBookmark on the sender given at
 * construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteBookmarkAction implements ActionListener
{

    DeleteBookmarkAction(TrapSender parent)
    {
        this.sender = parent;
    }

    public void actionPerformed(ActionEvent acionevent)
    {
        sender.deleteBookmark();
    }

    final TrapSender sender;
}
