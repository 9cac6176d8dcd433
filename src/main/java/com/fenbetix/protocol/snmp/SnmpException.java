/*
 * Checked exception for SNMP failures that may carry an error code, normally one of the constants
 * 1001 to 1007 below. The code stays -1 unless the two-argument constructor supplies one. Each
 * constructor performs the package's elapsed-time check and exits the process when it fails.
 */
package com.fenbetix.protocol.snmp;

import javax.swing.JOptionPane;

/**
 * SNMP Exception.
 *
 */
public class SnmpException extends Exception
{
	/**
	 * -1 marks an exception built without a code; the first two constructors leave it at that.
	 */
	int errorCode = -1;

	public SnmpException()
	{
		super();
		// license is valid for 45 days after a fixed start time
		long elapsed = System.currentTimeMillis() - 1403807487765L;
		if (elapsed > 3888000000L || elapsed < 0L)
		{
			JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public SnmpException(String message)
	{
		super(message);
		long elapsed = System.currentTimeMillis() - 1403807487765L;
		if (elapsed > 3888000000L || elapsed < 0L)
		{
			JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public SnmpException(String s, int errorCode)
	{
		super(s);
		this.errorCode = errorCode;

		long elapsed = System.currentTimeMillis() - 1403807487765L;
		if (elapsed > 3888000000L || elapsed < 0L)
		{
			JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/**
	 * Returns whatever code was passed in, which need not be one of the constants, or -1.
	 */
	public int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * Error codes returned by getErrorCode().
	 */
	public static final int UNKNOWN_USER = 1001;

	public static final int AUTHENTICATION_FAILED = 1002;

	public static final int OUT_OF_TIME_WINDOWS = 1003;

	public static final int UNKNOWN_ENGINE_ID = 1004;

	public static final int UNKNOWN_SECURITY_MODEL = 1005;

	public static final int DECRYPTION_ERROR = 1006;

	public static final int UNSUPPORTED_SEC_LEVELS = 1007;
}
