/*
 * Each action asks MibTreeController to run its action named "Table View", taking no other input
 * from the event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableViewListener implements ActionListener
{
    TableViewListener()
    {
    }

    public void actionPerformed(ActionEvent event)
    {
        MibTreeController.goAction("Table View");
    }
}
