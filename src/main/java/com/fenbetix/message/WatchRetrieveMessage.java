/*
 * Carries the watches as one Java-serialized ArrayList after the base header, with type code 10;
 * read decodes it with the shared peer filter and returns null on any failure.
 */
package com.fenbetix.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The watch retrieve message contains all watches that created by users.
 * 
 */
public class WatchRetrieveMessage extends Message2 {

	private ArrayList watches;

	{
		// This list stays as the empty payload for the no-argument constructor, which therefore
		// sends an empty list.
		watches = new ArrayList();
	}

	public WatchRetrieveMessage() {
	}

	public WatchRetrieveMessage(List watches) {
		// Copies the elements, so later changes to the caller's list do not alter what is sent.
		this.watches.addAll(watches);
	}

	@Override
	public byte getType() {
		return 10;
	}

	@Override
	public void writeTo(DataOutputStream out) throws IOException {
		super.writeTo(out);
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(watches);
		oos.flush();
	}

	public static ArrayList read(DataInputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			ois.setObjectInputFilter(com.fenbetix.server.Message.PEER_OBJECT_FILTER);
			return (ArrayList) ois.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "WatchRetrieve";
	}
}// end WatchRetrieveMessage
