/*
 * Unchecked exception carrying an int status code. The status defaults to 0 when only a message is
 * given, and the message stays null when only a status is given.
 */
package com.fenbetix.protocol.snmp;

/**
 * Unchecked exception carrying a status code.
 */
public class SnmpErrorException extends RuntimeException
{
	int errorStatus;
	public SnmpErrorException(String message)
	{
		super(message);
	}

	public SnmpErrorException(String message, int errorStatus)
	{
		super(message);
		this.errorStatus = errorStatus;
	}

	public SnmpErrorException(int errorStatus)
	{
		this.errorStatus = errorStatus;
	}

	public int getErrorStatus()
	{
		return errorStatus;
	}

	public void setErrorStatus(int errorStatus)
	{
		this.errorStatus = errorStatus;
	}
}
