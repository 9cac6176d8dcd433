/*
 * Wraps a trap configuration store in a TRAPD_XML message. marshall writes what the base class
 * writes and then the store as one Java-serialized object. The static unmarshall reads that object
 * back from a stream under a deserialization filter.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapConfigStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TrapdConfigMessage extends Message {
	TrapConfigStore config;

	public TrapdConfigMessage(TrapConfigStore construct) {
		this.config = construct;
	}

	@Override
	public byte getType() {
		return MessageType.TRAPD_XML;
	}

	@Override
	public void marshall(DataOutputStream out) throws IOException {
		super.marshall(out);
		// With a null store, nothing follows the base output.
		if (config != null) {
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(config);
			oos.flush();
		}
	}

	public static TrapConfigStore unmarshall(DataInputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			// Rejects graphs deeper than 25 or with over a million references or array elements,
			// and accepts only the listed package patterns; !* refuses every other class.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"maxdepth=25;maxrefs=1000000;maxarray=1000000;com.fenbetix.**;org.dom4j.**;java.lang.*;java.util.*;!*"));
			Object obj = ois.readObject();
			return (TrapConfigStore) obj; 
		} catch (Exception x) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "trapdconfig";
	}
}
