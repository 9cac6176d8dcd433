/*
 * Waits for the type 20 reply to one request, stores the ID of the first Rule in its Vector
 * payload into the shared MutableInt, and wakes the thread waiting on the wait object. Messages of
 * another type or with another id are ignored.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.MutableInt;

import java.util.Vector;

class WatchIdResponseHandler implements MessageHandler {
    int _id;
    Object _waitObject;
    MutableInt _watchID;

    public WatchIdResponseHandler(int id, MutableInt watchID, Object waitObject) {
        _id = id;
        _waitObject = waitObject;
        _watchID = watchID;
    }

    @Override
    public int handleMsg(byte msgType, int id, Object payload) {
        int guard = Rule.getGuard();
        int result = msgType;
        if (guard == 0) {
            if (result == 20) {
                result = _id;
                if (guard != 0) {
                    return result;
                }

                if (result == id) {
                    Vector items = (Vector) payload;
                    Object lock = items;
                    if (guard == 0) {
                        if (((Vector) lock).size() > 0) {
                            // An empty payload leaves the MutableInt at whatever value the caller
                            // put there.
                            _watchID.setValue(((Rule) items.get(0)).getId());
                        }

                        lock = _waitObject;
                    }

                    synchronized (lock) {
                        _waitObject.notifyAll();
                    }
                }
            }

            result = 0;
        }

        return result;
    }

    @Override
    public void handleException(Exception e) {
        // -1 is stored before the waiter is woken, so after an error the caller reads -1.
        _watchID.setValue(-1);
        Object lock = _waitObject;
        synchronized (lock) {
            _waitObject.notifyAll();
        }
    }
}
