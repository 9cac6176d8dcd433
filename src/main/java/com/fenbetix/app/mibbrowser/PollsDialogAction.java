/*
 * Shows an AgentDialog centred on the main frame, then checks isOk once setVisible returns; the
 * polls menu is rebuilt only when it is true.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PollsDialogAction implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
	    //For polls dialog
	    AgentDialog polldlg = new AgentDialog(MainFrame.getFrame());
		SwingUtils.centerOnFrame(MainFrame.getFrame(), polldlg);
		polldlg.setVisible(true);
		
		if (polldlg.isOk())
			MibBrowserMenus.rebuildPollsMenu();
	}
}
