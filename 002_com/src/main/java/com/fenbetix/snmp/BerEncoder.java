package com.fenbetix.snmp;

import java.math.BigInteger;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

/**
 * This class is used to BER encode data.
 */
class BerEncoder extends AsnBuffer{
	/**
	 * Start offsets of the sequences that are still open.
	 *
	 * @see #updateLength
	 */
	private com.fenbetix.util.IntStack _seqStartStack = new com.fenbetix.util.IntStack();

	/**
	 * Offset from which a truncating PDU encoding adds no more variable bindings.
	 */
	private int _dangerCapacity = (int) (_data.length * 0.8);
	
	@Override
	void ensureCapacityReset()
	{
		super.ensureCapacityReset();
		// Drops sequence starts left open by an earlier failed encoding, so they cannot be popped
		// by the next one.
		_seqStartStack.clear();
	}
	
	/** 
	 * Assign a byte at specified offset and add the offset but not set
	 * the member offset.
	 */
	private final int assignByte(int offset, byte b) throws BufferOverflowException
	{
		if (offset >= _data.length)
			throw new BufferOverflowException();
		_data[offset] = b;
		return offset+1;
	}

	/** 
	 * Assign a byte at the end of buffer and add the member offset by 1
	 */
	private final void assignByte( byte b) throws BufferOverflowException
	{
		_offset = assignByte(_offset, b);		
	}
	
	/** 
	 * Encode length at the buffer end
	 * @see #encodeLength(int,int)
	 */
	private int encodeLength( int len ) throws EncodeException
	{
		return encodeLength( len, _offset );		
	}

	/**
	 * Encodes the length of a type/length/value triplet. The 'startOffset' will usually be
	 * this._offset but it could also be values larger than that for nested componens, like
	 * with sequences. The member offset is not changed.
	 * 
	 * @param len The length to be encoded
	 * @param startOffset Specifies where encoding should start from.
	 * @return offset Points to next octet in the buffer
	 */
	private int encodeLength( int len, int startOffset ) throws EncodeException
	{
		if ( len <= 127 )
		{
			return assignByte( startOffset, (byte)(len & 127) );	// no need or mask
		}
		else if ( len <= 255)
		{
			if ( _data.length-startOffset < 2 )
				throw new BufferOverflowException();
			startOffset = assignByte( startOffset, (byte)(128 | 1) );
			return assignByte( startOffset, (byte) (len & 255) );
		}
		else
		{
			if ( _data.length-startOffset < 3 )
				throw new BufferOverflowException(); // packet too big
			// Only the low 16 bits are written, which covers lengths up to 65535.
			startOffset = assignByte( startOffset, (byte)(128 | 2) );
			startOffset = assignByte( startOffset, (byte) ((len >>> 8)& 255) );
			return assignByte( startOffset, (byte) (len & 255) );
		}
	}
	
	/**
	 * Writes an BER header which consists of a tag and followed length
	 * A tag is a single octet, used to identify each unique data type that
	 * BER needs to represent.
	 * For each tagged value the length is also encoded next, which makes BER a self
	 * containing format.
	 * @return the offset after the length octets; the member offset only moves past the tag
	 */
	int writeHeader(int tag, int size) throws EncodeException
	{
		// Only the tag moves _offset; callers must assign the returned offset to move past the
		// length bytes. One tag byte plus at most three length bytes are reserved first.
		ensureCapacity( 4 );
		assignByte( (byte)tag );
		return encodeLength( size );
	}

	/**
	 * Write an integer as tag/length/value triplet, e.g
	 * Encode a 32 bit signed integer into a big-endian bytes and writes
	 * the result triplet starting at this._offset
	 */
	int encodeTaggedInt(int tag, int value) throws EncodeException
	{
		int len = 4;
		// Minimal two's complement bytes are required, strip sign extension.
		// A left most byte of 0x00 (or 0xFF) is redundant if the left most
		// bit of the next byte is 0 (or 1).
		int mask = 0xff800000; 
		// Each pass drops one redundant sign byte while the top 9 bits agree. For example, 128
		// stops at len 2 (0x00 0x80), 127 gives len 1 (0x7F) and -1 gives len 1 (0xFF).
		while( len > 1 )
		{
			int top = value & mask;
			if( top==0 || top==mask )
			{
				len--;
				// Shifting keeps the next byte to emit in bits 24..31 for the output loop.
				value <<= 8;
			}
			else
			{
				break;
			}	
		}

		// Must assign here, because writeHeader leaves _offset before the length bytes.
		_offset = writeHeader( tag, len );
		ensureCapacity( len );

		// assign from left most to right most byte
		mask = 0xff000000;
		while ( len-- > 0 ) 
		{	
			assignByte((byte)((value & mask)>>>24) );
			value <<= 8;
		}
			
		return _offset;
	}

	/**
	 * Write a long as tag/length/value triplet, e.g
	 * Encode a 32 bit unsigned integer (Gauge, Counter, TimeTicks) the SNMP way.
	 * Leading zero bytes are stripped; values above Integer.MAX_VALUE get a
	 * leading zero byte so they are not read back as negative.
	 */
	int encodeTaggedLong(int tag, long value) throws EncodeException
	{
		int len = 4;
		boolean leadingZero = false;
		// Above Integer.MAX_VALUE bit 31 is set, so a zero byte is needed to keep the value
		// positive. For example, 0x80000000 is written as 00 80 00 00 00.
		if( value > Integer.MAX_VALUE )
		{
			leadingZero = true;
			len++;
		}

		long mask = 0xFF800000L;
		// Stops once bits 23..31 are not all zero, which keeps a zero byte when the next byte has
		// its high bit set. For example, 200 gives len 2 (00 C8). Only values 0..0xFFFFFFFF are
		// expected.
		while( (value & mask)==0 && len > 1 )
		{
			len--;
			value <<= 8;
		}

		_offset = writeHeader( tag, len );
		ensureCapacity( len );

		if( leadingZero )
		{
			assignByte((byte)0);
			// The zero byte is already written, so the loop emits only the 4 bytes of the 32-bit
			// value.
			len--;
		}

		// assign from left most to right most byte
		mask = 0xFF000000L;
		while ( len-- > 0 ) 
		{	
			assignByte((byte)((value & mask)>>>24) );
			value <<= 8;
		}
		
		return _offset;
	}

	/**
	 * Write a big integer as tag/length/value triplet, e.g
	 * Encode a 64-bit unsigned integer, Counter64
	 */
	int encodeTaggedBigInteger(int tag, BigInteger uint64) throws EncodeException
	{
		// This gives minimal two's complement, so a value with bit 63 set gets a leading zero byte
		// (9 bytes).
		byte[] bytes = uint64.toByteArray();
		_offset = writeHeader( tag, bytes.length );
		ensureCapacity( bytes.length );
		for( int i = 0; i<bytes.length; i++)	
		{
			assignByte(bytes[i]);
		}

		return _offset;
	}

	/**
	 * Writes an ASN.1 header that has no payload, e.g BER "NULL"
	 */
	int writeEmptyHeader(int tag) throws EncodeException
	{	
		return writeHeader( tag, 0 );
	}

	/*
	 * Writes a number of bytes that will make up the payload of a new BER triplet.
	 * Returns the offset after the payload; the member offset stays before it.
	 */
	int writeBytes( int tag, byte[] data, int len ) throws EncodeException
	{
		_offset = writeHeader( tag, len);
		ensureCapacity(len);
		try {
			System.arraycopy( data, 0, _data, _offset, len);
		} catch (ArrayIndexOutOfBoundsException ex)
		{
			// Also raised when len exceeds data.length, not only when the target buffer is full.
			throw new BufferOverflowException();
		}
			
		// _offset stays before the payload; callers assign this result to move past it.
		return _offset + len;
	}

	
	/**
	 * Encodes an OBJECT IDENTIFIER as tag/length/value using a special
	 * compact form consitent with rules.
	 */
	int encodeOid( int tag, int[] oid ) throws EncodeException 
	{
		if (_data.length - _offset < 1)
			throw new BufferOverflowException();
		
		ensureCapacity(oid.length*5+10);
		
		// Reuses the sequence machinery to patch the length once the encoded size is known.
		beginConstructed(tag);
		try
		{
			// An identifier with less than two parts is encoded as 0.0
			if( oid.length<2)
			{
				oid = new int[]{0,0};
			}

			if( oid[0]<0 || oid[0]>2 || oid[1]<0 || oid[1]>40 )
			{
				throw new EncodeException("Invalid Object Identifier");
			}
			else
			{
				// The first two arcs share one byte as 40 * first + second.
				assignByte( (byte)((oid[0] * 40) + oid[1]) );
			}
			
			for( int i=2; i<oid.length; i++)
			{
				// Treats negative ints as unsigned 32-bit arcs.
				long uval = oid[i] & 0xffffffffL;
				int bits; 
				
				if( uval <0x7f ) // 127
				{
					assignByte( (byte)uval );
				}
				else
				{
					// Find largest weight factor
					bits = 0;
					long tmpVal = uval;
					int count = 0;
					// Counts the extra 7-bit groups. For example, 300 gives count 1 and encodes as
					// 0x82 0x2C.
					while( tmpVal>0x7f )
					{
						tmpVal >>>= 7;
						bits += 7;
						count++;
					}

					// All bytes but the last have bit 8 set
					int mask=0x80;
					for ( int j=0; j<count; j++ )
					{
						// The byte cast keeps only the low 8 bits, so the current 7-bit group is
						// written with the continuation bit set.
						assignByte( (byte)(((uval >>> bits)) | mask) );
						bits -= 7;
					}

					// Last byte holds the lowest 7 bits, bit 8 cleared
					assignByte( (byte)(uval & 0x7f) );
				}
			}
		}
		finally
		{
			// Runs even when the arc check throws, keeping the sequence stack balanced.
			endSequence();
		}
		return _offset;
	} // encodeOid


	
	
	/**
	 * Encodes an INTEGER.
	 * @return offset AFTER encoded integer.
	 */
	int encodeInteger( int n ) throws EncodeException
	{
		_offset = encodeTaggedInt(2, n); // INTEGER
		return _offset;
	}

	/**
	 * Encodes an INTEGER value.
	 * @return offset AFTER encoded integer.
	 */
	int encodeInteger( IntegerValue n ) throws EncodeException
	{
		_offset = encodeInteger(n.getValue());
		return _offset;
	}

	/**
	 * Encodes a COUNTER of type Counter64
	 */
	int encodeCounter64( BigInteger v ) throws EncodeException
	{
		// Counter64 is unsigned 64-bit
		v.clearBit( 65 );
		_offset = encodeTaggedBigInteger(70, v); // COUNTER64
		return _offset;
	}

	/**
	 * Encodes a COUNTER of type Counter64
	 */
	int encodeCounter64( Counter64 v ) throws EncodeException
	{
		_offset = encodeCounter64(v.getValue());
		return _offset;
	}

	/**
	 * Encodes a GAUGE
	 */
	int encodeGauge32( SnmpUnsignedInteger v ) throws EncodeException
	{
		_offset = encodeTaggedLong(66, v.getValue()); // GAUGE32
		return _offset;
	}

	/**
	 * Encodes a TIMETICKS
	 */
	int encodeTimeTicks( SnmpTimeTicks v ) throws EncodeException
	{
		_offset = encodeTaggedLong(67, v.getValue()); // TIMETICKS
		return _offset;
	}

	/**
	 * Encodes a UInteger (alias GAUGE32)
	 */
	int encodeUnsigned32( SnmpGauge32 v ) throws EncodeException
	{
		_offset = encodeTaggedLong( 66, v.getValue() ); // GAUGE32
		return _offset;
	}

	/**
	 * Encodes a UInteger (alias COUNTER)
	 */
	int encodeCounter32( SnmpCounter32 v ) throws EncodeException
	{
		_offset = encodeTaggedLong( 65, v.getValue() ); // COUNTER32
		return _offset;
	}

	/**
	 * Encodes a ENDOFMIBVIEW
	 */
	int encodeEndOfMibView(EndOfMibView v) throws EncodeException
	{	
		_offset = writeHeader( 130, 0 );
		return _offset;
	}

	
	/**
	  * Encodes a NOSUCHINSTANCE
	  */
	int encodeNoSuchInstance(NoSuchInstance v) throws EncodeException
	{
		_offset = writeHeader( 129, 0 );
		return _offset;
	}

	/**
	  * Encodes a NOSUCHOBJECT
	  */
	int encodeNoSuchObject(NoSuchObject v) throws EncodeException
	{
		_offset = writeHeader( 128, 0 );
		return _offset;
	}

	/**
	 * Encodes a BER NULL at the _offset 
	 * (whithout any value, just null type and a zero length)
	 */
	int encodeNull() throws EncodeException
	{
		_offset = writeEmptyHeader( 5 ); // NULL
		return _offset;
	}

	/**
	 * Encodes a BER NULL at the _offset 
	 * (whithout any value, just null type and a zero length)
	 */
	int encodeNull( Null v) throws EncodeException
	{
		return encodeNull();
	}

	/**
	  * Verify that the buffer has capacity.
	  * The check promises that <len> bytes can be stored in the buffer starting
	  * at _offset. Note that _offset is not the current capacity.
	  */
	final void ensureCapacity( int len )
	{
		// if the free memory in current buffer is less than 'len', we
		// create a new bigger buffer accordingly
		int freeSize = _data.length - _offset;
		if( freeSize >= len ) return;
		
		// Grows to 1.5 times the old size plus the request. For example, 100 + 50 gives 225.
		byte[] bytes = new byte[(int)((_data.length+len)*1.5)];
		// Only bytes before _offset are kept; anything written past it is dropped.
		System.arraycopy( _data, 0, bytes, 0, _offset);
		_data = bytes;
	}


	/**
	  * Appends raw bytes to the buffer
	  * This is used to append already encoded BER data. Hence, the caller 
	  * must make sure the appended data is BER encoded.
	  */
	int appendRaw( byte[] data, int len) throws EncodeException
	{
		// len must not exceed the source array; it is copied from index 0.
		if( len>data.length )
			throw new BufferOverflowException();

		ensureCapacity(len);
		System.arraycopy(data, 0, _data, _offset, len);
		_offset+=len;
		return _offset;
	}

	/**
	 * encodes an OCTET STRING
	 */
	int encodeOctetString( byte[] data )throws EncodeException
	{
		return encodeOctetString( 4, data); // OCTET STRING
	}

	/**
	 * encodes an octet string with the given tag
	 */
	int encodeOctetString( int tag, byte[] data )throws EncodeException
	{
		return encodeTaggedLength(tag, data, data.length);
	}

	/**
	 * encodes an octet string with the given tag and length
	 */
	int encodeTaggedLength( int tag, byte[] data, int len ) throws EncodeException
	{
		if (data == null)
		{
			throw new EncodeException("No data in octet string");
		}
		_offset = writeBytes(tag, data, len);
		return _offset;
	}

	/**
	 * encodes a OCTET STRING
	 */
	 int encodeOctetString( OctetString str)throws EncodeException
	{
		return encodeOctetString( 4, str.getValue() ); // OCTET STRING
	}

	/**
	 * encodes a IP address
	 */
	int encodeIpAddress( IpAddress adr) throws EncodeException
	{
		return encodeOctetString(64, adr.getValue()); // IpAddress
	}

	/**
	 * encodes a opaque data type
	 */
	int encodeOpaque( Opaque str)throws EncodeException
	{
		return encodeOctetString(68, str.getValue()); // Opaque
	}
	
	/**
	 * encodes a BIT STRING
	 */
	int encodeOctetString( BitStringValue str)throws EncodeException
	{
		return encodeOctetString(4, str.getValue()); // OCTET STRING
	}

	/** 
	 * Encodes a OBJECT IDENTIFER of primitive type.
	 * @return The offset after encoding.
	 */
	int encodeOid( int[] oid ) throws EncodeException
	{
		_offset = encodeOid( 6, oid ); // OBJECT IDENTIFIER
		return _offset;
	}

	/** 
	 * Encodes a OBJECT IDENTIFER of primitive type.
	 * @return The offset after encoding.
	 */
	int encodeOid( ObjectId oid ) throws EncodeException
	{
		return encodeOid( oid.getValue() );
	}

	int encodeTrapPdu( V1Trap trapPdu ) throws EncodeException
	{
		beginConstructed( -92 ); // 0xA4
		try
		{
			encodeOid(trapPdu._enterprise);
			encodeIpAddress(trapPdu._agentAddr);
			encodeInteger(trapPdu._generic);
			encodeInteger(trapPdu._specific);
			encodeTimeTicks(new SnmpTimeTicks(trapPdu._timestamp));

			beginSequence();
			try
			{
				final int varBinds = trapPdu.getVarBindCount();
				for (int i = 0; i < varBinds; i++)
				{
					final VarBind vb = trapPdu.getVarBind(i);
					encodeVarBind(vb);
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

	/**
	 * Encodes a variable binding as a sequence of its OBJECT IDENTIFIER
	 * and its value.
	 */
	int encodeVarBind( VarBind vb) throws EncodeException
	{
		beginSequence();
		try
		{
			encodeOid( vb._name );		
			vb.getValue().encode(this);
		}
		finally
		{
			endSequence();
		}
		return _offset;
	}


	/**
	 * writes the header of a sequence (which is varaible length of course)
	 * and saves the header start offset.
	 * @see #endSequence
	 */
	 void beginSequence() throws EncodeException
	{
		beginConstructed( 48 ); // SEQUENCE
	}

	/** 
	 * writes a header
	 * @see #endSequence
	 */
	 void beginConstructed( int tag ) throws EncodeException
	{
		_offset = writeHeader( tag, SEQ_LEN );
		// Pushes the offset after the placeholder length byte; updateLength relies on offset - 1
		// being that byte.
		_seqStartStack.push(_offset);
	}

	/**
	 * Closes the sequence opened last and writes its length.
	 * @see BerEncoder#beginSequence
	 */
	void endSequence() throws EncodeException
	{
		// Sequences close in reverse order of opening, so every begin must be paired with exactly
		// one endSequence, which is why callers use finally.
		int offset = _seqStartStack.pop();
		updateLength(offset);
	}
	
	/**
	 * Encodes the length of a sequence whose content starts at the given offset.
	 * One length byte is reserved by the header; if the length needs more,
	 * the content is moved accordingly.
	 * @param offset The offset where the sequence content starts.
	 * @see #writeHeader(int,int)
	 */
	private void updateLength(int offset) throws EncodeException
	{	
		// Content starts right after the single placeholder length byte, so offset - 1 is where
		// the real length goes.
		int len = _offset - offset;
		
		if( len<=127)
		{
			// the reserved length byte is enough
			encodeLength(len, offset - 1);
			return;
		}

		// Determine the additional number of bytes needed in the length field
		// and move the buffer for this amount
		int nBytes; // number of bytes added to the length field
		// A short length fills the reserved byte; 128..255 needs 0x81 plus one byte, and larger
		// needs 0x82 plus two bytes. For example, len 200 becomes 0x81 0xC8, so the content shifts
		// right by one byte.
		if( len <=255) 
		{
			nBytes = 1;
		}
		else
		{
			nBytes = 2;
		}
		
		// The shift writes up to _offset + nBytes - 1, and the later length bytes are written in
		// place, so this bounds check must come before any data moves.
		if (_offset + nBytes >= _data.length)
		{
			throw new BufferOverflowException("Buffer overflow: offset=" + (_offset + nBytes) +
											  ", data length=" +
											  _data.length);
		}
		
		// move the data and write encoded length
		for (int i = _offset - 1; i >= offset; i--) 
		{
			_data[i+nBytes] = _data[i];
		}
		encodeLength(len, offset - 1);	
		// Callers that nest sequences rely on _offset including the shift, so an enclosing
		// sequence measures the grown inner length.
		_offset += nBytes;
   }
   	
	/**
	 * Encode a full PDU into BER.
	 * @return 0, or the number of variable bindings at which encoding stopped.
	 */
	int encodePdu( SnmpPdu pdu ) throws EncodeException
	{
		return encodePdu(pdu, false);
	}	

    /**
     *
     * @param pdu a PDU
     * @param trapv2 if set, variable bindings that don't fit in the buffer are left out
     * @return 0, or the number of variable bindings at which encoding stopped
     * @throws EncodeException An EncodeException
     */
    int encodePdu( SnmpPdu pdu, boolean trapv2 ) throws EncodeException
	 {

		int encodedRepetitions = 0;

		// The byte cast keeps command values such as -92 (0xA4) the same tag byte.
		beginConstructed( (byte)pdu.getCommand() );
		try
		{
			// Header
			encodeInteger( pdu._requestID );
			encodeInteger( pdu._errStatus );
			encodeInteger( pdu._errIndex );

			// Variable Binding List
			beginSequence();
			try
			{
				final int vbCount = pdu.getVarBindCount();
				int i = 0;
				// Safe point is the point after the last VarBind that was encoded.
				// Used to reset buffer if BufferOverflowException occurs
				int safePoint = _offset;
				for(; i < vbCount; ++i)
				{
					final VarBind vb = pdu.getVarBind(i);
					if (trapv2)
					{
						// _dangerCapacity is computed once from the buffer size at construction,
						// so buffer growth does not move this limit.
						if (_offset >= _dangerCapacity)
						{
							Logger2.debug("Offset reach max safe capcity", _offset);
							encodedRepetitions = i;
							break;
						}
						try
						{
							encodeVarBind(vb);
						}
						catch (BufferOverflowException ex)
						{
							Logger2.debug("SnmpBufferOverflowException occured. offset:"+_offset+", varbinds="+i);
							// Discards the partly written variable binding. Its own sequence was
							// already popped by encodeVarBind's finally.
							_offset = safePoint;
							encodedRepetitions = i;
							break;
						}
					}
					else
					{
						encodeVarBind(vb);
					}
                    // Advances only after a complete variable binding, so a rollback never cuts
                    // into earlier ones.
                    safePoint = _offset;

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
		return encodedRepetitions;
	}

	/**
	 * Encode a message with its PDU.
	 */
	 int encodeV3Pdu(SnmpPdu pdu, int secLevel, String engineID, String contextName)
             throws EncodeException
    {
        return encodeV3Pdu(pdu, secLevel, engineID, contextName, false);
    }
	/**
	 * Encode a message with its PDU. For secLevel 3 the context engine ID and
	 * context name come before the PDU, otherwise secLevel as an integer and
	 * a community string.
	 *
	 * @param pdu the PDU to be encoded
	 * @param secLevel 3 for a scoped PDU, else the integer written first
	 * @param engineID community string used for all commands but -93 (0xA3)
	 * @param contextName community string used for command -93 (0xA3)
	 * @param trapv2 if set, variable bindings that don't fit in the buffer are left out
	 * @throws EncodeException An EncodeException
	 */
         
	 int encodeV3Pdu(SnmpPdu pdu, int secLevel, String engineID, String contextName, boolean trapv2)
             throws EncodeException
    {
        boolean scoped = (secLevel == 3);

		beginSequence();
		try
		{
			if (scoped)
			{
				// Defaults are stored back into the PDU, so the PDU itself is changed.
				if(pdu._contextEngineID == null)
					pdu._contextEngineID = new byte[0];
				if(pdu._contextName == null)
					pdu._contextName = "";
				encodeOctetString( 4, pdu._contextEngineID );
				encodeOctetString( 4, StringUtil.toBytes(pdu._contextName) );
			}
			else
			{
				encodeInteger(secLevel);

				final int command = pdu.getCommand();
				OctetString community;
				if (command == -93)
				{
					if (contextName == null)
						contextName = "";
					community = new OctetString(contextName);
				}
				else
				{
					if (engineID == null)
						engineID = "";
					community = new OctetString(engineID);
				}
				encodeOctetString(community);
			}

			return encodePdu(pdu, trapv2);
		}
		finally
		{
			endSequence();
		}
	}

	/**
	  * Encode the whole header + the PDU.
	  */
	 int encodeTrap( V1Trap pdu, String community ) throws EncodeException
	{
		beginSequence();
		try
		{
			// header: version & community
			// SNMP version is always 0
			encodeInteger(0);			// version
		
			encodeOctetString( new OctetString( community ) );  // community

			// pdu
			encodeTrapPdu( pdu );
		}
		finally
		{
			endSequence();
		}

		return _offset;
	}

	/**
	 * Placeholder length written when a sequence is opened.
	 * It must be 1 --> 127 so that it takes a single length byte, which is
	 * the room updateLength() assumes was reserved.
	 */
	private static final int SEQ_LEN = 15;
}
