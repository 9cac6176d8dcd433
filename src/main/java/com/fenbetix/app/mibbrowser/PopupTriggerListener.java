/*
 * Sends both mouse presses and releases to the TableView's showPopupMenu, because which event
 * carries the popup trigger depends on the platform.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupTriggerListener extends MouseAdapter {
    final TableView table;

    PopupTriggerListener(TableView tableview) {
        super();
        table = tableview;
    }

    @Override
    public void mousePressed(MouseEvent mouseevent) {
        table.showPopupMenu(mouseevent);
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent) {
        table.showPopupMenu(mouseevent);
    }
}
