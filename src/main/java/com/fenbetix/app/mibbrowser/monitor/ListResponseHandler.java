/*
 * Works like the items handler but for message id 15: a reply from the source matching _id has its
 * list appended to _prop and wakes threads waiting on _waitObject. handleException wakes them
 * without adding anything, so after a failure the waiter finds _prop unchanged.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.server.MessageHandler;

import java.util.ArrayList;

class ListResponseHandler implements MessageHandler
{
    int _id;
    Object _waitObject;
    ArrayList _prop;

    public ListResponseHandler(int id, ArrayList prop, Object waitObject)
    {
        _id = id;
        _waitObject = waitObject;
        _prop = prop;
    }

    // collect the list of a matching response and wake up the waiting thread
    @Override
    public int handleMsg(byte msgId, int srcId, Object msg)
    {
        if (msgId == 15)
        {
            if (_id == srcId)
            {
                ArrayList prop = (ArrayList) msg;
                // The entries are appended before the monitor is entered and released, so a waiter
                // that wakes and reacquires _waitObject sees them.
                _prop.addAll(prop);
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
