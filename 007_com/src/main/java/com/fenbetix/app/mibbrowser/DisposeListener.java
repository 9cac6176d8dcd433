/*
 * Closes the BookmarkDialog given at construction by disposing it on each action event; nothing is
 * saved first.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener implements ActionListener{
    final BookmarkDialog dis;
    
    DisposeListener(BookmarkDialog dis){
        this.dis = dis;
    }
    
    public void actionPerformed(ActionEvent e){
        dis.dispose();
    }
}
