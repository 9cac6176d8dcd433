package com.fenbetix.server;

import com.fenbetix.a.a.TrapPdu;
import com.fenbetix.app.mibbrowser.TrapEvent;
import com.fenbetix.app.mibbrowser.TrapUtil;
import com.fenbetix.app.mibbrowser.traplog.TrapHandler;

class TrapForwarder implements TrapHandler
{
    final ClientConnection connection;

    TrapForwarder(ClientConnection connection)
    {
        this.connection = connection;
    }

    public void handleTrap(TrapPdu pdu, long time)
    {
        TrapEvent trap = new TrapEvent(pdu);
        trap.setTime(time);

        String ipAddress = TrapUtil.getIpAddress(pdu);
        trap.setIpAddress(ipAddress);

        ClientConnection.getWriter(connection).send(new TrapMessage(trap));
    }
}
