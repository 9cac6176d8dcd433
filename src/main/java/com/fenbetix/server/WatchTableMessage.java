/*
 * Wraps a watch table model in a WATCH_TABLE message. It uses the same scheme: base output, then
 * one Java-serialized model, read back by the static unmarshall under a deserialization filter.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.WatchTableModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class WatchTableMessage extends Message {
	private WatchTableModel tableModel;

	/**
	 * Starting with an empty model means this constructor always yields a non-null model, so
	 * marshall writes an object after the base output.
	 */
	public WatchTableMessage() {
		this.tableModel = new WatchTableModel();
	}

	public WatchTableMessage(WatchTableModel model) {
		this.tableModel = model;
	}

	@Override
	public byte getType() {
		return MessageType.WATCH_TABLE;
	}

	@Override
	public void marshall(DataOutputStream out) throws IOException {
		super.marshall(out);
		if (tableModel != null) {
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(tableModel);
			oos.flush();
		}
	}

	public static WatchTableModel unmarshall(DataInputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			// Uses the filter shared through Message rather than one built here.
			ois.setObjectInputFilter(Message.WATCH_TABLE_OBJECT_FILTER);
			return (WatchTableModel) ois.readObject();
		} catch (Exception x) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "watchTableModel";
	}

}
