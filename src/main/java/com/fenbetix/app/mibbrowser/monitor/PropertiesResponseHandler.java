/*
 * Fills a caller's Properties from one reply. Message id 13 whose source id equals _id has its
 * entries merged into _prop, then threads waiting on _waitObject are woken; on an exception they
 * are woken with _prop untouched.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.server.MessageHandler;

import java.util.Properties;

class PropertiesResponseHandler implements MessageHandler
{
    int _id;
    Object _waitObject;
    Properties _prop;

    public PropertiesResponseHandler(int id, Properties prop, Object waitObject)
    {
        _id = id;
        _waitObject = waitObject;
        _prop = prop;
    }

    // collect the properties of a matching response and wake up the waiting thread
    @Override
    public int handleMsg(byte msgId, int srcId, Object msg)
    {
        if (msgId == 13)
        {
            if (_id == srcId)
            {
                Properties prop = (Properties) msg;
                // putAll overwrites keys already present in _prop with the values from the reply.
                _prop.putAll(prop);
                synchronized (_waitObject)
                {
                    _waitObject.notifyAll();
                }
            }
        }
        return 0;
    }

    // when an exception occurs, end waiting
    @Override
    public void handleException(Exception e)
    {
        synchronized (_waitObject)
        {
            _waitObject.notifyAll();
        }
    }
}
