/*
 * On each action, queues a TrapSenderRunnable for the selected trap node on the Swing event thread
 * with invokeLater.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class OpenWindowListener implements ActionListener 
{
    public OpenWindowListener()
    {
    }

    public void actionPerformed(ActionEvent event)
    {
    	SwingUtilities.invokeLater(new TrapSenderRunnable(ConnectionManager.getSelectedTrapNode()));
    }
}
