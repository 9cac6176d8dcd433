/*
 * Collects the list reply for one request and wakes threads waiting on a shared lock object.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.remote.ResponseListener;

import java.util.ArrayList;

class ListCallback
    implements ResponseListener
{

    public ListCallback(int requestId, ArrayList result, Object obj)
    {
        this.requestId = requestId;
        lock = obj;
        results = result;
    }

    @Override
    public int onResponse(byte event, int id, Object value)
    {
        // Only event 15 carrying the matching request id is taken; its entries are appended before
        // notifyAll, so a woken waiter already sees them.
        if(event == 15 && requestId == id)
        {
            ArrayList result = (ArrayList)value;
            results.addAll(result);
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
        // An error also wakes waiters, leaving results without new entries.
        synchronized(lock)
        {
            lock.notifyAll();
        }
    }

    int requestId;
    ArrayList results;
    Object lock;
}
