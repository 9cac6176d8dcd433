package com.fenbetix.snmp;

import java.math.BigInteger;

import com.fenbetix.transport.PacketBuffer;

/**
 * This class represents ASN.1 basic encoding rules (BER) decoder.
 */
class BerDecoder extends BerBuffer {
    /**
     * Limit within the buffer.
     */
    int limit;

    /**
     * Tag of the element most recently read by readLength().
     */
    byte tag;

    static private final SnmpValue endOfMibView = new EndOfMibView();
    static private final SnmpValue noSuchInstance = new NoSuchInstance();
    static private final SnmpValue noSuchObject = new NoSuchObject();

    /** Constructs with the specified buffer. */
    BerDecoder(PacketBuffer pktbuf) {
        this(pktbuf.getData(), pktbuf.getLength());
    }

    /** Constructs with the specified buffer over which they will operate.
        The buffer must have already been primed with data.  */
    BerDecoder(byte buf[], int len) {
        // The array is kept, not copied, so decoding reads buf in place; len becomes limit, the
        // end of valid data.
        buffer = buf;
        limit = len;
    }

    /** Resets this object as if it had been newly allocated. */
    @Override
    void reset() {
        super.reset();
        // With limit 0, every readByte() throws until new data and a limit are set.
        limit = 0;
        tag = 0;
    }

    /**
     * Decode the content length of the current encoded value.
     * @return the length of the current element(husk)
     */
    int readLengthField() throws AsnException {
        if (buffer.length - offset < 1) {
            throw new AsnException("Buffer underflow error");
        }

        // get byte associated with length field
        int firstByte = readByte();

        // Short form: values 0 through 127 are the length itself.
        if ((firstByte & ~0x7F) == 0) {
            // if bit 8 is clear, then the length is a 7-bit number
            return firstByte;
        }

        // turn off bit 8 - the remaining bits give the number of length bytes
        int firstByteWithoutBit8 = (byte) (firstByte & 0x7F);

        if (firstByteWithoutBit8 == 1) {
            // bit 8 is set and the next byte is a 1-byte number
            if (buffer.length - offset < 1) {
                throw new AsnException("Buffer underflow error");
            }

            return unsignedByte(readByte());

        } else if (firstByteWithoutBit8 == 2) {
            // bit 8 is set and the next byte is a 2-byte number
            if (buffer.length - offset < 2) {
                throw new AsnException("Buffer underflow error");
            }

            return (unsignedByte(readByte()) << 8) | unsignedByte(readByte());

        } else if (firstByteWithoutBit8 == 4) {
            // bit 8 is set and the next byte is a 4-byte number
            if (buffer.length - offset < 4) {
                throw new AsnException("Buffer underflow error");
            }

            // only the two low-order bytes are used
            readByte();
            readByte();

            return (unsignedByte(readByte()) << 8) | unsignedByte(readByte());

        } else {
            // A count of zero (0x80), three, or more than four is rejected.
            throw new AsnException("Invalid ASN.1 length: " + firstByteWithoutBit8);
        }
    }

    /**
     * Returns true if the given tag uses the high-tag-number form,
     * i.e. the tag number continues in the following bytes.
     */
    static private boolean isLongTag(byte tag) {
        return (tag & 0x1F) == 0x1F;
    }

    /**
     * Reads the tag of the next element into {@link #tag} and returns
     * the length of its content.
     */
    int readLength() throws AsnException {
        if ((buffer.length - offset) < 1) {
            throw new AsnException("Insufficent buffer length");
        }

        tag = readByte();

        // Only single-byte tags are decoded; a tag whose low five bits are all ones is rejected.
        if (isLongTag(tag)) {
            throw new AsnException("Buffer underflow error");
        }

        return readLengthField();
    }

    /**
     * Pulls an integer from buffer. Signedness of the decimal integer
     * is handled appropriately.
     */
    int readInt() throws AsnException {
        int len = readLength();

        if ((buffer.length - offset) < len) {
            throw new AsnException("Buffer underflow error");
        }

        int retval = 0;

        // check sign bit
        if ((buffer[offset] & ~0x7F) == -128) {
            // start from this value if negative
            retval = -1;
        }

        // Each byte shifts the earlier ones left, so with more than four content bytes only the
        // low 32 bits remain.
        while (len-- > 0) {
            retval = (retval << 8) | unsignedByte(readByte());
        }

        return retval;
    }

    /**
     * Reads an unsigned 32-bit integer from the buffer.
     */
    long readUnsigned32() throws AsnException {
        int len = readLength();

        if ((buffer.length - offset) < len) {
            throw new AsnException("Buffer underflow error");
        }

        // Five bytes allow the leading 0x00 that keeps a value with bit 32 set non-negative: 00 FF
        // FF FF FF reads as 4294967295.
        if (len > 5) {
            throw new AsnException(
                "Integer too large: cannot decode. AsnLength:"
                + len + "; offset:" + offset);
        }

        long val = 0L;

        while (len-- > 0) {
            val = (val << 8) | unsignedByteAsLong(readByte());
        }

        // Keeps the low 32 bits, so a non-zero fifth leading byte is dropped. A one-byte 0xFF
        // reads as 255, not -1.
        val &= 0xFFFFFFFFL;

        return val;
    }

    /**
     * Reads an integer of up to nine bytes from the buffer.
     */
    BigInteger readBigInteger() throws AsnException {
        int len = readLength();

        if ((buffer.length - offset) < len) {
            throw new AsnException("Buffer underflow error");
        }

        // Nine bytes allow a leading 0x00 in front of a 64-bit value with its top bit set.
        if (len > 9) {
            throw new AsnException(
                "Integer too large: cannot decode. AsnLength:"
                + len + "; offset:" + offset);
        }

        byte[] ba = new byte[len];
        int i = 0;

        while (i < len) {
            ba[i++] = readByte();
        }

        // BigInteger reads the bytes as two's complement, so eight bytes with the top bit set give
        // a negative number. A zero length makes this constructor throw NumberFormatException
        // rather than AsnException.
        return new BigInteger(ba);
    }

    /**
     * Pulls a null object from buffer.
     */
    void readNull() throws AsnException {
        int len = readLength();

        if (len != 0) {
            throw new AsnException("Malformed ASN.1 Type");
        }
    }

    /**
     * Pulls an octet string from buffer.
     */
    byte[] readOctets() throws AsnException {
        int len = readLength();

        if ((limit - offset) < len) {
            throw new AsnException(
                "Insufficent buffer length. buf size:" + buffer.length
                + ", offset:" + offset + ", length:" + len);
        }

        byte[] out = new byte[len];

        try {
            System.arraycopy(buffer, offset, out, 0, len);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new AsnException("Buffer underflow exception");
        }

        offset += len;

        return out;
    }

    /**
     * Checks if the given version of an SNMP message is supported by us.
     * @return The <CODE>true</CODE> if it is supported, <CODE>false</CODE>
     * otherwise.
     */
    boolean isSupportedVersion(int version) {
        return version >= 0 && version <= 3;
    }

    /**
     * Pulls an object identifier from buffer.
     */
    int[] readObjectId() throws AsnException {
        int len = readLength();

        if ((buffer.length - offset) < len) {
            throw new AsnException("Buffer underflow error");
        }

        if (len == 0) {
            // Empty content decodes as 0.0 rather than failing.
            return new int[] { 0, 0 };
        }

        int i = 0;

        // there will be one additional element on the head
        // of the array and the array size is increased by one
        int out[] = new int[len + 1];

        // decode the first byte
        len--;
        // The first byte packs two arcs as 40 * first + second: 0x2B gives 1 and 3. Each later
        // byte yields at most one arc, so len + 1 slots always suffice; 2B 06 01 fills all four.
        int b = unsignedByte(readByte());
        out[i++] = b / 40;
        out[i++] = b % 40;

        while (len > 0) {
            int val = 0;
            boolean lastByte = false;

            // a sub-identifier ends with a byte whose bit 8 is clear
            do {
                // Content that ends inside a sub-identifier, on a byte with bit 8 set, is rejected
                // here.
                if (len <= 0) {
                    throw new AsnException("Malformed ASN.1 object identifier");
                }

                len--;
                byte sub = readByte();
                // Seven bits per byte, high-order group first: 0x86 0x48 gives (6 << 7) | 0x48 =
                // 840.
                val = (val << 7) | (sub & 0x7F);

                if ((sub & ~0x7F) == 0) {
                    lastByte = true;
                }
            } while (!lastByte);

            out[i++] = val;
        }

        // Multi-byte sub-identifiers leave unused slots, which the copy below drops.
        if (i == out.length) {
            return out;
        }

        // shorten the array
        int[] foo = new int[i];
        System.arraycopy(out, 0, foo, 0, i);

        return foo;
    }

    ////////////////////////////////////////////////////////////
    // Protocol Data Unit (PDU)
    ////////////////////////////////////////////////////////////
    /**
     * SNMP_PDU ::=
     * SEQUENCE { version
     * 			component,
     * 		       community component,
     * 		       pdu component
     * 		     }
     */
    SnmpValue readPdu(boolean codedPDU) throws AsnException {
        if (codedPDU) {
            // A coded PDU starts at the PDU header itself, with no outer SEQUENCE, version or
            // community.
            return readPduBody();
        }

        int len = readLength();

        // SEQUENCE
        if (tag != 48) {
            throw new AsnException("Invalid SNMP ASN.1 type");
        }

        // Rejects a message whose outer SEQUENCE claims more bytes than were received, logging a
        // hex dump of the received bytes first.
        if (len > limit - offset) {
            com.fenbetix.util.Logger2.error(
                "advertised length=" + len + ", length=" + limit
                + ", offset=" + offset);
            com.fenbetix.util.Logger2.hexDump(buffer, 0, limit);

            throw new AsnException("Corrupted UDP packet.");
        }

        int snmpVersion = readInt();

        if (!isSupportedVersion(snmpVersion)) {
            throw new AsnException("Unsupported SNMP version");
        }

        byte[] strComm = readOctets();
        // Decoded with the platform default charset.
        String community = new String(strComm);

        // peek at the PDU tag without consuming the PDU header
        int pdupos = offset;
        readLength();
        // readLength() moves offset past the PDU tag and length; restoring it lets readPduBody()
        // or readTrapPdu() read that header again itself.
        offset = pdupos;

        // PDU tags are compared as signed bytes: 0xA0 is -96, 0xA8 is -88, and 0xA4, the SNMPv1
        // Trap, is -92.
        byte pduTag = tag;

        // SetRequest, GetRequest, GetNextRequest, Response,
        // InformRequest, SNMPv2-Trap, Report, GetBulkRequest
        if (pduTag == -93 || pduTag == -96 || pduTag == -95
                || pduTag == -94 || pduTag == -90 || pduTag == -89
                || pduTag == -88 || pduTag == -91) {
            Pdu pdu = readPduBody();
            pdu.version = snmpVersion;
            pdu.community = community;

            return pdu;
        }

        // SNMPv1 Trap
        if (pduTag == -92) {
            TrapPdu atrapPdu = readTrapPdu();
            atrapPdu.community = community;

            return atrapPdu;
        }

        throw new AsnException("No matching PDU type found");
    }

    /**
     * The PDU consists of
     * SNMP_PDU ::=
     * PDUs({
     * RequestID,
     * error-status,
     * error-index,
     * VarBindList
     * @throws <I>AsnException</I> if error occurs.
     */
    Pdu readPduBody() throws AsnException {
        readLength();

        byte pduTag = tag;
        Pdu pdu;

        if (pduTag == -89) {
            // SNMPv2-Trap
            pdu = new V2Trap();
        } else if (pduTag == -90) {
            // InformRequest
            pdu = new InformPdu();
        } else {
            pdu = new Pdu();
        }

        pdu.pduType = pduTag;

        pdu.requestID = readInt();

        // For GetBulkRequest these two fields carry non-repeaters and max-repetitions, stored as
        // read.
        pdu.errorStatus = readInt();

        pdu.errorIndex = readInt();

        int len = readLength();

        // SEQUENCE
        if (tag != 48) {
            throw new AsnException("Invalid SNMP variable list");
        }

        int pdup = offset;

        // Clears the list so the PDU holds only the varbinds decoded here.
        pdu.removeAllVarBinds();

        // Build the list of VarBinds
        try {
            while (len > 0) {
                VarBind vb = readVarBind();
                // len counts down by the bytes each varbind consumed since the previous offset;
                // the loop ends once the list's advertised length is used up or overrun.
                len -= offset - pdup;
                pdup = offset;

                pdu.addVarBind(vb);

                int stype = vb.getValue().getType();

                // endOfMibView, noSuchInstance, noSuchObject
                if (stype == 130 || stype == 129 || stype == 128) {
                    // These are the tags 0x80 to 0x82 that readValue() maps to the shared
                    // exception values.
                    pdu.hasExceptionValue = true;
                }
            }
        } catch (Exception e) {
            // Any decoding failure ends the list early; the PDU is returned with the varbinds read
            // so far and the exception is not passed on.
            com.fenbetix.util.Logger2.warn(
                "Couldn't decode all variable bindings. "
                + "PDU.requestID:" + pdu.requestID);
        }

        return pdu;
    }

    /**
     * TRAP ::=
     * PDUs({
     * enterprise,
     * agent-addr,
     * generic-trap,
     * specific-trap,
     * time-stamp,
     * VarBindList
     * <P>This method is relevant only for version-1 Traps.</P>
     * @throws <I>AsnException</I> if error occurs.
     */
    TrapPdu readTrapPdu() throws AsnException {
        TrapPdu pdu = new TrapPdu();

        int len = readLength();

        byte listTag = tag;

        // SNMPv1 Trap
        if (listTag != -92) {
            throw new AsnException("Invalid SNMP command, Not a Trap");
        }

        pdu.enterprise = new Oid(readObjectId());

        pdu.agentAddress = new IpAddress(readOctets());

        pdu.genericTrap = readInt();

        pdu.specificTrap = readInt();

        pdu.timestamp = readUnsigned32();

        len = readLength();

        // SEQUENCE
        if (tag != 48) {
            throw new AsnException("Invalid SNMP variable list");
        }

        int pdup = offset;

        pdu.removeAllVarBinds();

        // Here a failing varbind makes the whole trap fail with the exception.
        while (len > 0) {
            VarBind vb = readVarBind();
            len -= offset - pdup;
            pdup = offset;

            pdu.addVarBind(vb);
        }

        return pdu;
    }

    // **************************** SUBROUTINES ******************************
    /**
     * Reads a variable binding.
     * @throws <I>AsnException</I> if error occurs.
     */
    VarBind readVarBind() throws AsnException {
        VarBind varBind = new VarBind();

        int len = readLength();

        byte taga = tag;

        if ((buffer.length - offset) < len) {
            throw new AsnException("Buffer underflow error");
        }

        // SEQUENCE
        if (taga != 48) {
            throw new AsnException("Invalid ASN.1 type");
        }

        //read the OID and set it in varBind._name
        varBind._name = new Oid(readObjectId());
        // The value's tag is peeked from buffer[offset] without advancing; each decode routine
        // reads the tag again through readLength().
        varBind._value = readValue(buffer[offset]);

        return varBind;
    }

    /**
     * Pulls a primitive byte array from buffer.
     */
    byte[] readRemainingBytes() {
        // Copies everything from offset up to limit and leaves offset at limit.
        int len = limit - offset;
        byte[] out = new byte[len];
        System.arraycopy(buffer, offset, out, 0, len);
        offset += len;

        return out;
    }

    void decodeInteger(Integer32 smiValue) throws AsnException {
        smiValue.setValue(readInt());
    }

    void decodeUInteger(UInteger32 smiValue) throws AsnException {
        smiValue.setValue(readUnsigned32());
    }

    void decodeCounter64(Counter64 smiValue) throws AsnException {
        smiValue.setValue(readBigInteger());
    }

    void decodeOctetString(OctetString smiValue) throws AsnException {
        smiValue.setValue(readOctets());
    }

    void decodeBitString(BitString smiValue) throws AsnException {
        smiValue.setValue(readOctets());
    }

    void decodeObjectId(Oid smiValue) throws AsnException {
        smiValue.setValue(readObjectId());
    }

    void decodeNull(Null smiValue) throws AsnException {
        readNull();
    }

    /*--- End of primitive decoding routines----*/

    /**
     * Pulls and interprets the object from buffer as an SNMPSyntax object.
     */
    private SnmpValue readValue(byte type) throws AsnException {
        SnmpValue smiVal;
        int dtype = unsignedByte(type);

        switch (dtype) {
        /////////////////////////////////////
        // SNMPv2 exception values
        /////////////////////////////////////
        case 130: // endOfMibView
            readNull();
            // The exception values are shared instances, so the same object comes back for every
            // such varbind.
            smiVal = endOfMibView;

            break;

        case 128: // noSuchObject
            readNull();
            smiVal = noSuchObject;

            break;

        case 129: // noSuchInstance
            readNull();
            smiVal = noSuchInstance;

            break;

        ///////////////////////////////////////
        // SMI data types
        ///////////////////////////////////////
        case 2: // INTEGER
            smiVal = new Integer32();
            decodeInteger((Integer32) smiVal);

            break;

        case 3: // BIT STRING
            smiVal = new BitString();
            decodeBitString((BitString) smiVal);

            break;

        case 4: // OCTET STRING
            smiVal = new OctetString();
            decodeOctetString((OctetString) smiVal);

            break;

        case 5: // NULL
            smiVal = new Null();
            decodeNull((Null) smiVal);

            break;

        case 6: // OBJECT IDENTIFIER
            smiVal = new Oid();
            decodeObjectId((Oid) smiVal);

            break;

        case 64: // IpAddress
            smiVal = new IpAddress();
            // IpAddress is passed where a CharsetCodec is expected, so it is a subtype of it;
            // Counter32, Gauge32 and TimeTicks are likewise UInteger32 subtypes.
            decodeOctetString((IpAddress) smiVal);

            break;

        case 65: // Counter32
            smiVal = new Counter32();
            decodeUInteger((Counter32) smiVal);

            break;

        case 66: // Gauge32
            smiVal = new Gauge32();

            decodeUInteger((Gauge32) smiVal);

            break;

        case 67: // TimeTicks
            smiVal = new TimeTicks();
            decodeUInteger((TimeTicks) smiVal);

            break;

        case 68: // Opaque
            // Opaque content is read as raw octets into a FloatValue.
            smiVal = new FloatValue();
            decodeOctetString((FloatValue) smiVal);

            break;

        case 70: // Counter64
            smiVal = new Counter64();
            decodeCounter64((Counter64) smiVal);

            break;

        default:
            throw new AsnException("Unknown ASN type:" + dtype);
        }

        return smiVal;
    }

    /**
     * Extracts an unsigned byte from a two's complement (signed) byte.
     * @return An unsigned byte represented as an integer.
     */
    static private int unsignedByte(byte b) {
        // For example, -1 becomes 255 and -128 becomes 128.
        return (b < 0) ? 256 + b : (int) b;
    }

    /**
     * Extracts an unsigned byte from a two's complement (signed) byte.
     * @return An unsigned byte represented as a long.
     */
    static private long unsignedByteAsLong(byte b) {
        return (b < 0) ? 256L + b : (long) b;
    }

    /**
     * Reads a single byte.
     * @return A byte.
     */
    private final byte readByte() throws AsnException {
        // Every byte read passes this check, so no read through readByte() goes beyond limit.
        if (offset >= limit) {
            throw new AsnException("Corrupted snmp message");
        }

        return buffer[offset++];
    }

    public static int getSnmpVersion(byte[] msg, int valid_msg_len)
        throws AsnException {
        BerDecoder bdec = new BerDecoder(msg, valid_msg_len);

        // Steps past the outer SEQUENCE header without checking its tag, then reads the version
        // INTEGER.
        bdec.readLength();
        int snmpVersion = bdec.readInt();

        return snmpVersion;
    }
}
