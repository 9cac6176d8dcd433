/*
 * Carries a list of watch items between peers. getType returns 8 when replace is set and 11
 * otherwise, so the receiver tells the two kinds apart by type alone. writeTo serializes the list
 * after Message2's output, and read restores it under a filter, returning null on any failure.
 */
package com.fenbetix.message;

import com.fenbetix.app.mibbrowser.watch.WatchItem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The watches updating message contains watches update, watches disabling/enabling and watches adding.
 * 
 */
public class WatchUpdateMessage extends Message2 {

	private ArrayList updates;

	/**
	 * writeTo never serializes this flag; it reaches the receiver only through the type byte.
	 */
	private boolean replace;

	{
		// This initializer runs before either constructor body, so both constructors add to a
		// non-null list.
		updates = new ArrayList();
	}

	public WatchUpdateMessage(boolean replace, WatchItem update) {
		this.replace = replace;
		updates.add(update);
	}

	public WatchUpdateMessage(boolean replace, List updates) {
		this.replace = replace;
		// This copies the caller's elements, so later changes to their list are not sent; a null
		// list throws NullPointerException.
		this.updates.addAll(updates);
	}

	@Override
	public byte getType() {
		if (replace) {
			return 8;
		} else {
			return 11;
		}
	}

	@Override
	public void writeTo(DataOutputStream out) throws IOException {
		super.writeTo(out);
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(updates);
		oos.flush();
	}

	public static ArrayList read(DataInputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"maxdepth=25;maxrefs=1000000;maxarray=1000000;java.lang.*;java.util.*;java.math.*;com.fenbetix.**;!*"));
			ArrayList updates = (ArrayList) ois.readObject();
			return updates;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "WatchUpdate";
	}
}// end WatchUpdateMessage
