/*
 * Carries a list of watch results as one Java-serialized ArrayList after the base header, with
 * type code 15, and read returns that list rather than a message.
 */
package com.fenbetix.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The message carrying watch results.
 * 
 */
public class WatchResultsMessage extends Message2 {

	private ArrayList results;

	{
		// The constructor replaces this empty list with the caller's list itself, so later changes
		// to that list show up when it is written.
		results = new ArrayList();
	}

	public WatchResultsMessage(ArrayList results) {
		this.results = results;
	}

	@Override
	public byte getType() {
		return 15;
	}

	@Override
	public void writeTo(DataOutputStream out) throws IOException {
		super.writeTo(out);
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(results);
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
		return "WatchResults";
	}
}// end WatchResultsMessage
