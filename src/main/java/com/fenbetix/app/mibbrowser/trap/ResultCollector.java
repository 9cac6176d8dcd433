/*
 * Handles server replies for one request id by adding the returned items to a shared vector and
 * waking every thread waiting on the shared monitor. A failure also wakes the waiters, but adds
 * nothing, so they see the vector unchanged.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.server.MessageHandler;

import java.util.Vector;

class ResultCollector implements MessageHandler
{
    int _id;
    Vector _items;
    Object _waitObject;

    public ResultCollector( int id, Vector items, Object waitObj )
    {
        _id = id;
        _waitObject = waitObj;
        _items = items;
    }

    public int handleMsg( byte type, int id, Object data )
    {
        if(Rule.isUninitialized())
        {
            // Only messages of type 22 carrying this collector's id are taken; all other messages
            // are ignored, and every message returns 0.
            if ((type == 22) && (_id == id))
            {
                Vector items = (Vector) data;
                if (Rule.isUninitialized()){
                    // An empty reply adds nothing but still wakes the waiters.
                    if(items.size() > 0){
                        _items.addAll(items);
                    }
                    synchronized (_waitObject)
                    {
                        _waitObject.notifyAll();
                    }

                }
            }
        }
        return 0;
    }

    public void handleException( Exception e )
    {
        synchronized (_waitObject)
        {
            _waitObject.notifyAll();
        }
    }
}
