/*
 * Dispatches the lowercase action name "walk" to MibBrowserMain.goAction; the event itself is
 * ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the button WALK.
 */
class WalkActionListener implements ActionListener{
    public void actionPerformed(ActionEvent e){
        MibBrowserMain.goAction("walk");
    }
}
