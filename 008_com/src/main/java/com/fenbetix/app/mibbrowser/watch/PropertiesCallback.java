/*
 * Copies the Properties reply for one request into a target map and wakes threads waiting on a
 * shared lock object.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.remote.ResponseListener;

import java.util.Properties;

class PropertiesCallback
    implements ResponseListener
{

    public PropertiesCallback(int requestId, Properties properties, Object obj)
    {
        this.requestId = requestId;
        lock = obj;
        target = properties;
    }

    @Override
    public int onResponse(byte event, int id, Object value)
    {
        // Only event 13 carrying the matching request id is taken; entries are added with putAll
        // before notifyAll, so a woken waiter already sees them.
        if(event == 13 && requestId == id)
        {
            Properties result = (Properties)value;
            target.putAll(result);
            synchronized(lock)
            {
                lock.notifyAll();
            }
        }
        return 0;
    }

    @Override
    public void onError(Exception e)
    {
        // An error also wakes waiters, leaving the target without new entries.
        synchronized(lock)
        {
            lock.notifyAll();
        }
    }

    int requestId;
    Properties target;
    Object lock;
}
