/*
 * Parses one received packet into an SnmpPdu on a worker thread and routes it. Type 18 goes to the
 * reader's session, and only if the session expects it. Every other type goes to the reader's
 * AgentX SNMP handler. Parse failures are logged and the packet is dropped.
 */
package com.fenbetix.snmp;

import com.fenbetix.agentx.pdu.SnmpPdu;
import com.fenbetix.transport.DataPacket;
import com.fenbetix.util.Logger2;

import java.text.ParseException;

class PduHandlerTask implements Runnable {
	DataPacket _recvData;
	final ReaderThread reader;

	public PduHandlerTask(ReaderThread reader, DataPacket recvData) {
		this.reader = reader;
		_recvData = recvData;
	}

	@Override
	public void run() {
		SnmpPdu pdu = null;

		try {
			pdu = ReaderThread.parsePDU(_recvData.getData());
		} catch (ParseException e) {
			Logger2.error(e, "Corrupted PDU");
			return;
		}

		if (pdu.getType() == 18) {
			AgentxSession session = null;
			if (reader._session != null) {
				// The session ID is copied from the PDU before isExpectedPacket runs, so the check
				// sees the new ID.
				reader._session.setSessionID(pdu.getSessionID());
				session = reader._session;
			}
			if (session == null || !session.isExpectedPacket(pdu))
				return;
			session.receivePdu(pdu);
			return;
		}

		// With no handler set, PDUs other than type 18 are dropped silently.
		if (reader._agentxSnmpHandler == null)
			return;
		reader._agentxSnmpHandler.handleAgentXRequest(reader._session, pdu);
	}
}
