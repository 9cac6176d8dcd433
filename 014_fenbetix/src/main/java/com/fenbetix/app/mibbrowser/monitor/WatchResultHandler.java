/*
 * Gathers the results of one request. When a message of type 15 arrives with the matching
 * transaction ID, its ArrayList payload is appended to the shared result list and every thread
 * waiting on the lock is woken. An exception also wakes the waiters without adding anything, so a
 * waiter must check the list after waking.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.ArrayList;

class WatchResultHandler implements com.fenbetix.server.MessageHandler {

    int requestId;
    ArrayList resultList;
    Object lock;

    public WatchResultHandler(int requestId, ArrayList resultList, Object lock) {
        this.requestId = requestId;
        this.lock = lock;
        this.resultList = resultList;
    }

    @Override
    public int handleMsg(byte messageType, int transactionID, Object info) {
        boolean flag = WatchPanel.skipGuard;
        if (flag)
            return messageType;
        if (messageType == 15) {
            if (requestId == transactionID) {
                ArrayList result = (ArrayList) info;
                resultList.addAll(result);
                // notifyAll needs the lock's monitor, hence the synchronized block. Results are
                // added before the wake-up, so woken threads see them.
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }
        return 0;
    }

    @Override
    public void handleException(Exception e) {
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
