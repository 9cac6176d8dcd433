/*
 * Builds the AgentX Open PDU, whose body is a timeout word, an encoded OID and a length-prefixed
 * description, and keeps the header's payload length in step as these are set.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.protocol.snmp.agentx.Oid;
public class OpenPdu extends SnmpPdu {
	private Oid _openOID = new Oid();

	private int _openTimeout;

	private String _openDescr = "";

	public OpenPdu() {
		super.setType(OPEN_PDU);

		// The starting 12 bytes cover the timeout word plus the 4-byte headers of the OID and the
		// description.
		setPayloadLength(12);
	}

	byte[] encodeBody() {
		// Only the low byte of the timeout is sent, followed by three zero bytes.
		return concat(new byte[] { (byte) _openTimeout, 0, 0, 0 },
				concat(encodeOid(_openOID), encodeOctets(_openDescr.getBytes())));
	}

	@Override
	public byte[] getBytes() {
		return concat(encodeHeader(), encodeBody());
	}

	public void setOID(Oid openOID) {
		String strGuard = getGuard();
		try {
			if (strGuard != null) {
				if (_toUpdatePayloadLength) {
					// Each sub-identifier takes 4 bytes, so replacing a 2-part OID with a 5-part
					// one adds 12.
					setPayloadLength(getPayloadLength() + (openOID.getLength() * 4) - (_openOID.getLength() * 4));
				}
			}

			this._openOID = openOID;
		} catch (IllegalArgumentException e) {

			throw e;
		}

	}

	public Oid getOID() {
		return _openOID;
	}

	public void setTimeout(int timeout) {
		String strGuard = getGuard();
		try {
			// Timeout is unsigned byte
			if (strGuard != null) {
				if (timeout > 256) {
					throw new IllegalArgumentException("Invalid timeout value:" + timeout);
				}
			} else {
				// Without a guard, the value is dropped silently.
				return;
			}

			_openTimeout = timeout;
		} catch (IllegalArgumentException e) {

			throw e;
		}

	}

	public int getTimeout() {
		return _openTimeout;
	}

	@Override
	public void setNonDefaultContext(boolean isNonDefaultContext) {
		// Open PDUs carry no context, so these setters ignore their input.
		return;
	}

	@Override
	public void setContext(String context) {
		return;
	}

	public void setDescription(String descr) {
		String strGuard = getGuard();
		try {
			if (strGuard != null) {
				if (_toUpdatePayloadLength) {
					updateStringPayload(this._openDescr, descr);
				}
			}

			this._openDescr = descr;
		} catch (IllegalArgumentException e) {

			throw e;
		}

	}

	public String getDescription() {
		return _openDescr;
	}

} // end class OpenPDU
