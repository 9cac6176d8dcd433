/*
 * Decodes BER-encoded SNMP messages from a byte array into PDU and value objects, reading forward
 * from the inherited offset. Every read starts with readHeader, which stores the tag in the shared
 * tag field and returns the content length; callers check tag right after that call, before
 * another header read overwrites it. readMessage walks the message wrapper (sequence, version,
 * community) and hands off to readPdu or readTrapPdu, which loop readVarBind over the binding
 * list. readVarBind peeks the value's tag, and decodeValue picks the typed reader. Single-byte
 * reads go through nextByte, which bounds them by limit.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.transport.DataPacket;
import com.fenbetix.util.Logger;

import java.math.BigInteger;

class BerDecoder extends AsnReader {
    /**
     * End of the readable region; nextByte and readRemaining stop here, while several underflow
     * checks compare against data.length instead, so both bounds apply.
     */
    int limit;
    /**
     * Tag byte of the most recent header read by readHeader, kept as a signed byte, so 0xA4
     * appears as -92 in comparisons.
     */
    byte tag;
    /**
     * Shared instances returned by decodeValue for the three exception tags; every binding
     * carrying one of these tags references the same object.
     */
    private static final SnmpDataType noSuchObject = new NoSuchObjectValue();
    private static final SnmpDataType noSuchInstance = new NoSuchInstanceValue();
    private static final SnmpDataType endOfMibView = new EndOfMibViewValue();

    /**
     * Construct a BerDecoder.
     * @param packet the packet.
     */
    BerDecoder(DataPacket packet) {
        // Bounds decoding by the packet's length rather than by the size of its backing array.
        this(packet.getData(), packet.getLength());
    }

    /**
     * Construct a BerDecoder.
     * @param buffer the buffer  to decode.
     * @param length the buffer length.
     */
    BerDecoder(byte[] buffer, int length) {
        // The buffer is kept by reference, not copied, so later changes to it are seen by later
        // reads.
        this.data = buffer;
        this.limit = length;
    }

    /**
     * Reset the decoder.
     */
    @Override
    void reset() {
        super.reset();
        // With limit at zero, nextByte rejects every read from a non-negative offset until limit
        // is set again.
        this.limit = 0;
        this.tag = 0;
    }

    /**
     * Decode length.
     * @return the length.
     * @exception ReceiveException
     */
    int readLength() throws ReceiveException {
        // Reads the shared flag once; with it clear, each length form below returns as soon as it
        // is decoded.
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        if (data.length - offset < 1) {
            throw new ReceiveException("Buffer underflow error");
        }
        byte lengthByte = nextByte();

        int rst = 0;
        byte singleByte;
        // Short form: a byte with the high bit clear is itself the length, 0 to 127, so 0x05 gives
        // 5.
        if ((lengthByte & 0x80) == 0x00) {
            singleByte = (byte) (lengthByte & 0x7F);
            rst = unsignedByte(singleByte);
            if (breakAfterFirst == false) {
                return rst;
            }
        }

        // Long form: the low seven bits count the length bytes that follow; a count of 0 (the 0x80
        // form), 3, or more than 4 matches no branch and reaches the exception below.
        lengthByte = (byte) (lengthByte & 0x7F);
        // 0x81 nn: one length byte follows, so 0x81 0xC8 gives 200.
        if (lengthByte == 1) {
            if (data.length - offset < 1) {
                throw new ReceiveException("Buffer underflow error");
            }
            rst = unsignedByte(nextByte());
            if (breakAfterFirst == false) {
                return rst;
            }
        }

        // 0x82 hh ll: two big-endian length bytes, so 0x82 0x01 0x00 gives 256.
        if (lengthByte == 2) {
            if (data.length - offset < 2) {
                throw new ReceiveException("Buffer underflow error");
            }
            rst = unsignedByte(nextByte()) << 8;
            rst |= unsignedByte(nextByte());
            if (breakAfterFirst == false) {
                return rst;
            }
        }

        // 0x84: four length bytes; the first two are consumed and discarded, and only the low two
        // form the result, so 0x84 0x00 0x00 0x01 0x00 gives 256.
        if (lengthByte == 4) {
            if (data.length - offset < 4) {
                throw new ReceiveException("Buffer underflow error");
            }
            nextByte();
            nextByte();
            rst = unsignedByte(nextByte()) << 8;
            rst |= unsignedByte(nextByte());
            if (breakAfterFirst == false) {
                return rst;
            }
        }

        // Reached for length-byte counts other than 1, 2 and 4.
        throw new ReceiveException("Invalid ASN.1 length: " + lengthByte);
    }

    /**
     * True when the low five tag bits are all ones (0x1F), the form where the tag number continues
     * in further bytes, which readHeader rejects.
     */
    private static boolean isHighTagNumber(byte b) {
        int value = b & 0x1f;
        return value == 0x1f;
    }

    /**
     * Read an ASN.1 header at the current offset.
     * @return the length.
     * @exception ReceiveException
     */
    int readHeader() throws ReceiveException {
        if (data.length - offset < 1) {
            throw new ReceiveException("Insufficent buffer length");
        }
        // Stored in the shared field so the caller can test it right after this call; the offset
        // now sits on the first length byte.
        tag = nextByte();
        //high tag form not implemented
        if (isHighTagNumber(tag)) {
            throw new ReceiveException("Buffer underflow error");
        }
        // Returns with the offset on the first content byte.
        return readLength();
    }

    /**
     * Decode an Int.
     * @return the result int.
     * @exception ReceiveException
     */
    int readInt() throws ReceiveException {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        int asnLength = readHeader();
        if (data.length - offset < asnLength) {
            throw new ReceiveException("Buffer underflow error");
        }
        byte b;
        int result = 0;
        int l = 0;

        //check integer sign.
        b = data[offset];
        // The byte is sign-extended to int, so masking off the low seven bits leaves 0xFFFFFF80
        // exactly when its top bit is set; the result then starts as all ones so the shifted-in
        // bytes keep the negative sign. Example: content 0xFF 0x38 gives 0xFFFFFF38, which is
        // -200.
        if ((b & ~0x7F) == 0xffffff80) {
            result = 0xffffffff;
        }
        // Big-endian accumulation, one byte per pass; with more than four content bytes, earlier
        // bytes shift out and only the low 32 bits remain.
        while (l++ < asnLength) {
            b = nextByte();
            result = (result << 8) | unsignedByte(b);
            if (breakAfterFirst) {
                break;
            }
        }
        return result;
    }

    /**
     * Decode an unsigned int.
     * @return the result long
     * @exception ReceiveException
     */
    long readUnsignedInt() throws ReceiveException {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        int asnLength = readHeader();
        if (data.length - offset < asnLength) {
            throw new ReceiveException("Buffer underflow error");
        }
        // Five content bytes are allowed so that a value with its top bit set can carry the
        // leading 0x00 that keeps it non-negative in BER.
        if (asnLength > 5) {
            throw new ReceiveException("Integer too large: cannot decode. AsnLength:" +
                                       asnLength + "; offset:" + offset);
        }

        byte b;
        long result = 0;
        int l = 0;
        while (l++ < asnLength) {
            b = nextByte();
            result = (result << 8) | unsignedLong(b);
            if (breakAfterFirst) {
                break;
            }
        }

        // Masks to 32 bits, so 0x00 0xFF 0xFF 0xFF 0xFF decodes to 4294967295.
        return result & 0xFFFFFFFFL;
    }

    BigInteger readBigInteger()
        throws ReceiveException {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        int asnLength = readHeader();
        if (data.length - offset < asnLength) {
            throw new ReceiveException("Buffer underflow error");
        }

        // Nine bytes hold a full 64-bit unsigned value plus its leading 0x00 sign byte.
        if (asnLength > 9) {
            throw new ReceiveException(
                "Integer too large: cannot decode. AsnLength:" + asnLength + "; offset:" + offset);
        }

        int l = 0;
        byte[] byts = new byte[asnLength];
        while (l < asnLength) {
            byts[l++] = nextByte();
            if (breakAfterFirst) {
                break;
            }
        }

        // BigInteger reads the array as big-endian two's complement, so a leading 0x00 keeps 0x00
        // followed by eight 0xFF bytes positive instead of -1.
        BigInteger value = new BigInteger(byts);
        return value;
    }

    /**
     * Decode an empty ASN type.
     * @exception ReceiveException
     */
    void readNull() throws ReceiveException {
        // Only the length is checked; a zero-length value under any tag is accepted.
        if (readHeader() != 0) {
            throw new ReceiveException("Malformed ASN.1 Type");
        }
    }

    /**
     * Decode an OctetString.
     * @return the result byte array.
     * @exception ReceiveException
     */
    byte[] readOctetString() throws ReceiveException {
        int asnLength = readHeader();
        // The copy below reads data directly rather than through nextByte, so this check is
        // against data.length; the offset is moved past the value afterwards.
        if (data.length - offset < asnLength) {
            throw new ReceiveException("Insufficent buffer length. buf size:" + data.length + ", offset:" + offset +
                                       ", length:" + asnLength);
        }

        byte value[] = new byte[asnLength];

        try {
            System.arraycopy(data, offset, value, 0, asnLength);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ReceiveException("Buffer underflow exception");
        }
        offset += asnLength;
        return value;
    }

    boolean isValidVersion(int ver) {
        // Accepts version numbers 0 through 3 inclusive.
        if (ver < 0 || ver > 3) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Decode an OID.
     * @return the oid result.
     * @exception ReceiveException
     */
    int[] readOid() throws ReceiveException {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        int asnLength = readHeader();
        if (data.length - offset < asnLength) {
            throw new ReceiveException("Buffer underflow error");
        }
        // Empty OID content decodes to the two arcs 0.0.
        if (asnLength == 0) {
            return new int[] {
                0, 0
            }
            ;
        }

        // n content bytes yield at most n + 1 arcs, because the first byte holds two arcs and
        // every later arc takes at least one byte.
        int tmpList[] = new int[asnLength + 1];
        asnLength--;
        byte b;
        int sv[];
        //decode both of first node
        int si = 0;
        b = nextByte();
        // The first byte packs two arcs as 40 * first + second, so 0x2B (43) splits into 1 and 3.
        tmpList[si++] = unsignedByte(b) / 40;
        tmpList[si++] = unsignedByte(b) % 40;
        while (asnLength > 0) {
            int value = 0;
            boolean hasMore = false;
            // Base-128 arc: each byte adds seven bits, and a byte with its top bit clear sets
            // hasMore to true, which ends the arc; 0x86 0x48 gives 6 * 128 + 72 = 840.
            do {
                asnLength--;
                b = nextByte();
                value = (value << 7) | (b & 0x7f);
                if ((b & ~0x7F) == 0) {
                    hasMore = true;
                }
            } while (hasMore == false);

            tmpList[si++] = value;

            if (breakAfterFirst) {
                break;
            }
        }

        //truncate the array to the number of decoded nodes
        if (si == tmpList.length) {
            sv = tmpList;
        } else {
            sv = new int[si];
            System.arraycopy(tmpList, 0, sv, 0, si);
        }

        return sv;
    }

    /**
     * Decode a BER/DER-encoded message.
     * @param pduOne the flag of whether this method called by parsing v3 packet.
     * @return the message.
     * @exception ReceiveException
     */
    SnmpDataType readMessage(boolean pduOne) throws ReceiveException {
        SnmpDataType value = null;
        // When true, the offset must already sit on a PDU header; the version and community
        // wrapper is not read.
        if (pduOne) {
            value = readPdu();
        } else {
            int asnLength = readHeader();

            // 48 is 0x30, the constructed SEQUENCE tag that wraps the whole message.
            if (tag != 48) {
                throw new ReceiveException("Invalid SNMP ASN.1 type");
            }

            // The advertised message length must fit in the bytes left before limit; otherwise the
            // packet bytes are logged and decoding stops.
            if (asnLength > limit - offset) {
                Logger.error("advertised length=" + asnLength + ", length=" + limit + ", offset=" + offset);
                Logger.logBytesRange(data, 0, limit);
                throw new ReceiveException("Corrupted UDP packet.");
            }

            int ver = readInt();
            if (isValidVersion(ver) == false) {
                throw new ReceiveException("Unsupported SNMP version");
            }

            byte[] b = readOctetString();
            // Community bytes become a String in the platform default charset.
            String community = new String(b);

            // Peeks at the next header only to learn its tag, then restores the offset so that
            // readPdu or readTrapPdu reads that header itself.
            int tmpoffset = offset;
            asnLength = readHeader();

            offset = tmpoffset; //reset back


            // As signed bytes, -96 to -93 and -91 to -88 are 0xA0 to 0xA3 and 0xA5 to 0xA8, all
            // decoded by readPdu; -92 (0xA4) takes the separate trap layout.
            if ((-93 == tag)
                || (-96 == tag)
                || (-95 == tag)
                || (-94 == tag)
                || (-90 == tag)
                || (-89 == tag)
                || (-88 == tag)
                || (-91 == tag)) {
                value = readPdu();
                SnmpPdu msg = (SnmpPdu)value;
                // Version and community are filled in after parsing; the trap branch below
                // receives only the community.
                msg.version = ver;
                msg.community = community;
            } else if (-92 == tag) {
                value = readTrapPdu();
                TrapPdu msg = (TrapPdu)value;
                msg.community = community;
            } else {
                throw new ReceiveException("No matching PDU type found");
            }
        }
        return value;
    }

    /**
     * Parse a Pdu from buf.
     * @return the pdu.
     * @exception ReceiveException
     */
    SnmpPdu readPdu() throws ReceiveException {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        // The PDU's own length is read and dropped; parsing relies on the nested lengths that
        // follow.
        readHeader();
        byte pduType = tag;
        int asnLength = offset; //using this var for save var-binding length.

        SnmpPdu pdu = null;
        // -89 and -90 get dedicated subclasses; every other tag becomes a plain SnmpPdu, with the
        // tag kept in command.
        if (pduType == -89) {
            pdu = new TrapNotification();
        } else if (pduType == -90) {
            pdu = new InformRequestPdu();
        } else {
            pdu = new SnmpPdu();
        }
        pdu.command = pduType;

        pdu.requestID = readInt();
        pdu.errorStatus = readInt();
        pdu.errorIndex = readInt();

        // Now holds the byte length of the binding list, counted down as bindings are consumed.
        asnLength = readHeader();
        if (tag != 48) {
            throw new ReceiveException("Invalid SNMP variable list");
        }

        int oldOffset = offset;
        SnmpVarBind vb = null;
        pdu.clearVarBinds();
        try {
            do {
                if (asnLength <= 0) {
                    break; //Expecting SnmpVarBind
                }
                vb = readVarBind();
                // Subtracts the bytes this binding took; a 30-byte list with bindings of 14 and 16
                // bytes reaches 0 after the second, and the loop ends.
                asnLength = asnLength - (offset - oldOffset);
                oldOffset = offset;
                pdu.addVarBind(vb);

                // Tags 128 to 130 are the exception values from decodeValue; any one of them marks
                // the whole PDU.
                int internalType = vb.getValue().getType();
                if ((internalType == 130) ||
                    (internalType == 129) ||
                    (internalType == 128)) {
                    pdu.hasExceptionValue = true;
                }
                if (breakAfterFirst) {
                    break;
                }
            } while (true);
        } catch (Exception e) {
            // Any failure while reading bindings, ReceiveException included, is only logged; the
            // PDU is returned with the bindings decoded up to that point.
            Logger.warn("Couldn't decode all variable bindings. PDU.requestID:" + pdu.requestID);
        }

        return pdu;
    }

    /**
     * Parse v1 Trap-Pdu from the internal buffer.
     * @return the pdu parsed
     * @exception ReceiveException
     */
    TrapPdu readTrapPdu() throws ReceiveException {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        TrapPdu pdu = new TrapPdu();
        readHeader();
        byte pduType = tag;
        int asnLength = offset; //using this var for save var-binding length.

        // Fails unless the header tag is 0xA4; unlike readPdu, errors anywhere in this method
        // reach the caller.
        if (-92 != pduType) {
            throw new ReceiveException("Invalid SNMP command, Not a Trap");
        }
        pdu.enterprise = new SnmpOID(readOid());

        byte b[] = readOctetString();
        // The agent address is read as a plain octet string, with no check on its length.
        pdu.agentAddress = new IpAddressValue(b);

        pdu.genericTrap = readInt();
        pdu.specificTrap = readInt();
        // The time stamp is read unsigned, so it can reach 4294967295.
        pdu.timestamp = readUnsignedInt();

        asnLength = readHeader();
        if (tag != 48) {
            throw new ReceiveException("Invalid SNMP variable list");
        }

        int oldOffset = offset;
        SnmpVarBind vb = null;
        pdu.clearVarBinds();
        do {
            if (asnLength <= 0) {
                break; //Expecting SnmpVarBind
            }
            vb = readVarBind();
            asnLength = asnLength - (offset - oldOffset);
            oldOffset = offset;
            pdu.addVarBind(vb);

            if (breakAfterFirst) {
                break;
            }
        } while (true);
        return pdu;
    }

    /**
     * Parse variable binding.
     * @return the varbind object.
     * @exception ReceiveException
     */
    SnmpVarBind readVarBind() throws ReceiveException {
        SnmpVarBind vb = new SnmpVarBind();
        int asnLength = readHeader();
        // Local copy, because readOid below overwrites the shared tag field.
        byte tag = this.tag;

        if (data.length - offset < asnLength) {
            throw new ReceiveException("Buffer underflow error");
        }

        if (tag != 48) {
            throw new ReceiveException("Invalid ASN.1 type");
        }

        vb.name = new SnmpOID(readOid());
        // Peeks at the value's tag without advancing; each typed reader in decodeValue reads the
        // full header again.
        vb.value = decodeValue(data[offset]);

        return vb;
    }

    /**
     * Reads remaining bytes from internal buffer.
     * @return the bytes remaining.
     */
    byte[] readRemaining() {
        // Takes every byte from the offset up to limit and leaves the offset at limit, so a second
        // call returns an empty array.
        int len = limit - offset;
        byte value[] = new byte[len];
        System.arraycopy(data, offset, value, 0, len);
        offset += len;
        return value;
    }

    /**
     * Each decode helper fills a value object that decodeValue has already created for the tag,
     * using the reader that matches its encoding.
     */
    void decodeInteger(IntegerValue val) throws ReceiveException {
        int firstByte = readInt();
        val.setValue(firstByte);
    }

    void decodeUnsigned32(SnmpUnsignedNumber val) throws ReceiveException {
        long firstByte = readUnsignedInt();
        val.setValue(firstByte);
    }

    void decodeCounter64(SnmpCounter64 val) throws ReceiveException {
        BigInteger value = readBigInteger();
        val.setBigValue(value);
    }

    void decodeOctetString(OctetStringValue val) throws ReceiveException {
        byte[] b = readOctetString();
        val.setBytes(b);
    }

    void decodeBitString(BitStringValue val) throws ReceiveException {
        byte[] b = readOctetString();
        val.setBytes(b);
    }

    void decodeOid(SnmpOID val) throws ReceiveException {
        int[] components = readOid();
        val.setComponents(components);
    }

    void decodeNull(NullValue val) throws ReceiveException {
        readNull();
    }

    private SnmpDataType decodeValue(byte b) throws ReceiveException {
        SnmpDataType result = null;
        // The tag is compared unsigned, so the context tags show up as 128 to 130 rather than as
        // negative values.
        int t = unsignedByte(b);
        switch (t) {
            case 129:
                // Exception values share one instance each and must have empty content.
                result = noSuchInstance;
                readNull();
                break;
            case 130:
                result = endOfMibView;
                readNull();
                break;
            case 128:
                result = noSuchObject;
                readNull();
                break;
            case 2:
                result = new IntegerValue();
                decodeInteger((IntegerValue)result);
                break;
            case 4:
                result = new OctetStringValue();
                decodeOctetString((OctetStringValue)result);
                break;
            case 6:
                result = new SnmpOID();
                decodeOid((SnmpOID)result);
                break;
            case 3:
                result = new BitStringValue();
                decodeBitString((BitStringValue)result);
                break;
            case 5:
                result = new NullValue();
                decodeNull((NullValue)result);
                break;
            // Types 68 and 64 carry raw bytes and are read as octet strings; 65 and 66 share the
            // five-byte unsigned reader, and 70 uses the nine-byte BigInteger reader.
            case 68:
                result = new OpaqueValue();
                decodeOctetString((OpaqueValue)result);
                break;
            case 64:
                result = new IpAddressValue();
                decodeOctetString((IpAddressValue)result);
                break;
            case 65:
                result = new SnmpCounter32();
                decodeUnsigned32((SnmpUnsignedNumber)result);
                break;
            case 70:
                result = new SnmpCounter64();
                decodeCounter64((SnmpCounter64)result);
                break;
            case 66:
                result = new SnmpGauge32();
                decodeUnsigned32((SnmpUnsignedNumber)result);
                break;
            // 67 goes through decodeInteger, so it is read as a signed 32-bit number.
            case 67:
                result = new TimeTicksValue();
                decodeInteger((IntegerValue)result);
                break;
            // Any other tag ends the binding with an exception; in readPdu that stops the binding
            // loop, and in readTrapPdu it reaches the caller.
            default:
                throw new ReceiveException("Unknown ASN type:" + t);
        }
        return result;
    }

    /**
     * Maps a signed byte to 0 to 255, so -1 becomes 255 and -128 becomes 128.
     */
    private static int unsignedByte(byte b) {
        int v = (b < 0) ? 256 + (int)b : (int)b;
        return v;
    }

    private static long unsignedLong(byte b) {
        long v = (b < 0) ? 256 + (long)b : (long)b;
        return v;
    }

    /**
     * Single-byte reads all pass through here and stop at limit; a failed read throws before the
     * offset moves.
     */
    private final byte nextByte()
        throws ReceiveException {
        if (offset >= limit) {
            throw new ReceiveException("Corrupted snmp message");
        }
        return data[offset++];
    }

    /**
     *  Get SNMP version from buf.
     * @param buf the buffer to extract.
     * @param pos the buffer length.
     * @return the SNMP version.
     * @exception ReceiveException
     */
    public static int readVersion(byte[] buf, int pos) throws ReceiveException {
        // pos becomes the limit; the method reads the outer SEQUENCE header and then the first
        // INTEGER inside it, the field that readMessage treats as the version.
        BerDecoder decoder = new BerDecoder(buf, pos);
        decoder.readHeader();
        int version = decoder.readInt();
        return version;
    }
}
