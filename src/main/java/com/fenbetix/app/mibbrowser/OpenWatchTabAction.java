/*
 * Delegates to MibBrowserMenus.openWatchTab() when the action fires; the listener keeps no state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenWatchTabAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        MibBrowserMenus.openWatchTab();
    }
}
