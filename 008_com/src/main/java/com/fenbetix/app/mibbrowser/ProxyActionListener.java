/*
 * On any action event, shows the agent history through the static AgentHistory.show call.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyActionListener implements ActionListener		
{
	public void actionPerformed(ActionEvent e)
	{
		AgentHistory.show();
	}
}
