/*
 * Captures the watch ID from one request's reply. On a type 11 message with the matching id, it
 * stores the first item's ID in the caller's MutableInt and wakes every thread waiting on the
 * shared wait object.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.MutableInt;

import java.util.ArrayList;

class WatchIdMsgHandler implements MessageHandler {
    int _id;
    MutableInt _watchID;
    Object _waitObject;

    public WatchIdMsgHandler(int id, MutableInt watchID, Object waitObject) {
        _id = id;
        _waitObject = waitObject;
        _watchID = watchID;
    }

    public int handleMsg(byte msgType, int id, Object data) {
        if (msgType == 11) {
            if (_id == id) {
                ArrayList items = (ArrayList) data;
                // An empty reply leaves the value untouched but still wakes the waiters.
                if (items.size() > 0) {
                    _watchID.setValue(((MonitorItem) items.get(0)).getID());
                }
                synchronized (_waitObject) {
                    _waitObject.notifyAll();
                }
                return 0;
            }
        }
        return 0;
    }

    public void handleException(Exception e) {
        // The value is set to -1 before the wake-up, so a woken waiter already sees it.
        _watchID.setValue(-1);
        synchronized (_waitObject) {
            _waitObject.notifyAll();
        }
    }
}
