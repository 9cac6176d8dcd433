/*
 * Message of type 39 that sets one trap's acknowledged flag, written as an int id followed by a
 * boolean after the common header.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Used to set a trap's acknowledged state.
 */
public class TrapAcknowledge extends Message
{
	private int _trapId;
	private boolean _acknowledged;


	public TrapAcknowledge()
	{
	}

	/**
	 * @param   trapId       trap id
	 * @param   acknowledged true - acknowledged, false - unacknowledged
	 */
	public TrapAcknowledge(int trapId, boolean acknowledged)
	{
		_trapId = trapId;
		_acknowledged = acknowledged;
	}

	public byte getType()
	{
		return 39;
	}

	/**
	 * Writes trap id and acknowledged state.
	 */
	public void marshall(DataOutputStream out) throws IOException
	{
		super.marshall(out);
		out.writeInt(_trapId);
		out.writeBoolean(_acknowledged);
		out.flush();
	}

	/**
	 * Convert DataInputStream in to a TrapAcknowledge object
	 */
	public static TrapAcknowledge unmarshall(DataInputStream in)
	{
		try
		{
			// Java evaluates arguments left to right, so readInt runs before readBoolean, matching
			// the order marshall writes them; a short stream is logged and gives null.
			return new TrapAcknowledge(in.readInt(), in.readBoolean());
		}
		catch (IOException e)
		{
			Logger2.error(e);
			return null;
		}
	}

	public int getTrapId()
	{
		return _trapId;
	}

	public boolean isAcknowledged()
	{
		return _acknowledged;
	}

	public String toString()
	{
		return "trap " + _trapId + (_acknowledged?" acknowledged":" unacknowledged");
	}


}
