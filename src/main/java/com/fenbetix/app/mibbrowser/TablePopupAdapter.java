package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TablePopupAdapter extends MouseAdapter {
    final TableView this$0;

    TablePopupAdapter(TableView tableview) {
        this.this$0 = tableview;
    }

    @Override
    public void mousePressed(MouseEvent mouseevent) {
        // Both press and release are forwarded, so showPopupMenu sees whichever event the platform
        // uses as popup trigger.
        this.this$0.showPopupMenu(mouseevent);
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent) {
        this.this$0.showPopupMenu(mouseevent);
    }
    
}
