package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.Message;
import com.fenbetix.protocol.ResponseListener;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;

import java.util.Vector;

/**
 * Fills the caller's vectors with at most one varbind per response as a walk proceeds.
 */
class VectorWalkHandler implements ResponseListener {
    private Vector names;
    private Vector values;

    public VectorWalkHandler(Vector names, Vector values) {
        this.names = names;
        this.values = values;
    }

    public void handleMsg(Object source, Message msg) {

        SnmpPdu pdu = (SnmpPdu) msg;
        boolean hasMore = pdu.hasMore();
        if (MainFrame.mode == 0) {
            // The last response closes the session and adds nothing.
            if (!hasMore) {
                ((SnmpSession) source).close();
                return;
            }
            // From here hasMore holds checkError's result; false skips adding this response.
            hasMore = DeviceComparison.checkError(pdu);
        }
        if (!hasMore) return;
        SnmpVarBind ve = (SnmpVarBind) pdu.getFirstVarBind();
        DeviceComparison.addItem(names, values, ve);

    }

}
