/*
 * Sends both mouse presses and releases to the polling table panel's showPopupMenu, because the
 * popup trigger comes on press on some platforms and on release on others.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupTriggerAdapter extends MouseAdapter {
    final PollingTablePanel panel;

    PopupTriggerAdapter(PollingTablePanel pollingtablepanel) {
        super();
        panel = pollingtablepanel;
    }

    @Override
    public void mousePressed(MouseEvent mouseevent) {
        panel.showPopupMenu(mouseevent);
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent) {
        panel.showPopupMenu(mouseevent);
    }
}
