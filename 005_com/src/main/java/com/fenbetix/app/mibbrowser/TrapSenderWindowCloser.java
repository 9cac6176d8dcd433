/*
 * When the trap sender window is closing, disposes the static TrapSender.window and then sets that
 * field to null.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TrapSenderWindowCloser extends WindowAdapter
{
    final TrapSender sender;

    TrapSenderWindowCloser(TrapSender sender)
    {
        this.sender = sender;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        TrapSender.window.dispose();
        TrapSender.window = null;
    }
}
