package com.fenbetix.snmp;

import com.fenbetix.util.IntStack;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import java.math.BigInteger;

/**
 * Provides methods for encoding SNMP data according to ITU basic encoding rules
 */
class BerEncoder extends AsnBuffer
{
    /**
     * Any value up to 0x7f takes the short form, so beginSequence always reserves exactly one
     * length byte, which updateLength overwrites.
     */
    private static final int SEQ_LEN = 0xf;

    /**
     * Each entry is the offset just past an open construct's length byte; the byte at entry minus
     * one is the one to rewrite.
     */
    private IntStack _seqStartStack = new IntStack();
    /**
     * This is computed from the buffer size when the encoder is constructed; later growth through
     * ensureCapacity does not change it.
     */
    private int _dangerCapacity = (int) (_data.length * 0.8);

    @Override
    void reset()
    {
        super.reset();
        // Clearing the stack means starts left by an encode that threw cannot be popped by the
        // next message.
        _seqStartStack.clear();
    }

    /**
     * Returns the index after the written byte and never grows the buffer; writing past the end
     * throws.
     */
    private final int assignByte(int index, byte b) throws SnmpBufferOverflowException
    {
        if (index < _data.length)
        {
            _data[index] = b;
            return ++index;
        }
        else
        {
            throw new SnmpBufferOverflowException();
        }
    }

    private final void assignByte(byte b) throws SnmpBufferOverflowException
    {
        _offset = assignByte(_offset, b);
    }

    /**
     * Encodes the length using ITU basic encoding rules
     *
     * @param length The length to encode.
     * @return The length of the encoded data
     * @throws EncodingException This exception is thrown
     *                               when the length is too big to be encoded
     */
    private int encodeLength(int length) throws EncodingException
    {
        return encodeLength( length, _offset );
    }
    
    /**
     * Writes at the given offset without touching _offset and returns the index after the last
     * length byte. For example, 200 gives 0x81 0xC8 and 300 gives 0x82 0x01 0x2C.
     */
    private int encodeLength(int length, int offset) throws EncodingException
    {
        
        int len = offset;
        if (length <= 0x7f) // one byte, short form
        {
            len = assignByte( len, (byte) (length & 0x7f) ); // Stuffs an unsigned byte into the byte array
        }
        else if (length <= 0xff) // two byte, long form
        {
            if ((_data.length - len) < 2)
            {
                throw new SnmpBufferOverflowException();
            }
            len = assignByte( len, (byte) 0x81 );
            len = assignByte( len, (byte) (length & 0xff) );
        }
        else if ((_data.length - len) >= 3) // three byte, long form
        {
            len = assignByte( len, (byte) 0x82 );
            len = assignByte( len, (byte) (length >>> 8 & 0xff) );
            len = assignByte( len, (byte) (length & 0xff) );
        }
        else
        {
            throw new SnmpBufferOverflowException();
        }

        return len;
    }

    /**
     * Writes the BER tag with the supplied data length at the current offset
     * and  returns the new offset
     *
     * @param tag              The Tag written to the ASN.1 Buffer
     * @param lengthIncUnknown The length of the encoded data in bytes
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the tag cannot be encoded
     */
    int writeHeader(int tag, int lengthIncUnknown) throws EncodingException
    {
        // This advances _offset past the tag only. The returned offset, past the length bytes,
        // must be stored by the caller. One tag byte plus at most three length bytes are reserved
        // first.
        ensureCapacity(4);
        assignByte((byte) tag);
        int encodeLengthsVal = encodeLength( lengthIncUnknown );
        return encodeLengthsVal;
    }

    /**
     * Writes an INTEGER or ENUMERATED (tagged) to the Asn.1Buffer and return
     * the new offset.
     *
     * @param tag   the tag for this integer.
     * @param value the integer value to be written.
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the integer cannot be encoded
     */
    int writeTaggedInteger(int tag, int value) throws EncodingException
    {
        int octets = 4;
        // drop leading octets that only repeat the sign bit
        while (((value & 0xff800000) == 0xff800000 || (value & 0xff800000) == 0) && octets > 1)
        {
            octets--;
            value <<= 8;
        }
        _offset = writeHeader(tag, octets);
        // Growth happens only after the header, which goes through assignByte and throws rather
        // than grows.
        ensureCapacity(octets);
        int temp = (0xff << 24);
        while (octets-- > 0)
        {
            this.assignByte((byte)((value & temp) >>> 24));
            value <<= 8;
        }
        return _offset;
    }

    /**
     * Writes an COUNTER, GAUGE or TIMETICKS (tagged) to the Asn.1Buffer and
     * return the new offset.
     *
     * @param tag   the tag for this value.
     * @param value the long value to be written.
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the value cannot be encoded
     */
    int writeLong(int tag, long value) throws EncodingException
    {
        int octets = 4;
        boolean pad = false;
        // Values from 2^31 up get a leading zero octet so the top bit is not read as a sign.
        // 0x80000000 gives 00 80 00 00 00.
        if (value > Integer.MAX_VALUE)
        {
            pad = true;
            octets++;
        }
        // Leading zero octets are dropped while the next bit stays clear. 300 gives 01 2C and 128
        // gives 00 80.
        while ((value & 0xff800000L) == 0 &&
                octets > 1)
        { // store within no less than one octet
            octets--;
            value <<= 8;
        }
        _offset = writeHeader(tag, octets);
        ensureCapacity(octets);
        if (pad)
        {
            assignByte((byte) 0);
            octets--;
        }
        long temp = 0xff000000L;
        while (octets-- > 0)
        {
            assignByte((byte) ((value & temp) >>> 24));
            value <<= 8;
        }
        return _offset;

    }

    /**
     * Writes a BigInteger (tagged) to the Asn.1Buffer.
     *
     * @param tag the tag for this BigInteger value.
     * @param bi  The BigInteger value to be written.
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the BigInteger value cannot be encoded
     */
    int writeBigInteger(int tag, BigInteger bi) throws EncodingException
    {
        // toByteArray yields minimal two's complement, so 2^63 becomes nine bytes starting 00 80.
        byte[] tmp = bi.toByteArray();
        _offset = writeHeader(tag, tmp.length);
        ensureCapacity(tmp.length);
        for (int i = 0; i < tmp.length; ++i)
        {
            assignByte(tmp[i]);
        }
        return _offset;
    }

    /**
     * Writes a TAG with zero length to the Asn.1Buffer and return the new offset.
     *
     * @param tag The tag for this data
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the bytes cannot be encoded
     */
    int writeTag(int tag) throws EncodingException
    {
        return writeHeader(tag, 0);
    }

    /**
     * Writes byte writeTaggedbytes (tagged) to the Asn.1Buffer and return the
     * new offset.
     *
     * @param tag     The tag for this data
     * @param byteBuf The data to be written
     * @param bufLen  The length of the data to be written to the ASN.1
     *                Buffer
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the bytes cannot be encoded
     */
    int writeTaggedBytes(int tag, byte[] byteBuf, int bufLen) throws EncodingException
    {
        // _offset is left after the header. The caller must assign the returned offset, header
        // plus bufLen.
        _offset = writeHeader(tag, bufLen);
        ensureCapacity(bufLen);
        try
        {
            System.arraycopy(byteBuf, 0, _data, _offset, bufLen);
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            // A bufLen larger than byteBuf also reports a buffer overflow.
            throw new SnmpBufferOverflowException();
        }

        return _offset + bufLen;
    }

    /**
     * Encodes Object Identifier using ITU basic encoding rules
     *
     * @param tag       The tag for this data
     * @param objectIds The objectIdentifier value to be written
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the objectIdentifier cannot be encoded
     */
    int writeOid(int tag, int[] objectIds) throws EncodingException
    {
        if (_data.length - _offset < 1)
        {
            throw new SnmpBufferOverflowException();
        }
        // This reserves about one byte per arc. An arc can take up to five bytes, and the per-byte
        // checks below throw rather than grow.
        ensureCapacity(objectIds.length + 10);

        // Opened like a sequence because the content length is known only after all arcs are
        // written. The finally block below keeps the stack balanced when encoding throws.
        beginSequence(tag);
        int[] newObjectIds = objectIds;
        try
        {

            if (objectIds.length < 2)
            {
                // An identifier with fewer than two arcs is encoded as 0.0, a single 0x00 byte.
                newObjectIds = new int[]{0, 0};
            }

            int startIndex;
            if (newObjectIds[0] < 0 || newObjectIds[0] > 2)
            {
               throw new EncodingException("Invalid Object Identifier");
            }
            else if (newObjectIds[1] < 0 || newObjectIds[1] > 40)
            {
               throw new EncodingException("Invalid Object Identifier");
            }
            else
            {
                // The first two arcs share one byte: 1.3 gives 43.
                assignByte((byte) ((newObjectIds[0] * 40) + newObjectIds[1]));
                startIndex = 2;
            }

            for (int i = startIndex; i < newObjectIds.length; ++i)
            {
                // Arcs are read as unsigned 32-bit, so a negative int encodes as a value near
                // 2^32.
                long objectValue = ((long) newObjectIds[i]) & 0xffffffffL;
                if (objectValue < 0x7f)
                {
                    if (_data.length - _offset < 1)
                    {
                        throw new SnmpBufferOverflowException();
                    }
                    assignByte((byte) objectValue);
                    continue;
                }
                int firstMask = 0;
                int lastShiftLen = 0;
                int bytes = 0;
                // find the highest 7-bit group that holds a set bit
                for (int mask = 0x7f, tempBytes = 0; mask != 0; mask <<= 7, tempBytes += 7)
                {
                    if ((objectValue & mask) != 0)
                    {
                        firstMask = mask;
                        bytes = tempBytes;
                        lastShiftLen = bytes;
                    }
                }

                int mask = firstMask;
                int shiftLen = lastShiftLen;
                while (mask != 0x7f)
                {
                    if (_data.length - _offset < 1)
                    {
                        throw new SnmpBufferOverflowException();
                    }
                    // Every group but the last has the high bit set. 300 gives 0x82 then 0x2C.
                    assignByte((byte) ((objectValue & mask) >>> shiftLen | 0xffffff80L));
                    mask >>>= 7;
                    shiftLen -= 7;
                    if (mask == 0x1e00000)
                    {
                        // the top group only had four bits; widen back to a full 7-bit mask
                        mask = 0xfe00000;
                    }
                }
                if (_data.length - _offset < 1)
                {
                    throw new SnmpBufferOverflowException();
                }
                assignByte((byte) (objectValue & mask));
            }
        }

        finally
        {
            endSequence();
        }
        return _offset;

    }

    /**
     * Writes an INTEGER
     *
     * @param integer The 4 byte integer to be written
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the integer cannot be encoded
     */
    int writeInteger(int integer) throws EncodingException
    {
        _offset = writeTaggedInteger(2, integer); // INTEGER
        return _offset;
    }

    /**
     * Writes an Integer32 value.
     *
     * @param int32 The Integer32 value to be written.
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the integer32 cannot be encoded
     */
    int writeInt32Value(Integer32 int32) throws EncodingException
    {
        _offset = writeInteger(int32.getValue());
        return _offset;
    }

    /**
     * Writes an unsigned long as a Counter64.
     *
     * @param unsignedLong The unsigned long to be written
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the long cannot be encoded
     */
    int writeUnsignedLong(BigInteger unsignedLong) throws EncodingException
    {
        // The result of clearBit is not kept, so the value passed on is unchanged.
        unsignedLong.clearBit(65);
        _offset = writeBigInteger(70, unsignedLong); // Counter64
        return _offset;
    }

    /**
     * Writes a Counter64 value.
     *
     * @param counter64 The Counter64 to be written
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the Counter64 cannot be encoded
     */
    int writeBigIntegerValue(SnmpCounter64 counter64) throws EncodingException
    {
        _offset = writeUnsignedLong(counter64.getValue());
        return _offset;
    }

    /**
     * Writes an UnsignedInteger value.
     *
     * @param ug The UnsignedInteger to be written
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the UnsignedInteger cannot be encoded
     */
    int writeUnsignedGauge(UnsignedInteger ug) throws EncodingException
    {
        _offset = writeLong(66, ug.getValue()); // Gauge
        return _offset;
    }

    /**
     * Writes a TimeTicksValue.
     *
     * @param ticks The TimeTicksValue to be written
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the TimeTicksValue cannot be encoded
     */
    int writeTimeTicks(TimeTicksValue ticks) throws EncodingException
    {
        _offset = writeLong(67, ticks.getValue()); // TimeTicks
        return _offset;
    }

    /**
     * Writes a Gauge32 value.
     *
     * @param unsGauge The Gauge32 value to be written
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the Gauge32 cannot be encoded
     */
    int writeGauge32(Gauge32 unsGauge) throws EncodingException
    {
        _offset = writeLong(66, unsGauge.getValue()); // Gauge
        return _offset;
    }

    /**
     * Writes a Counter32 value.
     *
     * @param counter The Counter32 value to be written.
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the Counter32 cannot be encoded
     */
    int writeCounter32(Counter32 counter) throws EncodingException
    {
        _offset = writeLong(65, counter.getValue()); // Counter
        return _offset;
    }

    /**
     * Writes an EndOfMibView to BER buffer
     *
     * @param val The value to be encoded
     * @return The new offset
     * @exception EncodingException This exception is thrown when the
     * EndOfMibView value cannot be encoded
     */
    int writeEndOfMibView(EndOfMibView val) throws EncodingException
    {
        // These exception values use context-specific tags: 128 for noSuchObject, 129 for
        // noSuchInstance, 130 for endOfMibView. Each has zero length.
        _offset = writeHeader(130, 0);
        return _offset;
    }

    /**
     * Writes an NoSuchInstance to BER buffer
     *
     * @param val The value to be encoded
     * @return The new offset
     * @exception EncodingException This exception is thrown when the
     * NoSuchInstance value cannot be encoded
     */
    int writeNoSuchInstance(NoSuchInstance val) throws EncodingException
    {
        _offset = writeHeader(129, 0);
        return _offset;
    }

    /**
     * Writes an NoSuchObject to BER buffer
     *
     * @param val The value to be encoded
     * @return The new offset
     * @exception EncodingException This exception is thrown when the
     * NoSuchObject value cannot be encoded
     */
    int writeNoSuchObject(NoSuchObject val) throws EncodingException
    {
        _offset = writeHeader(128, 0);
        return _offset;
    }

    /**
     * Writes an Null to BER buffer
     *
     * @return The new offset
     * @exception EncodingException This exception is thrown when the
     * Null value cannot be encoded
     */
    int writeNull() throws EncodingException
    {
        _offset = writeTag(5); // NULL
        return _offset;
    }

    /**
     * Writes an Null (NullValue) to BER buffer
     *
     * @return The new offset
     * @exception EncodingException This exception is thrown when the
     * Null value cannot be encoded
     */
    int writeNullValue(NullValue nullValue) throws EncodingException
    {
        return writeNull();
    }

    final void ensureCapacity(int capacity)
    {
        if ((_data.length - _offset) < capacity)
        {
            // The new size is 1.5 times the old length plus the request, so 100 with 20 needed
            // becomes 180. Only bytes before _offset are copied.
            byte[] b = new byte[(int) ((_data.length + capacity) * 1.5)];
            System.arraycopy(_data, 0, b, 0, _offset);
            _data = b;
        }
    }

    /**
     * Copies raw bytes into the buffer without a header.
     *
     * @param data   The bytes to be copied
     * @param length The number of bytes to copy
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the byte array cannot be encoded
     */
    int writeRaw(byte[] data, int length) throws EncodingException
    {
        // Asking for more bytes than the array holds is reported as a buffer overflow.
        if (length > data.length)
        {
            throw new SnmpBufferOverflowException();
        }
        ensureCapacity(length);
        System.arraycopy(data, 0, _data, _offset, length);
        _offset += length;
        return _offset;
    }

    /**
     * Writes an OCTET STRING.
     *
     * @param octets The bytes to be written
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the octet string cannot be encoded
     */
    int writeOctetString(byte[] octets) throws EncodingException
    {
        return writeTaggedOctetString(4, octets); // OCTET STRING
    }

    /**
     * Writes an octet string with the given tag.
     *
     * @param tag    The tag for this data
     * @param octets The bytes to be written
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the octet string cannot be encoded
     */
    int writeTaggedOctetString(int tag, byte[] octets) throws EncodingException
    {
        // A null array throws a NullPointerException here, before the null check in
        // writeTaggedBytesChecked is reached.
        return writeTaggedBytesChecked(tag, octets, octets.length);
    }

    /**
     * Writes tagged bytes, rejecting a null array.
     *
     * @param tag     The tag for this data
     * @param byteBuf The bytes to be written
     * @param bufLen  The number of bytes to write
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the bytes cannot be encoded
     */
    int writeTaggedBytesChecked(int tag, byte[] byteBuf, int bufLen) throws EncodingException
    {
        if (byteBuf == null)
        {
            throw new EncodingException("No data in octet string");
        }
        _offset = writeTaggedBytes(tag, byteBuf, bufLen);
        return _offset;
    }

    /**
     * Writes an OctetString value.
     *
     * @param str The OctetString containing the value to be written.
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the octet string cannot be encoded
     */
    int writeOctetStringValue(OctetString str) throws EncodingException
    {
        return writeTaggedOctetString(4, str.getValue()); // OCTET STRING
    }

    /**
     * Writes an IpAddress value.
     *
     * @param ipAddress The IpAddress to be written.
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the IP Address cannot be encoded
     */
    int writeIpAddress(IpAddress ipAddress) throws EncodingException
    {
        return writeTaggedOctetString(64, ipAddress.getValue()); // IpAddress
    }

    /**
     * Writes an OpaqueValue.
     *
     * @param counter64 The OpaqueValue to be written.
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the value cannot be encoded
     */
    int writeCounter64(OpaqueValue counter64) throws EncodingException
    {
        return writeTaggedOctetString(68, counter64.getValue()); // Opaque
    }

    /**
     * Writes a BitStringValue to BER buffer as an octet string
     *
     * @param raw The bit string to be written
     * @return The new offset
     * @exception EncodingException This exception is thrown when the BitString
     * value cannot be encoded
     */
    int writeOpaque(BitStringValue raw) throws EncodingException
    {
        return writeTaggedOctetString(4, raw.getValue()); // OCTET STRING
    }

    /**
     * Writes an OBJECT IDENTIFIER.
     *
     * @param ids The Object Identifier to be written
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the object identifier cannot be encoded
     */
    int writeObjectIdentifier(int[] ids) throws EncodingException
    {
        _offset = writeOid(6, ids); // OBJECT IDENTIFIER
        return _offset;
    }

    /**
     * Writes an Oid value.
     *
     * @param oid The Oid to be written.
     * @return The new offset
     * @throws EncodingException This exception is thrown
     *                               when the object identifier cannot be encoded
     */
    int writeObjectIdentifierValue(Oid oid) throws EncodingException
    {
        return writeObjectIdentifier(oid.getValue());
    }

    int writeTrapPdu(V1TrapPdu pdu) throws EncodingException
    {
        beginSequence(-92); // SNMPv1 Trap-PDU

        try
        {
            // Field order follows the SNMPv1 Trap-PDU: enterprise, agent address, generic and
            // specific trap, time stamp, then the varbind list.
            writeObjectIdentifier(pdu._enterprise);
            writeTaggedOctetString(64, pdu._agentAddr); // IpAddress
            writeInteger(pdu._generic);
            writeInteger(pdu._specific);
            writeTimeTicks(new TimeTicksValue(pdu._timestamp));
            startSequence();
            try
            {
                for (int i = 0, cnt = pdu.getVarBindCount(); i < cnt; ++i)
                {
                    writeVarBind(pdu.getVarBind(i));
                }
            }
            finally
            {
                endSequence();
            }
        }
        finally
        {
            endSequence();
        }

        return _offset;
    }

    int writeVarBind(VarBind varBind) throws EncodingException
    {
        startSequence();
        try
        {
            writeObjectIdentifier(varBind._name);
            // The value writes itself through this encoder, after the name.
            varBind.getValue().encode(this);
        }
        finally
        {
            endSequence();
        }

        return _offset;
    }

    void startSequence() throws EncodingException
    {
        beginSequence(48); // SEQUENCE
    }

    void beginSequence(int asnTag) throws EncodingException
    {
        _offset = writeHeader(asnTag, SEQ_LEN);
        _seqStartStack.push(_offset);
    }

    void endSequence() throws EncodingException
    {
        updateLength(_seqStartStack.pop());
    }

    private void updateLength(int start) throws EncodingException
    {
        int end = this._offset;
        int len = end - start;
        int lenSize;

        // Short form reuses the reserved byte, so no content moves.
        if (len <= 0x7f) // short form fits in the reserved length byte
        {
            encodeLength(len, start - 1);
            return;
        }
        else if (len <= 0xff) // two byte, long form: one extra byte
        {
            lenSize = 1;
        }
        else // three byte, long form: two extra bytes
        {
            lenSize = 2;
        }

        // The shift needs lenSize spare bytes past _offset. This check throws instead of growing
        // the buffer.
        if ((_offset + lenSize) >= _data.length)
        {
            throw new SnmpBufferOverflowException(
                    "Buffer overflow: offset=" + (_offset + lenSize) + ", data length=" + _data.length);
        }

        // Content is copied from the end backwards so overlapping bytes are not overwritten before
        // they move. The length must be written only after the shift.
        for (int i = _offset - 1; i >= start; --i)
        {
            _data[i + lenSize] = _data[i];
        }
        // Example: 200 content bytes starting at 10 move to 11..210; 0x81 0xC8 go at 9..10 and
        // _offset becomes 211.
        encodeLength(len, start - 1);
        _offset += lenSize;
    }

    int writePdu(SnmpPdu pdu) throws EncodingException
    {
        return writePduWithFlag(pdu, false);
    }

    /**
     * Returns 0 when every varbind is written. Otherwise it returns the index where writing
     * stopped, so the caller can send the rest separately.
     */
    int writePduWithFlag(SnmpPdu pdu, boolean zeroDuplicate) throws EncodingException
    {
        int stopIndex = 0;
        int offset = _offset;
        // Command codes are negative bytes, such as -93, and the cast keeps only the tag octet.
        beginSequence((byte) pdu.getCommand());

        try
        {
            writeInteger(pdu._requestID);
            writeInteger(pdu._errStatus);
            writeInteger(pdu._errIndex);
            this.startSequence();

            try
            {
                int nvb = pdu.getVarBindCount();
                int varBindOff = _offset;
                for (int i = 0; i < nvb; ++i)
                {
                    VarBind varBind = pdu.getVarBind(i);
                    if(zeroDuplicate)
                    {
                        // When the threshold is hit, varbind i is not written, and i is
                        // returned.
                        if(_offset >= _dangerCapacity)
                        {
                            Logger2.debug("Offset reach max safe capcity", _offset);
                            stopIndex = i;
                            break;
                        }
                        try
                        {
                            writeVarBind(varBind);
                        }
                        catch (SnmpBufferOverflowException e)
                        {
                            Logger2.debug("SnmpBufferOverflowException occured. offset:" + _offset + ", varbinds=" + i);
                            // writeVarBind's finally has already popped its own entry, so
                            // rewinding to the end of the last complete varbind leaves the stack
                            // at list level. stopIndex is the first varbind not written.
                            _offset = varBindOff;
                            stopIndex = i;
                            break;
                        }
                    }
                    else
                    {
                        writeVarBind(varBind);
                    }

                    // This marks the end of the last complete varbind for the rewind above.
                    varBindOff = _offset;
                }
            }
            finally
            {
                endSequence();
            }
        }
        finally
        {
            endSequence();
        }

        return stopIndex;
    }

    int writeScopedPdu(SnmpPdu pdu, int snmpVersion, String contextEngineId, String contextName) throws EncodingException
    {
    	return writeScopedPduWithFlag(pdu, snmpVersion, contextEngineId, contextName, false);
    }
    
    int writeScopedPduWithFlag(SnmpPdu pdu, int snmpVersion, String contextEngineId, String contextName, boolean zeroDuplicate) throws EncodingException
    {
        // Version 3 writes the context engine ID and context name. Other versions write the
        // version number and a community string.
        boolean encrypt = snmpVersion == 3;

        startSequence();

        try
        {
            if (encrypt)
            {
                // Null context fields are replaced on the pdu itself, so the change stays after
                // this call.
                if (pdu._contextEngineID == null)
                {
                    pdu._contextEngineID = new byte[0];
                }
                if (pdu._contextName == null)
                {
                    pdu._contextName = "";
                }
                writeTaggedOctetString(4, pdu._contextEngineID);
                writeTaggedOctetString(4, StringUtil.toBytes(pdu._contextName));
            }
            else
            {
                writeInteger(snmpVersion);
                OctetString engineIdValue;
                // A SetRequest takes its community from contextName; every other command takes it
                // from contextEngineId.
                if (pdu.getCommand() == -93) // SetRequest-PDU
                {
                    engineIdValue = new OctetString(contextName == null ? "" : contextName);
                }
                else
                {
                    engineIdValue = new OctetString(contextEngineId == null ? "" : contextEngineId);
                }
                writeOctetStringValue(engineIdValue);
            }

            // The stop index from writePduWithFlag is passed through. The enclosing sequence is
            // still closed by the finally block.
            return writePduWithFlag(pdu, zeroDuplicate);
        }
        finally
        {
            endSequence();
        }
    }

    int writeTrapMessage(V1TrapPdu pdu, String comm) throws EncodingException
    {
        startSequence();

        try
        {
            // Version 0 marks an SNMPv1 message.
            writeInteger(0);
            writeOctetStringValue(new OctetString(comm));

            writeTrapPdu(pdu);
        }
        finally
        {
            endSequence();
        }

        return _offset;
    }
}
