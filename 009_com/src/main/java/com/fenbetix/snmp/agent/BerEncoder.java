/*
 * Encodes SNMP messages into a growable byte buffer in ASN.1 BER tag-length-value form, writing at
 * the position _offset inherited from PacketBuffer. Scalar writers emit a tag, a length and the
 * fewest content bytes directly. Constructed values (sequences, PDUs, OIDs) are opened with
 * beginTag or beginSequence and closed with endSequence. Opening writes a one-byte placeholder
 * length and pushes the content start onto a stack. Closing pops it and patches the real length,
 * shifting the content right when the long form needs more bytes, so begin and end calls must nest
 * in strict LIFO order, which the try/finally blocks keep even when a write throws.
 */
package com.fenbetix.snmp.agent;

import java.math.BigInteger;

import com.fenbetix.util.IntStack;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

class BerEncoder extends PacketBuffer {
    /**
     * Content start offsets of the constructed values still open, innermost on top; endSequence
     * pops one for each beginTag.
     */
    private IntStack _seqStartStack = new IntStack();
    private static final int SEQ_LEN = 15;
    /**
     * Eighty percent of the buffer length at construction; writePdu in truncating mode stops
     * adding varbinds once _offset reaches it.
     */
    private int _dangerCapacity = (int) (_data.length * 0.8);
    
    @Override
    void reset() {
        super.reset();
        // Dropping marks left by an encoding that threw keeps the next message from popping them.
        _seqStartStack.clear();
    }
    
    /**
     * Writes one byte at any position without moving _offset and returns the next position;
     * writing past the array end raises BufferOverflowException.
     */
    private final int assignByte(int offset, byte b) throws BufferOverflowException {
        if (offset >= _data.length)
            throw new BufferOverflowException();
        _data[offset] = b;
        return ++offset;
    }
    
    private final void assignByte(byte b) throws BufferOverflowException {
        assignByte(_offset, b);
        _offset++;
    }
    
    private int encodeLength (int len) throws SnmpException {
        return encodeLength (len, _offset);
    }
    
    /**
     * Writes a BER definite length at dataPos and returns the position after it: short form for 0
     * to 127, 0x81 plus one byte for 128 to 255, and 0x82 plus two big-endian bytes above that.
     * For example, 200 becomes 0x81 0xC8 and 300 becomes 0x82 0x01 0x2C. _offset is not moved, so
     * updateLength can rewrite a length field behind the current position.
     */
    private int encodeLength (int len, int dataPos) throws SnmpException {
        if (len > 127) {
            // more than 1 octet,
            if (len > 255) {
                if (_data.length - dataPos < 3)
                    throw new BufferOverflowException();
                dataPos = assignByte(dataPos, (byte) 0x82);
                dataPos = assignByte(dataPos, (byte) (len>>8));
                dataPos = assignByte(dataPos, (byte) len);
            } else {
                if (_data.length - dataPos < 2)
                    throw new BufferOverflowException();
                dataPos = assignByte(dataPos, (byte) 0x81);
                dataPos = assignByte(dataPos, (byte) len);
            }
        } else {
            // len fits in 1 byte.
            assignByte(dataPos, (byte) (len & 0x7f));
            dataPos++;
        }
        return dataPos;
    }

    /* package */ int writeTagAndLength (int typeCode, int len) throws SnmpException {
        // One tag byte plus at most three length bytes.
        ensureCapacity(4);
        // Only the tag byte advances _offset here; callers must store the returned end of the
        // length field into _offset, or the next write overwrites the length bytes.
        assignByte((byte) typeCode);
        return encodeLength (len);
    }
    
    /**
     * Writes a signed int in the fewest bytes that keep its two's-complement sign. A leading byte
     * may be dropped only while it and the top bit of the following byte are all zeros or all
     * ones, which the nine-bit mask 0xff800000 tests. Each drop shifts the value left. For
     * example, 5 becomes 0x05 and -1 becomes 0xff, while 128 stops at 0x00 0x80 because bit 7
     * alone would read as a sign.
     */
    int writeIntWithTag (int typeCode, int i) throws SnmpException {
        // Calculate contLen
        int contLen = 4;
        int mask = 0xff800000;
        while ((i & mask) == 0 || (i & mask) == mask) {
            // At least one content byte is kept, so zero encodes as a single 0x00.
            if (contLen <= 1)
                break;
            else {
                contLen--;
                i = i << 8;
            }
        }

        // Write
        _offset = writeTagAndLength(typeCode, contLen);
        ensureCapacity(contLen);

        // Content bytes come off the top of the shifted value, most significant first.
        mask = 0xff000000;
        while (contLen-- > 0) {
            assignByte((byte) ((i&mask) >>> 24));
            i = i << 8;
        }
        return _offset;
    }
    
    /**
     * Encodes a non-negative value of up to 32 bits for the unsigned application types. Values
     * above 0x7fffffff get five content bytes, a zero byte first, so their top bit does not read
     * as a sign. For example, 200 encodes as 0x00 0xC8 and 3000000000 as 0x00 0xB2 0xD0 0x5E 0x00.
     */
    int writeLong (int typeCode, long i) throws SnmpException {
        // Calculate contLen
        int contLen = 4;
        long mask = 0xff800000L;

        // Values above 0x7fffffff need a leading zero byte to stay positive.
        boolean isNeg = false;
        if (i > 0x7fffffffL) {
            contLen++;
            isNeg = true;
        }

        // Only all-zero leading bytes are dropped here, since the value is treated as unsigned.
        while ((i & mask) == 0 && contLen > 1) {
            contLen--;
            i = i << 8;
        }

        // Write
        _offset = writeTagAndLength(typeCode, contLen);
        ensureCapacity(contLen);

        // If need extra zero byte, write it.
        if (isNeg) {
            assignByte((byte) 0);
            // The zero byte counts toward the five content bytes, leaving four for the value
            // itself.
            contLen--;
        }

        mask = 0xff000000L;
        while (contLen-- > 0) {
            assignByte((byte) ((i&mask) >>> 24));
            i = i << 8;
        }
        return _offset;
    }

    /* package */ int writeBigInteger (int typeCode, BigInteger val) throws SnmpException {
        // toByteArray already yields the minimal big-endian two's-complement form, with a leading
        // zero byte when a positive value's top bit is set.
        byte[] bytes = val.toByteArray();

        _offset = writeTagAndLength(typeCode, bytes.length);
        ensureCapacity(bytes.length);
        for (int i=0;i<bytes.length;i++) {
            assignByte(bytes[i]);
        }
        return _offset;
    }
    
    /* package */ int writeEmpty (int typeCode) throws SnmpException {
        return writeTagAndLength(typeCode, 0);
    }

    /* package */ int writeBytes (int typeCode, byte[] bytes, int len) throws SnmpException {
        _offset = writeTagAndLength(typeCode, len);
        ensureCapacity(len);
        try {
            // A len larger than the source array is reported as BufferOverflowException; the
            // returned end position is not stored into _offset here.
            System.arraycopy(bytes, 0, _data, _offset, len);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BufferOverflowException();
        }
        return _offset + len;
    }
    
    /**
     * Write the encoding of OID value to the buffer.
     * @param typeCode The tag code.
     * @param objId An array holding subids of OID.
     * @return New offset.
     */
    int writeTaggedOid (int typeCode, int[] objId) throws SnmpException
    {
        if (_data.length - _offset< 1)
            throw new BufferOverflowException();
        // Reserves a rough estimate up front; every byte below still goes through assignByte,
        // which throws if the estimate falls short.
        ensureCapacity(objId.length + 5 * 2);
        // Opened as a tagged constructed value, so endSequence in the finally block can patch the
        // length once the encoded size is known.
        beginTag(typeCode);
        try
        {
            int[] realObjId = objId;
            // An identifier with fewer than two subids is encoded as 0.0.
            if (realObjId.length < 2)
            {
                realObjId = new int[2];
                realObjId[0] = 0;
                realObjId[1] = 0;
            }

            if (realObjId[0] >= 0 && realObjId[0] <= 2)
            {
                if (realObjId[1] >= 0 && realObjId[1] <= 40)
                {
                    // The first two subids share one byte as first*40+second, so 1.3 becomes 43
                    // (0x2B).
                    assignByte((byte) (realObjId[0] * 40 + realObjId[1]));
                }
                else
                    throw new SnmpException("Invalid Object Identifier");
            }
            else
                throw new SnmpException("Invalid Object Identifier");
            
            for (int i=2; i<realObjId.length;i++)
            {
                // Each later subid is read as unsigned 32 bits, so a negative int becomes a large
                // positive number.
                long l = realObjId[i] & 0xffffffffL;
                if (l < 127)
                {
                    if (_data.length - _offset < 1)
                        throw new BufferOverflowException();
                    assignByte((byte) l);
                }
                else
                {
                    // Find the highest 7-bit group that has bits set.
                    int mask = 0;
                    int shift = 0;
                    // Scans the five 7-bit groups from low to high and keeps the highest one with
                    // any bit set; the int group mask shifts to zero after the group that covers
                    // bits 28 to 31.
                    for (int groupMask = 0x7f, groupShift = 0; groupMask != 0; groupMask <<= 7, groupShift += 7)
                    {
                        if (0 != (l & groupMask))
                        {
                            mask = groupMask;
                            shift = groupShift;
                        }
                    }
                    while (mask != 0x7f)
                    {
                        if (_data.length - _offset < 1)
                            throw new BufferOverflowException();
                        // Each group above the lowest goes out with bit 7 set as the continuation
                        // flag, highest first. For 300 (0x12C), the highest set group is bits 7 to
                        // 13, giving 0x82, and the final byte is 0x2C.
                        assignByte((byte) (((l & mask) >>> shift) | 0xffffffffffffff80L));
                        mask >>>= 7;
                        shift -= 7;
                        // The top group only holds 4 bits; widen the next mask to a full 7-bit group.
                        if (mask == 0x01e00000)
                            mask = 0x0fe00000;
                    }
                    if (_data.length - _offset < 1)
                        throw new BufferOverflowException();
                    // The lowest group ends the subid with the continuation bit clear.
                    assignByte((byte) (l & mask));
                }
            }
        }
        finally
        {
            // Closing in finally keeps the start stack balanced even when an invalid subid throws.
            endSequence();
        }
        return _offset;
    }

    /**
     * Write an INTEGER value to the buffer.
     *
     * @param val Value to write
     * @return New offset.
     */
    int writeInt (int val) throws SnmpException {
        _offset = writeIntWithTag(0x2, val);
        return _offset;
    }

    
    int writeInteger(IntegerValue intValue) throws SnmpException {
        _offset = writeInt(intValue.getValue());
        return _offset;
    }
    
    int writeCounter64(BigInteger value) throws SnmpException {
        value.clearBit(71-6);
        // Counter64 uses application tag 70 (0x46); values at or above 2^63 gain a leading zero
        // byte from toByteArray.
        _offset = writeBigInteger(70, value);
        return _offset;
    }

    int writeCounter64(BigUnsignedValue value) throws SnmpException {
        _offset = writeCounter64 (value.getValue());
        return _offset;
    }

    int writeGauge32(UnsignedInteger32 uintValue) throws SnmpException {
        // Gauge32 and Unsigned32 share application tag 66 (0x42); TimeTicks uses 67 and Counter32
        // uses 65 below.
        _offset = writeLong(66, uintValue.getValue());
        return _offset;
    }

    int writeTimeTicks(TimeTicks value) throws SnmpException {
        _offset = writeLong(67, value.getValue());
        return _offset;
    }
    
    int writeUnsigned32(Gauge32 value) throws SnmpException {
        _offset = writeLong(66, value.getValue());
        return _offset;
    }

    int writeCounter32(Counter32 value) throws SnmpException {
        _offset = writeLong(65, value.getValue());
        return _offset;
    }
    
    int writeEndOfMibView(EndOfMibViewValue value) throws SnmpException {
        // The SNMPv2 exception values are context-specific tags with empty content: endOfMibView
        // is 130, noSuchInstance 129 and noSuchObject 128.
        _offset = writeTagAndLength(130, 0);
        return _offset;
    }

    int writeNoSuchInstance(NoSuchInstanceValue value) throws SnmpException {
        _offset = writeTagAndLength(129, 0);
        return _offset;
    }

    int writeNoSuchObject(NoSuchObjectValue value) throws SnmpException {
        _offset = writeTagAndLength(128, 0);
        return _offset;
    }

    int writeNull() throws SnmpException {
        _offset = writeEmpty(5);
        return _offset;
    }
    
    int writeNull(NullValue value) throws SnmpException {
        return writeNull();
    }
    
    /**
     * Grows the buffer when fewer than byteLen bytes remain after _offset, to 1.5 times the old
     * length plus the request, keeping only the bytes before _offset. For example, a 100-byte
     * buffer at offset 90 asked for 40 grows to 210 bytes.
     */
    final void ensureCapacity(int byteLen)
    {
        if (_data.length - _offset < byteLen)
        {
            byte[] temp = _data;
            _data = new byte[(int) ((_data.length + byteLen) * 1.5D)];
            System.arraycopy(temp, 0, _data, 0, _offset);
        }
    }
    
    /**
     * Appends already-encoded bytes with no tag or length of their own.
     */
    int writeRawBytes(byte[] rawBytes, int len) throws SnmpException
    {
        if (len>rawBytes.length)
            throw new BufferOverflowException();
        ensureCapacity(len);
        System.arraycopy(rawBytes, 0, _data, _offset, len);
        _offset += len;
        return _offset;
    }

    int writeOctetString(byte[] octets) throws SnmpException {
        return writeTaggedBytes(4, octets);
    }
    
    int writeTaggedBytes(int typeCode, byte[] bytes) throws SnmpException {
        return writeTaggedOctets(typeCode, bytes, bytes.length);
    }
    
    /**
     * Null content is rejected rather than encoded as empty; len may be shorter than the array, to
     * write only a prefix.
     */
    int writeTaggedOctets(int typeCode, byte[] octets, int len) throws SnmpException {
        if (octets != null) {
            _offset = writeBytes(typeCode, octets, len);
        } else {
            throw new SnmpException("No data in octet string");
        }
        
        return _offset;
    }

    int writeOctetString(OctetString str) throws SnmpException {
        return writeTaggedBytes(4, str.getValue());
    }
    
    int writeIpAddress(IpAddress value) throws SnmpException {
        // IpAddress uses application tag 64 (0x40) over the raw address bytes; Opaque below uses
        // 68.
        return writeTaggedBytes(64, value.getValue());
    }

    int writeOpaque(OpaqueWrapperValue value) throws SnmpException {
        return writeTaggedBytes(68, value.getValue());
    }
    
    int writeOctetString(OpaqueValue value) throws SnmpException {
        return writeTaggedBytes(4, value.getValue());
    }

    int writeOid(int[] value) throws SnmpException {
        _offset = writeTaggedOid(6, value);
        return _offset;
    }
    
    int writeObjectId(Oid value) throws SnmpException {
        return writeOid(value.getValue());
    }
    
    /**
     * Builds an SNMPv1 Trap-PDU (tag 0xa4): enterprise OID, agent address, generic and specific
     * codes, timestamp as TimeTicks, then the varbind SEQUENCE. The nested finally blocks close
     * the inner sequence before the PDU, in reverse order of opening.
     */
    int writeTrapPdu(SnmpV1Trap trap) throws SnmpException {
        beginTag((byte) 0xa4);
        try  {
            writeObjectId(trap._enterprise);
            writeIpAddress(trap._agentAddr);
            writeInt(trap._generic);
            writeInt(trap._specific);
            writeTimeTicks(new TimeTicks(trap._timestamp));
            
            // Write varbinds
            beginSequence();
            try {
                for (int i=0,count=trap.getVarBindCount();i<count;i++) {
                    VarBind vb = trap.getVarBind(i);
                    writeVarBind(vb);
                }
            } finally {
                endSequence();
            }
        } finally {
            endSequence();
        }
        
        return _offset;
    }    

    
    /**
     * A varbind is a SEQUENCE of its name OID and its value; the value encodes itself by calling
     * back into this encoder, inside the open sequence.
     */
    int writeVarBind (VarBind vb) throws SnmpException {
        beginSequence();

        try {
            writeObjectId(vb._name);
            vb.getValue().encode(this);
        } finally {
            endSequence();
        }
        return _offset;
    }
    
    void beginSequence()  throws SnmpException {
        beginTag(48); 
    }
    
    void beginTag(int typeCode) throws SnmpException {
        // The placeholder 15 fits the one-byte short form, so exactly one length byte is reserved
        // and the pushed offset is where content starts.
        _offset = writeTagAndLength(typeCode, 15);
        _seqStartStack.push(_offset);
    }
    
    void endSequence() throws SnmpException {
        updateLength (_seqStartStack.pop());
    }

    /**
     * Replaces the placeholder just before startOffset with the real content length. For the long
     * form, the content first moves right by one byte (128 to 255) or two (above 255). For
     * example, 200 content bytes at offsets 10 to 209 move to 11 to 210, 0x81 0xC8 lands at
     * offsets 9 and 10, and _offset grows by one.
     */
    private void updateLength(int startOffset) throws SnmpException
    {
        int len;
        int lenFieldLen;

        len = (_offset - startOffset);

        // The one-byte placeholder written by beginTag is enough.
        if (len <= 127)
        {
            encodeLength(len, startOffset - 1);
            return;
        }

        // Extra bytes needed beyond the one-byte placeholder.
        if (len <= 255)
            lenFieldLen = 1;
        else
            lenFieldLen = 2;

        if (_offset + lenFieldLen >= _data.length)
            throw new BufferOverflowException(
                "Buffer overflow: offset=" + (_offset + lenFieldLen)
                + ", data length=" + _data.length);

        int srcPos = _offset - 1;

        // Copying from the end backwards keeps overlapping bytes from being overwritten before
        // they move.
        while (srcPos >= startOffset)
        {
            _data[srcPos + lenFieldLen] = _data[srcPos];
            srcPos--;
        }

        encodeLength(len, startOffset - 1);
        _offset += lenFieldLen;
    }

    int writePdu (SnmpPdu pdu) throws SnmpException
    {
        return writePdu (pdu, false);
    }
    
    /**
     * Writes the PDU tag from the command, then request ID, error status, error index and the
     * varbind SEQUENCE. With truncateVarBind set, varbinds stop being added once _offset reaches
     * _dangerCapacity or when one overflows. The return value is set only on truncation, to the
     * number of varbinds kept, and stays 0 when the loop finishes.
     */
    int writePdu (SnmpPdu pdu, boolean truncateVarBind) throws SnmpException {
        int varbindsWritten = 0;
        int origOffset = _offset;
        beginTag((byte)pdu.getCommand());

        try {
            writeInt(pdu._requestID);
            writeInt(pdu._errStatus);
            writeInt(pdu._errIndex);

            beginSequence();

            try
            {
                int count = pdu.getVarBindCount();
                int prePos = _offset;

                for (int i = 0; i < count; i++)
                {
                    VarBind vb = pdu.getVarBind(i);

                    if (truncateVarBind)
                    {
                        if (_offset >= _dangerCapacity)
                        {
                            Logger2.debug("Offset reach max safe capcity", _offset);
                            varbindsWritten = i;

                            break;
                        }

                        try
                        {
                            writeVarBind(vb);
                        }
                        catch (BufferOverflowException e)
                        {
                            Logger2.debug("SnmpBufferOverflowException occured. offset:" + _offset + ", varbinds=" + i);
                            // prePos is the end of the last complete varbind, so the partial one
                            // is discarded and the sequence closes around whole varbinds.
                            _offset = prePos;
                            varbindsWritten = i;

                            break;
                        }
                    }
                    else
                    {
                        writeVarBind(vb);
                    }

                    prePos = _offset;
                }
            }
            finally
            {
                // Closing both levels in finally lets updateLength size the list and the PDU after
                // any truncation.
                endSequence();
            }
        } finally {
            endSequence();
        }

        return varbindsWritten;
    }

    int writeScopedPdu(SnmpPdu pdu, int version, String readCommunity, String writeCommunity) throws SnmpException
    {
        return writeScopedPdu (pdu, version, readCommunity, writeCommunity, false);
    }

    /**
     * Wraps the PDU in the outer SEQUENCE. For version 3, contextEngineID and contextName go first
     * as OCTET STRINGs, and nulls are replaced by empty values in the pdu itself. Other versions
     * get the version INTEGER and a community string. Returns writePdu's varbind count rather than
     * an offset.
     */
    int writeScopedPdu(SnmpPdu pdu, int version, String readCommunity, String writeCommunity, boolean truncateVarBind) throws SnmpException
    {
        boolean isV3 = version == 3;
        beginSequence();

        try
        {
            if (isV3)
            {
                if (pdu._contextEngineID == null)
                    pdu._contextEngineID = new byte[0];
                if (pdu._contextName == null)
                    pdu._contextName = "";
                writeTaggedBytes(4, pdu._contextEngineID);
                writeTaggedBytes(4, StringUtil.toBytes(pdu._contextName));
            }
            else
            {
                writeInt(version);

                // Command -93 (0xa3) uses the write community, all others the read community.
                int command = pdu.getCommand();
                // -93 is 0xa3 as a signed byte, the SetRequest command.
                OctetString community = new OctetString(-93 == command
                        ? (writeCommunity != null ? writeCommunity : "")
                        : (readCommunity != null ? readCommunity : ""));
                writeOctetString(community);
            }

            return writePdu(pdu, truncateVarBind);
        }
        finally
        {
            endSequence();
        }
    }

    /**
     * Builds an SNMPv1 message: an outer SEQUENCE holding version 0, the community as an OCTET
     * STRING, and the Trap-PDU.
     */
    int writeCommunityTrap (SnmpV1Trap trap, String community) throws SnmpException {
        beginSequence();
        try {
            writeInt(0);
            writeOctetString(new OctetString(community));
            writeTrapPdu(trap);
        } finally {
            endSequence();
        }

        return _offset;
    }
   
}
