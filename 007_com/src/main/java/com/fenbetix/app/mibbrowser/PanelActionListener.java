/*
 * Calls goToSelected on the owning BookmarkDialog2 for each action event and passes nothing from
 * the event itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener implements ActionListener {
    final BookmarkDialog2 owner;
    
    PanelActionListener(BookmarkDialog2 owner){
        this.owner = owner;
    }
    
    public void  actionPerformed(ActionEvent e){
        owner.goToSelected();
    }
}
