/*
 * Opens the OutlookBarItem popup on a right-button press.
 */
package com.belvario;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listens to control events.
 *
 */
class PopupTriggerListener extends MouseAdapter {
    private final OutlookBarItem owner;

    PopupTriggerListener (OutlookBarItem owner) {
        this.owner = owner;
    }

    public void mousePressed (MouseEvent event) {
        // Exact equality means a press with Shift, Ctrl or another modifier held opens no popup.
        if (event.getModifiers() == MouseEvent.BUTTON3_MASK) {
            OutlookBarItem.showPopup(owner, event);
        }
    }
} // PopupTriggerListener
