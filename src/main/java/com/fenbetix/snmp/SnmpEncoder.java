/*
 * Builds BER-encoded SNMP messages in the byte buffer _data inherited from AsnReader, advancing
 * _offset as it writes. Each value is written as a tag byte, a length and its content bytes, and
 * the typed encoders for integers, unsigned values, 64-bit counters, octet strings, OIDs and empty
 * exception values go through writeTagLength. Constructed values such as sequences, PDUs, traps
 * and the OID itself are opened with beginSequenceTagged and closed with endSequence. The first
 * writes a one-byte placeholder length and pushes the content start on _seqStartStack; the second
 * pops it and patches in the real length, so opens and closes must pair up in LIFO order.
 * encodeScopedPduWithFlag and encodeTrapPdu produce a whole message, and encodeVarBind hands each
 * value back to its own encode method, which calls into the typed encoders here.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.IntStack;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import java.math.BigInteger;

class SnmpEncoder
extends AsnReader {
    /**
     * Offsets where the content of each still-open constructed value begins, with the innermost on
     * top. updateLength relies on every deeper entry lying at or before the top one, so shifting
     * the innermost content right never moves an outer start.
     */
    private IntStack _seqStartStack = new IntStack();
    /**
     * Threshold for the stop-early mode of encodePduWithFlag. It is set once at construction to
     * 80% of the buffer size at that time (800 for a 1000-byte buffer) and is not recomputed when
     * ensureCapacity swaps in a larger array.
     */
    private int _dangerCapacity = (int)((double)this._data.length * 0.8);
    private static final int SEQ_LEN = 15;

    /**
     * Clears the open-sequence stack along with the inherited state, so the next message starts
     * with no open sequences.
     */
    @Override
    void reset() {
        super.reset();
        this._seqStartStack.clear();
    }

    /**
     * Writes one byte at index n and returns n + 1 without touching _offset. It never grows the
     * buffer, so a write at the array end throws BufferOverflowException.
     */
    private final int assignByte(int n, byte by) throws BufferOverflowException {
        if (n < this._data.length) {
            this._data[n] = by;
            return n + 1;
        }
        throw new BufferOverflowException();
    }

    /**
     * Writes at _offset and advances it by one.
     */
    private final void assignByte(byte by) throws BufferOverflowException {
        this._offset = this.assignByte(this._offset, by);
    }

    private int encodeLength(int length) throws SnmpException {
        return this.encodeLength(length, this._offset);
    }

    /**
     * Writes the BER length n at index n2 and returns the index after it, leaving _offset
     * unchanged. Up to 127 takes one byte, up to 255 is 0x81 then the byte, and anything larger is
     * 0x82 then the low 16 bits, high byte first, so 300 becomes 82 01 2C. The room checks make a
     * long form fail before any of its bytes are written.
     */
    private int encodeLength(int n, int n2) throws SnmpException {
        if (n <= 127) {
            return this.assignByte(n2, (byte)(n & 127));
        }
        if (n <= 255) {
            if (this._data.length - n2 < 2) {
                throw new BufferOverflowException();
            }
            return this.assignByte(this.assignByte(n2, (byte)-127), (byte)(n & 255));
        }
        if (this._data.length - n2 < 3) {
            throw new BufferOverflowException();
        }
        return this.assignByte(this.assignByte(this.assignByte(n2, (byte)-126), (byte)(n >>> 8 & 255)), (byte)(n & 255));
    }

    /**
     * Writes the tag at _offset, advancing it, and the length right after it, but returns the end
     * of the length bytes instead of storing it. Every caller must therefore assign the result to
     * _offset before writing content.
     */
    int writeTagLength(int tag, int length) throws SnmpException {
        // one tag byte plus at most three length bytes
        this.ensureCapacity(4);
        // The tag is cut to its low byte, so a negative int such as -93 is written as 0xA3.
        this.assignByte((byte)tag);
        return this.encodeLength(length);
    }

    int encodeIntegerTagged(int tag, int value) throws SnmpException {
        // 0xFF800000 covers the top byte plus the sign bit of the next byte, and while all nine
        // bits agree the top byte is redundant. For 128 the loop stops at two bytes (00 80),
        // because 0x80 alone would read as negative; -1 shrinks to the single byte FF.
        int signMask = -8388608;
        int byteCount = 4;
        // drop leading bytes that only repeat the sign
        while (((value & signMask) == 0 || (value & signMask) == signMask) && byteCount > 1) {
            --byteCount;
            value <<= 8;
        }
        this._offset = this.writeTagLength(tag, byteCount);
        this.ensureCapacity(byteCount);
        // Each round takes the top byte of the shifted value, so the bytes left-justified by the
        // first loop come out most significant first.
        int topByteMask = -16777216;
        while (byteCount-- > 0) {
            this.assignByte((byte)((value & topByteMask) >>> 24));
            value <<= 8;
        }
        return this._offset;
    }

    /**
     * Writes value as unsigned content of up to five bytes. A value above Integer.MAX_VALUE gets a
     * leading 00 byte so its top bit does not read as a sign.
     */
    int encodeUnsigned(int tag, long value) throws SnmpException {
        int octet;
        int byteCount = 4;
        boolean leadingZero = false;
        boolean aboveIntMax = value > Integer.MAX_VALUE;
        if (aboveIntMax) {
            leadingZero = true;
            ++byteCount;
        }
        // drop leading bytes that carry no information
        long mask = 4286578688L;
        while ((value & mask) == 0L && byteCount > 1) {
            --byteCount;
            value <<= 8;
        }
        this._offset = this.writeTagLength(tag, byteCount);
        this.ensureCapacity(byteCount);
        // The zero byte counts toward byteCount, so four bytes remain, taken from the low 32 bits;
        // 3000000000 is written as 00 B2 D0 5E 00.
        if (leadingZero) {
            this.assignByte((byte)0);
            --byteCount;
        }
        mask = 4278190080L;
        while (byteCount-- > 0) {
            octet = (byte)((value & mask) >>> 24);
            this.assignByte((byte)octet);
            value <<= 8;
        }
        return this._offset;
    }

    int encodeBigInteger(int tag, BigInteger bigInteger) throws SnmpException {
        // toByteArray already gives the minimal two's-complement form, so its length is used as
        // the content length unchanged.
        byte[] bytes = bigInteger.toByteArray();
        this._offset = this.writeTagLength(tag, bytes.length);
        this.ensureCapacity(bytes.length);
        int index = 0;
        while (index < bytes.length) {
            this.assignByte(bytes[index++]);
        }
        return this._offset;
    }

    int writeEmpty(int tag) throws SnmpException {
        return this.writeTagLength(tag, 0);
    }

    /**
     * Writes the tag, the length and the first length bytes of the array, and returns the end
     * offset without storing it in _offset, so callers must assign it. A length beyond the source
     * array ends in BufferOverflowException instead of the copy's own exception.
     */
    int writeBytesTagged(int tag, byte[] bytes, int length) throws SnmpException {
        this._offset = this.writeTagLength(tag, length);
        this.ensureCapacity(length);
        try {
            System.arraycopy(bytes, 0, this._data, this._offset, length);
        }
        catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            throw new BufferOverflowException();
        }
        return this._offset + length;
    }

    /**
     * The OID reuses the sequence placeholder and backpatch, so its content length is fixed only
     * once all arcs are written.
     */
    int encodeOidTagged(int tag, int[] arcs) throws SnmpException {
        if (this._data.length - this._offset < 1) {
            throw new BufferOverflowException();
        }
        // An arc takes up to five bytes, so this reserve holds the whole OID.
        this.ensureCapacity(arcs.length * 5 + 10);
        this.beginSequenceTagged(tag);
        try {
            int index;
            int firstArc;
            // Fewer than two arcs are encoded as 0.0, a single 00 content byte.
            if (arcs.length < 2) {
                arcs = new int[]{0, 0};
            }
            if (arcs[0] >= 0 && arcs[0] <= 2) {
                firstArc = arcs[0];
            } else {
                throw new SnmpException("Invalid Object Identifier");
            }
            if (arcs[1] >= 0 && arcs[1] <= 40) {
                // The first two arcs share one byte, first * 40 + second, so 1.3 becomes 43
                // (0x2B).
                byte by = (byte)(firstArc * 40 + arcs[1]);
                this.assignByte(by);
                index = 2;
            } else {
                throw new SnmpException("Invalid Object Identifier");
            }
            while (index < arcs.length) {
                // Each arc is read as an unsigned 32-bit number, so a negative int stands for a
                // value above Integer.MAX_VALUE.
                long arc = (long)arcs[index++] & 0xFFFFFFFFL;
                if (arc < 127L) {
                    if (this._data.length - this._offset < 1) {
                        throw new BufferOverflowException();
                    }
                    this.assignByte((byte)arc);
                    continue;
                }
                // find the highest 7-bit group that holds a set bit
                int mask = 0;
                int shift = 0;
                int probe = 127;
                int bits = 0;
                // probe walks the groups at bits 0, 7, 14, 21 and 28. At bit 28 the int shift
                // keeps only the top four bits (0xF0000000), and the next shift makes probe zero,
                // which ends the loop; mask and shift are left on the highest non-empty group.
                while (probe != 0) {
                    if ((arc & (long)probe) != 0L) {
                        mask = probe;
                        shift = bits;
                    }
                    probe <<= 7;
                    bits += 7;
                }
                // write the groups from high to low, all but the last with the continuation bit
                while (mask != 127) {
                    if (this._data.length - this._offset < 1) {
                        throw new BufferOverflowException();
                    }
                    // For 300 the top group is bits 7 to 13 and holds 2, so this writes 0x82. The
                    // final step then writes 300 & 127 = 44, giving 82 2C.
                    this.assignByte((byte)((arc & (long)mask) >>> shift | 0xFFFFFFFFFFFFFF80L));
                    mask >>>= 7;
                    shift -= 7;
                    // the top group holds only four bits; widen the next mask to a full group
                    if (mask == 31457280) {
                        mask = 266338304;
                    }
                }
                if (this._data.length - this._offset < 1) {
                    throw new BufferOverflowException();
                }
                // The last group goes out with the continuation bit clear, which ends the arc.
                this.assignByte((byte)(arc & (long)mask));
            }
        }
        catch (Throwable throwable) {
            // The OID is closed even on failure, so _seqStartStack stays balanced for the
            // enclosing sequences as the exception propagates.
            this.endSequence();
            throw throwable;
        }
        this.endSequence();
        return this._offset;
    }

    int encodeInteger(int value) throws SnmpException {
        this._offset = this.encodeIntegerTagged(2, value);
        return this._offset;
    }

    int encodeIntegerValue(AsnInteger asnInteger) throws SnmpException {
        this._offset = this.encodeInteger(asnInteger.getValue());
        return this._offset;
    }

    int encodeCounter64(BigInteger bigInteger) throws SnmpException {
        bigInteger.clearBit(65);
        // 70 is tag 0x46, and the content is the two's-complement bytes of the BigInteger, so a
        // value with bit 63 set takes nine bytes with a leading 00.
        this._offset = this.encodeBigInteger(70, bigInteger);
        return this._offset;
    }

    int encodeCounter64Value(AsnCounter64 asnCounter64) throws SnmpException {
        this._offset = this.encodeCounter64(asnCounter64.getValue());
        return this._offset;
    }

    int encodeGauge(SnmpUnsignedInteger snmpUnsignedInteger) throws SnmpException {
        this._offset = this.encodeUnsigned(66, snmpUnsignedInteger.getValue());
        return this._offset;
    }

    int encodeTimeTicks(TimeTicks timeTicks) throws SnmpException {
        this._offset = this.encodeUnsigned(67, timeTicks.getValue());
        return this._offset;
    }

    int encodeGauge32(SnmpGauge32 snmpGauge32) throws SnmpException {
        // Uses the same tag 66 (0x42) as encodeGauge.
        this._offset = this.encodeUnsigned(66, snmpGauge32.getValue());
        return this._offset;
    }

    int encodeCounter32(SnmpCounter32 snmpCounter32) throws SnmpException {
        this._offset = this.encodeUnsigned(65, snmpCounter32.getValue());
        return this._offset;
    }

    int encodeEndOfMibView(EndOfMibViewValue endOfMibViewValue) throws SnmpException {
        // The three exception values are written as tags 0x82, 0x81 and 0x80 with zero length, and
        // their arguments are never read.
        this._offset = this.writeTagLength(130, 0);
        return this._offset;
    }

    int encodeNoSuchInstance(NoSuchInstanceValue noSuchInstanceValue) throws SnmpException {
        this._offset = this.writeTagLength(129, 0);
        return this._offset;
    }

    int encodeNoSuchObject(NoSuchObjectValue noSuchObjectValue) throws SnmpException {
        this._offset = this.writeTagLength(128, 0);
        return this._offset;
    }

    int encodeNull() throws SnmpException {
        // writeEmpty returns the end offset without storing it, so it is assigned here.
        this._offset = this.writeEmpty(5);
        return this._offset;
    }

    int encodeNullValue(AsnNull asnNull) throws SnmpException {
        return this.encodeNull();
    }

    /**
     * Makes at least extra bytes free past _offset by allocating 1.5 times the old size plus
     * extra, so 100 bytes with _offset 98 and extra 4 become 156. Only bytes before _offset are
     * copied, so nothing written past _offset survives a grow.
     */
    final void ensureCapacity(int extra) {
        if (this._data.length - this._offset < extra) {
            byte[] grown = new byte[(int)(1.5 * (double)(this._data.length + extra))];
            System.arraycopy(this._data, 0, grown, 0, this._offset);
            this._data = grown;
        }
    }

    /**
     * Copies the first n bytes of byArray with no tag or length and advances _offset. Asking for
     * more bytes than the array holds throws BufferOverflowException.
     */
    int writeRaw(byte[] byArray, int n) throws SnmpException {
        if (n <= byArray.length) {
            this.ensureCapacity(n);
            System.arraycopy(byArray, 0, this._data, this._offset, n);
            this._offset += n;
            return this._offset;
        }
        throw new BufferOverflowException();
    }

    int encodeOctetStringBytes(byte[] bytes) throws SnmpException {
        return this.encodeOctetStringTagged(4, bytes);
    }

    int encodeOctetStringTagged(int tag, byte[] bytes) throws SnmpException {
        return this.encodeOctetStringRange(tag, bytes, bytes.length);
    }

    /**
     * n is the tag and n2 the number of bytes taken from byArray. A null array is rejected with
     * SnmpException before anything is written.
     */
    int encodeOctetStringRange(int n, byte[] byArray, int n2) throws SnmpException {
        if (byArray != null) {
            this._offset = this.writeBytesTagged(n, byArray, n2);
        } else {
            throw new SnmpException("No data in octet string");
        }
        return this._offset;
    }

    int encodeOctetStringWrapper(OctetString byteArrayText) throws SnmpException {
        return this.encodeOctetStringTagged(4, byteArrayText.getValue());
    }

    int encodeIpAddress(IpAddress ipAddressValue) throws SnmpException {
        return this.encodeOctetStringTagged(64, ipAddressValue.getValue());
    }

    int encodeOpaque(OpaqueValue opaqueValue) throws SnmpException {
        return this.encodeOctetStringTagged(68, opaqueValue.getValue());
    }

    int encodeOctetStringAlt(BitStringValue bitString) throws SnmpException {
        return this.encodeOctetStringTagged(4, bitString.getValue());
    }

    int encodeOid(int[] arcs) throws SnmpException {
        this._offset = this.encodeOidTagged(6, arcs);
        return this._offset;
    }

    int encodeOidValue(Oid oid) throws SnmpException {
        return this.encodeOid(oid.getValue());
    }

    int encodeTrap(SnmpV1Trap snmpV1Trap) throws SnmpException {
        int count;
        // Trap PDU under tag 164 (0xA4): enterprise OID, agent address, generic and specific
        // codes, the timestamp as TimeTicks, then the varbind sequence.
        this.beginSequenceTagged(164);
        try {
            this.encodeOidValue(snmpV1Trap._enterprise);
            this.encodeIpAddress(snmpV1Trap._agentAddr);
            this.encodeInteger(snmpV1Trap._generic);
            this.encodeInteger(snmpV1Trap._specific);
            this.encodeTimeTicks(new TimeTicks(snmpV1Trap._timestamp));
            this.beginSequence();
            try {
                count = snmpV1Trap.getVarBindCount();
                for (int i = 0; i < count; ++i) {
                    VarBind varBind = snmpV1Trap.getVarBind(i);
                    this.encodeVarBind(varBind);
                }
            }
            catch (Throwable throwable) {
                // The inner sequence is closed here on failure and the outer one in the finally,
                // so each open sequence is closed once whichever step throws.
                this.endSequence();
                throw throwable;
            }
            this.endSequence();
        }
        finally {
            this.endSequence();
        }
        return this._offset;
    }

    /**
     * Each varbind is a sequence of its name OID and its value. The value writes itself by calling
     * back into one of the encoders here, so the sequence length covers whatever that encoder
     * produced.
     */
    int encodeVarBind(VarBind varBind) throws SnmpException {
        this.beginSequence();
        try {
            this.encodeOidValue(varBind._name);
            SnmpValue variant = varBind.getValue();
            variant.encode(this);
        }
        finally {
            this.endSequence();
        }
        return this._offset;
    }

    void beginSequence() throws SnmpException {
        this.beginSequenceTagged(48);
    }

    void beginSequenceTagged(int start) throws SnmpException {
        // The placeholder 15 is below 128, so it always takes one byte. The pushed offset is the
        // content start, with the length byte at start - 1 for updateLength.
        this._offset = this.writeTagLength(start, 15);
        this._seqStartStack.push(this._offset);
    }

    void endSequence() throws SnmpException {
        // The pop comes before the patch, so the stack is already balanced even if updateLength
        // throws.
        int start = this._seqStartStack.pop();
        this.updateLength(start);
    }

    // Rewrites the one-byte placeholder length of a sequence, moving its content when the long form is needed
    private void updateLength(int start) throws SnmpException {
        int extra;
        int length = this._offset - start;
        if (length <= 127) {
            this.encodeLength(length, start - 1);
            return;
        }
        // The long form needs one extra length byte up to 255 and two beyond that, so the content
        // moves right by that many bytes.
        if (length <= 255) {
            extra = 1;
        } else {
            extra = 2;
        }
        // Unlike the writers above, this does not grow the buffer; it throws
        // BufferOverflowException, which the stop-early path of encodePduWithFlag catches.
        if (this._offset + extra >= this._data.length) {
            throw new BufferOverflowException("Buffer overflow: offset=" + (this._offset + extra) + ", data length=" + this._data.length);
        }
        // Copying from the end backwards keeps the moved range from overwriting bytes not yet
        // copied. With 200 content bytes starting at 10, bytes 10 to 209 move to 11 to 210, and
        // the length is written as 81 C8 at 9 and 10.
        for (int i = this._offset - 1; i >= start; --i) {
            this._data[i + extra] = this._data[i];
        }
        this.encodeLength(length, start - 1);
        // Open outer sequences started earlier, so their stack entries stay valid, and their own
        // lengths, computed later, include this growth.
        this._offset += extra;
    }

    int encodePdu(SnmpPdu snmpPdu) throws SnmpException {
        return this.encodePduWithFlag(snmpPdu, false);
    }

    /**
     * With bl set, encoding stops early instead of failing. It returns i when the offset reached
     * _dangerCapacity before varbind i, or when varbind i overflowed, after rolling the offset
     * back to the end of the last complete varbind. Zero means no early stop.
     */
    int encodePduWithFlag(SnmpPdu snmpPdu, boolean bl) throws SnmpException {
        int stopIndex = 0;
        int startOffset = this._offset;
        // The PDU type byte comes from getCommand and is cut to one byte by writeTagLength.
        this.beginSequenceTagged(snmpPdu.getCommand());
        try {
            this.encodeInteger(snmpPdu._requestID);
            this.encodeInteger(snmpPdu._errStatus);
            this.encodeInteger(snmpPdu._errIndex);
            this.beginSequence();
            try {
                int count = snmpPdu.getVarBindCount();
                // Marks the end of the last fully written varbind, or the start of the list while
                // none has been written.
                int lastComplete = this._offset;
                for (int i = 0; i < count; ++i) {
                    VarBind varBind = snmpPdu.getVarBind(i);
                    if (bl) {
                        // stop before the buffer fills up and report where encoding stopped
                        if (this._offset >= this._dangerCapacity) {
                            Logger2.debug("Offset reach max safe capcity", this._offset);
                            stopIndex = i;
                            break;
                        }
                        try {
                            this.encodeVarBind(varBind);
                        }
                        catch (BufferOverflowException bufferOverflowException) {
                            Logger2.debug("SnmpBufferOverflowException occured. offset:" + this._offset + ", varbinds=" + i);
                            // An overflow on the first varbind is rethrown, so a non-zero result
                            // always means at least one varbind was written.
                            if (i == 0) {
                                throw bufferOverflowException;
                            }
                            // Rolling back drops the partial varbind, whose sequence
                            // encodeVarBind's finally has already popped. The finally below then
                            // closes the list over the shortened content.
                            this._offset = lastComplete;
                            stopIndex = i;
                            break;
                        }
                    } else {
                        this.encodeVarBind(varBind);
                    }
                    lastComplete = this._offset;
                }
            }
            finally {
                this.endSequence();
            }
        }
        finally {
            this.endSequence();
        }
        return stopIndex;
    }

    int encodeScopedPdu(SnmpPdu snmpPdu, int version, String readCommunity, String writeCommunity) throws SnmpException {
        return this.encodeScopedPduWithFlag(snmpPdu, version, readCommunity, writeCommunity, false);
    }

    /**
     * For version 3 this writes the scoped PDU (context engine ID, context name, PDU); for any
     * other version it writes the community message (version, community, PDU). It returns
     * encodePduWithFlag's stop index once the outer sequence is closed.
     */
    int encodeScopedPduWithFlag(SnmpPdu snmpPdu, int version, String readCommunity, String writeCommunity, boolean stopEarly) throws SnmpException {
        boolean isV3 = version == 3;
        this.beginSequence();
        try {
            if (isV3) {
                // Missing context fields are replaced on the PDU object itself with empty values,
                // so they encode as zero-length octet strings and stay non-null afterwards.
                if (snmpPdu._contextEngineID == null) {
                    snmpPdu._contextEngineID = new byte[0];
                }
                if (snmpPdu._contextName == null) {
                    snmpPdu._contextName = "";
                }
                this.encodeOctetStringTagged(4, snmpPdu._contextEngineID);
                this.encodeOctetStringTagged(4, StringUtil.toBytes(snmpPdu._contextName));
            } else {
                // The version number is written exactly as passed.
                this.encodeInteger(version);
                // set requests (0xA3) use the second community string
                String community = snmpPdu.getCommand() == -93 ? (writeCommunity == null ? "" : writeCommunity) : (readCommunity == null ? "" : readCommunity);
                // A null community has already become an empty string, which encodes as a
                // zero-length octet string.
                OctetString byteArrayText = new OctetString(community);
                this.encodeOctetStringWrapper(byteArrayText);
            }
            return this.encodePduWithFlag(snmpPdu, stopEarly);
        }
        finally {
            this.endSequence();
        }
    }

    int encodeTrapPdu(SnmpV1Trap snmpV1Trap, String readCommunity) throws SnmpException {
        // Writes a complete trap message: version field 0, the community and the trap PDU, all
        // inside one sequence.
        this.beginSequence();
        try {
            this.encodeInteger(0);
            OctetString byteArrayText = new OctetString(readCommunity);
            this.encodeOctetStringWrapper(byteArrayText);
            this.encodeTrap(snmpV1Trap);
        }
        finally {
            this.endSequence();
        }
        return this._offset;
    }
}
