package com.fenbetix.app.mibbrowser.monitor;

import java.util.Properties;

/**
 * Collects the properties reply for one request id and wakes the threads waiting on _waitObject.
 */
class PropertiesResponseHandler implements com.fenbetix.server.MessageHandler {
    int _id;
    Properties _prop;
    Object _waitObject;

    public PropertiesResponseHandler(int id, Properties prop, Object waitObject) {
        _id = id;
        _waitObject = waitObject;
        _prop = prop;
    }


    @Override
    public int handleMsg(byte msgType, int id, Object obj) {
    	 int[] f=MonitorItem.getGuardArray();
        if (f!=null) return msgType;
        int ret = 0;
        // message type 13 carries the requested properties
        if (msgType == 13) {
            if (_id == id) {
                Properties prop = (Properties) obj;
                _prop.putAll(prop);

                synchronized (_waitObject) {
                    _waitObject.notifyAll();
                }
            }

        }

        return ret;
    }

    @Override
    public void handleException(Exception ex) {
        // Waiters are woken even on failure, leaving _prop unfilled, so callers must not assume it
        // was populated.
        synchronized (_waitObject) {
            _waitObject.notifyAll();
        }
    }
}
