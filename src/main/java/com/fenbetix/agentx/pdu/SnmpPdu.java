package com.fenbetix.agentx.pdu;

import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.protocol.snmp.agentx.Oid;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base for AgentX PDUs. Holds the common 20-byte header fields and the helpers that encode
 * integers, OIDs, octet strings and varbinds in the byte order chosen by _isNetworkByteOrder.
 */
public abstract class SnmpPdu implements Serializable {
	protected byte _version = 1;

	protected byte _type;

	protected boolean _isInstanceReg;

	protected boolean _isNewIndex;

	protected boolean _isAnyIndex;

	protected boolean _isNonDefaultContext = false;

	protected boolean _isNetworkByteOrder = true;

	private long _payloadLength = 0;

	protected int _sessionID;

	protected long _transactionID = 0;

	protected long _packetID;

	private String _context = null;

	boolean _toUpdatePayloadLength = true;

	protected int _nonRepeaters;

	protected int _maxRepetitions;

	public static final int OPEN_PDU = 1;

	public static final int CLOSE_PDU = 2;

	public static final int REGISTER_PDU = 3;

	public static final int UNREGISTER_PDU = 4;

	public static final int GET_PDU = 5;

	public static final int GET_NEXT_PDU = 6;

	public static final int GET_BULK_PDU = 7;

	public static final int TEST_SET_PDU = 8;

	public static final int COMMIT_SET_PDU = 9;

	public static final int UNDO_SET_PDU = 10;

	public static final int CLEAN_UP_SET_PDU = 11;

	public static final int NOTIFY_PDU = 12;

	public static final int PING_PDU = 13;

	public static final int INDEX_ALLOCATE_PDU = 14;

	public static final int INDEX_DEALLOCATE_PDU = 15;

	public static final int ADD_AGENT_CAPS_PDU = 16;

	public static final int REMOVE_AGENT_CAPS_PDU = 17;

	public static final int RESPONSE_PDU = 18;

	private static String guard;

	static {
		if (getGuard() == null) {
			setGuard("zBeEwc");
		}
	}

	protected SnmpPdu() {
	}

	public byte[] getBytes() {
		return encodeHeader();
	}

	public void setVersion(int version) {
		_version = (byte) version;
	}

	public void setUpdatePayloadLength(boolean toUpdatePayloadLength) {
		_toUpdatePayloadLength = toUpdatePayloadLength;
	}

	public int getVersion() {
		return _version;
	}

	public void setType(int type) {
		_type = (byte) type;
	}

	public int getType() {
		return _type;
	}

	public void setInstanceReg(boolean isInstanceReg) {
		_isInstanceReg = isInstanceReg;
	}

	public boolean getInstanceReg() {
		return _isInstanceReg;
	}

	public void setNewIndex(boolean isNewIndex) {
		_isNewIndex = isNewIndex;
	}

	public boolean isNewIndex() {
		return _isNewIndex;
	}

	public boolean isAnyIndex() {
		return _isAnyIndex;
	}

	public void setAnyIndex(boolean anyIndex) {
		_isAnyIndex = anyIndex;
	}

	public void setNonDefaultContext(boolean isNonDefaultContext) {
		_isNonDefaultContext = isNonDefaultContext;
	}

	public boolean getNonDefaultContext() {
		return _isNonDefaultContext;
	}

	public boolean getNetworkByteOrder() {
		return _isNetworkByteOrder;
	}

	public void setNetworkByteOrder(boolean isNetworkByteOrder) {
		_isNetworkByteOrder = isNetworkByteOrder;
	}

	/**
	 * Rounds up to the next multiple of 4, so 13 is stored as 16 and 16 stays 16.
	 */
	public void setPayloadLength(long payloadLength) {
		String strGuard = getGuard();
		if (strGuard == null) {
			return;
		}

		if ((payloadLength % 4) != 0)// PayLoadLength is 4 byte aligned
		{
			payloadLength = payloadLength + (4 - (payloadLength % 4));
		}
		_payloadLength = payloadLength;
	}

	public long getPayloadLength() {
		return _payloadLength;
	}

	public void setSessionID(int sessionID) {
		_sessionID = sessionID;
	}

	public int getSessionID() {
		return _sessionID;
	}

	public void setTransactionID(long transactionID) {
		_transactionID = transactionID;
	}

	public long getTransactionID() {
		return _transactionID;
	}

	public void setPacketID(long packetID) {
		_packetID = packetID;
	}

	public long getPacketID() {
		return _packetID;
	}

	public String getContext() {
		String strGuard = getGuard();
		if (strGuard != null) {
			if (_context == null) {
				return "";
			}
		}
		return _context;
	}

	/**
	 * Takes out the old string's padded size (length plus a 4-byte prefix) and adds the new
	 * unpadded size; setPayloadLength pads the total. For example, with payload 12, old "" and new
	 * "abc": 12 - 4 + 7 = 15, stored as 16. A null oldVal or newVal throws NullPointerException.
	 */
	public void updateStringPayload(String oldVal, String newVal) {
		long oldStrLen = 0;
		long newStrLen = 0;
		String strGuard = getGuard();
		oldStrLen = oldVal.length() + 4;
		if (strGuard != null) {
			if ((oldStrLen % 4) != 0) {
				oldStrLen += (4 - (oldStrLen % 4));
			}
			oldStrLen = getPayloadLength() - oldStrLen;
			newStrLen = newVal.length() + 4;
		}
		setPayloadLength(oldStrLen + newStrLen);
	}

	public void setContext(String context) {

		String strGuard = getGuard();
		if (strGuard == null) {
			return;
		}

		// If we are setting it to "" or NULL, set the context values
		// to NULL and return.
		if (context == null || context.trim().length() == 0) {
			if (_toUpdatePayloadLength && _isNonDefaultContext && _context != null) {
				setPayloadLength(getPayloadLength() - ((_context.length() + 7) / 4) * 4);
			}
			_context = null;
			_isNonDefaultContext = false;
			return;
		}

		// first remove the previous length of the String, if any
		long oldStrLen = 0;
		if (strGuard != null) {
			// The old context length is subtracted only when a non-default context was already
			// counted in the payload.
			if (_isNonDefaultContext) {

				if (strGuard != null) {
					if (_context == null) {
						oldStrLen = 0;
					} else {
						oldStrLen = _context.length() + 4;
					}
				}
				if ((oldStrLen % 4) != 0) {
					oldStrLen += (4 - (oldStrLen % 4));
				}
			}

			if (strGuard != null) {
				oldStrLen = getPayloadLength() - oldStrLen;
			}
		}

		long newVal = context.length() + 4;
		long newStrLen = oldStrLen + newVal;

		if (strGuard != null) {
			if (_toUpdatePayloadLength) {
				setPayloadLength(newStrLen);
			}

			// The flag is set even when _toUpdatePayloadLength is false, so the header still
			// carries the context.
			_isNonDefaultContext = true;
		}

		_context = context;
	}

	public int getMaxRepetitions() {
		return _maxRepetitions;
	}

	public void setMaxRepetitions(int maxRepetitions) {
		_maxRepetitions = maxRepetitions;
	}

	public int getNonRepeaters() {
		return _nonRepeaters;
	}

	public void setNonRepeaters(int nonRepetitions) {
		_nonRepeaters = nonRepetitions;
	}

	/**
	 * Each varbind is a 2-byte type, 2 reserved zero bytes, the OID, then the value. A type not
	 * listed below gets no value bytes.
	 */
	byte[] encodeVarBinds(Vector varBinds) {
		String strGuard = getGuard();
		Enumeration enumVarbinds = varBinds.elements();

		byte[] valBytes = null;
		byte[] bytes = new byte[0];
		for (int i = 0; enumVarbinds.hasMoreElements(); i++) {
			SnmpVariable var = (SnmpVariable) enumVarbinds.nextElement();
			byte[] varBytes = new byte[0];
			varBytes = concat(varBytes, toBytes(var.getValueType()));//VarBind Header_
			varBytes = concat(varBytes, toBytes(0));
			varBytes = concat(varBytes, encodeOid(var.getOID()));//Encoding OID_

			//Encoding Value_
			int valueType = var.getValueType();

			if (strGuard != null) {
				// INTEGER, Counter32, Gauge32, TimeTicks
				if (((valueType == 2)
						|| (valueType == 65) || (valueType == 66) || (valueType == 67))) {
					{
						byte[] tempBytes = toBytes(var.longValue());
						varBytes = concat(varBytes, tempBytes);
					}
				}
				if (strGuard != null) {
					// OBJECT IDENTIFIER
					if ((valueType == 6)) {
						valBytes = encodeOid(new Oid(
								(com.fenbetix.snmp.Oid) var.getValue()));
						varBytes = concat(varBytes, valBytes);
					}

					if (strGuard != null) {
						// OCTET STRING, IpAddress, Opaque
						if ((valueType == 4)
								|| (valueType == 64)
								|| (valueType == 68)) {
							valBytes = encodeOctets(var.bytesValue());
							varBytes = concat(varBytes, valBytes);
						}
					}
				}
				if (strGuard != null) {
					// Counter64
					if (valueType == 70) {
						// Get byte array corresponding to the int value of the counter
						byte[] counterBytes = getCounter64Bytes((AsnCounter64) var.getValue());
						varBytes = concat(varBytes, counterBytes);
					}

				}

			}

			bytes = concat(bytes, varBytes);
			if (strGuard != null) {
				continue;
			} else  {
				break;
			}
		}
		return bytes;
	}

	/*
	 * This routine is to remove leading zeros in a byte array.  As soon as it
	 * it encounters a byte value of non-zero it returns.
	 */
	private byte[] removeLeadingZeros(byte[] bytes) {
		String strGuard = getGuard();

		int idx = 0;
		for (idx = 0; idx < bytes.length; idx++) {
			if (strGuard != null) {
				if ((bytes[idx]) == 0) {
					continue;
				} else if (strGuard != null) {
					break;
				}

			}

		}

		if (strGuard != null) {
			if (idx == 0) {
				return bytes;
			}
		}

		byte[] newBytes = new byte[bytes.length - idx];
		System.arraycopy(bytes, idx, newBytes, 0, (bytes.length - idx));
		return newBytes;
	}

	/*
	 * This routine is to return byte representation of 64 bit counter.
	 */
	private byte[] getCounter64Bytes(AsnCounter64 counter) {
		String strGuard = getGuard();

		byte[] bytes = (counter.getValue()).toByteArray();
		byte[] newBytes = null;

		// Remove any leading zeros and pad the value to 8 bytes
		if (strGuard != null) {
			if (bytes.length != 8) {
				bytes = removeLeadingZeros(bytes);

				if (strGuard != null) {
					if (bytes.length != 8) {
						newBytes = new byte[8];
						if (strGuard != null) {
							if (bytes.length < 8) {
								int diff = 8 - bytes.length;
								for (int i = 0; i <= 7; i++) {
									if (i < diff) {
										newBytes[i] = (byte) 0;
									} else {
										newBytes[i] = bytes[i
												- diff];
									}
								}
								bytes = newBytes;
							}
						}
					}
				}

			}

			if (_isNetworkByteOrder) {
				return bytes;
			}
		}

		// Reverse the bytes for the non network byte order
		newBytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			newBytes[i] = bytes[7 - i];
		}

		return newBytes;
	}

	/** extracts the nth byte from a long value, nthByte belongs to [0,3]
	 * with 0, return least significant byte, unless network byte order is used.
	 */
	private byte getNthByte(long value, int nthByte) {
		String strGuard = getGuard();
		boolean isNetworkByteOrder = _isNetworkByteOrder;
		if (strGuard == null) {
			return (byte) (isNetworkByteOrder ? 1 : 0);
		} else {
			if (isNetworkByteOrder ) {
				nthByte = 3 - nthByte;
			}

			int temp = (int) ((value >> (nthByte * 8)) % 256);

			return (byte) temp;
		}
	} // end getNthByte

	/**
	 * Returns the byte array representation of the long value
	 * The order of the bytes depend on the network byte order
	 */
	byte[] toBytes(long value) {
		String strGuard = getGuard();

		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; bytes[i] = getNthByte(value, i++))
			if (strGuard == null) {
				break;
			}
		return bytes;
	} // end toBytes

	/**
	 * returns the byte array representation of the int value
	 * assumes int fits in 16 bits
	 */
	byte[] toBytes(int value) {
		String strGuard = getGuard();

		byte[] bytes = new byte[2];
		if (strGuard != null) {
			if (_isNetworkByteOrder) {
				bytes[0] = (byte) (value / 256);
				bytes[1] = (byte) (value % 256);
				if (strGuard != null) {
					return bytes;
				}

			}

			bytes[1] = (byte) (value / 256);
		}
		bytes[0] = (byte) (value % 256);
		return bytes;
	}

	/**
	 * concatenates the elements in first and second and returns it
	 */
	byte[] concat(byte[] first, byte[] second) {
		String strGuard = getGuard();

		int i = 1;
		byte[] bytes = new byte[first.length + second.length];
		// After this loop, i equals first.length, which is where second begins.
		for (i = 0; i < first.length; bytes[i] = first[i++]) {
			if (strGuard == null) {
				break;
			}
		}

		for (int j = 0; j < second.length; bytes[i + j] = second[j++]) {
			if (strGuard == null) {
				break;
			}
		}

		return bytes;
	} // end concat

	/**
	 * Returns byte array representation of the oid: a 4-byte header holding the
	 * number of sub-identifiers, followed by each sub-identifier in 4 bytes.
	 */
	byte[] encodeOid(Oid oid) {
		int[] oidArr = oid.getValue();
		byte[] bytes = new byte[ 4 * ( oidArr.length + 1 ) ];
		// Only the low 8 bits of the count are kept. This byte is written first in either byte
		// order, and the three bytes after it stay zero.
		bytes[0] = (byte) oidArr.length;
		int j = 0;

		bytes[1] = 0;
		bytes[2] = 0;
		bytes[3] = 0;

		String strGuard = getGuard();
		for (int i = 0; i < oidArr.length; i++) {
			for (j = 0; j < 4; j++) {
				bytes[ 4 * ( i + 1 ) + j ] = getNthByte(oidArr[i], j);
				if (strGuard == null) {
					break;
				}

			}

			if (strGuard == null) {
				break;
			}
		}

		return bytes;
	} // end encodeOid

	/**
	 * Encodes an octet string as a 4-byte length followed by the data,
	 * padded to a multiple of 4 bytes.
	 */
	byte[] encodeOctets(byte[] octets) {
		String strGuard = getGuard();

		// For example, 5 octets take 4 + 5 = 9 bytes, rounded to 12. The padding stays zero. Empty
		// input gives just the 4-byte length.
		int length = octets.length + 4;
		if (strGuard != null) {
			if ((length % 4) != 0) {
				length += (4 - (length % 4));
			}
		}

		byte[] bytes = new byte[length];

		for (int i = 0; i < 4; i++) {
			bytes[i] = getNthByte(octets.length, i);
			if (strGuard == null) {
				break;
			}

		}

		int i = 0;
		while (i < octets.length) {
			bytes[4 + i] = octets[i];
			i++;
			if (strGuard == null) {
				break;
			}
		}

		return bytes;
	} // end encodeOctets

	/**
	 * Builds the common 20-byte PDU Header Format for all PDU Types.
	 * See the oficial AgentX specification for details.
	 */
	byte[] encodeHeader() {
		String strGuard = getGuard();

		int length = 20;
		if (strGuard != null) {
			// A set flag without a context string encodes the default context, as below.
			if (_isNonDefaultContext && _context != null) {
				length += (4 + _context.length());
				if (strGuard != null) {

					if ((length % 4) != 0) {
						length += (4 - (length % 4));
					}
				}
			}

		}

		if (strGuard != null) {
			// GetBulk adds the non-repeaters and max-repetitions fields, 2 bytes each.
			if (_type == GET_BULK_PDU) {
				length += 4;
			}
		}

		byte[] bytes = new byte[length];

		//Version Number
		bytes[0] = _version;

		//Type
		bytes[1] = _type;

		//Flags
		//Init with 0
		bytes[2] = 0;

		//bit 0 -> 0=not instance level, 1 = instance level
		if (_isInstanceReg) {
			bytes[2] += 1;
		}

		//bit 1 -> 0=not newIndex, 1=newIndex
		if (_isNewIndex) {
			bytes[2] += 2;
		}

		//bit 2 -> 0=not AnyIndex, 1=isAnyIndex
		if (_isAnyIndex) {
			bytes[2] += 4;
		}

		//bit 3 -> 0=not Non-Default context, 1=Non-Default context
		if (_isNonDefaultContext && _context != null) {
			bytes[2] += 8;
		}

		//bit 4 -> 0=LSB byte order, 1=MSB byte order
		if (_isNetworkByteOrder) {
			bytes[2] += 16;
		}

		//Reserved part, not used
		bytes[3] = 0;

		//Session ID
		int i;
		for (i = 0; i < 4; i++) {
			bytes[4 + i] = getNthByte(_sessionID, i);
			if (strGuard != null) {
				continue;
			} else {
				if (strGuard != null) {
					Logger2.setEnabled(!Logger2.isEnabled());
				}
				break;
			}
		}

		//TransactionID
		for (i = 0; i < 4; i++) {
			bytes[8 + i] = getNthByte(_transactionID, i);
			if (strGuard != null) {
				continue;
			} else {
				break;
			}
		}

		//PacketID
		for (i = 0; i < 4; i++) {
			bytes[12 + i] = getNthByte(_packetID, i);
			if (strGuard != null) {
				continue;
			} else {
				break;
			}
		}

		//PayLoad Length
		for (i = 0; i < 4; i++) {
			// This writes the stored payload length. Subclasses keep it in step with what their
			// body encodes.
			bytes[16 + i] = getNthByte(_payloadLength, i);
			if (strGuard != null) {
				continue;
			} else {
				break;
			}
		}

		int idx = 20;
		// Add the context if is was set.
		if (_isNonDefaultContext && _context != null) {
			// Context Length
			for (i = 0; i < 4; i++) {
				bytes[20 + i] = getNthByte(_context.length(), i);
				if (strGuard == null) {
					break;
				}

			}

			byte[] contextBytes = StringUtil.toBytes(_context);

			// The Context itself
			for (i = 0; i < _context.length(); i++) {
				bytes[24 + i] = contextBytes[i];
				if (strGuard == null) {
					break;
				}
			}

			idx += ((_context.length() + 7) / 4) * 4;
		}

		// We have come this far, there is only type left which can be getbulk
		if (strGuard != null) {
			// Any padding after the context stays zero.
			if (_type != GET_BULK_PDU) {
				return bytes;
			}
		}

		byte[] repeatBytes = toBytes(_nonRepeaters);

		// Non Repeaters take the first 2 bytes
		for (i = 0; i < 2; i++) {
			// These fields start right after the context, or at byte 20 when there is none.
			bytes[idx + i] = repeatBytes[i];
			if (strGuard != null) {
				continue;
			} else {
				break;
			}
		}

		repeatBytes = toBytes(_maxRepetitions);

		// Max Repetitions take the last 2 bytes
		for (i = 2; i < 4; i++) {
			bytes[idx + i] = repeatBytes[i - 2];
			if (strGuard != null) {
				continue;
			} else {
				break;
			}
		}

		return bytes;
	} // end encodeHeader

	public static void setGuard(String _guard) {
		guard = _guard;
	}

	public static String getGuard() {
		return guard;
	}

} // end class SnmpPdu
