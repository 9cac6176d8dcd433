/*
 * Dispatches the "getsubtree" action name to MibBrowserMain.goAction on each event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetSubtreeListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MibBrowserMain.goAction("getsubtree");
    }
}
