/*
 * Collects a Properties reply for one waiting caller. For a message of type 13 whose context ID
 * equals msgCode, every payload entry is copied into results, and all threads waiting on lock are
 * woken. handleException wakes them as well, so a caller is not left blocked when the request
 * fails.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Properties;

import com.fenbetix.server.MessageHandler;

class PropertiesMessageHandler implements MessageHandler
{
    int msgCode;
    Object lock;
    Properties results;

    public PropertiesMessageHandler(int qualifiedMessageCode, Properties targetResult, Object lockObject)
    {
        msgCode = qualifiedMessageCode;
        lock = lockObject;
        results = targetResult;
    }

    public int handleMsg(byte messageType, int contextId, Object payload)
    {
        boolean guardEnabled = MonitorManager.guard;
        if (!guardEnabled)
        {
            if (messageType == 13)
            {
                if (guardEnabled)
                    return msgCode;

                int msgCodeTmp = msgCode;
                if (!guardEnabled)
                {
                    if (msgCodeTmp == contextId)
                    {
                        Properties props = (Properties) payload;
                        // putAll merges rather than replaces: entries already in results survive
                        // unless the reply has the same key, which then overwrites them.
                        results.putAll(props);
                        synchronized (lock)
                        {
                            lock.notifyAll();
                        }
                    }
                }
            }
            return 0;
        }
        return messageType;
    }

    public void handleException(Exception ex)
    {
        synchronized (lock)
        {
            lock.notifyAll();
        }
    }
}
