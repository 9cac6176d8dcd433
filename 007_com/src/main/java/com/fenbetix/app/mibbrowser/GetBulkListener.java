/*
 * Forwards every action event, ignoring its details, to MibBrowserController.dispatchAction as
 * "getbulk".
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GetBulkListener implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        MibBrowserController.dispatchAction("getbulk");
    }
}
