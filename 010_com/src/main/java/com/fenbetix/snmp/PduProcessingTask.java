/*
 * Parses one received buffer into a PDU on a worker thread and routes it through the reader
 * thread's shared session and handler fields. A response goes to the session only if its packet ID
 * matches; any other PDU goes to the AgentX request handler when one is set.
 */
package com.fenbetix.snmp;

import com.fenbetix.agentx.pdu.SnmpPdu;
import com.fenbetix.transport.SecurityCheck;
import com.fenbetix.util.Logger2;

import java.text.ParseException;

class PduProcessingTask implements Runnable {

	final ReaderThread readerThread;
	SecurityCheck _recvData;

	public PduProcessingTask(ReaderThread readerThread, SecurityCheck recvData) {
		this.readerThread = readerThread;
		this._recvData = recvData;
	}

	public void run() {
		SnmpPdu pdu = null;
		try {
			pdu = ReaderThread.parsePDU(_recvData.getData());
		} catch (ParseException e) {
			Logger2.error(e,"Corrupted PDU");
			return;
		}

		if (pdu.getType() == 18) { // AgentX Response-PDU
			AgentxSessionImpl session = null;
			if (this.readerThread._session != null) {
				// The session ID is copied from the response before the packet-ID check, so it
				// changes even for a response that is then dropped.
				this.readerThread._session.setSessionID(pdu.getSessionID());
				session = this.readerThread._session;
			}
			if (session == null || !session.matchesPacketID(pdu)) {
				return;
			}
			session.receivePdu(pdu);
			return;
		}
		if (this.readerThread._agentxSnmpHandler == null) {
			return;
		}
		this.readerThread._agentxSnmpHandler.handleAgentXRequest(this.readerThread._session, pdu);
	}

}
