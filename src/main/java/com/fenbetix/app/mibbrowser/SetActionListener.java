/*
 * Dispatches the lowercase action name "set" to MibBrowserMain.goAction; the event itself is
 * ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the button SET.
 */
class SetActionListener implements ActionListener{
    public void actionPerformed(ActionEvent e){
        MibBrowserMain.goAction("set");
    }
}
