/*
 * Requests or delivers a list of watches, sent as a Java-serialized ArrayList after the base
 * class's part of the message. The no-argument constructor sends an empty list. The static
 * unmarshall decodes through the shared peer filter and returns null on any error.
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

public class WatchRetrieveMessage
		extends Message
{
	private ArrayList watches = new ArrayList();

	public WatchRetrieveMessage() {
	}

	public WatchRetrieveMessage(List list) {
		// Copies the elements, so later changes to the caller's list are not sent. A null list
		// throws NullPointerException.
		watches.addAll(list);
	}

	@Override
	public byte getType() {
		return MessageType.WATCH_RETRIEVE;
	}

	@Override
	public void marshall(DataOutputStream out) throws IOException {
		super.marshall(out);
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(watches);
		oos.flush();
	}

	public static ArrayList unmarshall(DataInputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			ois.setObjectInputFilter(Message.PEER_OBJECT_FILTER);
			// An exception of any kind returns null, so callers must check for null.
			return (ArrayList) ois.readObject();
		} catch (Exception x) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "WatchRetrieve";
	}
}
