/*
 * Decodes one received AgentX packet and routes it: response PDUs go to the manager's current
 * session if they answer a request it sent, and all other PDUs go to the manager's AgentX SNMP
 * handler together with that session.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.jmx.data.PacketBuffer;
import com.fenbetix.snmp.agent.pdu.AgentXPdu;
import com.fenbetix.util.Logger2;

import java.text.ParseException;

class ReceivedPduTask implements Runnable {
    public ReceivedPduTask(AgentXManager manager, PacketBuffer recvData) {
        this.manager = manager;
        _recvData    = recvData;
    }

    // Runnable impl ---------------------------------------------------------
    @Override
    public void run() {
        AgentXPdu pdu = null;

        try {
            // A ParseException drops the packet after logging, so pdu is never null below.
            pdu = AgentXManager.parsePDU(_recvData.getData());
        } catch (ParseException e) {
            Logger2.error(e, "Corrupted PDU");

            return;
        }

        // Type 18 is an AgentX response PDU
        if (pdu.getType() == 18) {
            AgentXSession session = null;

            if (manager._session != null) {
                // The session adopts the PDU's session ID before isResponseTo is checked, even
                // when the PDU turns out not to match.
                manager._session.setSessionID(pdu.getSessionID());
                session = manager._session;
            }

            if ((session != null) && session.isResponseTo(pdu)) {
                session.onPduReceived(pdu);
            }

            return;
        }

        if (manager._agentxSnmpHandler != null) {
            manager._agentxSnmpHandler.handleAgentXRequest(manager._session, pdu);

            return;
        }
    }

    // Fields ----------------------------------------------------------------
    final AgentXManager manager;
    PacketBuffer        _recvData;
}
