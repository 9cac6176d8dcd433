package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that opens the USM users.
 */
class RefreshActionListener implements ActionListener
{
    
	/**
	 * Invoked when an action occurs.
	 * @param evt the action event
	 */
    public void actionPerformed(ActionEvent evt)
    {
        // The event is ignored; every action opens the USM users the same way.
        BrowserMenuManager.openUsmUsers();
    }
	

    
}
