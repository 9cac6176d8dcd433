/*
 * Decodes one received AgentX packet on a worker thread and routes the resulting PDU. Type 18 goes
 * to the connection's session; any other type goes to the connection's SNMP request handler.
 * Corrupt data is logged and dropped.
 */
package com.fenbetix.snmp;

import com.fenbetix.transport.EncodedPacket;
import com.fenbetix.snmp.pdu.SnmpPdu;
import com.fenbetix.util.Logger2;
import java.text.ParseException;

class PduReceiveTask implements Runnable {
    EncodedPacket _recvData;
    final AgentXConnection _connection;

    public PduReceiveTask(AgentXConnection connection, EncodedPacket recvData) {
        this._connection = connection;
        this._recvData = recvData;
    }

    @Override
    public void run() {
        SnmpPdu pdu = null;

        try {
            pdu = AgentXConnection.parsePDU(_recvData.getData());

        } catch (ParseException e) {
            Logger2.error(e, "Corrupted PDU");
            return;
        }

        // PDUs of type 18 go to the session, all others to the SNMP handler
        if (pdu.getType() == 18) {

            AgentXSession session = _connection._session;

            // Each incoming type-18 PDU sets the session ID before the ordering check.
            if (session != null) {
                _connection._session.setSessionID(pdu.getSessionID());
                session = _connection._session;
            }

            // A PDU that isPacketIdOrdered rejects, or one arriving with no session, is dropped
            // without reaching the SNMP handler.
            if (session != null && session.isPacketIdOrdered(pdu)) {
                session.onPduReceived(pdu);
                return;
            } else
                return;

        } else if (_connection._agentxSnmpHandler == null)
            return;

        (_connection._agentxSnmpHandler).handleAgentXRequest(_connection._session, pdu);
    }
}
