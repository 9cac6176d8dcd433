/*
 * Runs the "getbulk" operation through MibBrowserMain.goAction; the listener keeps no state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetBulkAction implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent e)
    {
        MibBrowserMain.goAction("getbulk");
    }
}
