package com.valnedor;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

/**
 * Application-wide AWT listener of a DockablePanel: each mouse press anywhere in the application is
 * passed to the panel, which takes or drops the focus colours depending on where it was pressed.
 * Other mouse events are ignored.
 */
class AppMouseListener implements AWTEventListener {

    final DockablePanel owner;

    AppMouseListener(DockablePanel owner) {
        this.owner = owner;
    }

    public void eventDispatched(AWTEvent event) {
        if (event.getID() == MouseEvent.MOUSE_PRESSED) {
            owner.processAppWideMouseEvent(event);
        }
    }
}
