/*
 * Runnable that starts a server by reflection. It looks up the class
 * com.fenbetix.snmp.SubagentServer and invokes that class's no-argument start method on tcpServer.
 * Any failure, such as a missing class or a tcpServer that is not an instance of that class, is
 * logged and not rethrown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

class ServerStarter implements Runnable {
   final Object tcpServer;
   final TrapReceiver receiver;

   ServerStarter(TrapReceiver receiver, Object tcpServer) {
      this.receiver = receiver;
      this.tcpServer = tcpServer;
   }

   public void run() {
      try {
         Class.forName("com.fenbetix.snmp.SubagentServer").getMethod("start", (Class[])null).invoke(this.tcpServer, (Object[])null);
      } catch (Exception e) {
         Logger2.error(e);
      }

   }
}
