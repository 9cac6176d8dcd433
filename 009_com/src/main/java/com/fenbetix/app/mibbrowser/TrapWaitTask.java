/*
 * Runnable that calls waitForTrap on the given TrapListener within run and logs any exception
 * through Logger2 instead of rethrowing it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.TrapListener;
import com.fenbetix.util.Logger2;

class TrapWaitTask implements Runnable {
    final TrapReceiver2 receiver;
    final TrapListener session;

    TrapWaitTask(TrapReceiver2 receiver, TrapListener session) {
        this.receiver = receiver;
        this.session = session;
    }

    public void run() {
        try {
            session.waitForTrap();
        } catch(Exception e) {
            Logger2.error(e);
        }
    }
}
