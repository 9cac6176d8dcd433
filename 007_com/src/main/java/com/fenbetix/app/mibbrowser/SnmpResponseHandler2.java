/*
 * Collects SNMP responses into two caller-supplied vectors, one for OIDs and one for values,
 * through CompareWorker.collectVarBind.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;

import java.util.Vector;

class SnmpResponseHandler2
implements MessageHandler {
    private Vector resultOids;
    private Vector resultValues;

    public SnmpResponseHandler2(Vector vector, Vector vector2) {
        this.resultOids = vector;
        this.resultValues = vector2;
    }

    @Override
    public void handleMsg(Object object, SubagentEventInfo message2) {
        SnmpPdu snmpPdu = (SnmpPdu) message2;
        // A failed PDU closes the session given as the first argument and records nothing.
        if (!snmpPdu.isSuccess()) {
            ((SnmpSession) object).close();
            return;
        }
        // PDUs that CompareWorker.isPduValid rejects are ignored, and the session stays open.
        if (!CompareWorker.isPduValid(snmpPdu)) {
            return;
        }
        // Only the first variable binding of each response is collected.
        SnmpVarBind snmpVarBind = snmpPdu.getFirstVarBind();
        CompareWorker.collectVarBind(this.resultOids, this.resultValues, snmpVarBind);
    }
}
