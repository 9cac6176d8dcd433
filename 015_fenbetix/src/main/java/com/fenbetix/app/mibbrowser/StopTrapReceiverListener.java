/*
 * Action listener that calls the static dp.stopTrapReceiver() on every event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopTrapReceiverListener implements ActionListener
{

	StopTrapReceiverListener()
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		dp.stopTrapReceiver();
	}
}
