package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.timepicker.TrapHandler;

class TrapForwarder implements TrapHandler
{
    final ClientConnection connection;

    TrapForwarder(ClientConnection connection)
    {
        this.connection = connection;
    }

    public void handleTrap(TrapEntry trap, long time)
    {
        trap.setTime(time);

        ClientConnection.getWriter(connection).send(new TrapMessage(trap));
    }
}
