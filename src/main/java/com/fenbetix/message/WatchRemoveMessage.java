/*
 * Sends a removal request as a serialized int array of watch positions under type code 9; the
 * static read decodes that array from the stream positioned after the base header and returns it
 * directly.
 */
package com.fenbetix.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The watch removal message contains selected watches. For convenience, this is the position number.
 * 
 */
public class WatchRemoveMessage extends Message2 {

	private int[] indexes;

	public WatchRemoveMessage(int[] indexes) {
		this.indexes = indexes;
	}

	@Override
	public byte getType() {
		return 9;
	}

	@Override
	public void writeTo(DataOutputStream out) throws IOException {
		super.writeTo(out);
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(indexes);
		oos.flush();
	}

	public static int[] read(DataInputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			// The '!*' pattern rejects every class it matches; any rejection, stream error or
			// payload that is not an int[] makes read return null.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("!*"));
			return (int[]) ois.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "WatchRemove";
	}
}// end WatchRemoveMessage
