/*
 * On release of a right-button (BUTTON3) press, records the pointer position in the tabbed pane's
 * _x and _y and shows its popup menu there.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMenuReleaseListener extends MouseAdapter {
    final CloseableTabbedPane pane;

    PopupMenuReleaseListener(CloseableTabbedPane closeabletabbedpane) {
        super();
        pane = closeabletabbedpane;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Releases of any other button return without showing the menu.
        if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == 0) {
            return;
        }
        pane._x = e.getX();
        pane._y = e.getY();
        pane._popupMenu.show(pane, pane._x, pane._y);
    }
}
