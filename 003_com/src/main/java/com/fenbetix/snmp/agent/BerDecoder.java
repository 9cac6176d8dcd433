/*
 * Decodes BER-encoded SNMP messages from a byte buffer into PDU and variable-binding objects,
 * reading forward from the inherited offset. decodePdu reads the outer SEQUENCE, version and
 * community, peeks at the PDU tag and hands off to decodePduBody or decodeTrap, which decode each
 * variable binding through decodeVarBind and decodeSnmpType. Each typed reader first calls
 * decodeHeader, which stores the tag in _asnType and returns the content length, so tag checks
 * must come right after the header they belong to. Single-byte reads go through getNextByte, which
 * stops at _length rather than at the array end.
 */
package com.fenbetix.snmp.agent;

import java.math.BigInteger;

import com.fenbetix.base.core.DataPacket;
import com.fenbetix.util.Logger;

class BerDecoder extends AsnBuffer {
    /**
     * Logical end of the message inside _data, which may be shorter than the array; getNextByte
     * and readRemaining bound against this value.
     */
    int _length;
    /**
     * Tag byte of the most recently decoded header; each decodeHeader call overwrites it, so it
     * must be read before the next header is decoded.
     */
    byte _asnType;
    /**
     * Shared singletons, so every variable binding carrying one of these exception values refers
     * to the same object.
     */
    private static final Pdu2 END_OF_MIB_VIEW = new EndOfMibViewValue();
    private static final Pdu2 NO_SUCH_INSTANCE = new NoSuchInstanceValue();
    private static final Pdu2 NO_SUCH_OBJECT = new NoSuchObjectValue();
    /**
     * The value 31 in the low five tag bits marks the multi-byte (high-tag-number) form, which
     * this decoder does not accept.
     */
    private static final byte ASN_EXTENSION_ID = 31;

    BerDecoder(DataPacket packet) {
        this(packet.getData(), packet.getLength());
    }

    BerDecoder(byte[] data, int length) {
        this._data = data;
        this._length = length;
    }

    @Override
    void reset() {
        super.reset();
        this._length = 0;
        this._asnType = 0;
    }

    /**
     * Accepts the short form and long forms with one, two or four length bytes; for example 0x82
     * 0x01 0x2C is the long form with two bytes and yields (1 << 8) | 44 = 300.
     */
    int decodeLength() throws AsnException {
        if (this._data.length - this._offset < 1) {
            throw new AsnException("Buffer underflow error");
        }

        int firstByte = this.getNextByte();
        if ((firstByte & ~0x7f) == 0) {
            // short form: the length is in the low seven bits
            return byteToInt((byte) (firstByte & 0x7f));
        }

        // long form: the low seven bits give the number of length bytes
        int lengthBytes = (byte) (firstByte & 0x7f);
        // Any other byte count, including zero (the indefinite form 0x80), falls through to the
        // exception at the end.
        if (lengthBytes == 1) {
            if (this._data.length - this._offset < 1) {
                throw new AsnException("Buffer underflow error");
            }
            return byteToInt(this.getNextByte());
        }

        if (lengthBytes == 2) {
            if (this._data.length - this._offset < 2) {
                throw new AsnException("Buffer underflow error");
            }
            return byteToInt(this.getNextByte()) << 8 | byteToInt(this.getNextByte());
        }

        // Only the two low-order bytes of a four-byte length are kept, so results are limited to
        // 0..65535.
        if (lengthBytes == 4) {
            if (this._data.length - this._offset < 4) {
                throw new AsnException("Buffer underflow error");
            }
            // the two high-order bytes are skipped
            this.getNextByte();
            this.getNextByte();
            return byteToInt(this.getNextByte()) << 8 | byteToInt(this.getNextByte());
        }

        throw new AsnException("Invalid ASN.1 length: " + (byte) firstByte);
    }

    private static boolean isExtensionID(byte type) {
        return (type & 0x1f) == ASN_EXTENSION_ID;
    }

    /**
     * Returns the content length and leaves the offset at the first content byte.
     */
    public int decodeHeader() throws AsnException {
        if (this._data.length - this._offset < 1) {
            throw new AsnException("Insufficent buffer length");
        }

        this._asnType = this.getNextByte();
        // Multi-byte tags are rejected before the length is read.
        if (isExtensionID(this._asnType)) {
            throw new AsnException("Buffer underflow error");
        }

        return this.decodeLength();
    }

    /**
     * Sign-extends from the first content byte; for bytes FF 38 the value starts at -1, becomes
     * (-1 << 8) | 0xFF = -1, then (-1 << 8) | 0x38 = -200.
     */
    int decodeInt() throws AsnException {
        int length = this.decodeHeader();
        if (this._data.length - this._offset < length) {
            throw new AsnException("Buffer underflow error");
        }

        int value = 0;
        // a set sign bit in the first content byte means a negative value
        if ((this._data[this._offset] & ~0x7f) == -128) {
            value = -1;
        }

        // No upper bound on length here, so content longer than four bytes keeps only the low 32
        // bits after shifting.
        while (length-- > 0) {
            value = value << 8 | byteToInt(this.getNextByte());
        }

        return value;
    }

    /**
     * Used for Counter32, Gauge32 and TimeTicks; five bytes are allowed because an unsigned 32-bit
     * value with its top bit set is encoded with a leading zero byte, e.g. 00 FF FF FF FF gives
     * 4294967295.
     */
    long decodeLong() throws AsnException {
        int length = this.decodeHeader();
        if (this._data.length - this._offset < length) {
            throw new AsnException("Buffer underflow error");
        }

        if (length > 5) {
            throw new AsnException("Integer too large: cannot decode. AsnLength:" + length + "; offset:" + this._offset);
        }

        long value = 0L;
        while (length-- > 0) {
            value = value << 8 | byteToLong(this.getNextByte());
        }

        // Keeps only the low 32 bits, so the result is always in 0..2^32-1.
        value &= 0xffffffffL;
        return value;
    }

    BigInteger decodeBigInteger() throws AsnException {
        int length = this.decodeHeader();
        if (this._data.length - this._offset < length) {
            throw new AsnException("Buffer underflow error");
        }

        // Nine bytes allows an unsigned 64-bit value plus its leading zero byte; BigInteger reads
        // the bytes as big-endian two's complement, so 00 followed by eight FF bytes gives 2^64-1.
        if (length > 9) {
            throw new AsnException("Integer too large: cannot decode. AsnLength:" + length + "; offset:" + this._offset);
        }

        byte[] bytes = new byte[length];
        for (int i = 0; i < length; ++i) {
            bytes[i] = this.getNextByte();
        }

        return new BigInteger(bytes);
    }

    void decodeNull() throws AsnException {
        int length = this.decodeHeader();
        if (length != 0) {
            throw new AsnException("Malformed ASN.1 Type");
        }
    }

    byte[] decodeOctets() throws AsnException {
        int length = this.decodeHeader();
        // Bounded by the message length rather than the array length; the arraycopy below bypasses
        // getNextByte, so the offset is advanced by hand afterwards.
        if (this._length - this._offset < length) {
            throw new AsnException("Insufficent buffer length. buf size:" + this._data.length + ", offset:" + this._offset + ", length:" + length);
        }

        byte[] bytes = new byte[length];

        try {
            System.arraycopy(this._data, this._offset, bytes, 0, length);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new AsnException("Buffer underflow exception");
        }

        this._offset += length;
        return bytes;
    }

    boolean isSupportedVersion(int version) {
        return version >= 0 && version <= 3;
    }

    /**
     * An empty encoding decodes as the two-element OID 0.0.
     */
    int[] decodeOid() throws AsnException {
        int length = this.decodeHeader();
        if (this._data.length - this._offset < length) {
            throw new AsnException("Buffer underflow error");
        }

        if (length == 0) {
            int[] empty = new int[2];
            empty[1] = 0;
            empty[0] = 0;
            return empty;
        }

        int count = 0;
        // Sized length + 1 because the first byte expands to two sub-identifiers and every later
        // byte yields at most one; the array is trimmed when multi-byte sub-identifiers leave it
        // shorter.
        int[] oid = new int[length + 1];
        --length;
        // the first byte encodes the first two sub-identifiers
        int firstByte = byteToInt(this.getNextByte());
        // For example a first byte of 43 gives 1 and 3.
        oid[count++] = firstByte / 40;
        oid[count++] = firstByte % 40;

        while (length > 0) {
            int subId = 0;
            boolean lastByte = false;
            while (!lastByte) {
                --length;
                byte nextByte = this.getNextByte();
                // Sub-identifiers are base-128 with the high bit marking continuation; bytes 0x86
                // 0x48 give (6 << 7) | 0x48 = 840.
                subId = subId << 7 | nextByte & 0x7f;
                if ((nextByte & ~0x7f) == 0) {
                    lastByte = true;
                }
            }
            oid[count++] = subId;
        }

        if (count == oid.length) {
            return oid;
        }

        int[] result = new int[count];
        System.arraycopy(oid, 0, result, 0, count);
        return result;
    }

    /**
     * With pduOnly the buffer is expected to start at the PDU itself, skipping the SEQUENCE,
     * version and community, so the returned PDU keeps its default version and community.
     */
    Pdu2 decodePdu(boolean pduOnly) throws AsnException {
        if (pduOnly) {
            return this.decodePduBody();
        }

        int length = this.decodeHeader();
        // 48 is the universal SEQUENCE tag (0x30) wrapping the whole message.
        if (this._asnType != 48) {
            throw new AsnException("Invalid SNMP ASN.1 type");
        }

        if (length > this._length - this._offset) {
            Logger.error("advertised length=" + length + ", length=" + this._length + ", offset=" + this._offset);
            Logger.hexDump(this._data, 0, this._length);
            throw new AsnException("Corrupted UDP packet.");
        }

        int version = this.decodeInt();
        if (!this.isSupportedVersion(version)) {
            throw new AsnException("Unsupported SNMP version");
        }

        byte[] communityBytes = this.decodeOctets();
        String community = new String(communityBytes);
        // peek at the PDU type without consuming the header
        int offset = this._offset;
        // decodeHeader is called only to set _asnType; restoring the offset lets decodePduBody or
        // decodeTrap read that same header again.
        this.decodeHeader();
        this._offset = offset;
        byte pduType = this._asnType;

        switch (pduType) {
            // Signed-byte forms of the context-specific constructed PDU tags; -92 (0xA4) is the
            // only one routed to the trap decoder, which does not set a version on its result.
            case -93:
            case -96:
            case -95:
            case -94:
            case -90:
            case -89:
            case -91:
                Pdu pdu = this.decodePduBody();
                pdu._version = version;
                pdu._community = community;
                return pdu;
            case -92:
                TrapPdu trap = this.decodeTrap();
                trap._community = community;
                return trap;
            default:
                throw new AsnException("No matching PDU type found");
        }
    }

    /**
     * Also sets _endOfMibView when any binding holds one of the three exception values.
     */
    Pdu decodePduBody() throws AsnException {
        this.decodeHeader();
        byte command = this._asnType;
        Pdu pdu;
        if (command == -89) {
            pdu = new SnmpV2TrapPdu();
        } else if (command == -90) {
            pdu = new SnmpInformPdu();
        } else {
            pdu = new Pdu();
        }

        pdu._command = command;
        pdu._requestID = this.decodeInt();
        pdu._errStatus = this.decodeInt();
        pdu._errIndex = this.decodeInt();
        int length = this.decodeHeader();
        if (this._asnType != 48) {
            throw new AsnException("Invalid SNMP variable list");
        }

        int offset = this._offset;
        pdu.removeAllVarBinds();

        try {
            while (length > 0) {
                VarBind varBind = this.decodeVarBind();
                // Subtracts the bytes the binding just consumed, so the loop ends once the list's
                // advertised length is used up.
                length -= this._offset - offset;
                offset = this._offset;
                pdu.addVarBind(varBind);
                int type = varBind.getValue().getType();
                // endOfMibView, noSuchInstance or noSuchObject
                if (type == 130 || type == 129 || type == 128) {
                    pdu._endOfMibView = true;
                }
            }
        } catch (Exception e) {
            Logger.warn("Couldn't decode all variable bindings. PDU.requestID:" + pdu._requestID);
        }

        return pdu;
    }

    /**
     * Unlike decodePduBody, a failing binding here propagates the exception to the caller.
     */
    TrapPdu decodeTrap() throws AsnException {
        TrapPdu trap = new TrapPdu();
        this.decodeHeader();
        if (this._asnType != -92) {
            throw new AsnException("Invalid SNMP command, Not a Trap");
        }

        trap._enterprise = new Oid(this.decodeOid());
        // The agent address is read as plain octets without checking its tag.
        trap._agentAddr = new IpAddress(this.decodeOctets());
        trap._generic = this.decodeInt();
        trap._specific = this.decodeInt();
        trap._timestamp = this.decodeLong();
        int length = this.decodeHeader();
        if (this._asnType != 48) {
            throw new AsnException("Invalid SNMP variable list");
        }

        int offset = this._offset;
        trap.removeAllVarBinds();

        while (length > 0) {
            VarBind varBind = this.decodeVarBind();
            length -= this._offset - offset;
            offset = this._offset;
            trap.addVarBind(varBind);
        }

        return trap;
    }

    VarBind decodeVarBind() throws AsnException {
        VarBind varBind = new VarBind();
        int length = this.decodeHeader();
        byte type = this._asnType;
        if (this._data.length - this._offset < length) {
            throw new AsnException("Buffer underflow error");
        }

        if (type != 48) {
            throw new AsnException("Invalid ASN.1 type");
        }

        varBind._name = new Oid(this.decodeOid());
        // Passes the next tag byte without consuming it, since each reader decodes its own header
        // again.
        varBind._value = this.decodeSnmpType(this._data[this._offset]);
        return varBind;
    }

    /**
     * Copies everything from the current offset to _length and moves the offset to the end.
     */
    byte[] readRemaining() {
        int remaining = this._length - this._offset;
        byte[] bytes = new byte[remaining];
        System.arraycopy(this._data, this._offset, bytes, 0, remaining);
        this._offset += remaining;
        return bytes;
    }

    void readInteger(IntegerValue value) throws AsnException {
        value.setValue(this.decodeInt());
    }

    void readUnsignedLong(UnsignedLongValue value) throws AsnException {
        value.setValue(this.decodeLong());
    }

    void readCounter64(Counter64Value value) throws AsnException {
        value.setValue(this.decodeBigInteger());
    }

    void readOctetString(OctetString value) throws AsnException {
        value.setValue(this.decodeOctets());
    }

    void readBitString(BitStringValue value) throws AsnException {
        value.setValue(this.decodeOctets());
    }

    void readOid(Oid value) throws AsnException {
        value.setValue(this.decodeOid());
    }

    void readNull(NullValue value) throws AsnException {
        this.decodeNull();
    }

    private Pdu2 decodeSnmpType(byte type) throws AsnException {
        // Converting to unsigned lets the cases use values such as 128 to 130 for the
        // context-specific exception tags.
        int typeValue = byteToInt(type);
        Pdu2 value;
        switch (typeValue) {
            case 2:
                value = new IntegerValue();
                this.readInteger((IntegerValue) value);
                break;
            case 3:
                value = new BitStringValue();
                this.readBitString((BitStringValue) value);
                break;
            case 4:
                value = new OctetString();
                this.readOctetString((OctetString) value);
                break;
            case 5:
                value = new NullValue();
                this.readNull((NullValue) value);
                break;
            case 6:
                value = new Oid();
                this.readOid((Oid) value);
                break;
            case 64:
                value = new IpAddress();
                this.readOctetString((IpAddress) value);
                break;
            case 65:
                value = new Counter32Value();
                this.readUnsignedLong((Counter32Value) value);
                break;
            case 66:
                value = new Gauge32Value();
                this.readUnsignedLong((Gauge32Value) value);
                break;
            case 67:
                value = new TimeTicksValue();
                this.readUnsignedLong((TimeTicksValue) value);
                break;
            case 68:
                value = new OpaqueValue();
                this.readOctetString((OpaqueValue) value);
                break;
            case 70:
                value = new Counter64Value();
                this.readCounter64((Counter64Value) value);
                break;
            // These exception values carry empty content, so their NULL-style body is checked and
            // a shared singleton is returned.
            case 128:
                this.decodeNull();
                value = NO_SUCH_OBJECT;
                break;
            case 129:
                this.decodeNull();
                value = NO_SUCH_INSTANCE;
                break;
            case 130:
                this.decodeNull();
                value = END_OF_MIB_VIEW;
                break;
            default:
                throw new AsnException("Unknown ASN type:" + typeValue);
        }

        return value;
    }

    private static int byteToInt(byte b) {
        // Maps a signed byte to 0..255, for example -1 becomes 255.
        return b < 0 ? 256 + b : (int) b;
    }

    private static long byteToLong(byte b) {
        if (b < 0) {
            return 256L + b;
        }
        return b;
    }

    private final byte getNextByte() throws AsnException {
        if (this._offset >= this._length) {
            throw new AsnException("Corrupted snmp message. offset:" + this._offset + "; length:" + this._length);
        }
        return this._data[this._offset++];
    }

    /**
     * Reads only the outer SEQUENCE header and the version integer that follows it, leaving the
     * rest of the message undecoded.
     */
    public static int getSnmpVersion(byte[] data, int length) throws AsnException {
        BerDecoder decoder = new BerDecoder(data, length);
        decoder.decodeHeader();
        return decoder.decodeInt();
    }
}
