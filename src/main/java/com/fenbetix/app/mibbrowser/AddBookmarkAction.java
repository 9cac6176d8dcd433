/*
 * Forwards each action it receives to TrapSender.addBookmark on the sender given at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddBookmarkAction implements ActionListener
{

    AddBookmarkAction(TrapSender parent)
    {
        this.sender = parent;
    }

    public void actionPerformed(ActionEvent acionevent)
    {
        sender.addBookmark();
    }

    final TrapSender sender;
}
