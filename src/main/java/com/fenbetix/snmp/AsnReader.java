package com.fenbetix.snmp;

/**
 * The byte buffer and position shared by the BER encoder and decoder.
 */
abstract class AsnReader
{
	/**
	 * Initial size of the encoding buffer.
	 */
	static final int DEFAULT_BUFFER_SIZE = 65536;

	byte[] _data = new byte[DEFAULT_BUFFER_SIZE];

	int _offset = 0;

	void reset()
	{
		_offset = 0;
	}

	/**
	 * @return the buffer; only the first getLength() bytes are valid after encoding
	 */
	byte[] getBytes()
	{
		return _data;
	}

	byte[] getBuffer()
	{
		return _data;
	}

	/**
	 * @return the number of bytes written or read so far
	 */
	int getLength()
	{
		return _offset;
	}

	/**
	 * @return a copy of the bytes written so far
	 */
	byte[] toByteArray()
	{
		byte[] b = new byte[_offset];
		System.arraycopy(_data, 0, b, 0, _offset);
		return b;
	}

	int getOffset()
	{
		return _offset;
	}

	/**
	 * @return the current read or write position in the buffer
	 */
	int getPosition()
	{
		return _offset;
	}
}
