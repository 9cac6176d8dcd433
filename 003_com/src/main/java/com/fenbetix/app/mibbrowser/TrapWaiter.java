/*
 * Runnable that calls waitForTrap on the given SNMP session. Any exception from that call is
 * logged and ends run rather than escaping the thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.agent.SnmpSession2;
import com.fenbetix.util.Logger2;

class TrapWaiter  implements Runnable
{
  final  SnmpSession2 session;
  final TrapReceiver receiver;

  TrapWaiter(TrapReceiver trapReceiver, SnmpSession2 snmpSession)
  {
    this.receiver = trapReceiver;
    this.session = snmpSession;
  }

  public void run()
  {
    try
    {
      session.waitForTrap();
    }
    catch (Exception e)
    {
      Logger2.error(e);
    }
  }


}
