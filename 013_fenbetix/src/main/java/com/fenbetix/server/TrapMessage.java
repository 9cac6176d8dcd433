/*
 * Carries one TrapRecord. marshall writes the base Message fields and then the record through Java
 * serialization, and the static unmarshall reads a record back from a stream.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TrapMessage
		extends Message
{
	TrapRecord trap;

	public TrapMessage() {
	}

	public TrapMessage(TrapRecord trap) {
		this.trap = trap;
	}

	@Override
	public byte getType() {
		return MessageType.TRAP;
	}

	@Override
	public void marshall(DataOutputStream out) throws IOException {
		super.marshall(out);
		// With no record, only the base fields are written.
		if (trap != null) {
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(trap);
			oos.flush();
		}
	}

	/**
	 * Reads only the serialized object, so the base Message fields must already have been consumed
	 * from the stream.
	 */
	public static TrapRecord unmarshall(DataInputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			Object obj = ois.readObject();
			return (TrapRecord) obj;
		} catch (Exception x) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "trap";
	}
}
