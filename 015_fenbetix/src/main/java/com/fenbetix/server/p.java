/*
 * Trap message: the common header followed by the serialized lk when one is set. A null trap sends
 * only the header.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.lk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class p
	extends f
{
	lk _trap;

	public p()
	{
	}

	public p(lk trap)
	{
		_trap = trap;
	}

	public byte getType()
	{
		return 1;
	}

	public void marshall(DataOutputStream os) throws IOException
	{
		super.marshall(os);
		if (_trap != null)
		{
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(_trap);
			oos.flush();
		}
	}

	/**
	 * Any read or class error returns null instead of throwing, so callers must check for null.
	 */
	public static lk unmarshall(DataInputStream dis)
	{
		try
		{
			ObjectInputStream ois = new ObjectInputStream(dis);

			return (lk) ois.readObject();
		}
		catch (Exception ex) {
		}
		return null;
	}

	public String toString()
	{
		return "trap";
	}
}
