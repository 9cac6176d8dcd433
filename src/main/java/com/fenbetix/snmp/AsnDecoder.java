/*
 * Decodes BER-encoded SNMP messages from a byte buffer into PDU, trap and variable-binding
 * objects, reading forward through the buffer with one shared cursor (_offset). decodeMessage
 * checks the outer SEQUENCE, version and community, then peeks the PDU tag and hands off to
 * decodePdu or decodeTrapPdu. Those call decodeVarBind for each binding, and decodeVarBind picks a
 * value decoder in decodeSnmpType. Every primitive decoder starts with decodeHeader, which stores
 * the tag in _asnType and returns the content length. Callers read _asnType right after a
 * decodeHeader call, before the next one overwrites it.
 */
package com.fenbetix.snmp;

import com.fenbetix.transport.DataPacket;
import java.math.BigInteger;

public class AsnDecoder extends AsnReader {

    public AsnDecoder(DataPacket dp) {
        // Only the packet's reported length is passed on, so bytes in the buffer past the datagram
        // are never read.
        this(dp.getData(), dp.getLength());
    }

    AsnDecoder(byte[] buf, int len) {
        _data = buf;
        _length = len;
    }

    @Override
    void reset() {
        // With _length at zero, getNextByte has no bytes left to return until new data is
        // supplied.
        super.reset();
        _length = 0;
        _asnType = 0;
    }

    /**
     * Reads a BER length at the cursor, either one short-form byte or a long-form prefix followed
     * by one, two or four length bytes. For example 0x05 gives 5, and 0x82 0x01 0x2C gives (1 <<
     * 8) | 0x2C = 300.
     */
    int decodeLength() throws AsnException {

        int count, length;

        if (_data.length - _offset < 1) {
            throw new AsnException("Buffer underflow error");
        }

        length = getNextByte();
        if ((length & 0x80) == 0) {
            length &= 0x7F;
            return byteToInt((byte) length);
        }

        // long form: the low bits give the number of length bytes that follow
        length &= 0x7F;
        switch (length) {
            case 1: {
                if (_data.length - _offset < 1) {
                    throw new AsnException("Buffer underflow error");
                }
                // Length bytes are read through byteToInt so that values 128–255 don't come out
                // negative.
                length = byteToInt(getNextByte());
                break;
            }
            case 2: {
                if (_data.length - _offset < 2) {
                    throw new AsnException("Buffer underflow error");
                }
                count = byteToInt(getNextByte());
                count = (count << 8) | byteToInt(getNextByte());
                length = count;
                break;
            }
            case 4: {
                if (_data.length - _offset < 4) {
                    throw new AsnException("Buffer underflow error");
                }
                // Of four length bytes, the first two are read and dropped, so only the low 16
                // bits form the returned length.
                getNextByte();
                getNextByte();
                count = byteToInt(getNextByte());
                count = (count << 8) | byteToInt(getNextByte());
                length = count;
                break;
            }
            // A prefix count of zero, three, or five and above ends up here.
            default: {
                throw new AsnException("Invalid ASN.1 length: " + (byte) length);
            }
        }

        return length;
    }

    /**
     * A tag whose low five bits are all set (31) introduces a multi-byte tag number.
     */
    private static boolean isExtensionID(byte asnType) {
        return ((asnType & 0x1F) == ASN_EXTENSION_ID);
    }

    /**
     * Consumes the tag byte into _asnType and returns the content length. The cursor is left at
     * the first content byte.
     */
    public int decodeHeader() throws AsnException {

        if (_data.length - _offset < 1) {
            throw new AsnException("Insufficent buffer length");
        }

        boolean type_ok;
        _asnType = getNextByte();
        type_ok = isExtensionID(_asnType);
        // multi-byte (extended) tags are rejected
        if (type_ok) {
            throw new AsnException("Buffer underflow error");
        }

        return decodeLength();
    }

    int decodeInt() throws AsnException {

        int length = decodeHeader();

        if (_data.length - _offset < length) {
            throw new AsnException("Buffer underflow error");
        }

        int int_value = 0;
        // The cursor is on the first content byte here, so its top bit is the sign of the
        // two's-complement value.
        int v = _data[_offset] & 0x80;

        // negative values are sign-extended
        if (v == 0x80) {
            // Starting from all ones keeps the high bits set as bytes shift in. For example 0xFF
            // 0x38 gives -1, then -200.
            int_value = -1;
        }

        while (length-- > 0) {
            int_value = int_value << 8;
            int_value = int_value | byteToInt(getNextByte());
        }

        return int_value;
    }

    long decodeLong() throws AsnException {

        int length = decodeHeader();

        if (_data.length - _offset < length) {
            throw new AsnException("Buffer underflow error");
        }

        // Five bytes are allowed so that an unsigned 32-bit value with a leading zero byte, such
        // as 0x00 0xFF 0xFF 0xFF 0xFF, still fits.
        if (length > 5) {
            throw new AsnException("Integer too large: cannot decode. AsnLength:" + length + "; offset:" + _offset);
        }

        long v = 0L;
        while (length-- > 0) {
            v = (v << 8);
            v = (v | byteToLong(getNextByte()));
        }

        // Only the low 32 bits are kept, so the result lies between 0 and 4294967295.
        v = (v & 0xFFFFFFFFL);

        return v;
    }

    BigInteger decodeBigInteger() throws AsnException {
        int length = decodeHeader();

        if (_data.length - _offset < length) {
            throw new AsnException("Buffer underflow error");
        }

        // Nine bytes cover an unsigned 64-bit counter plus a leading zero sign byte.
        if (length > 9) {
            throw new AsnException("Integer too large: cannot decode. AsnLength:" + length + "; offset:" + _offset);
        }

        byte[] buffer = new byte[length];
        for (int i = 0; i < length; i++) {
            buffer[i] = getNextByte();
        }
        // BigInteger reads the bytes as big-endian two's complement, so a value without a leading
        // zero byte and with its top bit set comes out negative.
        return new BigInteger(buffer);
    }

    void decodeNull() throws AsnException {
        int length = decodeHeader();
        if (length != 0) {
            throw new AsnException("Malformed ASN.1 Type");
        }
    }

    byte[] decodeOctetString() throws AsnException {
        byte[] buffer;
        int length = decodeHeader();
        try {
            // This check is bounded by the valid packet length, unlike the other decoders, which
            // compare against the array size.
            if (_length - _offset < length) {
                throw new AsnException("Insufficent buffer length. buf size:" + _data.length + ", offset:" + _offset + ", length:" + length);
            }
            buffer = new byte[length];
            System.arraycopy(_data, _offset, buffer, 0, length);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new AsnException("Buffer underflow exception");
        }

        // System.arraycopy does not move the cursor, so it is moved here past the copied content.
        _offset += length;
        return buffer;
    }

    boolean isSupportedVersion(int version) {
        return version >= 0 && version <= 3;
    }

    /**
     * Decodes an OBJECT IDENTIFIER into its arcs. The first content byte packs two arcs as 40*a+b,
     * and every later arc is base-128 with the high bit marking continuation. For example 0x2B
     * 0x06 0x86 0x48 gives 1, 3, 6, 840.
     */
    int[] decodeObjectId() throws AsnException {
        int[] oid;
        int length = decodeHeader();
        if (_data.length - _offset < length) {
            throw new AsnException("Buffer underflow error");
        }

        if (length == 0) {
            // Empty content yields the two-arc value 0.0 rather than an empty array.
            oid = new int[2];
            oid[1] = (oid[0] = 0);
            return oid;
        }

        int index = 0;
        // n content bytes can yield at most n+1 arcs, because the first byte gives two, so this
        // size is an upper bound.
        oid = new int[length + 1];
        length--;
        int int_object_id = byteToInt(getNextByte());
        oid[index++] = int_object_id / 40;
        oid[index++] = int_object_id % 40;
        nextSubId:
        while (length > 0) {
            boolean done = false;
            int v = 0;
            while (true) {
                // The done check comes before the read, so the loop stores the finished arc right
                // after the byte without the continuation bit, then moves to the next arc.
                if (done) {
                    oid[index++] = v;
                    continue nextSubId;
                }
                length--;
                byte b = getNextByte();
                v = (v << 7) | (b & 0x7F);
                if ((b & 0x80) == 0) {
                    done = true;
                }
            }
        }

        // Multi-byte arcs leave unused slots, so the array is trimmed to the arcs actually filled.
        if (index != oid.length) {
            int[] res = new int[index];
            System.arraycopy(oid, 0, res, 0, index);
            oid = res;
        }

        return oid;
    }

    public SnmpValue decodeMessage(boolean is_pdu) throws AsnException {
        SnmpValue result = null;
        int snmp_version;

        if (is_pdu) {
            result = decodePdu();
            return result;
        }

        int length = decodeHeader();
        // 48 is the universal SEQUENCE tag (0x30) that wraps the whole message.
        if (_asnType == 48) {
            if (length > _length - _offset) {
                com.fenbetix.util.Logger2.error("advertised length=" + length + ", length=" + _length + ", offset=" + _offset);
                com.fenbetix.util.Logger2.hexDump(_data, 0, _length);
                throw new AsnException("Corrupted UDP packet.");
            }
            snmp_version = decodeInt();
            if (!isSupportedVersion(snmp_version)) {
                throw new AsnException("Unsupported SNMP version");
            }
        } else {
            throw new AsnException("Invalid SNMP ASN.1 type");
        }

        String community_str = new String(decodeOctetString());

        // The PDU header is only peeked to learn its tag. The cursor is restored so that decodePdu
        // or decodeTrapPdu reads that header again themselves.
        int saved_offset = _offset;
        length = decodeHeader();
        _offset = saved_offset;

        int snmp_pdu = _asnType;

        // These are the byte values of the context tags 0xA0 through 0xA8; -92 (0xA4) goes to the
        // v1 trap decoder and the rest to decodePdu.
        if (snmp_pdu == -93 || snmp_pdu == -96 || snmp_pdu == -95 || snmp_pdu == -94 || snmp_pdu == -90 || snmp_pdu == -89 || snmp_pdu == -88 || snmp_pdu == -91 || snmp_pdu == -92) {
            if (snmp_pdu == -92) {
                result = decodeTrapPdu();
                ((SnmpV1Trap) result)._community = community_str;
                return result;
            }
            result = decodePdu();
            ((SnmpPdu) result)._version = snmp_version;
            ((SnmpPdu) result)._community = community_str;
            return result;
        }
        throw new AsnException("No matching PDU type found");
    }

    /**
     * Builds an SnmpPdu from the PDU header, request id, error status, error index and the
     * variable-binding SEQUENCE. The subclass is picked from the tag: -89 (0xA7) gives
     * Notification2 and -90 (0xA6) gives InformRequestPdu.
     */
    SnmpPdu decodePdu() throws AsnException {
        SnmpPdu pdu;
        decodeHeader();
        byte pdu_type = _asnType;

        int saved_offset = _offset;

        if (pdu_type == -89) {
            pdu = new Notification2();
        } else if (pdu_type == -90) {
            pdu = new InformRequestPdu();
        } else {
            pdu = new SnmpPdu();
        }
        pdu._command = pdu_type;
        pdu._requestID = decodeInt();
        pdu._errStatus = decodeInt();
        pdu._errIndex = decodeInt();

        int length = decodeHeader();
        if (_asnType != 48) {
            throw new AsnException("Invalid SNMP variable list");
        }
        saved_offset = _offset;

        pdu.removeAllVarBinds();
        try {
            while (length > 0) {
                VarBind vb = decodeVarBind();
                // Each pass subtracts the bytes the binding consumed from the SEQUENCE length, so
                // the loop stops once the list's content is used up.
                length -= _offset - saved_offset;
                saved_offset = _offset;

                pdu.addVarBind(vb);
                int vb_value_type = vb.getValue().getType();

                // Type codes 128–130 are the tags that decodeSnmpType maps to the shared exception
                // values, and any one of them marks the PDU with _endOfMibView.
                if (vb_value_type != 130 && vb_value_type != 129 && vb_value_type != 128) {
                    continue;
                }
                pdu._endOfMibView = true;
            }
        } catch (Exception e) {
            com.fenbetix.util.Logger2.warn("Couldn't decode all variable bindings. PDU.requestID:" + pdu._requestID);
        }
        return pdu;
    }

    SnmpV1Trap decodeTrapPdu() throws AsnException {
        SnmpV1Trap trap_pdu = new SnmpV1Trap();
        int length = decodeHeader();
        if (_asnType != -92) {
            throw new AsnException("Invalid SNMP command, Not a Trap");
        }
        int saved_offset = _offset;

        trap_pdu._enterprise = new Oid(decodeObjectId());
        // The agent address is read as an OCTET STRING regardless of its actual tag.
        trap_pdu._agentAddr = new IpAddress(decodeOctetString());

        trap_pdu._generic = decodeInt();
        trap_pdu._specific = decodeInt();
        // The timestamp goes through decodeLong, so it is held as an unsigned 32-bit value.
        trap_pdu._timestamp = decodeLong();

        length = decodeHeader();
        if (_asnType != 48) {
            throw new AsnException("Invalid SNMP variable list");
        }
        saved_offset = _offset;
        trap_pdu.removeAllVarBinds();

        // Unlike decodePdu, this loop does not catch errors, so a bad binding fails the whole
        // trap.
        while (length > 0) {
            VarBind vb = decodeVarBind();
            length -= _offset - saved_offset;
            saved_offset = _offset;

            trap_pdu.addVarBind(vb);
        }

        return trap_pdu;
    }

    /**
     * Reads one binding as a SEQUENCE of an OID name and a typed value.
     */
    VarBind decodeVarBind() throws AsnException {
        VarBind vb = new VarBind();

        int length = decodeHeader();
        byte asn_type = _asnType;
        if (_data.length - _offset < length) {
            throw new AsnException("Buffer underflow error");
        }
        if (asn_type != 48) {
            throw new AsnException("Invalid ASN.1 type");
        }
        vb._name = new Oid(decodeObjectId());
        // The value's tag is peeked without moving the cursor, because the chosen value decoder
        // reads that tag again through decodeHeader.
        vb._value = decodeSnmpType(_data[_offset]);

        return vb;
    }

    /**
     * Returns everything from the cursor up to the valid length and leaves the cursor at the end.
     * When the cursor is already at the end, the result is an empty array.
     */
    byte[] getRemainingBytes() {
        int length = _length - _offset;
        byte[] buffer = new byte[length];
        System.arraycopy(_data, _offset, buffer, 0, length);
        _offset += length;
        return buffer;
    }

    void decodeIntegerValue(AsnInteger val) throws AsnException {
        int i = decodeInt();
        val.setValue(i);
    }

    void decodeUnsignedLongValue(SnmpUnsignedInteger val) throws AsnException {
        long l = decodeLong();
        val.setValue(l);
    }

    void decodeCounter64Value(AsnCounter64 val) throws AsnException {
        BigInteger v = decodeBigInteger();
        val.setValue(v);
    }

    void decodeOctetStringValue(OctetString string_value) throws AsnException {
        byte[] ba = decodeOctetString();
        string_value.setValue(ba);
    }

    void decodeBytesValue(BitStringValue string_value) throws AsnException {
        byte[] ba = decodeOctetString();
        string_value.setValue(ba);
    }

    void decodeObjectIdValue(Oid val) throws AsnException {
        int[] ia = decodeObjectId();
        val.setValue(ia);
    }

    /**
     * The argument is not touched; checking that the content length is zero is all a NULL needs.
     */
    void decodeNullValue(AsnNull val) throws AsnException {
        decodeNull();
    }

    /**
     * Maps the raw tag byte, read as 0–255, to a value object and decodes its content. Tags 128,
     * 129 and 130 return shared constant instances instead of new objects.
     */
    private SnmpValue decodeSnmpType(byte b) throws AsnException {
        SnmpValue result = null;
        int tag = byteToInt(b);
        switch (tag) {
            case 64: {
                IpAddress v = new IpAddress();
                decodeOctetStringValue(v);
                result = v;
                break;
            }
            case 65: {
                SnmpCounter32 v = new SnmpCounter32();
                decodeUnsignedLongValue(v);
                result = v;
                break;
            }
            case 2: {
                AsnInteger v = new AsnInteger();
                decodeIntegerValue(v);
                result = v;
                break;
            }
            case 128: {
                decodeNull();
                result = NO_SUCH_OBJECT;
                break;
            }
            case 129: {
                decodeNull();
                result = NO_SUCH_INSTANCE;
                break;
            }
            case 130: {
                decodeNull();
                result = END_OF_MIB_VIEW;
                break;
            }
            case 6: {
                Oid v = new Oid();
                decodeObjectIdValue(v);
                result = v;
                break;
            }
            case 70: {
                AsnCounter64 v = new AsnCounter64();
                decodeCounter64Value(v);
                result = v;
                break;
            }
            case 3: {
                BitStringValue v = new BitStringValue();
                decodeBytesValue(v);
                result = v;
                break;
            }
            case 66: {
                SnmpGauge32 v = new SnmpGauge32();
                decodeUnsignedLongValue(v);
                result = v;
                break;
            }
            case 4: {
                OctetString v = new OctetString();
                decodeOctetStringValue(v);
                result = v;
                break;
            }
            case 68: {
                OpaqueValue v = new OpaqueValue();
                decodeOctetStringValue(v);
                result = v;
                break;
            }
            case 5: {
                AsnNull v = new AsnNull();
                decodeNullValue(v);
                result = v;
                break;
            }
            case 67: {
                TimeTicks v = new TimeTicks();
                decodeUnsignedLongValue(v);
                result = v;
                break;
            }
            default: {
                throw new AsnException("Unknown ASN type:" + tag);
            }
        }

        return result;
    }

    /**
     * Reads a byte as unsigned, for example (byte) 0xFF, which is -1, becomes 255.
     */
    private static int byteToInt(byte b) {
        if (b < 0) {
            return 256 + b;
        }
        return b;
    }

    private static long byteToLong(byte b) {
        if (b < 0) {
            return 256L + b;
        }
        return b;
    }

    /**
     * Bounded by _length rather than the array size, so bytes past the packet's valid length are
     * never returned.
     */
    private final byte getNextByte() throws AsnException {

        if (_offset < _length) {
            return _data[_offset++];
        }
        throw new AsnException("Corrupted snmp message. offset:" + _offset + "; length:" + _length);
    }

    /**
     * Reads only the outer SEQUENCE header and the version integer that follows it, without
     * decoding the rest of the message.
     */
    public static int getSnmpVersion(byte[] buff, int length) throws AsnException {
        AsnDecoder snmpDecoder = new AsnDecoder(buff, length);
        snmpDecoder.decodeHeader();
        return snmpDecoder.decodeInt();
    }

    /**
     * Shared instances, so every binding with the same exception tag refers to the same object.
     */
    private static final SnmpValue END_OF_MIB_VIEW = new EndOfMibViewValue();
    private static final SnmpValue NO_SUCH_INSTANCE = new NoSuchInstanceValue();
    private static final SnmpValue NO_SUCH_OBJECT = new NoSuchObjectValue();
    /**
     * Count of valid bytes in _data, which can be smaller than the array itself.
     */
    int _length;
    /**
     * Tag of the most recent header read, overwritten by each decodeHeader call.
     */
    byte _asnType;
    private static final byte ASN_EXTENSION_ID = 31;
}
