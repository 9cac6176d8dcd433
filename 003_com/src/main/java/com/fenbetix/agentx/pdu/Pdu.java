/*
 * Encodes AgentX-style PDUs into byte arrays. The shared header fields live here, and subclasses
 * such as OpenPdu build their bodies from the encodeOid, encodeOctetString, encodeInt16,
 * encodeInt32 and encodeVarBinds helpers, then join them to encodeHeader output with concatBytes.
 * Every multi-byte value goes through getNthByte or encodeInt16, so _isNetworkByteOrder sets the
 * byte order for the whole PDU, and strings and OIDs are padded to 4-byte multiples. The payload
 * length is not computed at encode time: setContext and updateStringPayload keep _payloadLength in
 * step as variable-length parts change, unless _toUpdatePayloadLength is false. A static mode
 * shared by all instances is set to 45 at class load and picks between the normal encoding paths
 * and the branches taken when it is 0.
 */
package com.fenbetix.agentx.pdu;

import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for all PDU classes.
 */
public abstract class Pdu implements Serializable
{
    /**
     * Written as the first header octet; defaults to 1.
     */
    protected byte _version = 1;
    protected byte _type; //PDU type
    /**
     * Each of these five flags adds one bit to the third header octet in encodeHeader: 1, 2, 4, 8
     * and 16, in declaration order.
     */
    protected boolean _isInstanceReg;
    protected boolean _isNewIndex;
    protected boolean _isAnyIndex;
    protected boolean _isNonDefaultContext = false;
    /**
     * Defaults to true, so getNthByte and encodeInt16 emit the most significant byte first unless
     * it is cleared.
     */
    protected boolean _isNetworkByteOrder = true;
    /**
     * Private so every change passes through setPayloadLength, which rounds it up to a multiple of
     * 4; encodeHeader writes it to header bytes 16 to 19.
     */
    private long _payloadLength = 0;
    protected int _sessionID;
    protected long _transactionID = 0;
    protected long _packetID;
    /**
     * Null stands for the default context; the blank branch of setContext clears it together with
     * _isNonDefaultContext.
     */
    private String _context = null;
    //if setters should update the payload length when a context, OID or description changes.
    boolean _toUpdatePayloadLength = true;
    //for GetBulkPdu
    protected int _nonRepeaters;
    protected int _maxRepetitions;

    /**
     * Type codes written to the second header octet; encodeHeader compares _type against
     * GET_BULK_PDU to reserve four extra bytes.
     */
    public static final int OPEN_PDU = 1;
    public static final int CLOSE_PDU = 2;
    public static final int REGISTER_PDU = 3;
    public static final int UNREGISTER_PDU = 4;
    public static final int GET_PDU = 5;
    public static final int GET_NEXT_PDU = 6;
    public static final int GET_BULK_PDU = 7;
    public static final int TEST_SET_PDU = 8;
    public static final int COMMIT_SET_PDU = 9;
    public static final int UNDO_SET_PDU = 10;
    public static final int CLEAN_UP_SET_PDU = 11;
    public static final int NOTIFY_PDU = 12;
    public static final int PING_PDU = 13;
    public static final int INDEX_ALLOCATE_PDU = 14;
    public static final int INDEX_DEALLOCATE_PDU = 15;
    public static final int ADD_AGENT_CAPS_PDU = 16;
    public static final int REMOVE_AGENT_CAPS_PDU = 17;
    public static final int RESPONSE_PDU = 18;

    /**
     * format is 0 until this block runs, so each class load sets the mode to 45; because format
     * has no initializer, its later declaration does not reset it.
     */
    static
    {
        if ( getMode() == 0)
        {
            setMode(45);
        }
    }

    protected Pdu()
    {
    }

    /**
     * The base encoding is only the header; OpenPdu overrides this to append its body.
     */
    public byte[] getBytes()
    {
        return encodeHeader();
    }

    public void setVersion(int version)
    {
        _version = (byte) version;
    }

    /**
     * When false, setContext, and OpenPdu's setOID and setDescription, change their values without
     * adjusting _payloadLength, leaving the caller to set it.
     */
    public void setUpdatePayloadLength(boolean b)
    {
        this._toUpdatePayloadLength = b;
    }

    public int getVersion()
    {
        return _version;
    }

    public void setType(int type)
    {
        _type = (byte) type;
    }

    public int getType()
    {
        return _type;
    }

    public void setInstanceReg(boolean instanceReg)
    {
        _isInstanceReg = instanceReg;
    }

    public boolean getInstanceReg()
    {
        return _isInstanceReg;
    }

    public void setNewIndex(boolean newIndex)
    {
        _isNewIndex = newIndex;
    }

    public boolean isNewIndex()
    {
        return _isNewIndex;
    }

    public boolean isAnyIndex()
    {
        return _isAnyIndex;
    }

    public void setAnyIndex(boolean anyIndex)
    {
        _isAnyIndex = anyIndex;
    }

    public void setNonDefaultContext(boolean nonDefaultContext)
    {
        _isNonDefaultContext = nonDefaultContext;
    }

    public boolean getNonDefaultContext()
    {
        return _isNonDefaultContext;
    }

    public boolean getNetworkByteOrder()
    {
        return _isNetworkByteOrder;
    }

    public void setNetworkByteOrder(boolean networkByteOrder)
    {
        _isNetworkByteOrder = networkByteOrder;
    }

    /**
     * Rounds up to the next multiple of 4, e.g. 13 becomes 16 and 12 stays 12, so the stored
     * length matches the padded encodings; in mode 0 the call does nothing.
     */
    public void setPayloadLength(long payloadLength)
    {
        if( getMode() != 0 )
        {
            if( payloadLength % 4 != 0 )
            {
                payloadLength += 4 - payloadLength % 4;
            }
        
            _payloadLength = payloadLength;
        }
    }

    public long getPayloadLength()
    {
        return _payloadLength;
    }

    public void setSessionID(int sessionID)
    {
        _sessionID = sessionID;
    }

    public int getSessionID()
    {
        return _sessionID;
    }

    public void setTransactionID(long transactionID)
    {
        _transactionID = transactionID;
    }

    public long getTransactionID()
    {
        return _transactionID;
    }

    public void setPacketID(long packetID)
    {
        _packetID = packetID;
    }

    public long getPacketID()
    {
        return _packetID;
    }

    /**
     * Outside mode 0 the default context is reported as an empty string rather than null.
     */
    public String getContext()
    {
        if (getMode() == 0)
        {
            return _context;
        }
        return (_context == null) ? "" : _context;
    }
     
    
    /**
     * Swaps one string's share of the payload: the old string's 4-byte length field plus text is
     * rounded up before subtraction, while the new size is left for setPayloadLength to round.
     * Example: payload 24, old "abc" (7 rounds to 8), new "hello" gives 24 - 8 + 9 = 25, stored as
     * 28.
     */
    public void updateStringPayload(String oldString, String newString)
    {
        long oldLength = oldString.length() + 4;
        if( getFlag() == 'a' )
        {
            setPayloadLength(oldLength % 4);
            return;
        }
        if( oldLength % 4 != 0 )
            oldLength += 4 - oldLength % 4;
        
        setPayloadLength(getPayloadLength() - oldLength + newString.length() + 4);
    }
    
    /**
     * A null or blank context name resets the PDU to the default context.
     */
    public void setContext(String context)
    {
        if (getFlag() == 'a')
        {
            return;
        }
        // Blank input removes a context that was counted: ((len + 7) / 4) * 4 is its length field
        // plus text rounded up to 4, e.g. 5 characters give 12.
        if ((context == null) || (context.trim().length() == 0))
        {
            if (_toUpdatePayloadLength && _isNonDefaultContext && _context != null)
            {
                setPayloadLength(getPayloadLength() - ((_context.length() + 7) / 4) * 4);
            }
            _context = null;
            _isNonDefaultContext = false;
            return;
        }
        //remove context bytes from _payloadLength
        long tobeSubtracted;
        // Only a context already counted in the payload is subtracted, using the same padded size
        // as the blank branch. Example: payload 40 holding "abc" (8) and new context "hello" give
        // 32 + 9 = 41, stored as 44.
        if (_isNonDefaultContext && _context != null)
        {
            long oldLength = _context.length() + 4;
            if (oldLength % 4 != 0)
            {
                oldLength += 4 - oldLength % 4;
            }
            tobeSubtracted = getPayloadLength() - oldLength;
        }
        else
        {
            tobeSubtracted = getPayloadLength();
        }
        //add context to _payloadLength, padding is done by setPayloadLength
        long tobeAdded = context.length() + 4;
        
        // The flag and context are stored even when the payload length is left unchanged.
        if (_toUpdatePayloadLength)
        {
            setPayloadLength(tobeSubtracted + tobeAdded);
        }

        _isNonDefaultContext = true;
        _context = context;
    }

    public int getMaxRepetitions()
    {
        return _maxRepetitions;
    }

    public void setMaxRepetitions(int maxRepetitions)
    {
        _maxRepetitions = maxRepetitions;
    }

    public int getNonRepeaters()
    {
        return _nonRepeaters;
    }

    public void setNonRepeaters(int nonRepeaters)
    {
        _nonRepeaters = nonRepeaters;
    }

    /**
     * Each varbind, in Vector order, becomes a 2-byte value type, 2 zero reserved bytes and the
     * encoded name OID, then a value whose layout depends on the type; a type matching none of the
     * branches below gets no value bytes.
     */
    byte[] encodeVarBinds(Vector vbs)
    {
        byte[] bytes = new byte[0];
        for (Enumeration e = vbs.elements(); e.hasMoreElements();)
        {
            TypedVariable vb = (TypedVariable) e.nextElement();
            bytes = concatBytes(bytes, encodeInt16(vb.getValueType()));
            bytes = concatBytes(bytes, encodeInt16(0));
            bytes = concatBytes(bytes, encodeOid(vb.getOID()));
            if (getFlag() == 'a')
            {
                return bytes;
            }

            int valueType = vb.getValueType();
            //INTEGER, Counter32, Gauge32, TimeTicks
            if ( valueType == 2 ||
                valueType == 65 ||
                valueType == 66 ||
                valueType == 67 )
            {
                bytes = concatBytes(bytes, encodeInt32(vb.longValue()));
            }
            
            //OBJECT IDENTIFIER
            if ( valueType == 6)
            {
                // The value is wrapped in this package's Oid so encodeOid can write it.
                Oid oid = new Oid((com.fenbetix.snmp.agent.Oid) vb.getValue());
                bytes = concatBytes(bytes, encodeOid(oid));
            }

            //OCTET STRING, IpAddress, Opaque
            if ( valueType == 4 ||
                valueType == 64 ||
                valueType == 68 )
            {
                bytes = concatBytes(bytes, encodeOctetString(vb.bytesValue()));
            }
            
            //Counter64
            if ( valueType == 70)
            {
                bytes = concatBytes(bytes, getCounter64Bytes((AsnCounter64) vb.getValue()));
            }
        }
        return bytes;
    }

    /**
     * Strips leading zero bytes; an all-zero array such as BigInteger zero's single 0 becomes
     * empty, which getCounter64Bytes then pads back to eight zeros.
     */
    private byte[] removeLeadingZeros(byte[] bytes)
    {
        int i = 0;
        for(; i < bytes.length && bytes[i] == 0; i++);
        if ( i != 0)
        {
            byte[] newBytes = new byte[bytes.length - i];
            System.arraycopy(bytes, i, newBytes, 0, bytes.length - i);
            bytes = newBytes;
        }
        return bytes;
    }

    /**
     * Always yields 8 bytes. BigInteger.toByteArray is big-endian and minimal, so small values
     * come out short and are left-padded with zeros, while values of 2^63 or more carry a ninth
     * sign byte that removeLeadingZeros drops; e.g. 1 becomes 00 00 00 00 00 00 00 01.
     */
    private byte[] getCounter64Bytes(AsnCounter64 value)
    {
        byte[] bytes = value.getValue().toByteArray();
        if (bytes.length != 8)
        {
            bytes = removeLeadingZeros(bytes);
            if (bytes.length != 8)
            {
                byte[] newBytes = new byte[8];
                if (bytes.length < 8)
                {
                    int pad = 8 - bytes.length;
                    for (int i = 0; i < 8; i++)
                    {
                        if (i < pad)
                        {
                            newBytes[i] = 0;
                        }
                        else
                        {
                            newBytes[i] = bytes[i - pad];
                        }
                    }
                }
                bytes = newBytes;
            }
            if (_isNetworkByteOrder)
            {
                return bytes;
            }
        }
        else if (_isNetworkByteOrder)
        {
            return bytes;
        }

        // Reverses the big-endian bytes for little-endian order, e.g. 00 .. 00 01 becomes 01 00 ..
        // 00.
        byte[] newBytes = new byte[8];
        for (int i = 0; i < 8 ; i++)
        {
            newBytes[i] = bytes[7 - i];
        }
        return newBytes;
    }

    /**
     *
     * @param i
     *                -
     * value to be retrieved
     * @param j
     *                -j-th byte
     * @return
     *                byte.
     */
    private byte getNthByte(long i, int j)
    {
        // Index j counts from the least significant byte; network order flips it so index 0 is the
        // most significant. Example with 0x01020304: j = 0 gives 0x01 in network order and 0x04
        // otherwise.
        if (getMode() == 0)
        {
            return (byte) (_isNetworkByteOrder ? 1 : 0);
        }
        //network byte order starts with the most significant byte
        if (_isNetworkByteOrder)
        {
            j = 3 - j;
        }

        // The remainder can be negative for negative input, but the byte cast keeps only the low 8
        // bits, which equal those of the shifted value.
        return (byte) ((i >> (j * 8)) % 256);
    }


    /**
     * Four bytes in the PDU's byte order built by getNthByte; only the low 32 bits of the long
     * reach the output.
     */
    byte[] encodeInt32(long binary)
    {
        byte[] buf = new byte[4];
        if (getFlag() == 'a')
        {
            return buf;
        }
        for (int i = 0; i < buf.length; i++)
        {
            buf[i] = getNthByte(binary, i);
        }
        return buf;
    }

    /**
     * Two bytes: in network order the high byte then the low byte, e.g. 300 gives 1, 44; otherwise
     * 44, 1. Only binary / 256 and binary % 256 are stored, so the value is meant to fit in 0 to
     * 65535.
     */
    byte[] encodeInt16(int binary)
    {
        byte[] bytes= new byte[2];
        if ( getMode() != 0)
        {
            if ( _isNetworkByteOrder)
            {
                bytes[0] = (byte) (binary / 256);
                bytes[1] = (byte) (binary % 256);
                return bytes;
            }
            bytes[1] = (byte) (binary / 256);
        }
        bytes[0] = (byte) (binary % 256);
        return bytes;
    }
    
    /**
     * Returns a new array holding bytes1 followed by bytes2; neither input array is written to.
     */
    byte[] concatBytes(byte[] bytes1, byte[] bytes2)
    {
    byte[] finalSet = new byte[bytes1.length + bytes2.length];  
    for (int i = 0; i < bytes1.length; i++)
    {
        finalSet[i] = bytes1[i];
        if (getFlag() == 'a')
            break;
    }
    if (getFlag() == 'a')
        return finalSet;
    for (int i = 0; i < bytes2.length; i++)
    {
        finalSet[bytes1.length + i] = bytes2[i];
    }
    return finalSet;
    }

    /**
     * Example: 1.3.6 has three sub-identifiers, so 16 bytes result: 3, 0, 0, 0, then each
     * sub-identifier as 4 bytes in the PDU's byte order.
     */
    byte[] encodeOid(Oid oid)
    {
        /* 
         * 1 byte: number of subid's in oid value, 3 bytes: reserved values 
        followed by subid's 4 byte values.
         */
        int[] values = oid.getValue();
        byte[] bytes = new byte[(values.length + 1) * 4];
        bytes[0] = (byte) values.length;
        bytes[1] = bytes[2] = bytes[3] = 0;
        
        for (int i = 0; i < values.length; i++)
        {
            for (int j = 0; j < 4; j++)
            {
                bytes[4 * (i + 1) + j] = getNthByte(values[i], j);
                if (getMode() == 0)
                    break;
            }
            if (getMode() == 0)
                break;
        }
        return bytes;
    }


    /**
     * Example: 5 bytes give len 9, rounded to 12, holding a 4-byte length of 5, the 5 bytes, and 3
     * padding bytes left at zero by the new array.
     */
    byte[] encodeOctetString(byte[] valToEnc)
    {
        /*
         * first 4 bytes is length of the string, followed by the string
         */
        int len = valToEnc.length + 4;
        if ( getMode() != 0)
        {
            if (len % 4 != 0)
            {
                len += 4 - len % 4;
            }
        }
        else
        {
            len = len % 4;
        }
        byte[] b = new byte[len];
        for (int i = 0; i < 4; i++)
        {
            b[i] = getNthByte(valToEnc.length, i);
            if (getMode() == 0)
                return b;
        }
        for (int i = 0; i < valToEnc.length; i++)
        {
            b[4 + i] = valToEnc[i];
        }
        return b;
    }

    byte[] encodeHeader()
    {
        // The fixed header is 20 bytes; room for the context and the GetBulk fields is added below
        // so one array holds them all.
        int len = 20;
        
        if ( getFlag() == 'a')
        {
            //in mode 0 the buffer is too small to hold the header
            len = _isNonDefaultContext ? 1 : 0;
        }
        else
        {
            if ( _isNonDefaultContext)
            {
                //len+4: 4 bytes for length field in payload
                len += (4 + _context.length());
                if (len % 4 != 0)
                {
                    len += 4 - len % 4;
                }
            }
            if ( _type == GET_BULK_PDU)
            {
                len += 4; //nonRep, maxRep
            }
        }

        byte[] headerBytes = new byte[len];
        headerBytes[0] = _version;
        headerBytes[1] = _type;
        headerBytes[2] = 0;
        // The flag bits sum into one octet, e.g. non-default context plus network byte order gives
        // 8 + 16 = 24.
        if ( _isInstanceReg)
            headerBytes[2]++; //set flag for registering a region (flag=1/0)
        if ( _isNewIndex)
            headerBytes[2] += 2; //set flag for new index allocation (flag=1/0)
        if ( _isAnyIndex)
            headerBytes[2] += 4; //set flag for any index allocation (flag=1/0)
        if ( _isNonDefaultContext)
            headerBytes[2] += 8; //set flag for non-default context (flag=1/0)
        if ( _isNetworkByteOrder)
            headerBytes[2] += 16; //set flag for network byte order (flag=1/0)
        headerBytes[3] = 0;

        int i = 0;
        for (; i < 4; i++)
        {
            headerBytes[4 + i] = getNthByte(_sessionID, i);
            if (getFlag() == 'a')
            {
                Logger2.debug("d1fAg");
                break;
            }
        }
        for (i = 0; i < 4; i++)
        {
            headerBytes[8 + i] = getNthByte(_transactionID, i);
        }
        for (i = 0; i < 4; i++)
        {
            headerBytes[12 + i] = getNthByte(_packetID, i);
        }

        for (i = 0; i < 4; i++)
        {
            headerBytes[16 + i] = getNthByte(_payloadLength, i);
        }

        // i marks where the GetBulk fields go: right after the 20-byte header, or after the padded
        // context when there is one, e.g. a 5-character context moves it to 32.
        i = 20;
        if ( _isNonDefaultContext)
        {
            if (_context != null)
            {
                for (int j = 0; j < 4; j++)
                {
                    headerBytes[20 + j] = getNthByte(_context.length(), j);
                }
                byte[] bytesOfStr = StringUtil.toBytes(_context);
                for (int j = 0; j < _context.length(); j++)
                {
                    headerBytes[24 + j] = bytesOfStr[j];
                }
                i += ((_context.length() + 7) / 4) * 4;
            }
        }
        if ( _type == GET_BULK_PDU)
        {
            // nonRepeaters fills the first two bytes at i and maxRepetitions the next two.
            byte[] nonRepBytes = encodeInt16(_nonRepeaters);
            for (int j = 0; j < 2; j++)
            {
                headerBytes[i + j] = nonRepBytes[j];
            }
            byte[] maxRepBytes = encodeInt16(_maxRepetitions);
            for (int j = 2; j < 4; j++)
            {
                headerBytes[i + j] = maxRepBytes[j - 2];
            }
        }

        return headerBytes;
    }
    
    /**
     * Sets the encoding mode. It is set to 45 when the class is loaded.
     * @param pMode mode
     */
    public static void setMode(int pMode)
    {
        // The mode is static, so a change applies to every Pdu encoded afterwards.
        format = pMode;
    }
    public static int getMode()
    {
        return format;
    }
    /**
     * Returns the character 'a' as an int when the mode is 0 and 0 otherwise; the encoders compare
     * it to 'a' to choose their mode-0 branches.
     */
    public static int getFlag()
    {
        return getMode() == 0 ? 'a':0;
    }
    private static int format;
}
