/*
 * Collects a list reply for one waiting caller. A message with ID 15 whose type equals msgCode has
 * its ArrayList payload appended to results, and every thread waiting on lock is woken.
 * handleException wakes them too, so a waiter is released on failure with whatever results already
 * holds.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.ArrayList;

import com.fenbetix.server.MessageHandler;

class ListMessageHandler implements MessageHandler
{
    int msgCode;
    Object lock;
    ArrayList results;

    public ListMessageHandler(int msgCode, ArrayList results, Object lock)
    {
        this.msgCode = msgCode;
        this.lock = lock;
        this.results = results;
    }

    public int handleMsg(byte msgID, int type, Object msg)
    {
        boolean markersEnabled = MonitorManager.guard;

        if (!markersEnabled)
        {
            if (msgID == 15)
            {
                int mcode = msgCode;

                if (markersEnabled)
                {
                    return mcode;
                }

                if (mcode == type)
                {
                    ArrayList receivedList = (ArrayList) msg;
                    // Items are appended before the notify, so a woken thread finds them in
                    // results; a message with another ID or type changes nothing and returns 0.
                    results.addAll(receivedList);

                    synchronized (lock)
                    {
                        lock.notifyAll();
                    }
                }
            }
            return 0;
        }
        return msgID;
    }

    public void handleException(Exception ex)
    {
        synchronized (lock)
        {
            lock.notifyAll();
        }
    }
}
