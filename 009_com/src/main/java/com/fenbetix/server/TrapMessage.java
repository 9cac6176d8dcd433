/*
 * Carries a TrapRecord as a Java-serialized object written after the base Message fields; the
 * static unmarshall rebuilds it, reading only that object stream, so the caller must already have
 * read the base fields.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Carries a trap.
 */
public class TrapMessage extends Message
{
	TrapRecord _trap;

	public TrapMessage()
	{
	}

	public TrapMessage(TrapRecord trt)
	{
		_trap = trt;
	}

	public byte getType()
	{
		return 1;
	}

	public void marshall(DataOutputStream out) throws IOException
	{
		super.marshall(out);
		if (_trap != null)
		{
			ObjectOutputStream oout = new ObjectOutputStream(out);
			oout.writeObject(_trap);
			oout.flush();
		}
	}

	public static TrapRecord unmarshall(DataInputStream in)
	{
		try
		{
			ObjectInputStream i = new ObjectInputStream(in);
			// Depth, reference and array caps plus a package allow-list reject all other classes;
			// rejection, I/O or cast failure yields null.
			i.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"maxdepth=25;maxrefs=1000000;maxarray=1000000;java.lang.*;java.util.*;java.math.*;com.fenbetix.**;!*"));
			return (TrapRecord)i.readObject();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public String toString()
	{
		return "trap";
	}

}
