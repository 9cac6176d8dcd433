/*
 * Sends a list of watch items to retrieve as a serialized ArrayList after the base Message fields;
 * unmarshall restores it under PEER_OBJECT_FILTER and returns null on any failure.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries a watch retrieve command.
 */
public class WatchRetrieve extends Message
{
	private ArrayList _watchItems = new ArrayList();

	public WatchRetrieve()
	{
	}

	public WatchRetrieve(List watchItems)
	{
		super();
		// Items are copied into this object's own list, so later changes to the caller's list are
		// not sent; a null list throws.
		_watchItems.addAll(watchItems);
	}

	public byte getType()
	{
		return 10;
	}

	public void marshall(DataOutputStream out) throws IOException
	{
		super.marshall(out);
		ObjectOutputStream oout = new ObjectOutputStream(out);
		oout.writeObject(_watchItems);
		oout.flush();
	}

	public static ArrayList unmarshall(DataInputStream in)
	{
		try
		{
			ObjectInputStream i = new ObjectInputStream(in);
			i.setObjectInputFilter(Message.PEER_OBJECT_FILTER);
			return (ArrayList)i.readObject();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public String toString()
	{
		return "WatchRetrieve";
	}

}
