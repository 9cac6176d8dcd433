package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.lang.reflect.Method;

class TcpServerStarter
  implements Runnable
{
  final Object tcpServer;
  final TrapReceiver receiver;

  TcpServerStarter(TrapReceiver trapReceiver, Object o)
  {
    this.receiver = trapReceiver;
    this.tcpServer = o;
  }

  /**
   * Calls the no-argument start() of com.fenbetix.c.a.aT on tcpServer, so tcpServer must be an
   * instance of it. Lookup or start failures are logged, not rethrown.
   */
  public void run()
  {
    try
    {
      final Class cls = Class.forName("com.fenbetix.c.a.aT");
      final Method mthd_start = cls.getMethod("start", (Class[]) null);
      mthd_start.invoke(tcpServer, (Object[]) null);
    }
    catch (Exception e)
    {
      Logger2.error(e);
    }
  }
}
