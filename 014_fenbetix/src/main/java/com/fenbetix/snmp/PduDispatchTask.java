/*
 * Parses one received datagram as an AgentX PDU and routes it by type. Type 18 goes to the
 * processor's shared session after that session is stamped with the PDU's session ID; other types
 * go to the processor's handler. Parse failures are logged and the datagram is dropped.
 */
package com.fenbetix.snmp;

import com.fenbetix.net.udp.UdpPacket;
import com.fenbetix.protocol.snmp.agentx.AgentXPdu;
import com.fenbetix.util.Logger;

import java.text.ParseException;

class PduDispatchTask implements Runnable {

    UdpPacket packet;

    final AgentXProcessor processor;

    public PduDispatchTask(AgentXProcessor agentxprocessor, UdpPacket packet1) {
        super();
        processor = agentxprocessor;
        packet = packet1;
    }

    @Override
    public void run() {
        AgentXSession session = null;
        AgentXPdu pdu = null;
        try {
            pdu = AgentXProcessor.parsePDU(packet.getData());
        } catch (ParseException ex) {
            Logger.error(ex, "Corrupted PDU");
            return;
        }
        if (pdu.getType() == 18) {
            if (processor.session != null)
            {
                // The ID is overwritten before isAcceptable runs, so that check sees the incoming
                // PDU's session ID.
                processor.session.setSessionID(pdu.getSessionID());
                session = processor.session;
            }
            if (session != null && session.isAcceptable(pdu)) {
                session.process(pdu);
            }
        } else {
            if (processor.handler == null) {
                return;
            } else {
                processor.handler.handleAgentXRequest(processor.session, pdu);
            }
        }
    }
}
