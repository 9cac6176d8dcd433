/*
 * Adds the rows of the server reply with purpose 10 and the matching request ID to a list supplied
 * by the caller. It then wakes every thread waiting on the shared lock. Replies with other
 * purposes or request IDs are ignored.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.server.MessageHandler;

import java.util.ArrayList;

class ImportResultHandler implements MessageHandler {
    int requestId;
    ArrayList results;
    Object lock;

    public ImportResultHandler(int reqId, ArrayList result, Object lock) {
        this.requestId = reqId;
        this.lock = lock;
        this.results = result;
    }

    public int handleMsg(byte purpose, int requestId, Object value) {
        if (purpose == 10 && this.requestId == requestId) {
            ArrayList result = (ArrayList)value;
            if (result.size() > 0) {
                this.results.addAll(result);
            }

            synchronized(this.lock) {
                this.lock.notifyAll();
            }
        }

        return 0;
    }

    public void handleException(Exception e) {
        // Waiters are woken with the list unchanged; unlike IdResultHandler, no failure marker is
        // stored.
        synchronized(this.lock) {
            this.lock.notifyAll();
        }
    }
}
