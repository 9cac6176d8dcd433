/*
 * Opens the bookmark-management dialog through MibBrowserMenus on each action, ignoring the event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManageBookmarksListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MibBrowserMenus.showManageBookmarksDialog();
    }
}
