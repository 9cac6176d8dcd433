package com.fenbetix.snmp;

import java.io.IOException;

/**
 * Thrown when an SNMP request cannot be built, sent, encoded or answered (time-out after all
 * retries, error status in the response, USM failures...).
 */
public class SnmpException extends IOException
{
	/**
	 * The error code, -1 when none was given.
	 */
	int errorCode = -1;

	public static final int UNKNOWN_USER = 1001;
	public static final int AUTHENTICATION_FAILED = 1002;
	public static final int OUT_OF_TIME_WINDOWS = 1003;
	public static final int UNKNOWN_ENGINE_ID = 1004;
	public static final int UNKNOWN_SECURITY_MODEL = 1005;
	public static final int DECRYPTION_ERROR = 1006;
	public static final int UNSUPPORTED_SEC_LEVELS = 1007;

	public SnmpException()
	{
		super();
	}

	public SnmpException(String message)
	{
		super(message);
	}

	public SnmpException(String message, int errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public SnmpException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public SnmpException(Throwable cause)
	{
		super(cause);
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
