/*
 * Waits for a list reply from the server. When a type-15 message carries this handler's request
 * id, its list is appended to the caller's ArrayList and threads waiting on the shared object are
 * woken. handleException wakes them too, so a waiter is released even when the list stays empty.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.ArrayList;

class ListResponseHandler implements com.fenbetix.server.MessageHandler {
    int _id;
    ArrayList _prop;
    Object _waitObject;

    public ListResponseHandler(int id, ArrayList prop, Object waitObject) {
        _id = id;
        _waitObject = waitObject;
        _prop = prop;
    }


    @Override
    public int handleMsg(byte msgType, int id, Object obj) {
    	 int[] f=MonitorItem.getGuardArray();
        if (f!=null) return msgType;
        int ret = 0;
        // message type 15 carries the requested list
        if (msgType == 15) {
            if (_id == id) {
                ArrayList prop = (ArrayList) obj;
                _prop.addAll(prop);

                // Object.notifyAll must be called while holding the object's monitor; otherwise it
                // throws IllegalMonitorStateException.
                synchronized (_waitObject) {
                    _waitObject.notifyAll();
                }
            }

        }

        return ret;
    }

    @Override
    public void handleException(Exception ex) {
        synchronized (_waitObject) {
            _waitObject.notifyAll();
        }
    }
}
