package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.net.InetAddress;

/**
 * Sends v2c and v3 PDUs.
 */

class PduSender {
	/**
	 * Sends v3 PDU
	 * 
	 * @param pdu
	 *            SNMP PDU to be sent
	 * @param response
	 *            The corresponding v3 message
	 * @param sender
	 *            The sender to send data
	 * @param targetAddr
	 *            Target agent host address
	 * @param targetPort
	 *            Target port
	 * @param aEngineID
	 *            The engine ID
	 * @param engineTime
	 *            The engine time
	 * @param engineBoots
	 *            The engine boots
	 * @param aSecureSender
	 *            The engine which performs the security services
	 * @param isReportablePdu
	 *            if PDU is reportble
	 */
	public static void sendPdu(SnmpPdu pdu, V3Message response,
			DatagramSender sender, InetAddress targetAddr, int targetPort,
			byte[] aEngineID, int engineTime, int engineBoots,
			SnmpTrapSender aSecureSender, boolean isReportablePdu)
			throws IOException {
		// A null sender makes the call a no-op, and nothing is encoded.
		if (sender == null) {
			return;
		}

		byte[] data = null;
		int dataLen = 0;

		// The reply reuses the request's context engine ID and name; a null name is sent as an
		// empty string.
		pdu.setContextEngineID(response.getContextEngineID());
		String ctxName = response.getContextName();
		if (ctxName == null) {
			ctxName = "";
		}
		pdu.setContextName(ctxName);

		// Encode scoped PDU
		V3Message v3msg = new V3Message(pdu);

		UsmUser user;
		// Without a user on the request, one is built from its user name and the given engine ID.
		if ((user = response._user) == null) {
			user = new UsmUser(response.getUserName(), null, 0, (byte) 0, null,
					null, aEngineID, true);
		}

		try {
			v3msg._msgSecurityParameters._msgAuthoritativeEngineTime = engineTime;
			v3msg._msgSecurityParameters._msgAuthoritativeEngineBoots = engineBoots;

			byte securityLevel = 0;
			// A request that carried an error message is answered at security level 0, not at the
			// request's level.
			if (response.getErrorMessage() != null) {
				securityLevel = 0;
			} else {
				securityLevel = response.getSecurityLevel();
			}

			dataLen = v3msg.encodeScopedMessage(aEngineID, engineTime,
					engineBoots, aSecureSender, user, securityLevel,
					response.getMsgID(), isReportablePdu);
			data = v3msg.getResult();
		} catch (EncodingException ex) {
			Logger2.error(ex);
		}

		if (Logger2.getLevelInt() == 0) {
			Logger2.debug("SEND UDP data length = " + dataLen + ", to "
					+ targetAddr);
			Logger2.hexDump(data, 0, dataLen);
		}

		if ((data != null) && (sender != null)) {
			sender.send(targetAddr, targetPort, data, dataLen);
		}
	}

	/**
	 * Sends a v1 or v2c PDU.
	 */
	protected static void sendPdu(SnmpPdu pdu, DatagramSender sender,
			InetAddress targetAddr, int port, boolean isReportable)
			throws IOException {
		if (sender == null) {
			return;
		}

		byte[] data = null;
		int dataLen = 0;

		int version = pdu.getVersion();
		String community = pdu.getCommunity();

		BerEncoder encoder = new BerEncoder();

		try {
			encoder.writeScopedPduWithFlag(pdu, version, community, null,
					isReportable);
		} catch (SnmpBufferOverflowException ex) {
			// Too big to encode: all varbinds are dropped, tooBig is set and encoding is retried
			// once. If that also fails, nothing is sent.
			pdu.removeAllVarBinds();
			// tooBig
			pdu.setErrorStatus(1);

			try {
				encoder.reset();
				encoder.writeScopedPduWithFlag(pdu, version, community,
						null, isReportable);
			} catch (EncodingException ex1) {
				Logger2.error(ex1);
				return;
			}
		} catch (EncodingException ex) {
			Logger2.error(ex);

			try {
				// genErr
				pdu.setErrorStatus(5);
				// Reset discards the partial output of the failed attempt. If the genErr retry
				// fails too, the error is only logged and the encoder's current bytes are still
				// sent.
				encoder.reset();
				encoder.writeScopedPduWithFlag(pdu, version, community,
						null, isReportable);
			} catch (Exception e) {
				Logger2.error(e);
			}
		}

		data = encoder.getBytes();
		dataLen = encoder.getLength();

		if (Logger2.getLevelInt() == 0) {
			Logger2.debug("SEND UDP data length = " + dataLen + ", to "
					+ targetAddr);
			Logger2.hexDump(data, 0, dataLen);
		}

		if (sender != null) {
			sender.send(targetAddr, port, data, dataLen);
		}
	}
}
