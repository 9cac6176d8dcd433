/*
 * Message handler for SNMP replies that feeds table data into the two vectors given to its
 * constructor. A reply without a result closes the session passed in. A reply that
 * TableHolder.isPduValid accepts has only its first varbind handed to TableHolder.collectVarBind.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.MessageHandler;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;

import java.util.Vector;

class LeftResultCollector implements MessageHandler {
    private Vector varBindNames;
    private Vector varBindValues;

    public LeftResultCollector(Vector varBindNames, Vector varBindValues) {
        this.varBindNames = varBindNames;
        this.varBindValues = varBindValues;
    }

    public void handleMsg(Object snmpSession, com.fenbetix.session.SubagentEventInfo msg) {
        SnmpPdu pdu = (SnmpPdu)msg;
        if (!pdu.hasResult()) {
            ((SnmpSession)snmpSession).close();
        } else if (TableHolder.isPduValid(pdu)) {
            SnmpVarBind varBind = pdu.getFirstVarBind();
            TableHolder.collectVarBind(this.varBindNames, this.varBindValues, varBind);
        }
    }
}
