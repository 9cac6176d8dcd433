/*
 * Closes its notification window on any mouse click. The window's timer, when set, is cancelled
 * before the window is disposed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DismissMouseListener
extends MouseAdapter {
    final NotificationWindow owner;

    DismissMouseListener(NotificationWindow notificationWindow) {
        this.owner = notificationWindow;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        if (this.owner.timer != null) {
            this.owner.timer.cancel();
        }
        this.owner.dispose();
    }
}
