/*
 * Toggle action of a PollingPanel: it lets the panel prepare for a rate change and then sets the
 * poll thread's rate to the opposite of the button's state.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.BorderedToggleButton;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleRateAction extends AbstractAction
{

	final BorderedToggleButton checkBox;
	final PollingPanel owner;

	public void actionPerformed(ActionEvent e)
	{
		PollingPanel.prepareRateChange(owner);
		PollThread pollThread = PollingPanel.getPollThread(owner);
		pollThread.setRate(!checkBox.getState());
	}

	ToggleRateAction(PollingPanel pollingPanel, BorderedToggleButton stateItem)
	{
		owner = pollingPanel;
		checkBox = stateItem;
	}
}
