/*
 * Sends a set of numeric IDs to remove from a watch, as a Java-serialized int array after the base
 * class's part of the message. The static unmarshall reads the array back with a filter applied,
 * or returns null.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class WatchRemoveMessage
		extends Message
{
	private int[] ids;

	public WatchRemoveMessage(int[] ids) {
		this.ids = ids;
	}

	@Override
	public byte getType() {
		return MessageType.WATCH_REMOVE;
	}

	@Override
	public void marshall(DataOutputStream out) throws IOException {
		super.marshall(out);
		// Each call opens a new object stream, which writes its own stream header, so the reader
		// must open a matching ObjectInputStream.
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(ids);
		oos.flush();
	}

	public static int[] unmarshall(DataInputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			// The pattern "!*" rejects any class the filter is asked about.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("!*"));
			return (int[]) ois.readObject();
		} catch (Exception x) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "WatchRemove";
	}
}
