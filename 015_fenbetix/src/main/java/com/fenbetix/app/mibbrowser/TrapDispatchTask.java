/*
 * Turns a received message into a timestamped trap and routes it either into the local trap table
 * or out to connected clients. run casts the message to ie and wraps it in lk with the current
 * time and the IP from cq.getIpAddress. It drops the trap when hk.isTrapBlocked returns true.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.c.a.ie;
import com.fenbetix.c.k;
import com.fenbetix.server.b;
import com.fenbetix.server.p;
import com.fenbetix.util.Logger2;

import java.util.HashSet;
import java.util.Iterator;

final class TrapDispatchTask implements Runnable {
    final k msg;
    final pb config;
    final cq trapTableModel;
    final HashSet clients;

    TrapDispatchTask(k msg, pb config, cq trapTableModel, HashSet clients) {
        this.msg = msg;
        this.config = config;
        this.trapTableModel = trapTableModel;
        this.clients = clients;
    }

    public void run() {
        // The cast sits outside any try, so a message of another type ends run with a
        // ClassCastException.
        ie trapPdu = (ie) this.msg;
        lk trap = new lk(trapPdu);
        trap.setTime(System.currentTimeMillis());
        trap.setIpAddress(cq.getIpAddress(trapPdu));
        if(hk.isTrapBlocked(trap)){
             return;
        }

        // When a table model is present, the trap is handled locally only and never sent to
        // clients; the clients set is used only when the model is null.
        if (this.trapTableModel != null) {
            hk.trapOtherActions(this.config, trap);
            this.trapTableModel.addTrap(trap);
            return;
        }

        try {
            if (this.clients != null && this.clients.size() > 0) {
                Iterator iterator = this.clients.iterator();

                // A failed send is logged and the loop goes on, so the remaining clients still get
                // the trap.
                while (iterator.hasNext()) {
                    b client = (b) iterator.next();
                    try {
                        client.send(new p(trap));
                    } catch (Exception e) {
                        Logger2.error(e);
                    }
                }
            }

        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}
