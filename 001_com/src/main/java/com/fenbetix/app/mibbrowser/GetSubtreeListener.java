/*
 * Calls MibBrowserPanel.goAction with the "getsubtree" command on each action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetSubtreeListener implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        MibBrowserPanel.goAction("getsubtree");
    }
}
