/*
 * Waits for the server's reply of type 20 to one request id. It stores the id of the first rule
 * returned into a shared MutableInt and then wakes every thread waiting on the shared monitor. A
 * failure sets the value to -1 before waking them, so waiters can tell an error from success.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.MutableInt;

import java.util.Vector;

class WatchIdListener implements MessageHandler
{
    int _id;
    MutableInt _watchID;
    Object _waitObject;

    public WatchIdListener( int id, MutableInt watchId, Object waitObj )
    {
        _id = id;
        _waitObject = waitObj;
        _watchID = watchId;
    }

    public int handleMsg( byte type, int id, Object data )
    {
        if(!Rule.isInitialized())
        {
            if ((type == 20) && (_id == id))
            {
                Vector rules = (Vector) data;
                if (!Rule.isInitialized()){
                    // An empty rule list leaves the watch id at whatever value it held before, but
                    // the waiters are still woken.
                    if (rules.size() > 0){
                        _watchID.setValue(((Rule) rules.get(0)).getId());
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
        // -1 is the value the waiters read as failure; it is set before notifyAll, so a woken
        // thread always sees it.
        _watchID.setValue(-1);
        synchronized (_waitObject)
        {
            _waitObject.notifyAll();
        }
    }
}
