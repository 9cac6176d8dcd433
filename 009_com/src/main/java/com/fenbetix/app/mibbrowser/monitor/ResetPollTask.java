/*
 * A timer task that, each time it fires, passes its stored toggle button to the listener's
 * resetPollAction.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.priledor.PollButton;

import java.util.TimerTask;

class ResetPollTask extends TimerTask
{
	final PollActionListener listener;
    final PollButton toggle;
	
	ResetPollTask(PollActionListener listener, PollButton toggle)
	{
		this.listener = listener;
		this.toggle = toggle;

	}

	@Override
	public void run()
	{
		listener.resetPollAction(toggle);
	}

}
