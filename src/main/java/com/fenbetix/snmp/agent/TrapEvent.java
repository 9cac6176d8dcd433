/*
 * Event info passed to subagent listeners, carrying an event type and optionally the SNMP PDU
 * involved.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.session.SubagentEventInfo;

public class TrapEvent implements SubagentEventInfo
{
    public TrapEvent(int type) {
        _type = type;
    }

    public TrapEvent(int type, SnmpPdu pdu) {
        _type = type;
        _pdu = pdu;
    }

    @Override
    public int getType() {
        return _type;
    }

    public String getTypeString() {
        // The type indexes TYPES directly, so only 0 and 1 are valid; other values throw
        // ArrayIndexOutOfBoundsException here and in toString.
        return TYPES[_type];
    }

    public SnmpPdu getPdu() {
        return _pdu;
    }

    @Override
    public String toString() {
        return getTypeString();
    }

    public static final int AUTHENTICATION_FAILURE = 0;
    public static final int RELOAD_CONFIG = 1;
    int _type;
    SnmpPdu _pdu;
    static final String TYPES[] = {
        "authenticationFailure event",
        "reloadConfig event"
    };
}
