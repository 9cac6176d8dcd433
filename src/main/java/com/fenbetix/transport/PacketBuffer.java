package com.fenbetix.transport;

import java.io.Serializable;

/**
 * The PacketBuffer corresponds to a capsulated data packet that is used
 * for communication at the socket level.
 *
 */
public class PacketBuffer implements Serializable
{
    /**
     * The default buffer size.
     */
	public static final int DEFAULT_BUF_SIZE = 16 * 1024;
	
	/**
	 * The data part of this PacketBuffer.
	 */
	protected byte[] _data;
	
	/**
	 * The length of data in bytes.
	 */
	protected int    _length;
	
	public PacketBuffer()
    {
		this(DEFAULT_BUF_SIZE);
    }

    /**
     * Constructor for the type Buffer object.
     *
     * @param     size the size of the underlying buffer.
     */
    public PacketBuffer(final int size)
    {
        _data = new byte[size];
        // A fresh buffer reports its whole capacity as valid data, e.g. 16384 for the default
        // size; use setLength to record the real count after filling it.
        _length = size;
    }

	/**
     * Constructor for the type Buffer object.
     *
     * @param  data the data buffer to be wrapped in this buffer.
     * @param  len the length of valid data in bytes.
     */
    public PacketBuffer(final byte[] data, final int len)
	{
		// The array is kept by reference and not copied, so later writes to it by the caller show
		// through.
		_data = data;
		_length = len;
    }

	/**
     * Constructor for the type Buffer object.
     *
     * @param  data the data buffer to be wrapped in this buffer.
     */
    public PacketBuffer(final byte[] data)
	{
        this(data, data.length);
    }

	public PacketBuffer(final String s)
	{
		// The length is the encoded byte count under the default charset.
		this(s.getBytes());
	}

	/**
	 * Sets the length of valid data.
	 * @param len the length of valid data in bytes.
	 */
	public void setLength(final int len)
	{
		// The value is not checked against the array size.
		_length = len;
    }

    /**
     * Getter for property length.
     *
     * @return    Value of property length.
     */
    public int getLength()
	{
		return _length;
    }

    /**
     * Setter for property data.
     *
     * @param     data New value of property data.
     */
    public void setData(final byte[] data)
	{
		_data = data;
    }

    /**
     * Getter for property data.
     *
     * @return    Value of property data.
     */
    public byte[] getData()
	{
		return _data;
	}
}
