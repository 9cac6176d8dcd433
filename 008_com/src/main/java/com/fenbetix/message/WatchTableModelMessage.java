/*
 * Wraps a watch table model as a message of type 12. writeTo serializes the model after whatever
 * Message2.writeTo writes, and the static read rebuilds it from a stream under a deserialization
 * filter.
 */
package com.fenbetix.message;

import com.fenbetix.app.mibbrowser.watch.WatchTableModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The message carrying the watch table model.
 * 
 */
public class WatchTableModelMessage extends Message2 {

	private WatchTableModel tableModel;

	public WatchTableModelMessage() {
		tableModel = new WatchTableModel();
	}

	public WatchTableModelMessage(WatchTableModel tableModel) {
		this.tableModel = tableModel;
	}

	@Override
	public byte getType() {
		return 12;
	}

	@Override
	public void writeTo(DataOutputStream out) throws IOException {
		super.writeTo(out);
		// With a null model nothing follows the base content, so read on that stream fails and
		// returns null.
		if (tableModel != null) {
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(tableModel);
			oos.flush();
		}
	}

	public static WatchTableModel read(DataInputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			// The filter allows depth 25 and up to one million references and array elements. It
			// admits only the listed packages and Swing table classes, and the trailing !* rejects
			// every other class.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"maxdepth=25;maxrefs=1000000;maxarray=1000000;java.lang.*;java.util.*;java.math.*;javax.swing.table.AbstractTableModel;javax.swing.event.EventListenerList;com.fenbetix.**;!*"));
			Object object = ois.readObject();
			WatchTableModel tableModel = (WatchTableModel) object;
			return tableModel;
		} catch (Exception e) {
			// Any failure, such as a filter rejection or a failed cast, yields null instead of an
			// exception.
			return null;
		}
	}

	@Override
	public String toString() {
		return "watchTableModel";
	}
}
