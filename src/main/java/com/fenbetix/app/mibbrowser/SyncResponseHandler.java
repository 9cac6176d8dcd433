/*
 * Collects items from responses that match one request id. It wakes threads waiting on a shared
 * object when a matching response arrives or when an error occurs.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.MessageHandler;

import java.util.ArrayList;

class SyncResponseHandler implements MessageHandler
{
    int _id;
    Object _waitObject;
    ArrayList _items = new ArrayList();

    public SyncResponseHandler(int id, Object waitObject)
    {
        _id = id;
        _waitObject = waitObject;
    }

    public int handleMsg(byte type, int id, Object msg)
    {
        // only messages of type 37 carry the items collected here
        if (type == 37)
        {
            if (_id == id)
            {
                // A null or empty list adds nothing but still wakes the waiters, so a waiting
                // thread is released even when there are no items.
                if (msg != null && ((ArrayList)msg).size()>0)
                {
                    _items.addAll((ArrayList)msg);
                }
                synchronized (_waitObject)
                {
                    _waitObject.notifyAll();
                }
            }
        }
        // The result is 0 for every message.
        return 0;
    }

    public ArrayList getItems()
    {
        return _items;
    }

    public void handleException(Exception e)
    {
        // Wakes waiters without adding items, so they see whatever was collected up to that point.
        synchronized (_waitObject)
        {
            _waitObject.notifyAll();
        }
    }
}
