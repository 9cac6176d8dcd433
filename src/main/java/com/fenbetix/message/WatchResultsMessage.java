package com.fenbetix.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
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
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"maxdepth=25;maxrefs=1000000;maxarray=1000000;java.lang.*;java.util.*;java.math.*;com.fenbetix.**;!*"));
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
