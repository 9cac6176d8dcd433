/*
 * On a mouse press in the bookmark dialog's table, disables the Edit and Go buttons when more than
 * one row is selected and enables them otherwise.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableSelectionListener extends MouseAdapter {
    private final BookmarkDialog panel;

    TableSelectionListener(BookmarkDialog panel) {
        this.panel = panel;
    }

    public void mousePressed(MouseEvent e) {
        
        if( panel.table.getSelectedRowCount() > 1 )
        {
            panel.editButton.setEnabled(false);
            panel.goButton.setEnabled(false);
            
            if((MainFrame.p == 0))
                return;
        }

        panel.editButton.setEnabled(true);
        panel.goButton.setEnabled(true);
    }
}
