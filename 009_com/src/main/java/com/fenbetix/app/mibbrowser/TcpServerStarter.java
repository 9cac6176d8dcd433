/*
 * Runnable that starts a TCP server object held only as an Object. It looks up a class by name,
 * invokes that class's public no-argument start method on the object, and logs any failure instead
 * of rethrowing it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

class TcpServerStarter implements Runnable
{
    final TrapReceiver2 receiver;
    final Object tcpServer;

    TcpServerStarter(TrapReceiver2 receiver, Object tcpServer)
    {
        this.receiver = receiver;
        this.tcpServer = tcpServer;
    }

    public void run()
    {
        try {
            Class.forName("com.fenbetix.c.a.aT").getMethod("start", (Class[]) null).invoke(tcpServer, (Object[]) null);
        }
        catch(Exception ex)
        {
            Logger2.error(ex);
        }
    }
}
