/*
 * Forwards both mouse presses and releases on a TableView to its showPopupMenu, which covers
 * platforms that report the popup trigger on either event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TablePopupAdapter extends MouseAdapter {
    final TableView view;

    TablePopupAdapter(TableView tableview) {
        this.view = tableview;
    }

    @Override
    public void mousePressed(MouseEvent mouseevent) {
        this.view.showPopupMenu(mouseevent);
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent) {
        this.view.showPopupMenu(mouseevent);
    }
    
}
