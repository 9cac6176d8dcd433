package com.fenbetix.message;

import com.fenbetix.util.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * A message carrying a timespan used to query trap entries.
 * 
 */
public class TimespanMessage extends Message2 {

	private long from, to;

	private byte type = 6;

	public TimespanMessage() {

	}

	/**
	 * Constructs a message with the given timespan and message type.
	 * @param from
	 * @param to
	 * @param type
	 */
	public TimespanMessage(long from, long to, byte type) {
		this.from = from;
		this.to = to;
		this.type = type;
	}

	/**
	 * Constructs a message with the given timespan and the default type.
	 * @param from
	 * @param to
	 */
	public TimespanMessage(long from, long to) {
		this.from = from;
		this.to = to;
	}

	@Override
	public byte getType() {
		return this.type;
	}

	@Override
	public void writeTo(DataOutputStream out) throws IOException {
		super.writeTo(out);
		out.writeLong(from);
		out.writeLong(to);
		out.flush();
	}

	public static TimespanMessage read(DataInputStream in) {
		try {
			long from, to;
			from = in.readLong();
			to = in.readLong();
			return new TimespanMessage(from, to);
		} catch (IOException e) {
			Logger.error(e);
			return null;
		}
	}

	public long getFrom() {
		return from;
	}

	public long getTo() {
		return to;
	}

	@Override
	public String toString() {
		return "timespan from " + new Date(from) + " to " + new Date(to);
	}
}// end TimespanMessage
