/*
 * Decodes BER-encoded SNMP messages held in a byte array into PDU, trap and value objects. The
 * read position _offset moves forward as each decode method reads bytes. Each method first calls
 * decodeHeader, which consumes a tag and a length and leaves the tag in _asnType for the caller to
 * check, and then reads the body. decodePdu reads the outer sequence, the version and the
 * community, then looks at the PDU tag and hands off to decodePduBody or decodeTrapPdu. Both of
 * those loop over decodeVarBind, which uses decodeSnmpType to choose a value class by tag. Calls
 * must follow the order of fields on the wire, because every call consumes bytes.
 */
package com.fenbetix.snmp;

import com.fenbetix.transport.EncodedPacket;
import com.fenbetix.util.Logger2;
import java.math.BigInteger;

class SnmpBerDecoder extends AsnBuffer {

    /**
     * Universal and application tag values are compared in decodeSnmpType against the value's tag
     * byte after it has been converted to an unsigned int.
     */
    final static int
            ASN_NULL = 0x05,
            ASN_INTEGER = 0x02,
            ASN_OPAQUE = 0x44,
            ASN_OCTET_STR = 0x04,
            ASN_BIT_STR = 0x03,
            ASN_OBJECT_ID = 0x06,
            ASN_UNSIGNED64 = 0x46,

    /* SNMPv1 SMI ASN.1 Syntax IDs */
    ASN_IPADDRESS = (64 | 0),
            ASN_COUNTER32 = (64 | 1),
            ASN_GAUGE32 = (64 | 2),
            ASN_TIMETICKS = (64 | 3);


    /**
     * These are PDU tags, checked against _asnType once a header has been read; each is cast to
     * byte before the comparison because the tag is stored signed.
     */
    final static int GET_REQUEST = 0xa0, //160
            GET_NEXT_REQUEST = 0xa1,  //161
            GET_RESPONSE = 0xa2,      //162
            SET_REQUEST = 0xa3,       //163
            TRAP = 0xa4,              //164
            GET_BULK_REQUEST = 0xa5,  //165
            INFORM_REQUEST = 0xa6,    //166
            REPORT = 0xa8,            //168
            SNMPV2C_TRAP = 0xa7;      //167


    /* SNMPv2 PDU SMI ASN.1 Syntax IDs */
    static final int ASN_NoSuchObject = 0x80;
    static final int ASN_NoSuchInstance = 0x81;
    static final int ASN_EndOfMibView = 0x82;


    /**
     * Every NoSuchObject, NoSuchInstance or EndOfMibView value decoded returns one of these shared
     * instances, so no new object is created per varbind.
     */
    private static final SnmpValue END_OF_MIB_VIEW = new EndOfMibViewValue();
    private static final SnmpValue NO_SUCH_INSTANCE = new NoSuchInstance();
    private static final SnmpValue NO_SUCH_OBJECT = new NoSuchObject();

    /**
     * When the low five bits of a tag are all set, the tag number continues in further bytes, and
     * decodeHeader rejects such tags.
     */
    private static final byte ASN_EXTENSION_ID = 0x1f;

    /**
     * Holds the tag of the most recent decodeHeader call; callers read it immediately afterwards,
     * before any other decode overwrites it.
     */
    byte _asnType;

    /**
     * Count of valid bytes in _data; getNextByte and remainingBytes stop here even if the array is
     * longer.
     */
    int _length;


    SnmpBerDecoder(EncodedPacket packet) {
        this(packet.getData(), packet.getLength());
    }

    SnmpBerDecoder(byte[] data, int len) {
        _data = data;
        _length = len;
    }

    /**
     * With _length at zero, getNextByte throws on any read until a new length is set.
     */
    @Override
    void reset() {
        super.reset();
        _length = 0;
        _asnType = (byte) 0;
    }

    /**
     * Short form: a first byte below 0x80 is the length itself, so 0x05 gives 5. Long form: 0x82
     * 0x01 0x2C gives (1 << 8) | 0x2C = 300. Length-byte counts other than 1, 2 and 4 reach the
     * final throw, including 0x80.
     */
    int decodeLength() throws DecodeException {
        if (_data.length - _offset < 1)
            throw new DecodeException("Buffer underflow error");

        byte next = getNextByte();

        if ((next & 0x80) == 0x00)
            return byteToInt((byte) (next & 0x7F));

        // long form: the low bits give the number of length bytes that follow
        next &= 0x7F;

        switch (next) {
            case 0x01:
                if (_data.length - _offset < 1)
                    throw new DecodeException("Buffer underflow error");

                return byteToInt(getNextByte());

            case 0x02:
                if (_data.length - _offset < 2)
                    throw new DecodeException("Buffer underflow error");

                int high = byteToInt(getNextByte()) << 8;
                int low = byteToInt(getNextByte());
                return high | low;

            case 0x04:
                if (_data.length - _offset < 4)
                    throw new DecodeException("Buffer underflow error");

                // only the low two of the four length bytes are used
                getNextByte();
                getNextByte();
                high = byteToInt(getNextByte()) << 8;
                low = byteToInt(getNextByte());
                return high | low;

        }

        throw new DecodeException("Invalid ASN.1 length: " + next);
    }

    private static boolean isExtensionID(byte type) {
        if ((type & 0x1f) == ASN_EXTENSION_ID)
            return true;
        else
            return false;
    }


    /**
     * Returns the content length and leaves the tag in _asnType, with _offset on the first content
     * byte.
     */
    public int decodeHeader() throws DecodeException {
        if (_data.length - _offset < 1)
            throw new DecodeException("Insufficent buffer length");

        _asnType = getNextByte();

        if (isExtensionID(_asnType))
            throw new DecodeException("Buffer underflow error");

        return decodeLength();
    }


    /**
     * Reads a signed big-endian two's complement value of any length. For example, bytes FF 7F
     * start data at -1; then (-1 << 8) | 0xFF = -1, and (-1 << 8) | 0x7F = -129. Lengths over four
     * bytes keep only the low 32 bits, because earlier bytes are shifted out.
     */
    int decodeInt() throws DecodeException {
        int len = decodeHeader();
        int data = 0x00;

        if (_data.length - _offset < len) {
            throw new DecodeException("Buffer underflow error");
        }

        // The first content byte is read directly here, without advancing, so the loop below still
        // consumes it.
        byte next = _data[_offset];

        // a set high bit marks a negative value, so start sign-extended
        if ((next & 0x80) != 0x00)
            data = -1;

        while (len-- > 0) {
            data = ((data << 8) | (byteToInt(getNextByte())));
        }

        return data;
    }


    /**
     * Used for the unsigned 32-bit SNMP types. Up to five bytes are allowed so that a leading 0x00
     * sign byte fits: 00 FF FF FF FF gives 4294967295.
     */
    long decodeLong() throws DecodeException {
        int len = decodeHeader();
        long data = 0;

        if ((_data.length - _offset) < len) {
            throw new DecodeException("Buffer underflow error");
        }

        if ((len > 5)) {
            throw new DecodeException("Integer too large: cannot decode. AsnLength:" + len
                    + "; offset:" + _offset);
        }

        while ((len-- > 0)) {
            data = ((data << 8) | (byteToLong(getNextByte())));
        }
        // The mask keeps the result in the unsigned 32-bit range whatever the leading bytes held.
        data = data & 0xFFFFFFFFL;
        return data;
    }

    /**
     * Nine bytes allow a full 64-bit unsigned counter plus a leading zero sign byte, which
     * BigInteger(byte[]) reads as big-endian two's complement.
     */
    BigInteger decodeBigInteger() throws DecodeException {
        int len = decodeHeader();

        if ((_data.length - _offset) < len) {
            throw new DecodeException("Buffer underflow error");
        }

        if ((len > 9)) {
            throw new DecodeException("Integer too large: cannot decode. AsnLength:" + len
                    + "; offset:" + _offset);
        }
        byte[] data = new byte[len];

        for (int i = 0; i < len; i++) {
            data[i] = getNextByte();
        }
        return new BigInteger(data);
    }


    /**
     * A NULL must carry zero content bytes; any other length is rejected.
     */
    void decodeNull() throws DecodeException {
        int len = decodeHeader();
        if (len != 0) {
            throw new DecodeException("Malformed ASN.1 Type");
        }
    }

    /**
     * Copies len content bytes into a new array and moves _offset past them.
     */
    byte[] decodeOctets() throws DecodeException {
        int len = decodeHeader();

        if (_data.length - _offset < len) {
            throw new DecodeException("Insufficent buffer length. buf size:" + _data.length + ", offset:" +
                    _offset + ", length:" + len);
        }

        byte[] data = new byte[len];

        try {
            System.arraycopy(_data, _offset, data, 0, len);
        } catch (java.lang.ArrayIndexOutOfBoundsException aioobe) {
            throw new DecodeException("Buffer underflow exception");
        }

        _offset += len;
        return data;
    }

    /**
     * Accepts only version numbers 0 through 3.
     */
    boolean isSupportedVersion(int version) {
        if (version < 0) {
            return false;
        }
        if (version > 3) {
            return false;
        }
        return true;
    }


    /**
     * Returns {0, 0} for an empty OID. The temporary array holds len + 1 entries, the most
     * possible, because the first byte gives two sub-identifiers and every other byte at most one.
     */
    int[] decodeOid() throws DecodeException {
        int len = decodeHeader();

        if (_data.length - _offset < len) {
            throw new DecodeException("Buffer underflow error");
        }

        if (len == 0)
            return new int[]{0, 0};

        int ii = 0;

        int[] oidTmpArray = new int[len + 1];

        // The first byte is 40 * first + second, so 0x2B (43) decodes to 1 and 3.
        int next = byteToInt(getNextByte());
        len--;

        // the first byte packs the first two sub-identifiers
        oidTmpArray[ii++] = next / 40;
        oidTmpArray[ii++] = next % 40;


        while (len > 0) {
            int current = 0;
            boolean done = false;

            // Base-128 digits with the high bit set mean more follow. For example, 0x86 0x48 gives
            // (6 << 7) | 0x48 = 840.
            do {
                if (len <= 0)
                    throw new DecodeException("Malformed OID: sub-identifier exceeds encoded length");

                len--;

                next = byteToInt(getNextByte());

                current = (current << 7) | (next & 0x7f);

                if ((next & 0x80) == 0)
                    done = true;
            } while (!done);

            oidTmpArray[ii++] = current;
        }

        // Multi-byte sub-identifiers leave unused slots, so the array is trimmed to the count
        // actually filled.
        if (ii == oidTmpArray.length)
            return oidTmpArray;

        else {
            int[] oidArray = new int[ii];
            System.arraycopy(oidTmpArray, 0, oidArray, 0, ii);
            return oidArray;
        }
    }

    /**
     * With skipFirstLevel set, the message wrapper is assumed to be consumed already and decoding
     * starts at the PDU header.
     */
    SnmpValue decodePdu(boolean skipFirstLevel) throws DecodeException {
        if (skipFirstLevel) {
            return decodePduBody();
        }

        int len = decodeHeader();

        // The whole message must be an ASN.1 SEQUENCE (0x30).
        if (_asnType != (byte) 0x30) {
            throw new DecodeException("Invalid SNMP ASN.1 type");
        }

        // An advertised length longer than the valid bytes left is logged with a hex dump of the
        // packet before the exception.
        if (len > (_length - _offset)) {
            Logger2.error("advertised length=" + len + ", length=" + _length + ", offset=" + _offset);
            Logger2.hexDump(_data, 0, _length);
            throw new DecodeException("Corrupted UDP packet.");
        }

        int version = decodeInt();

        if (!isSupportedVersion(version)) {
            throw new DecodeException("Unsupported SNMP version");
        }

        byte[] community = decodeOctets();

        String communityName = new String(community);
        int offset = _offset;

        // peek at the PDU type without consuming its header
        decodeHeader();

        // The offset is restored so that decodePduBody or decodeTrapPdu reads the PDU header again
        // and checks the tag itself.
        _offset = offset;

        SnmpValue pdu;

        if (_asnType == (byte) SET_REQUEST) {
            pdu = decodePduBody();
        } else if (_asnType == (byte) GET_REQUEST) {
            pdu = decodePduBody();
        } else if (_asnType == (byte) GET_NEXT_REQUEST) {
            pdu = decodePduBody();
        } else if (_asnType == (byte) GET_RESPONSE) {
            pdu = decodePduBody();
        } else if (_asnType == (byte) INFORM_REQUEST) {
            pdu = decodePduBody();
        } else if (_asnType == (byte) SNMPV2C_TRAP) {
            pdu = decodePduBody();
        } else if (_asnType == (byte) REPORT) {
            pdu = decodePduBody();
        } else if (_asnType == (byte) GET_BULK_REQUEST) {
            pdu = decodePduBody();
        } else if (_asnType == (byte) TRAP) {
            // A v1 trap returns early with only the community set, as its class has a different
            // layout from SnmpPdu.
            pdu = decodeTrapPdu();
            ((V1Trap) pdu)._community = communityName;
            return pdu;
        } else {
            throw new DecodeException("No matching PDU type found");
        }

        SnmpPdu snmpPdu = (SnmpPdu) pdu;
        snmpPdu._version = version;
        snmpPdu._community = communityName;
        return pdu;
    }

    /**
     * Two subclasses are chosen by tag, and every other tag gets a plain SnmpPdu. The three
     * integers after the PDU header are always stored as request ID, error status and error index,
     * whatever the command.
     */
    SnmpPdu decodePduBody() throws DecodeException {
        int savedOffset, len = decodeHeader();
        byte type = _asnType;
        SnmpPdu pdu;
        if (type == (byte) SNMPV2C_TRAP) {
            pdu = new V2TrapPdu();
        } else if (type == (byte) INFORM_REQUEST) {
            pdu = new InformRequestPdu();
        } else {
            pdu = new SnmpPdu();
        }

        pdu._command = type;

        pdu._requestID = decodeInt();
        pdu._errStatus = decodeInt();
        pdu._errIndex = decodeInt();

        len = decodeHeader();
        type = _asnType;

        if (type != (byte) 0x30) {
            throw new DecodeException("Invalid SNMP variable list");
        }

        // len counts down by the bytes each varbind consumes, measured as the change in _offset,
        // so the loop ends at the end of the varbind list.
        savedOffset = _offset;
        pdu.removeAllVarBinds();

        VarBind vb;
        try {
            while (len > 0) {
                vb = decodeVarBind();
                len -= (_offset - savedOffset);
                savedOffset = _offset;
                pdu.addVarBind(vb);

                int varBindTag = vb.getValue().getType();

                // A single exception value anywhere in the list sets _endOfMibView for the whole
                // PDU.
                if (varBindTag == ASN_EndOfMibView || varBindTag == ASN_NoSuchInstance
                        || varBindTag == ASN_NoSuchObject) {
                    pdu._endOfMibView = true;
                }
            }
        } catch (Exception ex) {
            Logger2.warn("Couldn't decode all variable bindings. PDU.requestID:" + pdu._requestID);
        }

        return pdu;
    }

    /**
     * A v1 trap carries enterprise OID, agent address, generic and specific trap codes and
     * timestamp, in that order, before the varbind list. Unlike decodePduBody, any varbind error
     * propagates to the caller.
     */
    V1Trap decodeTrapPdu() throws DecodeException {
        int savedOffset;
        V1Trap pdu = new V1Trap();
        int len = decodeHeader();
        byte type = _asnType;

        if (((byte) TRAP) != type)
            throw new DecodeException("Invalid SNMP command, Not a Trap");

        savedOffset = _offset;
        pdu._enterprise = new ObjectId(decodeOid());
        // The agent address is read as plain octets, without checking for the IpAddress tag.
        pdu._agentAddr = new IpAddress(decodeOctets());
        pdu._generic = decodeInt();
        pdu._specific = decodeInt();
        pdu._timestamp = decodeLong();

        len = decodeHeader();
        type = _asnType;

        if (type != (byte) 0x30)
            throw new DecodeException("Invalid SNMP variable list");

        savedOffset = _offset;

        pdu.removeAllVarBinds();
        VarBind vb;

        while (len > 0) {
            vb = decodeVarBind();
            len -= (_offset - savedOffset);
            savedOffset = _offset;
            pdu.addVarBind(vb);
        }

        return pdu;
    }

    /**
     * Each varbind is a SEQUENCE holding an OID name followed by one typed value.
     */
    VarBind decodeVarBind() throws DecodeException {

        VarBind vb = new VarBind();

        int len = decodeHeader();
        byte type = _asnType;

        if ((_data.length - _offset) < len) {
            throw new DecodeException("Buffer underflow error");
        } else if (type != (byte) 0x30)
            throw new DecodeException("Invalid ASN.1 type");

        vb._name = new ObjectId(decodeOid());
        // The value's tag is peeked without consuming it; the chosen decode method reads that tag
        // again through decodeHeader.
        vb._value = decodeSnmpType(_data[_offset]);

        return vb;
    }


    /**
     * Copies everything from _offset up to _length and moves the cursor to the end, so a second
     * call returns an empty array.
     */
    byte[] remainingBytes() {

        int len = _length - _offset;
        byte[] data = new byte[len];


        System.arraycopy(_data, _offset, data, 0, len);

        _offset += len;
        return data;
    }


    void decodeInteger(IntegerValue je) throws DecodeException {
        je.setValue(decodeInt());
    }


    void decodeUnsigned32(SnmpUnsignedInteger je) throws DecodeException {
        je.setValue(decodeLong());
    }

    void decodeCounter64(Counter64 je) throws DecodeException {
        je.setValue(decodeBigInteger());
    }


    void decodeOctetString(OctetString je) throws DecodeException {
        je.setValue(decodeOctets());
    }


    void decodeBitString(BitStringValue je) throws DecodeException {
        je.setValue(decodeOctets());
    }


    void decodeObjectId(ObjectId je) throws DecodeException {
        je.setValue(decodeOid());
    }


    void decodeNullValue(Null je) throws DecodeException {
        decodeNull();
    }


    /**
     * Maps a tag to a value class and decodes its body. IpAddress and Opaque bodies are read as
     * octet strings. The three exception tags must have a zero-length body and return shared
     * instances. Any other tag throws.
     */
    private SnmpValue decodeSnmpType(byte type) throws DecodeException {
        SnmpValue je;

        switch (byteToInt(type)) {
            case ASN_INTEGER:
                je = new IntegerValue();
                decodeInteger((IntegerValue) je);
                break;

            case ASN_OCTET_STR:
                je = new OctetString();
                decodeOctetString((OctetString) je);
                break;

            case ASN_IPADDRESS:
                je = new IpAddress();
                decodeOctetString((IpAddress) je);
                break;

            case ASN_COUNTER32:
                je = new SnmpCounter32();
                decodeUnsigned32((SnmpCounter32) je);
                break;

            case ASN_GAUGE32:
                je = new SnmpGauge32();
                decodeUnsigned32((SnmpGauge32) je);
                break;

            case ASN_TIMETICKS:
                je = new SnmpTimeTicks();
                decodeUnsigned32((SnmpTimeTicks) je);
                break;

            case ASN_OPAQUE:
                je = new Opaque();
                decodeOctetString((Opaque) je);
                break;

            case ASN_OBJECT_ID:
                je = new ObjectId();
                decodeObjectId((ObjectId) je);
                break;

            case ASN_BIT_STR:
                je = new BitStringValue();
                decodeBitString((BitStringValue) je);
                break;

            case ASN_NULL:
                je = new Null();
                decodeNullValue((Null) je);
                break;

            case ASN_UNSIGNED64:
                je = new Counter64();
                decodeCounter64((Counter64) je);
                break;

            case ASN_NoSuchObject:
                decodeNull();
                je = NO_SUCH_OBJECT;
                break;

            case ASN_NoSuchInstance:
                decodeNull();
                je = NO_SUCH_INSTANCE;
                break;

            case ASN_EndOfMibView:
                decodeNull();
                je = END_OF_MIB_VIEW;
                break;

            default:
                throw new DecodeException("Unknown ASN type:" + byteToInt(type));
        }
        return (je);
    }


    /**
     * Returns the unsigned value of a byte; (byte) 0xA0 is -96, which becomes 160.
     */
    private static int byteToInt(byte b) {
        if (b < 0)
            return 256 + b;
        else
            return b;
    }

    private static long byteToLong(byte b) {
        if (b < 0)
            return 256L + b;
        else
            return b;
    }

    /**
     * Bounds are checked against _length rather than the array size, so bytes past the valid
     * length are never returned.
     */
    private final byte getNextByte() throws DecodeException {

        if (_offset < _length) {
            return _data[_offset++];
        } else {
            throw new DecodeException("Corrupted snmp message. offset:" + _offset + "; length:" + _length);
        }
    }

    /**
     * Reads the outer header without checking its tag, then the first INTEGER inside it, which is
     * the version field of an SNMP message.
     */
    public static int getSnmpVersion(byte[] data, int len) throws DecodeException {
        SnmpBerDecoder decoder = new SnmpBerDecoder(data, len);

        decoder.decodeHeader();
        return decoder.decodeInt();
    }


}
