/*
 * Handles each PDU that arrives during a walk, appending results to two Vectors owned by the
 * caller. When MainFrame.mode is 0, a PDU with no more data closes the sending session. Otherwise,
 * the first binding is added through DeviceComparison.addItem only if DeviceComparison.checkError
 * returns true.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;

import java.util.Vector;

class VectorWalkHandler implements MessageHandler {
    private Vector names;
    private Vector values;

    public VectorWalkHandler(Vector names, Vector values) {
        this.names = names;
        this.values = values;
    }

    public void handleMsg(Object source, SubagentEventInfo msg) {

        // Assumes every message is an SnmpPdu; any other type throws ClassCastException.
        SnmpPdu pdu = (SnmpPdu) msg;
        boolean hasMore = pdu.hasMore();
        if (MainFrame.mode == 0) {
            if (!hasMore) {
                ((SnmpSession) source).close();
                return;
            }
            hasMore = DeviceComparison.checkError(pdu);
        }
        if (!hasMore) return;
        VarBind ve = (VarBind) pdu.getFirstVarBind();
        DeviceComparison.addItem(names, values, ve);

    }

}
