package com.valnedor;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Application-wide listener of a ColumnTable: key presses go to the table's keyboard selection
 * (Up/Down), mouse presses to its mouse selection.
 */
class KeyDispatcher implements AWTEventListener {

    final ColumnTable table;

    KeyDispatcher(ColumnTable table) {
        this.table = table;
    }

    public void eventDispatched(AWTEvent event) {
        int id = event.getID();
        if (id == KeyEvent.KEY_PRESSED) {
            table.processKeyEvent(event);
        } else if (id == MouseEvent.MOUSE_PRESSED) {
            table.processMouseEvent(event, true);
        }
    }
}
