/*
 * On each action, asks MibBrowserPanel.goAction to run the "Table View" command.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class TableViewListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            MibBrowserPanel.goAction("Table View");
        }
    }
