/*
 * Runnable that blocks in the session's waitForTrap and logs any exception instead of letting it
 * escape run.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.TrapListener;
import com.fenbetix.util.Logger2;

class TrapWaiter implements Runnable {
   final TrapListener session;
   final TrapReceiver receiver;

   TrapWaiter(TrapReceiver receiver, TrapListener session) {
      this.receiver = receiver;
      this.session = session;
   }

   public void run() {
      try {
         this.session.waitForTrap();
      } catch (Exception e) {
         Logger2.error(e);
      }

   }
}
