/*
 * Starts the walk operation through MibBrowserMain's static goAction when the bound control fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GoWalkAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MibBrowserMain.goAction("walk");
    }
}
