/*
 * Message of type 9 that sends an int array of watch items as a Java-serialised object after the
 * common header; unmarshall returns the array itself.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Carries the watch items to remove.
 */
public class WatchRemove extends Message
{
	private int[] _watchItems;

	public WatchRemove(int[] watchItems)
	{
		super();
		_watchItems = watchItems;
	}

	public byte getType()
	{
		return 9;
	}

	public void marshall(DataOutputStream out) throws IOException
	{
		super.marshall(out);
		ObjectOutputStream oout = new ObjectOutputStream(out);
		oout.writeObject(_watchItems);
		oout.flush();
	}

	public static int[] unmarshall(DataInputStream in)
	{
		try
		{
			ObjectInputStream i = new ObjectInputStream(in);
			// The "!*" pattern rejects any class it matches; that rejection, an object that is not
			// an int[] or any read error makes this method return null.
			i.setObjectInputFilter(ObjectInputFilter.Config.createFilter("!*"));
			return (int[])i.readObject();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public String toString()
	{
		return "WatchRemove";
	}

}
