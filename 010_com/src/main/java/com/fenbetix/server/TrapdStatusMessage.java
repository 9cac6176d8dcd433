/*
 * Tells a client whether trapd has started, as message type 4 with a single status byte after the
 * Message header.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.DataOutputStream;
import java.io.IOException;

class TrapdStatusMessage extends Message
{
	final boolean trapdStarted;

	final  ClientHandler clientHandler;

	TrapdStatusMessage(ClientHandler ch, boolean trapdStarted)
	{
		super();

		this.clientHandler = ch;
		this.trapdStarted = trapdStarted;
	}

	public void marshall(DataOutputStream out) throws IOException
	{
		Logger2[] state = getState();
		super.marshall(out);
		// With the default null state the byte is 0 when trapd has started and 1 when it has not.
		out.writeByte(state == null ? (trapdStarted ? 0 : 1) : (trapdStarted ? 1 : 0));
		out.flush();
	}

	public byte getType()
	{
		return 4;
	}

	public String toString()
	{
		return "1byte";
	}
}
