/*
 * Forwards every action event to MainFrame.exit without looking at the event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener2 implements ActionListener
{

    public void actionPerformed(ActionEvent event)
    {
	    MainFrame.exit();
    }

} // end of ExitListener2 class
