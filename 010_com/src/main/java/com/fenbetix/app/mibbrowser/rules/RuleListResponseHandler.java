/*
 * Collects the rule list returned for one request and wakes the thread waiting on the shared wait
 * object. Only a message of type 22 whose id equals the request id is used, and its Vector payload
 * is appended to the caller's item vector.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.server.MessageHandler;

import java.util.Vector;

class RuleListResponseHandler implements MessageHandler {
    int _id;
    Object _waitObject;
    Vector _items;

    public RuleListResponseHandler(int id, Vector items, Object waitObject) {
        _id = id;
        _waitObject = waitObject;
        _items = items;
    }

    @Override
    public int handleMsg(byte msgType, int id, Object payload) {
        int check = Rule.checkCode();
        int result = msgType;
        if (check != 0) {
            if (result == 22) {
                result = _id;
                if (check == 0) {
                    return result;
                }

                if (result == id) {
                    Vector items = (Vector) payload;
                    Object lock = items;
                    if (check != 0) {
                        if (((Vector) lock).size() > 0) {
                            _items.addAll(items);
                        }

                        lock = _waitObject;
                    }

                    synchronized (lock) {
                        _waitObject.notifyAll();
                    }
                }
            }

            // Matched and unmatched messages alike return 0.
            result = 0;
        }

        return result;
    }

    @Override
    public void handleException(Exception e) {
        // On failure the waiter is still woken, with the item vector left as it was, so it sees an
        // unchanged list.
        Object lock = _waitObject;
        synchronized (lock) {
            _waitObject.notifyAll();
        }
    }
}
