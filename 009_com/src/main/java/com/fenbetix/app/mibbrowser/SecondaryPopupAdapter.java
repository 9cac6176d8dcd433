/*
 * Routes both mouse presses and releases to TableViewPanel.showPopupMenu, because the platform's
 * popup trigger may arrive on either event depending on the operating system and look and feel.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SecondaryPopupAdapter extends MouseAdapter {
    final TableViewPanel this$0;

    SecondaryPopupAdapter(TableViewPanel tableviewpanel) {
        this.this$0 = tableviewpanel;
    }

    @Override
    public void mousePressed(MouseEvent mouseevent) {
        this.this$0.showPopupMenu(mouseevent);
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent) {
        this.this$0.showPopupMenu(mouseevent);
    }
    
}
