/*
 * Collects one request's list reply into a caller-owned list when a type 10 message with the
 * matching id arrives, then wakes every thread waiting on the shared wait object. An exception
 * wakes the waiters with nothing added.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.server.MessageHandler;

import java.util.ArrayList;

class ItemsMsgHandler implements MessageHandler {
    int _id;
    ArrayList _items;
    Object _waitObject;

    public ItemsMsgHandler(int id, ArrayList items, Object waitObject) {
        _id = id;
        _waitObject = waitObject;
        _items = items;
    }

    public int handleMsg(byte msgType, int id, Object data) {
        if (msgType == 10) {
            if (_id == id) {
                ArrayList items = (ArrayList) data;
                // An empty reply adds nothing but still wakes the waiters.
                if (items.size() > 0) {
                    _items.addAll(items);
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
        synchronized (_waitObject) {
            _waitObject.notifyAll();
        }
    }
}
