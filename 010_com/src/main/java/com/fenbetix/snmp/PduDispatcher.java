/*
 * As a Runnable, this class handles one received packet. It copies the valid bytes from the
 * SecurityCheck, splits them into PDUs with ReaderThread.parsePDU, and then handles each PDU in
 * turn. The PDU type selects work on the shared Subagent: opening the session, registering,
 * closing, traps, index allocation, or waking a request that waits in _requestMap. Replies go out
 * through subagent.write. A failure while handling a PDU turns its reply into error 268.
 */
package com.fenbetix.snmp;

import com.fenbetix.transport.SecurityCheck;
import com.fenbetix.agentx.pdu.OpenPdu;
import com.fenbetix.agentx.pdu.ResponsePdu;
import com.fenbetix.agentx.pdu.SnmpPdu;
import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

class PduDispatcher implements Runnable {
	
	/**
	 * Both values are kept as given: _sockData is only passed on to processRegister and
	 * processTrap, and _data supplies the packet bytes and their valid length.
	 */
	Object _sockData;
	SecurityCheck _data;
	final Subagent subagent;

    public PduDispatcher(Subagent subagent, Object sockData, SecurityCheck data) {
        this.subagent = subagent;
    	_sockData = sockData;
        _data = data;
    }

    @Override
    public void run() {
		Logger2 logger[] = AgentConfig.getLoggers();
		byte buf[] = _data.getData();
		int dataLen = _data.getLength();
		// Copying only the valid bytes makes the buffer length equal dataLen, which the split loop
		// relies on when it trims each PDU off the front.
		byte buf2[] = new byte[dataLen];
		System.arraycopy(buf, 0, buf2, 0, dataLen);
		buf = buf2;

		ArrayList pdus = new ArrayList();
		// one packet may carry several piggybacked PDUs; split them off one by one
		try {
			while (true) {
				SnmpPdu pdu = ReaderThread.parsePDU(buf);
				pdus.add(pdu);
				Logger2.debug("Added new pdu, pktID:" + pdu.getPacketID());
				// payload length plus the 20-byte header
				long fullLen = pdu.getPayloadLength() + 20L;
				// Splitting stops when the length is below the header size, which means a negative
				// payload length, or when it reaches the remaining byte count, so no further PDU
				// follows. For example, 100 bytes with a 36-byte payload gives 56, leaving 44
				// bytes to parse next.
				if (fullLen < 20L || fullLen >= dataLen)
					break;
				int pduLen = (int) fullLen;
				Logger2.debug("dataLen:" + dataLen + ", pduLen=" + pduLen);
				dataLen -= pduLen;
				buf2 = new byte[dataLen];
				System.arraycopy(buf, pduLen, buf2, 0, dataLen);
				buf = buf2;
				Logger2.debug("piggybacked buf:");
				Logger2.hexDump(buf, 0, buf.length);
				if (logger == null)
					break;
			}
		} catch (ParseException e) {
			// A parse error ends the splitting but keeps the PDUs already added, so they are still
			// handled below.
			Logger2.error(e);
		}

		int k = 0;
		while (k < pdus.size()) {
			SnmpPdu pdu = (SnmpPdu) pdus.get(k);
			Logger2.debug("process pdu, pktID:" + pdu.getPacketID());
			ResponsePdu response = new ResponsePdu();

			boolean sendResponse = true;
			try {
				long pktId = pdu.getPacketID();
				int levelInt = Logger2.getLevelInt();
				int pduType = levelInt;
				if (logger != null) {
					if (levelInt == 0)
						Logger2.debug("Received PDU pktID:" + pktId + ", transID:"
								+ pdu.getTransactionID() + ", type:" + pdu.getType());
					response.setPacketID(pktId);
					response.setTransactionID(pdu.getTransactionID());
					pduType = pdu.getType();
				}
				boolean isOpened = subagent._isOpened;
				// Until an Open PDU has been accepted, any other type is refused with error 257.
				if (logger != null && !isOpened && pduType != 1) {
					Logger2.debug("Session is not open yet");
					response.setError(257);
				} else if (logger != null && pduType == 1) {
					OpenPdu openPdu = (OpenPdu) pdu;
					subagent._isNetworkByteOrder = pdu.getNetworkByteOrder();
					// The open timeout is scaled by 1000, so 5 becomes 5000; a zero value falls
					// back to the outer default.
					subagent._timeout = openPdu.getTimeout() * 1000;
					if (subagent._timeout == 0)
						subagent._timeout = subagent.outer._defaultTimeout;
					response.setSysUpTime(AgentClock.getSysUpTime());
					subagent._isOpened = true;
				} else if (logger != null && pduType == 3) {
					boolean ok = subagent.processRegister(pdu, true, _sockData);
					if (ok == false)
						response.setError(263);
				} else if (logger != null && pduType == 4) {
					Logger2.debug("Type is UNREGISTER PDU");
					boolean ok = subagent.processRegister(pdu, false, _sockData);
					if (ok == false)
						response.setError(264);
				} else if (logger != null && pduType == 2) {
					subagent.closeSubagent();
				} else if (logger != null && pduType == 12) {
					subagent.processTrap(pdu, _sockData);
				} else if (logger != null && pduType == 14) {
					subagent.processIndexAllocation(pdu, response);
				} else if (logger != null && pduType == 15) {
					subagent.processIndexDeallocation(pdu, response);
				} else if (logger == null ? isOpened : pduType == 18) {
					// a response to one of our own requests: hand it to the waiting request
					ResponsePdu respPdu = (ResponsePdu) pdu;
					boolean isSucc = respPdu.isSuccessful();
					if (isSucc == false)
						Logger2.debug("response error");
					// Holding the map lock makes the lookup, and the replacement of the pending
					// entry by the received PDU, one step for other threads using _requestMap. The
					// waiter is then flagged and notified under its own monitor.
					synchronized (subagent._requestMap) {
						Object pendingReq = subagent._requestMap.get(pktId);
						if (logger == null || pendingReq != null) {
							if (logger != null)
								subagent._requestMap.put(pktId, pdu);
							synchronized (pendingReq) {
								((PendingRequest) pendingReq).notified = true;
								pendingReq.notify();
							}
						}
						if (logger == null || pendingReq == null)
							Logger2.debug("pktID:" + pktId + " does not exist");
					}
					respPdu.setSysUpTime(AgentClock.getSysUpTime());
					sendResponse = logger == null;
				}
			} catch (Throwable e) {
				Logger2.error(e);
				response.setError(268);
			}
			if (sendResponse)
				try {
					subagent.write(response);
				} catch (IOException  e) {
					Logger2.error(e);
				}
			k++;
			if (logger == null)
				break;
		}
	}

}
