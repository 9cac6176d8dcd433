/*
 * Collects the item list sent back for one request. Only message id 10 from the source whose id
 * equals _id is taken; its items are appended to the caller's list and any thread waiting on
 * _waitObject is woken. A failure also wakes that thread and leaves the list unchanged.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.server.MessageHandler;

import java.util.ArrayList;

class ItemsResponseHandler implements MessageHandler
{
    int _id;
    Object _waitObject;
    ArrayList _items;

    public ItemsResponseHandler(int id, ArrayList items, Object waitObject)
    {
        _id = id;
        _waitObject = waitObject;
        _items = items;
    }

    // collect the items of a matching response and wake up the waiting thread
    @Override
    public int handleMsg(byte msgId, int srcId, Object msg)
    {
        if (msgId == 10)
        {
            if (_id == srcId)
            {
                ArrayList items = (ArrayList) msg;
                // An empty reply adds nothing but still ends the wait.
                if (items.size() > 0)
                    _items.addAll(items);
                synchronized (_waitObject)
                {
                    _waitObject.notifyAll();
                }
            }
        }
        return 0;
    }

    // when an exception occurs, end waiting
    @Override
    public void handleException(Exception e)
    {
        synchronized (_waitObject)
        {
            _waitObject.notifyAll();
        }
    }
}
