/*
 * Tab click listener that forwards every mouse click on its tab to the owner's onAction, ignoring
 * the event details.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.TabClickListener;

import java.awt.event.MouseEvent;

class MouseActionListener implements TabClickListener {
    final ActionTarget owner;

    MouseActionListener(ActionTarget owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        owner.onAction();
    }
}
