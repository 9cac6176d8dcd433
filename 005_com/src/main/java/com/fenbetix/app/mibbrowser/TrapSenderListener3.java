/*
 * Action listener fixed at construction to one TrapSender and one TrapSinkEntry. On each action it
 * passes that pair to TrapSender.applyEntry.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderListener3
        implements ActionListener
{
    final TrapSender sender;
    final TrapSinkEntry item;

    TrapSenderListener3(TrapSender paramTrapSender, TrapSinkEntry paramTrapSinkEntry)
    {
        this.sender = paramTrapSender; this.item = paramTrapSinkEntry; }

    public void actionPerformed(ActionEvent e) {
        TrapSender.applyEntry(this.sender, this.item);
    }
}
