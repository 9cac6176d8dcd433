/*
 * Sends the controller the "get" command whenever this action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetActionListener implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        BrowserController.goAction("get");
    }
}
