/*
 * Frames one trap for the client as type 1: the common Message2 header, followed by the
 * MibPanelSource in Java serialization.
 */
package com.fenbetix.message;

import com.fenbetix.app.mibbrowser.MibPanelSource;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A message carrying a trap that is sent to the client.
 * 
 */
public class TrapMessage extends Message2 {

	MibPanelSource trap;

	public TrapMessage() {
	}

	public TrapMessage(MibPanelSource trap) {
		this.trap = trap;
	}

	@Override
	public byte getType() {
		return 1;
	}

	@Override
	public void writeTo(DataOutputStream out) throws IOException {
		super.writeTo(out);
		if (trap != null) {
			// Each call opens a new ObjectOutputStream, which writes its own stream header, so the
			// reader must build a fresh ObjectInputStream per message, as read does.
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(trap);
			oos.flush();
		}
	}

	public static MibPanelSource read(DataInputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			Object object = ois.readObject();
			MibPanelSource trap = (MibPanelSource) object;
			return trap;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "trap";
	}
}// end TrapMessage
