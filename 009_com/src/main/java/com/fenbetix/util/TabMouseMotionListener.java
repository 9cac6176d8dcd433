/*
 * Updates the owner's tab icons for the pointer position on every move or drag. mousePressed
 * records whether a button is held (drag) or not (move). Events are ignored while the owner's
 * action popup menu is visible.
 */
package com.fenbetix.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class TabMouseMotionListener implements MouseMotionListener {
    TabMouseMotionListener(CloseableTabbedPaneUI ui) {
        this.owner = ui;
    }

    public void mouseMoved(MouseEvent mouseevent) {
        int[] flag = MibBrowserUtil.getFlags();
        if (flag != null || !this.owner.actionPopupMenu.isVisible()) {
            this.owner.mousePressed = false;
            this.owner.setTabIcons(mouseevent.getX(), mouseevent.getY());
        }
    }

    public void mouseDragged(MouseEvent mouseevent) {
        int[] flag = MibBrowserUtil.getFlags();
        if (flag != null || !this.owner.actionPopupMenu.isVisible()) {
            this.owner.mousePressed = true;
            this.owner.setTabIcons(mouseevent.getX(), mouseevent.getY());
        }
    }

    final CloseableTabbedPaneUI owner;
}
