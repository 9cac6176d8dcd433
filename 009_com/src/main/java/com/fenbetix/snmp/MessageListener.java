package com.fenbetix.snmp;

import java.util.EventListener;

/**
 * Implemented by code that wants each received message along with its session.
 */
public interface MessageListener extends EventListener {

    /**
     * Handles a received message.
     */
    void handleMsg(Object session, Message msg);

}
