/*
 * Action listener that forwards every action event to deleteSelected on the bookmark dialog it was
 * built with.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener{
    final BookmarkDialog2 dialog;
    
    DelegatingActionListener(BookmarkDialog2 dialog){
        this.dialog=dialog;
    }

    public void actionPerformed(ActionEvent e) {        
        dialog.deleteSelected();
        
    }

}
