/*
 * Parses one received packet into an AgentX PDU on a worker thread and routes it: responses go to
 * the reader's subagent session, other PDUs to the reader's AgentX SNMP handler. Packets that fail
 * to parse are logged and dropped.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.PduBase;
import com.fenbetix.net.transport.ReceivedPacket;
import com.fenbetix.agentx.pdu.Pdu;
import com.fenbetix.util.Logger2;

import java.text.ParseException;

class SessionTask implements Runnable {
    final PacketReader reader;
    ReceivedPacket _recvData;

    public SessionTask(PacketReader reader,
                       ReceivedPacket p) {
        this.reader = reader;
        _recvData = p;
    }

    @Override
    public void run() {
        Pdu p = null;
        String[] ln_arr = PduBase.getCachedStrings();
        try {
            p = PacketReader.parsePDU(_recvData.getData());
        } catch (ParseException pe) {
            Logger2.error(pe, "Corrupted PDU");
            return;
        }
        SubagentSession session = null;
        // 18 is the AgentX Response-PDU type
        if (p.getType() == 18) {
            if (ln_arr != null) {
                reader._session.deliverPdu(p);
                return;
            }
            if (reader._session != null) {
                // The session adopts the ID carried by any response, even one that matches no PDU
                // it sent.
                reader._session.setSessionID(p.getSessionID());
                session = reader._session;
            }
            // deliver pdu to proper session to wake it up
            if (session != null && session.matchesSentPdu(p)) {
                session.deliverPdu(p);
            }
            return;
        }
        if ((ln_arr != null || reader._agentxSnmpHandler != null)) {
            reader._agentxSnmpHandler.handleAgentXRequest(reader._session, p);
        }
    }
}
