/*
 * Copies one request's list reply into a caller-owned list when a type 15 message with the
 * matching id arrives, then wakes every thread waiting on the shared wait object.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.server.MessageHandler;

import java.util.ArrayList;

class ListMsgHandler implements MessageHandler {
    int _id;
    ArrayList _prop;
    Object _waitObject;

    public ListMsgHandler(int id, ArrayList prop, Object waitObject) {
        _id = id;
        _waitObject = waitObject;
        _prop = prop;
    }

    public int handleMsg(byte msgType, int id, Object data) {
        if (msgType == 15) {
            if (_id == id) {
                ArrayList prop = (ArrayList) data;
                _prop.addAll(prop);
                synchronized (_waitObject) {
                    _waitObject.notifyAll();
                }
            }
        }
        return 0;
    }

    /**
     * Wakes the waiters without adding anything, leaving the list as the caller gave it.
     */
    public void handleException(Exception e) {
        synchronized (_waitObject) {
            _waitObject.notifyAll();
        }
    }
}
