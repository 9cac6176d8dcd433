/*
 * Forwards each imported historical trap to its client as a trap message marked no-action.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.lk;

class c
	implements com.fenbetix.app.mibbrowser.a.c
{
	final b client;

	c(b client)
	{
		this.client = client;
	}

	public void handleTrap(lk trap, long timeDiff)
	{
		trap.setNoAction(true);
		e e1 = b.sender(client);
		e1.send(new p(trap));
	}
}
