package com.fenbetix.snmp;

/**
 * Thrown when a BER (ASN.1) byte stream cannot be decoded or a value cannot be encoded.
 */
public class AsnException extends SnmpException
{
	public AsnException()
	{
		super();
	}

	public AsnException(String message)
	{
		super(message);
	}

	public AsnException(String message, int errorCode)
	{
		super(message, errorCode);
	}
}
