/*
 * Collects a Properties reply for one request and wakes threads waiting on a shared lock.
 * handleMsg merges the message into the caller's Properties only for command code 13 with a
 * matching request id, then notifies the lock. handleException also notifies, so waiters are
 * released on failure with whatever was collected.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Properties;

import com.fenbetix.server.MessageHandler;

class PropertiesResponseHandler implements MessageHandler
{
    int requestId;
    Properties properties;
    Object lock;
    
    public PropertiesResponseHandler(final int reqId, final Properties results, final Object lock) {
        this.requestId = reqId;
        this.lock = lock;
        this.properties = results;
    }
    
    public int handleMsg(final byte cmdCode, final int reqId, final Object msg) {
        int returnVal = cmdCode;
        if (WatchPanel.disabledFlag == 0) {
            if (cmdCode == 13) {
                if (this.requestId == reqId) {
                    final Properties resultProps = (Properties)msg;
                    this.properties.putAll(resultProps);
                    synchronized (this.lock) {
                        this.lock.notifyAll();
                    }
                }
            }
            // While disabledFlag is zero every message returns 0, matched or not; otherwise the
            // command code comes back unchanged.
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
