/*
 * Loads MIBs through MainFrame.loadMib and repaints the tree for the returned names; a null result
 * stops early, and exceptions are logged through Logger2.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadMibAction implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
	    try
	    {
	        String[] loadedMibs = MainFrame.loadMib();
			if (loadedMibs == null)
				return;
				
			MibTreeLoader.repaintAll(loadedMibs);
	    }
	    catch (Exception ex)
	    {
	        Logger2.error(ex);
	    }
	}
}
