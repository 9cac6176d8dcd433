/*
 * Passes every action event on as a call to MibBrowserMenus.runShowManageBookmarksDialog and
 * ignores the event itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManageBookmarksAction implements ActionListener
{
    public void actionPerformed(ActionEvent arg0)
    {
        MibBrowserMenus.runShowManageBookmarksDialog();
    }
}
