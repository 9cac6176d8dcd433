/*
 * Starts the controller's PORTVIEW action, named by the toolbar constant, whenever this action
 * fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PortViewActionListener implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        BrowserController.goAction(QueryToolbar.PORTVIEW);
    }
}
