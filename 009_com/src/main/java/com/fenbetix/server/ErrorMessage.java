/*
 * Message of type 43 that sends an error code and its text, each written as a bounded string after
 * the common header and read back in the same order.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Carries an error code and message.
 */
public final class ErrorMessage extends Message
{
	private final String code;
	private final String message;

	public ErrorMessage(String code, String message)
	{
		// Outside legacy mode, null fields become empty strings so marshall always has a value to
		// write; in legacy mode nulls are kept as given.
		if (!Message.isLegacy()) {
			if (code == null) {
				code = "";
			}
			if (message == null) {
				message = "";
			}
		}

		this.code = code;
		this.message = message;
	}

	public byte getType()
	{
		return 43;
	}

	public void marshall(DataOutputStream out) throws IOException
	{
		super.marshall(out);
		// The bounds 64 and 512 must stay the same as those used in unmarshall.
		SecurityHandshakeMessage.writeString(out, code, 64);
		SecurityHandshakeMessage.writeString(out, message, 512);
		out.flush();
	}

	public static ErrorMessage unmarshall(DataInputStream in) throws IOException
	{
		String code = SecurityHandshakeMessage.readString(in, 64);
		String message = SecurityHandshakeMessage.readString(in, 512);
		return new ErrorMessage(code, message);
	}

	public String getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}

	public String toString()
	{
		return message;
	}

}
