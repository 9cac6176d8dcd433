/*
 * Sends a list of watch items with an enabled flag. getType turns the flag into a new or update
 * code, and marshall serializes the whole list after the base Message fields.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.WatchItem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WatchUpdateMessage extends Message {
	/**
	 * The single-item constructor adds its item even when it is null, so the list is never empty.
	 */
	private ArrayList values = new ArrayList();
	private boolean enabled;

	public WatchUpdateMessage(boolean enabled, WatchItem item) {
		this.enabled = enabled;
		values.add(item);
	}

	public WatchUpdateMessage(boolean enabled, List list) {
		this.enabled = enabled;
		values.addAll(list);
	}

	@Override
	public byte getType() {
		// enabled false gives 0 and true gives 1. When controlFlag is unset these become WATCH_NEW
		// (11) and WATCH_UPDATE (8); when it is set the raw 0 or 1 is returned.
		byte type = 0;
		if (enabled)
			type = 1;
		if (!controlFlag)
			if (type == 0)
				type = MessageType.WATCH_NEW;
			else
				type = MessageType.WATCH_UPDATE;
		return type;
	}

	@Override
	public void marshall(DataOutputStream out) throws IOException {
		super.marshall(out);
		ObjectOutputStream oos = new ObjectOutputStream(out);
		// The list is always written, so the reader always finds an object after the header.
		oos.writeObject(values);
		oos.flush();
	}

	public static ArrayList unmarshall(DataInputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			// Only java.lang, java.util, java.math and com.fenbetix classes, including
			// subpackages, may be read; anything else makes readObject fail and null is returned.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"java.lang.**;java.util.**;java.math.**;com.fenbetix.**;!*"));
			Object obj = ois.readObject();
			return (ArrayList) obj;
		} catch (Exception x) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "WatchUpdate";
	}
}
