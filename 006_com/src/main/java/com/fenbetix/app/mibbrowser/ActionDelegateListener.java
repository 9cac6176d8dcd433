/*
 * Forwards every action event it receives to the static BookmarkDialog.performAction, passing the
 * dialog given at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegateListener implements ActionListener {
    private final BookmarkDialog dialog;
    
    ActionDelegateListener(BookmarkDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent event) {
        BookmarkDialog.performAction(dialog);
    }
}
