/*
 * Merges one request's Properties reply into a caller-owned Properties object when a type 13
 * message with the matching id arrives, then wakes every thread waiting on the shared wait object.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.server.MessageHandler;

import java.util.Properties;

class PropertiesMsgHandler implements MessageHandler {
    int _id;
    Properties _prop;
    Object _waitObject;

    public PropertiesMsgHandler(int id, Properties prop, Object waitObject) {
        _id = id;
        _waitObject = waitObject;
        _prop = prop;
    }

    public int handleMsg(byte msgType, int id, Object data) {
        if (msgType == 13) {
            if (_id == id) {
                Properties prop = (Properties) data;
                // putAll overwrites any keys the caller's object already held.
                _prop.putAll(prop);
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
