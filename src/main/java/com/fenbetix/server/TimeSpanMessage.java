/*
 * Carries a time range as two millisecond timestamps, written after the base class's part of the
 * message and read back by the static unmarshall. The type is set at construction, so one class
 * serves several time-range requests.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public class TimeSpanMessage
		extends Message
{
	private long from, to;
	/**
	 * Kept by the no-argument and two-argument constructors.
	 */
	private byte type = MessageType.IMPORT_HISTORICAL_TRAPS;

	public TimeSpanMessage() {
	}

	public TimeSpanMessage(long from, long to, byte type) {
		this.from = from;
		this.to = to;
		this.type = type;
	}

	public TimeSpanMessage(long from, long to) {
		this.from = from;
		this.to = to;
	}

	@Override
	public byte getType() {
		return type;
	}

	@Override
	public void marshall(DataOutputStream out) throws IOException {
		super.marshall(out);
		out.writeLong(from);
		out.writeLong(to);
		out.flush();
	}

	/**
	 * Reads `from` then `to`, the order marshall writes them. On a read error it logs and returns
	 * null. A decoded message always has the default type.
	 */
	public static TimeSpanMessage unmarshall(DataInputStream in) {
		try {
			long from = in.readLong();
			long to = in.readLong();
			return new TimeSpanMessage(from, to);
		} catch (IOException iox) {
			Logger2.error(iox);
		}
		return null;
	}

	public long getFrom() {
		return from;
	}

	public long getTom() {
		return to;
	}

	@Override
	public String toString() {
		// Both values are read as milliseconds since the epoch.
		return "timespan from " + new Date(from) + " to " + new Date(to);
	}
}
