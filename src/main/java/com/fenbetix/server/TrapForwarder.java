/*
 * Adapts one client connection to the trap store's replay callback. Each replayed trap is stamped
 * with its logged time and sent to that connection alone as a TrapMessage.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.timepicker.TrapHandler;

class TrapForwarder implements TrapHandler
{
    final ClientHandler connection;

    TrapForwarder(ClientHandler connection)
    {
        this.connection = connection;
    }

    public void handleTrap(TrapEntry trap, long time)
    {
        // The logged time replaces the time the entry carried, so replayed traps show when they
        // were recorded.
        trap.setTime(time);

        ClientHandler.getSender(connection).send(new TrapMessage(trap));
    }
}
