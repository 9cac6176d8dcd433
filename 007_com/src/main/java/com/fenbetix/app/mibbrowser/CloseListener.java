/*
 * Action listener that disposes the BookmarkDialog2 passed to its constructor each time it fires,
 * with no other cleanup.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener{
    final BookmarkDialog2 owner;
    
    CloseListener(BookmarkDialog2 dialog){
        this.owner = dialog;
    }
    
    public void actionPerformed(ActionEvent e) {
        owner.dispose();
    }
}
