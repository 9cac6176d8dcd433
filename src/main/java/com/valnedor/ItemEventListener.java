package com.valnedor;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

/**
 * Application-wide listener of an ItemPanel: mouse events are passed to the panel, flagged for
 * highlighting when the mouse enters a component (rollover).
 */
class ItemEventListener implements AWTEventListener {

    final ItemPanel itemPanel;

    ItemEventListener(ItemPanel itemPanel) {
        this.itemPanel = itemPanel;
    }

    public void eventDispatched(AWTEvent event) {
        if (event instanceof MouseEvent) {
            itemPanel.processMouseEvent(event, event.getID() == MouseEvent.MOUSE_ENTERED);
        }
    }
}
