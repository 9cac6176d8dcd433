/*
 * Forwards any action to the owner's expandSubtree without inspecting the event; the owner is
 * fixed at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Expands the subtree of the owning view.
 */
class ExpandSubtreeListener implements ActionListener
{
    final sq owner;

    ExpandSubtreeListener(sq parent)
    {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.expandSubtree();
    }
}
