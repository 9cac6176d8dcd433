/*
 * Decodes BER-encoded SNMP messages held in a byte array by moving the inherited cursor _offset
 * forward, with _length as the end of readable data. decodeMessage reads the outer SEQUENCE, the
 * version and the community, peeks at the PDU tag, and then hands off to decodePdu or
 * decodeTrapPdu. Those read the header fields and a variable-binding list; each binding goes
 * through decodeVarBind and then decodeSnmpType, which picks a value class by tag and fills it
 * through a decodeValue overload. Every element decoder begins with decodeHeader, which stores the
 * tag in _asnType and returns the content length, so _asnType is only meaningful after that call.
 */
package com.fenbetix.snmp;

import com.fenbetix.transport.SecurityCheck;
import com.fenbetix.util.Logger2;
import java.math.BigInteger;

class SnmpDecoder
	extends AsnBuffer
{
	SnmpDecoder(SecurityCheck a_securityCheck)
	{
		this(a_securityCheck.getData(), a_securityCheck.getLength());
	}

	/**
	 * getNextByte stops at a_length, while the up-front length checks in the decoders compare
	 * against the whole array, so a_length may be smaller than a_data.length.
	 */
	SnmpDecoder(byte[] a_data, int a_length)
	{
		_data = a_data;
		_length = a_length;
	}

	@Override
	void reset()
	{
		super.reset();
		// With _length at zero, any further getNextByte call throws until new data is supplied.
		_length = 0;
		_asnType = 0;	// clear state
	}

	/**
	 * Decode ASN.1 length octets and return the Java int representing it.
	 *
	 * @return int containing the decoded length.
	 */
	int decodeLength()
		throws AsnException
	{
		int i=0, len;
		if ( _data.length - _offset < 1)
		{
			throw new AsnException("Buffer underflow error");
		}
		i = getNextByte();
		// Short form: with the top bit clear, the byte is the length itself, so 0x05 gives 5.
		if ( ( i & 0x80 ) == 0 )
		{
			return byteToInt((byte) (i & 0x7F));
		}
		// Long form: the low seven bits count the length octets that follow, so 0x82 0x01 0x2C
		// reads two octets and gives (1 << 8) | 44 = 300.
		int nlengthOctets = ( i & 0x7F );
		if ( nlengthOctets == 1 )
		{
			if ( _data.length - _offset < 1)
			{
				throw new AsnException("Buffer underflow error");
			}
			len = byteToInt(getNextByte());
		}
		else if ( nlengthOctets == 2 )
		{
			if ( _data.length - _offset < 2)
			{
				throw new AsnException("Buffer underflow error");
			}
			len = ( byteToInt(getNextByte()) << 8 ) | byteToInt(getNextByte());
		}

		else if ( nlengthOctets == 4 )
		{
			if ( _data.length - _offset < 4)
			{
				throw new AsnException("Buffer underflow error");
			}

			// In the four-octet form only the last two octets form the result.
			for(int j=0;j<2;j++)	// skip the 2 high-order length bytes
			 	getNextByte();

			len = ( byteToInt(getNextByte()) << 8 ) | byteToInt(getNextByte());
		}
		else
		{
			// Counts of 0, 3, or more than 4 reach here.
			throw new AsnException("Invalid ASN.1 length: " + (byte) nlengthOctets);
		}

		return len;
	}

	/**
	 * Returns true if the low five bits of the specified asn type are all set,
	 * i.e. the type is an ASN.1 extension ID.
	 *
	 * @param asnType byte the asn type
	 * @return boolean true if asnType is an extensionID, otherwise false
	 * @see ASN_EXTENSION_ID
	 */
	private static boolean isExtensionID(byte asnType)
	{
		return (asnType & 0x1F) == 0x1F;
	}

	/**
	 * Decode ASN.1 header. Sets asnType and returns ASN.1 length
	 */
	public int decodeHeader()
		throws AsnException
	{
		if (_data.length - _offset < 1)
		{
			throw new AsnException("Insufficent buffer length");
		}
		_asnType = getNextByte();
		// A tag whose low five bits are all set would continue into further tag octets, which this
		// decoder does not read.
		if (isExtensionID(_asnType)/*two-byte asn types are not supported*/)
		{
			throw new AsnException("Buffer underflow error");
		}
		return decodeLength();
	}

	/**
	 * Reads a two's-complement integer. If the first content octet has its top bit set, the result
	 * starts at -1 so the sign survives the shifts: 0xFF 0x38 gives -1, then (-1 << 8) | 0x38 =
	 * -200, while 0x01 0x00 gives 256.
	 */
	int decodeInteger()
		throws AsnException
	{
		int len = decodeHeader();
		int retval = 0;
		if(_data.length - _offset < len)
		{
			throw new AsnException("Buffer underflow error");
		}

		// Peeks at the first content octet without advancing the cursor.
		int b = _data[_offset];
		boolean pad = (b & 0x80) == 0x80;
		if (pad)
			retval = -1;

	for(;len-->0;){
			retval = (retval << 8) | (byteToInt(getNextByte()));
		}
		return retval;
	}

	/**
	 * Reads an unsigned 32-bit value. Five octets are allowed because a value with its top bit set
	 * carries a leading 0x00, so 0x00 0xFF 0xFF 0xFF 0xFF becomes 4294967295; the final mask keeps
	 * the low 32 bits.
	 */
	long decodeLong()
		throws AsnException
	{
		int len2 = decodeHeader();
		if (_data.length - _offset >= len2)
		{
			if (len2 > 5)
				throw new AsnException("Integer too large: cannot decode. AsnLength:" + len2 + "; offset:" + _offset);
		}
		else
			throw new AsnException("Buffer underflow error");

		long retval = 0;
		for(;len2-->0;)
			retval = (retval << 8) | (byteToLong(getNextByte()));
		return retval & 0xFFFFFFFFl;
	}

	/**
	 * Allows up to nine octets, which is eight value octets plus a leading 0x00. BigInteger reads
	 * the bytes as big-endian two's complement, and a zero-length array makes that constructor
	 * throw NumberFormatException.
	 */
	BigInteger decodeBigInteger()
		throws AsnException
	{
		int len = decodeHeader();

		int length = 0;
		if (_data.length - _offset >= len)
		{
			if (len > 9)
				throw new AsnException("Integer too large: cannot decode. AsnLength:" + len + "; offset:" + _offset);
			length = len;
		}
		else
			throw new AsnException("Buffer underflow error");

		byte[] ba = new byte[length];
		for (int i=0; i < len; i++)
		{
			ba[i] = getNextByte();
		}
		return (new BigInteger(ba));
	}

	void decodeNull()
		throws AsnException
	{
		// Only the content length is checked, not the tag, so this also consumes the three
		// exception values tagged 128 to 130.
		if (decodeHeader() != 0)
		{
			throw new AsnException("Malformed ASN.1 Type");
		}
	}

	byte[] decodeBytes()
		throws AsnException
	{
		byte[] array;
		int length = decodeHeader();
		try
		{
			if (_data.length - _offset >= length)
				array = new byte[length];
			else
				throw new AsnException("Insufficent buffer length. buf size:" + _data.length + ", offset:" + _offset + ", length:" + length);

			// Copies the content in one block instead of calling getNextByte, then moves the
			// cursor past it by hand.
			System.arraycopy(_data, _offset, array, 0, length);
		}
		catch (ArrayIndexOutOfBoundsException aioobe)
		{
			throw new AsnException("Buffer underflow exception");
		}
		_offset += length;

		return array;
	}

	/**
	 * Returns whether the SNMP version number is supported
	 *
	 * @param version SNMP version number
	 * @return boolean true if the version is valid
	 */
	boolean isSupportedVersion(int version)
	{
		return version >= 0 && version <= 3;
	}

	/**
	 * An empty OID yields {0, 0}. Otherwise the first octet holds 40 * X + Y, so 0x2B (43) gives 1
	 * and 3. The remaining sub-identifiers are base-128 with a continuation bit: 0x86 0x48 gives
	 * (6 << 7) | 0x48 = 840.
	 */
	int[] decodeOid()
		throws AsnException
	{
		int len = decodeHeader();
		if (_data.length - _offset >= len)
			;
		else
			throw new AsnException("Buffer underflow error");

		int[] array;
		int count = 0;

		if (len == 0)
		{
			array = new int[2];
			array[0] = 0;
			array[1] = 0;
			return array;
		}

		// Each content octet yields at most one sub-identifier, and the first yields two, so len +
		// 1 slots always suffice; the unused slots are trimmed at the end.
		array = new int[len + 1];

		len--;

		// read first byte differently: it holds the first two sub-identifiers
		int b = byteToInt(getNextByte());
		array[count++] = (int) (b / 40);
		array[count++] = b % 40;

		while (len > 0)
		{
			int coid = 0;
			boolean set = false;
			while (!set)
			{
				len--;
				b = getNextByte();
				coid = (coid << 7) | ((b & 0x7F));
				if ( (b & 0x80) == 0)
				{
					set = true;
				}
			}
			array[count++] = coid;
		}

		// the array may have spare room, so count may != array.length
		if (count == array.length)
			return array;

		// cut the array and return
		int[] array2 = new int[count];
		System.arraycopy(array, 0, array2, 0, count);
		return array2;

	}

	/**
	 * Decode the snmp message
	 *
	 * @param isNew if true, only a PDU (without the message header) is decoded
	 * @return SnmpValue the decoded pdu
	 */
	SnmpValue decodeMessage(boolean isNew)
		throws AsnException
	{
		// With isNew set there is no message wrapper, and version and community are not filled in.
		if (isNew)
		{
			return decodePdu();
		}
		int origmsgLen = decodeHeader();
		int msgLen = origmsgLen;

		// 48 is 0x30, the universal constructed SEQUENCE tag.
		if ((_asnType != 48))
		{
			throw new AsnException("Invalid SNMP ASN.1 type");
		}

		// Compares the advertised length against _length, not the array size, and dumps the whole
		// packet before rejecting it.
		if (msgLen > _length - _offset)
		{
			Logger2.error("advertised length=" + (origmsgLen) + ", length=" + _length + ", offset=" + (_offset));
			Logger2.hexDump(_data, 0, _length);
			throw new AsnException("Corrupted UDP packet.");
		}

		int version = decodeInteger();
		if(!isSupportedVersion(version))
		{
			throw new AsnException("Unsupported SNMP version");
		}

		byte[] community = decodeBytes();

		// Peek the PDUType
		String communityStr = new String(community);
		int orgOffset = _offset;
		// decodeHeader is called here only to set _asnType. Restoring the offset lets the chosen
		// PDU decoder read the same header again.
		decodeHeader();
		_offset = orgOffset;
		switch (_asnType)
		{
			// Tags are compared as signed bytes, so context-class constructed tags such as 0xA4
			// show up as negative values like -92.
			case -92:
				SnmpValue pdu = decodeTrapPdu();
				((V1TrapPdu) pdu)._community = communityStr;
				return pdu;

			case -93:
			case -96:
			case -95:
			case -94:
			case -90:
			case -89:
			case -91:
				pdu = decodePdu();
				((SnmpPdu) pdu)._version = version;
				((SnmpPdu) pdu)._community = communityStr;
				return pdu;
			default:
				throw new AsnException("No matching PDU type found");
		}
	}

	SnmpPdu decodePdu()
		throws AsnException
	{
		decodeHeader();
		byte pduType = _asnType;

		SnmpPdu pdu;
		int msgOffset = _offset;

		// Tags -89 and -90 get PDU subclasses, with -90 producing an SnmpInformPdu; every other
		// tag gets the base SnmpPdu.
		if ((pduType == -89)
				|| (pduType == -90))
		{
			if (pduType == -90)
				pdu = new SnmpInformPdu();
			else
				pdu = new SnmpPdu2();
		}
		else
		{
			pdu = new SnmpPdu();
		}
		pdu._command = pduType;

		// Request ID, error status and error index are read in wire order; for a GetBulk-shaped
		// PDU the last two hold other counts but are read the same way.
		pdu._requestID = decodeInteger();
		pdu._errStatus = decodeInteger();
		pdu._errIndex = decodeInteger();

		int varBindListLen = decodeHeader();
		if ((_asnType != 48))
		{
			throw new AsnException("Invalid SNMP variable list");
		}

		msgOffset = _offset;

		pdu.removeAllVarBinds();
		try
		{
			VarBind2 varBind;
			while (varBindListLen > 0)
			{
				varBind = decodeVarBind();
				// The remaining list length goes down by the bytes each binding consumed, measured
				// from the cursor.
				varBindListLen -= (_offset - msgOffset);
				msgOffset = _offset;
				pdu.addVarBind(varBind);
				int type = varBind.getValue().getType();
				// endOfMibView, noSuchInstance, noSuchObject
				if (type == 130
				|| type == 129
				|| type == 128)
				{
					pdu._endOfMibView = true;
				}
			}
		}
		catch (Exception e)
		{
			Logger2.warn("Couldn't decode all variable bindings. PDU.requestID:" + pdu._requestID);
		}

		return (pdu);
	}

	/**
	 * Reads the enterprise OID, agent address bytes, generic and specific codes, and an unsigned
	 * timestamp, in that order. Unlike decodePdu, errors inside the binding list are not caught
	 * here, so they reach the caller.
	 */
	V1TrapPdu decodeTrapPdu()
		throws AsnException
	{
		int msgOffset;

		V1TrapPdu pdu = new V1TrapPdu();

		int len = decodeHeader();

		if ((byte)-92 != _asnType)
		{
			throw new AsnException("Invalid SNMP command, Not a Trap");
		}

		msgOffset = _offset;

		pdu._enterprise = new Oid(decodeOid());
		pdu._agentAddr = new IpAddress(decodeBytes());
		pdu._generic = decodeInteger();
		pdu._specific = decodeInteger();
		pdu._timestamp = decodeLong();

		len = decodeHeader();

		if ((_asnType != 48))
		{
			throw new AsnException("Invalid SNMP variable list");
		}

		msgOffset = _offset;
		pdu.removeAllVarBinds();
		while (len > 0)
		{
			VarBind2 varBind = decodeVarBind();
			len -= (_offset - msgOffset);
			msgOffset = _offset;
			pdu.addVarBind(varBind);
		}
		return pdu;
	}

	/**
	 * Decodes the VarBind from current offset
	 */
	VarBind2 decodeVarBind()
		throws AsnException
	{
		VarBind2 varBind = new VarBind2();
		int len = decodeHeader();

		// The binding's declared length is checked against the buffer but does not limit how far
		// the name and value decoders read.
		if (_offset + len > _data.length)
			throw new AsnException("Buffer underflow error");
		if (_asnType != 48)
			throw new AsnException("Invalid ASN.1 type");

		int[] name = decodeOid();
		varBind._name = new Oid(name);
		// Passes the value's tag byte without advancing; the matching decoder reads it again
		// through decodeHeader.
		varBind._value = decodeSnmpType(_data[_offset]);
		return (varBind);
	}

	/**
	 * Returns the remaining bytes inside this AsnBuffer and place
	 * the offset to the end.
	 */
	byte[] readRemaining()
	{
		// Uses _length, so bytes in the array past the logical end are not returned.
		int remainingLen = _length - _offset;
		byte[] rem = new byte[remainingLen];
		System.arraycopy(_data, _offset, rem, 0, remainingLen);
		_offset += remainingLen;
		return rem;
	}

	void decodeValue(Integer32 i)
		throws AsnException
	{
		i.setValue(decodeInteger());
	}

	void decodeValue(UnsignedInteger32 a_c32)
		throws AsnException
	{
		a_c32.setValue(decodeLong());
	}

	void decodeValue(SnmpCounter64 a_sc64)
		throws AsnException
	{
		a_sc64.setValue(decodeBigInteger());
	}

	void decodeValue(OctetString a_os)
		throws AsnException
	{
		a_os.setValue(decodeBytes());
	}

	void decodeValue(BitStringValue a_bsv)
		throws AsnException
	{
		a_bsv.setValue(decodeBytes());
	}

	void decodeValue(Oid a_oid)
		throws AsnException
	{
		a_oid.setValue(decodeOid());
	}

	void decodeValue(NullValue a_nv)
		throws AsnException
	{
		decodeNull();
	}

	/**
	 * This method get the ASN Type and decodes the value.
	 * It will create an object extented from Type accordingly.
	 *
	 * @param asnType the raw asn type byte
	 * @return the decoded value
	 */
	private SnmpValue decodeSnmpType(byte asnType)
		throws AsnException
	{
		SnmpValue snmpType;
		// Converting to an unsigned int lets the context tags 0x80 to 0x82 match as 128 to 130
		// rather than as negative numbers.
		switch (byteToInt(asnType))
		{
			case 2:
				snmpType = new Integer32();
				decodeValue((Integer32) snmpType);
				break;
			case 4:
				snmpType = new OctetString();
				decodeValue((OctetString) snmpType);
				break;
			case 3:
				snmpType = new BitStringValue();
				decodeValue((BitStringValue) snmpType);
				break;
			case 5:
				snmpType = new NullValue();
				decodeValue((NullValue) snmpType);
				break;
			case 6:
				snmpType = new Oid();
				decodeValue((Oid) snmpType);
				break;
			case 70:
				snmpType = new SnmpCounter64();
				decodeValue((SnmpCounter64) snmpType);
				break;
			case 65:
				snmpType = new Counter32();
				decodeValue((Counter32) snmpType);
				break;
			case 66:
				snmpType = new Gauge32();
				decodeValue((Gauge32) snmpType);
				break;
			case 67:
				snmpType = new TimeTicksValue();
				decodeValue((TimeTicksValue) snmpType);
				break;
			case 64:
				snmpType = new IpAddress();
				decodeValue((IpAddress) snmpType);
				break;
			case 68:
				snmpType = new OpaqueValue();
				decodeValue((OpaqueValue) snmpType);
				break;
			case 129:
				decodeNull();
				// The exception cases return shared static instances instead of new objects.
				snmpType = NO_SUCH_INSTANCE;
				break;
			case 130:
				decodeNull();
				snmpType = END_OF_MIB_VIEW;
				break;
			case 128:
				decodeNull();
				snmpType = NO_SUCH_OBJECT;
				break;
			default:
				throw new AsnException("Unknown ASN type:" + byteToInt(asnType));
		}

		return (snmpType);
	}

	/**
	 * Converts byte value to an unsigned int.
	 */
	private static int byteToInt(byte value)
	{
		// For example, -1 becomes 256 + (-1) = 255.
		int b;
		if (value < 0)
			b = (256 + value);
		else
			b = value;
		return (b);
	}

	/**
	 * Converts byte value to an unsigned long.
	 */
	private static long byteToLong(byte value)
	{
		long lb;
		byte b = value;
		if (b >= 0)
			lb = b;
		else
			lb = (256 + b);
		return (lb);
	}

	/**
	 * Get the next byte from Local Buffer
	 *
	 * @return byte the next byte.
	 */
	private final byte getNextByte()
		throws AsnException
	{
		// Bounds reads by _length rather than by the array length.
		if (_offset < _length)
			return _data[_offset++];
		else
			throw new AsnException("Corrupted snmp message. offset:" + _offset + "; length:" + _length);
	}

	/**
	 * Reads the outer header and the first integer, which is the version field; the outer tag is
	 * not checked here.
	 */
	public static int getSnmpVersion(byte msgdata[], int datalen)
		throws AsnException
	{
		SnmpDecoder res = new SnmpDecoder(msgdata, datalen);
    res.decodeHeader();
    return res.decodeInteger();
	}

	/**
	 * Exclusive end of the readable bytes in _data.
	 */
	int _length;
	/**
	 * Tag byte from the most recent decodeHeader call, kept signed.
	 */
	byte _asnType;

	private static final SnmpValue END_OF_MIB_VIEW = new EndOfMibView();
	private static final SnmpValue NO_SUCH_INSTANCE = new NoSuchInstance();
	private static final SnmpValue NO_SUCH_OBJECT = new NoSuchObject();

	private static final byte ASN_EXTENSION_ID = (byte) 0x1F;
}
