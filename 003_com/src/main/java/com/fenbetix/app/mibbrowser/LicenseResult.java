/*
 * Stores the outcome of a license request and is built only through its three factories. The
 * received flag separates a server answer from no answer. A null or empty message is replaced by
 * the no-response text, so notReceived always carries that text.
 */
package com.fenbetix.app.mibbrowser;

class LicenseResult
{
	final boolean	received;
	final boolean	allowed;
	final String	message;

	private LicenseResult(boolean received, boolean allowed, String message)
	{
		this.received = received;
		this.allowed = allowed;
		if (message == null || message.length() == 0)
		{
			message = "No response from Enterprise server.";
		}
		this.message = message;
	}

	static LicenseResult accepted(String message)
	{
		return new LicenseResult(true, true, message);
	}

	static LicenseResult rejected(String message)
	{
		return new LicenseResult(true, false, message);
	}

	static LicenseResult notReceived()
	{
		return new LicenseResult(false, false, "");
	}
}
