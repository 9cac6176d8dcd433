/*
 * Waits for the ID assigned to a watch item. A reply with message id 11 from the source matching
 * _id sets _watchID to the ID of the first MonitorItem in the list and wakes threads waiting on
 * _waitObject. An exception sets the ID to -1 before waking them.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.MutableInt;

import java.util.ArrayList;

class WatchIdResponseHandler implements MessageHandler
{
    int _id;
    Object _waitObject;
    MutableInt _watchID;

    public WatchIdResponseHandler(int id, MutableInt watchID, Object waitObject)
    {
        _id = id;
        _waitObject = waitObject;
        _watchID = watchID;
    }

    // take the watch ID of a matching response and wake up the waiting thread
    @Override
    public int handleMsg(byte msgId, int srcId, Object msg)
    {
        if (msgId == 11)
        {
            if (_id == srcId)
            {
                ArrayList item = (ArrayList) msg;
                // An empty list leaves _watchID as the caller set it.
                if (item.size() > 0)
                    _watchID.setValue(((MonitorItem) item.get(0)).getID());
                synchronized (_waitObject)
                {
                    _waitObject.notifyAll();
                }
            }
        }
        return 0;
    }

    // when an exception occurs, mark the ID as invalid and end waiting
    @Override
    public void handleException(Exception e)
    {
        _watchID.setValue(-1);
        // notifyAll wakes only threads that are already waiting, so a waiter that starts after
        // this call is not woken by it.
        synchronized (_waitObject)
        {
            _waitObject.notifyAll();
        }
    }
}
