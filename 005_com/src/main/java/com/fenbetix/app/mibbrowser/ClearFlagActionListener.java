/*
 * Action listener that sets the owning graph pane's flag to false through GraphPane.setFlag on
 * each action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearFlagActionListener implements ActionListener
{
	final GraphPane owner;
	
	ClearFlagActionListener(final GraphPane owner)
	{
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent evt)
	{
      GraphPane.setFlag(owner, Boolean.FALSE);
	}
}
