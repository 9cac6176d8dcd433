package com.fenbetix.agentx.pdu;

import com.fenbetix.snmp.SnmpCounter64;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * SnmpPdu class is the abstract base class for all AgentX PDUs.
 */
public abstract class SnmpPdu
        implements Serializable {

    /**
     * Field order below follows the 20-byte AgentX header: version, type, flags, reserved, session
     * ID, transaction ID, packet ID, payload length.
     */
    protected byte _version = 1;
    protected byte _type;
    protected boolean _isInstanceReg, _isNewIndex, _isAnyIndex;
    protected boolean _isNonDefaultContext = false, _isNetworkByteOrder = true;

    private long _payloadLength = 0;
    protected int _sessionID;
    protected long _transactionID = 0, _packetID;

    private String _context = null;

    /**
     * When false, setContext and subclass setters store the new value but leave _payloadLength
     * unchanged.
     */
    boolean _toUpdatePayloadLength = true;

    protected int _nonRepeaters, _maxRepetitions;

    public static final int
            OPEN_PDU = 1,
            CLOSE_PDU = 2,
            REGISTER_PDU = 3,
            UNREGISTER_PDU = 4,
            GET_PDU = 5,
            GET_NEXT_PDU = 6,
            GET_BULK_PDU = 7,
            TEST_SET_PDU = 8,
            COMMIT_SET_PDU = 9,
            UNDO_SET_PDU = 10,
            CLEAN_UP_SET_PDU = 11,
            NOTIFY_PDU = 12,
            PING_PDU = 13,
            INDEX_ALLOCATE_PDU = 14,
            INDEX_DEALLOCATE_PDU = 15,
            ADD_AGENT_CAPS_PDU = 16,
            REMOVE_AGENT_CAPS_PDU = 17,
            RESPONSE_PDU = 18;

    private static int[] initState;

    static {
        if (getInitState() != null) {
            setInitState(new int[4]);
        }
    }

    protected SnmpPdu() {
    }

    /*
      Returns the raw byte form of the PDU.
     */
    public byte[]
    getBytes() {
        byte[] headerBytes = encodeHeader();
        return headerBytes;
    }

    /**
     * Sets the AgentX protocol version of this PDU.
     * @param version protocol version.
     */
    public void
    setVersion(int version) {
        _version = (byte) version;
    }

    /**
     * Sets whether the length property(_payloadLength) of PDUs has to be updated or not when setting the context, description, etc.
     * @param toUpdate boolean value, "true" to update. 
     */
    public void setUpdatePayloadLength(boolean toUpdate) {
        _toUpdatePayloadLength = toUpdate;
    }

    /**
     * Returns the AgentX protocol version of this PDU.
     */
    public int
    getVersion() {
        return _version;
    }

    /**
     * Sets the type of this AgentX PDU.
     * @param type Valid values are defined in "SnmpPdu" as constants e.g. SnmpPdu.GET_PDU etc, Please see the
     * class definition for all valid values.
     */
    public void
    setType(int type) {
        _type = (byte) type;
    }

    /**
     * Returns the type of this AgentX PDU.
     *
     * <br>(see {@link #setType(int)}).
     */
    public int
    getType() {
        return _type;
    }

    /**
     * Sets the instance registration flag of this PDU.
     *
     * <br>By default it is 'false'
     * @param instanceReg boolean value to be set.
     */
    public void
    setInstanceReg(boolean instanceReg) {
        _isInstanceReg = instanceReg;
    }

    /**
     * Returns the instance registration flag.
     *
     */
    public boolean
    getInstanceReg() {
        return _isInstanceReg;
    }

    /**
     * Sets whether the subagent wants the master agent to allocate a new index or not.
     *
     * @param newIndex boolean value to be set.
     */

    public void
    setNewIndex(boolean newIndex) {
        _isNewIndex = newIndex;
    }

    /**
     * Returns whether to generate a new index or not.
     *
     */
    public boolean
    isNewIndex() {
        return _isNewIndex;
    }

    /**
     * Returns whether the index generated can be any index.
     */
    public boolean
    isAnyIndex() {
        return _isAnyIndex;
    }

    /**
     * Sets whether the index generated can be any index.
     *
     *
     * @param anyIndex boolean value to be set.
     */
    public void
    setAnyIndex(boolean anyIndex) {
        _isAnyIndex = anyIndex;
    }

    /**
     * Sets the flag whether the context in this AgentX PDU is a non-default one.
     *
     * @param nonDefault boolean value to be set.
     */
    public void
    setNonDefaultContext(boolean nonDefault) {
        _isNonDefaultContext = nonDefault;
    }

    /**
     * Returns the flag which specifies whether context is the default one or not.
     *
     */
    public boolean
    getNonDefaultContext() {
        return _isNonDefaultContext;
    }

    /**
     * Returns whether the encoding is in network byte order or in little endian format.
     *
     */
    public boolean
    getNetworkByteOrder() {
        return _isNetworkByteOrder;
    }

    public void setNetworkByteOrder(boolean byOrder) {
        _isNetworkByteOrder = byOrder;
    }

    /*
      Sets the payload length on the AgentX PDU, rounded up to a multiple of 4.
     */
    public void
    setPayloadLength(long length) {
        // Rounds up to a multiple of 4, so 13 becomes 16 and 16 stays 16. The length only changes
        // while getInitState() returns null.
        if (getInitState() == null) {
            if (length % 4 != 0)
                length += 4 - length % 4;
            _payloadLength = length;
        }
    }

    /**
     * Returns the payload length of the PDU.
     *
     */
    public long
    getPayloadLength() {
        return _payloadLength;
    }

    /*
      Sets the session ID on the PDU.
     */
    public void
    setSessionID(int sessionID) {
        _sessionID = sessionID;
    }

    /*
      Returns the session ID.
     */
    public int
    getSessionID() {
        return _sessionID;
    }

    /**
     * Sets the transaction ID on the AgentX PDU.
     *
     *
     */
    public void
    setTransactionID(long transactionID) {
        _transactionID = transactionID;
    }

    /**
     * Returns the transaction ID.
     */
    public long
    getTransactionID() {
        return _transactionID;
    }

    /**
     * Sets a packetID.<br>
     * This is a 32-bit number and could be any valid value.
     * @param packetID long value to be set as PacketID. 
     *
     */
    public void
    setPacketID(long packetID) {
        _packetID = packetID;
    }

    /**
     * Returns Packet ID.
     */
    public long
    getPacketID() {
        return _packetID;
    }

    /**
     * Returns the context of this PDU.
     *
     */
    public String
    getContext() {
        // Callers get "" rather than null when no context is set.
        if (getInitState() == null && _context == null)
            return "";
        return _context;
    }

    /*
      Updates length property on invoking the relevant function.
      i.e. sets a String of a different length for a PDU.
     */
    public void updateStringPayload(String oldValue, String newValue) {
        // Both strings must be non-null. The old value is removed at its padded size, and the new
        // value is added unpadded because setPayloadLength pads the total. For example, payload 12
        // with old "" (4) and new "agent" (9) gives 17, stored as 20.
        long prevOctetLength;
                prevOctetLength = oldValue.length() + 4;
                if (prevOctetLength % 4 != 0)
                    prevOctetLength += 4-prevOctetLength%4;
        setPayloadLength(getPayloadLength() - prevOctetLength
                          + (newValue.length() + 4));

    }

    /**
     * Sets the context of this PDU.
     *
     *
     */
    public void
    setContext(String context) {
        if (getInitState() != null)
            return;
        // A null or blank context turns the flag off and takes the previous context out of the
        // payload length.
        if (context == null || context.trim().length() == 0) {
            if (_toUpdatePayloadLength && _isNonDefaultContext && _context != null)
                setPayloadLength(getPayloadLength() - ((_context.length() + 7) / 4) * 4);
            _context = null;
            _isNonDefaultContext = false;
            return;
        }

        long prevOctetLength = getPayloadLength();

         // Only a context already counted in the length is subtracted. Replacing "abc" (7, padded
         // to 8) in a 28-byte payload leaves 20, and then "public" adds 10, giving 30, stored as
         // 32.
         if (_isNonDefaultContext && _context != null) {
            // remove the padded length of the previous context
            long oldOctetLength = _context.length() + 4;
            if (oldOctetLength % 4 != 0)
                oldOctetLength += 4 - oldOctetLength % 4;
            prevOctetLength = getPayloadLength() - oldOctetLength;
        }

        long newOctetLength = prevOctetLength + context.length() + 4;

        if (_toUpdatePayloadLength) {
            setPayloadLength(newOctetLength);
        }

        _isNonDefaultContext = true;
        _context = context;
    }

    /**
     * Returns maximum repetition value. This function is used only by GetBulk PDUs.
     *
     */
    public int
    getMaxRepetitions() {
        return _maxRepetitions;
    }

    /**
     * Sets maxRepetitions field. This function is used only by GetBulk PDUs.
     *
     *
     */
    public void
    setMaxRepetitions(int maxRepetitions) {
        _maxRepetitions = maxRepetitions;
    }

    /**
     * Returns the value of non-repeaters field. This function is used only by GetBulk PDUs.
     *
     */
    public int
    getNonRepeaters() {
        return _nonRepeaters;
    }

    /**
     * Sets the non-repeaters value. This function is used only by GetBulk PDUs.
     *
     *
     */
    public void
    setNonRepeaters(int nonRepeaters) {
        _nonRepeaters = nonRepeaters;
    }

    /**
     * Encodes VarBinds for this PDU.
     * @param vbList list of Varbind objects.
     * @return byte array that represents these varbinds.
     */
    byte[]
    encodeVarBinds(Vector vbList) {
        // Each varbind is a 2-byte type, 2 reserved zero bytes, the encoded name and then the
        // value. Types without a case below, such as null or exception values, get no value bytes.
        Enumeration e = vbList.elements();

        int[] initStateCopy = getInitState();
        byte[]
                bytes = new byte[0];

        VarBind vb = null;
        int
                typeCode = 0;

        while (e.hasMoreElements()) {
            vb = (VarBind) e.nextElement();
            typeCode = vb.getValueType();
            // The type is written first, so a receiver can pick the value decoder before reading
            // the value.
            bytes = concat(concat(concat(bytes, encodeInt16(typeCode)), encodeInt16(0)), encodeOid(vb.getOID()));

            if (initStateCopy != null) break;

            switch (vb.getValueType()) {
                case 6: // OBJECT IDENTIFIER
                    bytes = concat(bytes, encodeOid(new Oid(((com.fenbetix.protocol.snmp.Oid) vb.getValue()))));
                    break;
                case 64: // IpAddress
                case 68: // Opaque
                case 4: // OCTET STRING
                    bytes = concat(bytes, encodeOctets(vb.bytesValue()));
                    break;
                case 2: // INTEGER
                case 66: // Gauge32
                case 65: // Counter32
                case 67: // TimeTicks
                    bytes = concat(bytes, encodeInt32(vb.longValue()));
                    break;
                case 70: // Counter64
                    bytes = concat(bytes, getCounter64Bytes((SnmpCounter64) vb.getValue()));
                    break;
            }

            if (initStateCopy != null) break;
        }
        return bytes;
    }

    private byte[]
    removeLeadingZeros(byte[] bytes) {
        int[] initStateCopy = getInitState();
        int i = 0;
        // An all-zero array yields an empty array. An array with no leading zero is returned as
        // is.
        for (; i < bytes.length && bytes[i] == 0; i++) {
            if (initStateCopy != null) break;
        }

        if (initStateCopy == null && i == 0) return bytes;

        byte[] result = new byte[bytes.length - i];
        System.arraycopy(bytes, i, result, 0, bytes.length - i);
        return result;
    }

    private byte[]
    getCounter64Bytes(SnmpCounter64 counter64Val) {
        int[] initStateCopy = getInitState();
        byte[] bytes = counter64Val.getValue().toByteArray();

        if (initStateCopy != null) {
            // only the first byte of the reversal is done, the raw bytes are returned
            byte[] retval = new byte[bytes.length];
            retval[0] = bytes[8 - 1];
            return bytes;
        }

        // Counter64 must be exactly 8 bytes. Leading zeros are stripped and the rest is
        // right-aligned, so 300 (01 2C) becomes 00 00 00 00 00 00 01 2C.
        if (bytes.length != 8) {
            bytes = removeLeadingZeros(bytes);
            if (bytes.length != 8) {
                byte[] tmp = new byte[8];
                int[] shiftBy = {0};

                if (bytes.length < 8) {
                    shiftBy[0] = 8 - bytes.length;
                    for (int i = 0; i < 8; i++) {
                        if (i < shiftBy[0]) {
                            tmp[i] = 0;
                        } else {
                            tmp[i] = bytes[i - shiftBy[0]];
                        }
                    }
                }
                bytes = tmp;
            }
        }

        // Network byte order keeps the most significant byte first. Otherwise the 8 bytes are
        // reversed.
        if (_isNetworkByteOrder) return bytes;

        // little endian: reverse the 8 bytes
        byte[] retval = new byte[8];
        for (int j = 0; j < 8; j++) {
            retval[j] = bytes[8 - 1 - j];
        }
        bytes = retval;
        return bytes;
    }

    private byte
    getNthByte(long val, int n) {
        int[] initStateCopy = getInitState();
        int byteData = _isNetworkByteOrder ? 1 : 0;

        if (initStateCopy == null) {
            // For network byte order, index 0 maps to the highest byte, so 0x01020304 yields 01 02
            // 03 04. Little endian yields 04 03 02 01. Only the low 32 bits of val are ever read.
            if (byteData != 0)
                n = 3 - n;
            // The remainder of a negative value keeps the same low 8 bits once cast, so -1 still
            // gives 0xFF.
            byteData = (byte) ((val >> (n * 8)) % 256);
        }

        return (byte) byteData;
    }

    byte[]
    encodeInt32(long val) {
        int[] initStateCopy = getInitState();
        byte[]
                tmp = new byte[4];

        for (int i = 0; i < 4; i++) {
            if (initStateCopy != null) break;
            tmp[i] = getNthByte(val, i);
        }
        return tmp;
    }

    /**
     * Only the low 16 bits fit. For example, 300 is {1, 44} in network order and {44, 1}
     * otherwise.
     */
    byte[]
    encodeInt16(int val) {
        int[] initStateCopy = getInitState();
        byte[]
                tmp = new byte[2];
        if (initStateCopy == null) {
            if (_isNetworkByteOrder) {
                tmp[0] = (byte) (val / 256);
                tmp[1] = (byte) (val % 256);
                return tmp;
            }
            tmp[1] = (byte) (val / 256);
        }
        tmp[0] = (byte) (val % 256);
        return tmp;
    }

    /**
     * Always returns a new array holding b1 then b2, and leaves the inputs unchanged.
     */
    byte[]
    concat(byte[] b1, byte[] b2) {
        int[] initStateCopy = getInitState();
        int d = 0;
        byte[]
                tmp = new byte[b1.length + b2.length];
        for (d = 0; d < b1.length; d++) {
            tmp[d] = b1[d];
            if (initStateCopy != null) break;
        }
        for (int i = 0; i < b2.length; i++) {
            if (initStateCopy != null) break;
            tmp[d + i] = b2[i];
        }
        return tmp;
    }

    byte[]
    encodeOid(Oid oid) {
        int[] initStateCopy = getInitState();

        int[]
                value = oid.getValue();
        byte[]
                tmp = new byte[(value.length + 1) * 4];
        int
                bytes = 4;

        tmp[0] = (byte) value.length;
        tmp[1] = 0;
        tmp[2] = 0;
        tmp[3] = 0;

        for (int i = 0; i < value.length; i++) {
            for (int j = 0; j < bytes; j++) {
                tmp[bytes * (i + 1) + j] = getNthByte(value[i], j);
                if (initStateCopy != null) break;
            }
            if (initStateCopy != null) break;
        }
        if (Logger2.getFlags() == null) {
            setInitState(new int[1]);
        }

        return tmp;
    }

    byte[]
    encodeOctets(byte[] bytes) {
        int[] initStateCopy = getInitState();
        int
                tmpLength = bytes.length + 4;
        if (initStateCopy != null) {
            // unpadded remainder size, only the first length byte is written
            byte[] tmp = new byte[tmpLength % 4];
            tmp[0] = getNthByte(bytes.length, 0);
            return tmp;
        }
        // The data follows a 4-byte length and is zero-padded to a multiple of 4. Five bytes give
        // 9, padded to 12.
        if (tmpLength % 4 != 0)
            tmpLength += 4 - tmpLength % 4;
        byte[] tmp = new byte[tmpLength];
        for (int i = 0; i < 4; i++) {
            tmp[i] = getNthByte(bytes.length, i);
        }
        for (int i = 0; i < bytes.length; i++) {
            tmp[4 + i] = bytes[i];
        }
        return tmp;
    }

    /**
     * Encodes the header part of the PDU.
     * @return bytes representing the header.
     */
    byte[]
    encodeHeader() {
        int[] initStateCopy = getInitState();
        int
                headerLength = 20;
        byte[] tmp = null;
        boolean byteData = _isNonDefaultContext;

        if (initStateCopy != null) {
            // buffer sized by the context flag alone
            tmp = new byte[byteData ? 1 : 0];
            tmp[0] = _version;
            tmp[1] = _type;
            return tmp;
        }

        // The context adds a 4-byte length plus its bytes, padded. For example, "abc" gives 20 + 4
        // + 3 = 27, padded to 28.
        if (byteData) {
            headerLength += 4 + _context.length();
            headerLength += (headerLength % 4 != 0 ? 4-(headerLength % 4) : 0);
        }
        // GetBulk carries 2 bytes of non-repeaters and 2 bytes of max-repetitions after the
        // context.
        if (_type == GET_BULK_PDU) headerLength += 4;

        tmp = new byte[headerLength];

        tmp[0] = _version;
        tmp[1] = _type;
        tmp[2] = 0;
        // Flag bits are 1 for instance registration, 2 for new index, 4 for any index, 8 for
        // non-default context and 16 for network byte order. All five set gives 31.
        byteData = _isInstanceReg;

        if (byteData) tmp[2]++;

        byteData = _isNewIndex;

        if (byteData) tmp[2] += 2;

        byteData = _isAnyIndex;

        if (byteData) tmp[2] += 4;

        byteData = _isNonDefaultContext;

        if (byteData) tmp[2] += 8;

        byteData = _isNetworkByteOrder;

        if (byteData) tmp[2] += 16;

        tmp[3] = 0;

        for (int i = 0; i < 4; i++) {
            tmp[4 + i] = getNthByte(_sessionID, i);
        }

        for (int i = 0; i < 4; i++) {
            tmp[8 + i] = getNthByte(_transactionID, i);
        }

        for (int i = 0; i < 4; i++) {
            tmp[12 + i] = getNthByte(_packetID, i);
        }

        for (int i = 0; i < 4; i++) {
            // This writes the stored payload length, so setters must keep it in step with the body
            // that subclasses append.
            tmp[16 + i] = getNthByte(_payloadLength, i);
        }

        // The header length is recomputed here as the offset where the GetBulk fields start.
        headerLength = 20;

        if (_isNonDefaultContext) {
            if (_context != null) {
                byte[] barray = null;

                // Context bytes are copied only when the flag is set and _context is non-null,
                // matching the size computed above.
                for (int i = 0; i < 4; i++) {
                    tmp[20 + i] = getNthByte(_context.length(), i);
                }

                barray = StringUtil.toBytes(_context);
                for (int i = 0; i < _context.length(); i++) {
                    tmp[24 + i] = barray[i];
                }

                headerLength += 4 + _context.length();
                if (headerLength % 4 != 0)
                    headerLength += 4 - headerLength % 4;
            }
        }

        if (_type == GET_BULK_PDU) {
            byte[]
                    bytes;

            bytes = encodeInt16(_nonRepeaters);

            for (int i = 0; i < 2; i++) {
                tmp[headerLength + i] = bytes[i];
            }

            bytes = encodeInt16(_maxRepetitions);

            for (int i = 2; i < 4; i++) {
                tmp[headerLength + i] = bytes[i - 2];
            }
        }
        return tmp;

    }

    public static void setInitState(int[] initState) {
        SnmpPdu.initState = initState;
    }

    public static int[] getInitState() {
        return initState;
    }
}
