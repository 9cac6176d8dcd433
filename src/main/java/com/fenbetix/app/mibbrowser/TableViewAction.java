/*
 * Runs the operation named "Table View" through MibBrowserMain.goAction; no state is kept.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableViewAction implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent e)
    {
        MibBrowserMain.goAction("Table View");
    }
}
