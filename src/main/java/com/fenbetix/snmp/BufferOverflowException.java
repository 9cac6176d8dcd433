package com.fenbetix.snmp;

/**
 * Thrown by the encoder when the encoded message does not fit in its buffer.
 */
public class BufferOverflowException extends SnmpException
{
	public BufferOverflowException()
	{
		super("Buffer overflow");
	}

	public BufferOverflowException(String message)
	{
		super(message);
	}
}
