/*
 * Relays each handled trap to the owning TrapSender2's sender as a TrapMessage, after marking the
 * entry with setNoAction(true).
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.timerange.TrapHandler;
import com.fenbetix.app.mibbrowser.TrapEntry;

class TrapRelay implements TrapHandler
{
	final TrapSender2 owner;

	TrapRelay(TrapSender2 send2)
	{
		owner = send2;
	}

	@Override
	public void handleTrap(TrapEntry trapRecord, long l)
	{
		trapRecord.setNoAction(true);
		owner._sender.send(new TrapMessage(trapRecord));
	}
}
