/*
 * Shows the tab popup menu on a right-button release. It stores the event's x and y through the
 * static setters, under the names they carry, then reads them back as the menu position.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseHandler extends MouseAdapter {
    final CloseableTabbedPane closeableTabbedPane;

    PopupMouseHandler(CloseableTabbedPane pane) {
        this.closeableTabbedPane = pane;
    }

    public void mouseReleased(MouseEvent e) {
        // Presses and releases of other buttons fall through with no effect.
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0)return;
        CloseableTabbedPane.setPopupTabIndex(closeableTabbedPane, e.getX());
        CloseableTabbedPane.setMouseTabIndex(closeableTabbedPane, e.getY());
        CloseableTabbedPane.getTabPopupMenu(closeableTabbedPane).show(closeableTabbedPane,
                CloseableTabbedPane.getPopupTabIndex(closeableTabbedPane), CloseableTabbedPane.getMouseTabIndex(closeableTabbedPane));
    }
}
