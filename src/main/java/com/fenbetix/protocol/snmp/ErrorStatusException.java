/*
 * Unchecked exception that carries an integer SNMP error status, given at construction or replaced
 * later through setErrorStatus. Each constructor runs the same elapsed-time check as the rest of
 * the package and exits the process when it fails.
 */
package com.fenbetix.protocol.snmp;

import javax.swing.JOptionPane;

public class ErrorStatusException extends RuntimeException
{
	int errorStatus;

	public ErrorStatusException(String message, int errorStatus)
	{
		super(message);
		this.errorStatus = errorStatus;

		// license is valid for 45 days after a fixed start time
		long elapsed = System.currentTimeMillis() - 1403807487765L;
		if (elapsed > 3888000000L || elapsed < 0L)
		{
			JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/**
	 * No detail message is set, so getMessage returns null.
	 */
	public ErrorStatusException(int errorStatus)
	{
		super();
		this.errorStatus = errorStatus;

		long elapsed = System.currentTimeMillis() - 1403807487765L;
		if (elapsed > 3888000000L || elapsed < 0L)
		{
			JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/**
	 * errorStatus is left at the int default of 0 here.
	 */
	public ErrorStatusException(String message)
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

	/**
	 * Returns 0 when the message-only constructor was used and setErrorStatus was never called.
	 */
	public int getErrorStatus()
	{
		return errorStatus;
	}

	/** Set new errorStatus of the Exception.
	 **/
	public void setErrorStatus(int errorStatus)
	{
		this.errorStatus = errorStatus;
	}
}
