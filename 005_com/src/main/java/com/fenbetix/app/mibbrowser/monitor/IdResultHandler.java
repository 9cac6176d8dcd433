/*
 * Receives the server reply for one request and stores the ID of the first MonitorTarget in the
 * reply in the shared ValueHolder. It then wakes every thread waiting on the shared lock. A
 * reported exception stores -1 in the holder and also wakes the waiters. Replies with a purpose
 * other than 11, or with another request ID, are ignored.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.ValueHolder;

import java.util.ArrayList;

class IdResultHandler implements MessageHandler {
    int requestId;
    ValueHolder idHolder;
    Object lock;

    public IdResultHandler(int reqId, ValueHolder holder, Object lock) {
        this.requestId = reqId;
        this.lock = lock;
        this.idHolder = holder;
    }

    public int handleMsg(byte purpose, int requestId, Object value) {
        if (purpose == 11 && this.requestId == requestId) {
            ArrayList result = (ArrayList)value;
            // An empty reply list leaves the holder unchanged, but the waiters are still woken.
            if (result.size() > 0) {
                this.idHolder.setValue(((MonitorTarget)result.get(0)).getID());
            }

            synchronized(this.lock) {
                this.lock.notifyAll();
            }
        }

        return 0;
    }

    public void handleException(Exception e) {
        this.idHolder.setValue(-1);
        synchronized(this.lock) {
            this.lock.notifyAll();
        }
    }
}
