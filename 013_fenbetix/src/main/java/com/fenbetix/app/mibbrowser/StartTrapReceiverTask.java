/*
 * Runnable that starts the trap receiver through SessionManager when it is run.
 */
package com.fenbetix.app.mibbrowser;

class StartTrapReceiverTask
	implements Runnable
{

	final TrapReceiverView owner;

	public void run()
	{
		SessionManager.startTrapReceiver();
	}

	StartTrapReceiverTask(TrapReceiverView view)
	{
		owner = view;
	}
}
