/*
 * Delegates each action to the static oo.a with the owner fixed at construction; the event is
 * ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener
{
    final oo owner;

    ForwardingActionListener(oo parent)
    {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e)
    {
        oo.a(owner);
    }
}
