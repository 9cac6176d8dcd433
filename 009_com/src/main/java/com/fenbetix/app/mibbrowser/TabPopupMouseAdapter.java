/*
 * Shows the ClosableTabbedPane's popup menu when a mouse button is released over the pane, at the
 * position kept in the pane's _x and _y fields.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TabPopupMouseAdapter extends MouseAdapter {
    final ClosableTabbedPane this$0;

    TabPopupMouseAdapter(ClosableTabbedPane pane) {
        this.this$0 = pane;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        String[] state = RuntimeState.getState();
        if (state == null) {
            // With a null state, only a release that includes the right button goes on and saves
            // its coordinates. With a non-null state, the menu opens at the last stored position.
            if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
                return;
            }
            this.this$0._x = e.getX();
            this.this$0._y = e.getY();
        }
        this.this$0._popupMenu.show(this.this$0, this.this$0._x, this.this$0._y);
    }
}
