package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapEvent;
import com.fenbetix.app.mibbrowser.trap.TrapHandler;

/**
 * <p>Receives traps and forwards them through the dispatcher's sender,
 * marked as needing no further action.</p>
 */
class TrapListener implements TrapHandler
{
	final TrapDispatcher dispatcher;

	TrapListener(TrapDispatcher dispatcher)
	{
		this.dispatcher = dispatcher;
	}

	@Override
	public void handleTrap(TrapEvent e, long trapReceivedTime)
	{
		// The flag is set before the event is wrapped, so every forwarded notification carries it.
		e.setNoAction(true);
		dispatcher._sender.send(new TrapNotification(e));
	}
}
