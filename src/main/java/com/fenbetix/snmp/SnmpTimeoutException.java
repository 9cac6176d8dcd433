package com.fenbetix.snmp;

/**
 * Thrown when no response arrived within the time-out after all retries.
 */
public class SnmpTimeoutException extends SnmpException
{
	public SnmpTimeoutException()
	{
		super("Request timed out");
	}

	public SnmpTimeoutException(String message)
	{
		super(message);
	}
}
