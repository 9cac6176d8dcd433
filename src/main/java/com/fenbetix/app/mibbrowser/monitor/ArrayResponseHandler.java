/*
 * Collects an ArrayList reply for one request and wakes threads waiting on a shared lock.
 * handleMsg appends the message's elements to the caller's list only for command code 15 with a
 * matching request id, then notifies the lock. handleException also notifies, so waiters are
 * released on failure with whatever was collected.
 */
package com.fenbetix.app.mibbrowser.monitor;


import com.fenbetix.app.mibbrowser.MainFrame;
import java.util.ArrayList;

import com.fenbetix.server.MessageHandler;

class ArrayResponseHandler implements MessageHandler
{
    int requestId;
    ArrayList results;
    Object lock;
    
    public ArrayResponseHandler(final int reqId, final ArrayList results, final Object lock) {
        this.requestId = reqId;
        this.lock = lock;
        this.results = results;
    }
    
    public int handleMsg(final byte cmdCode, final int reqId, final Object msg) {
        int returnVal = cmdCode;
        if (MainFrame.flowState == 0) {
            if (cmdCode == 15) {
                if (this.requestId == reqId) {
                    final ArrayList resultArr = (ArrayList)msg;
                    this.results.addAll(resultArr);
                    synchronized (this.lock) {
                        this.lock.notifyAll();
                    }
                }
            }
            // While MainFrame.flowState is zero every message returns 0, matched or not; otherwise
            // the command code comes back unchanged.
            returnVal = 0;
        }
        return returnVal;
    }
    
    public void handleException(final Exception e) {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }
}
