/*
 * Message carrying two long time values, written as from and then to after the common header;
 * toString shows them as Dates, so they are millisecond counts. The type byte defaults to 6 and
 * changes only through the three-argument constructor.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Carries a timespan.
 */
public class TimeSpan extends Message
{

	private long _from;
	private long _to;
	private byte _type = 6;


	public TimeSpan()
	{
	}

	/**
	 * @param   from   (long type, not date type)
	 * @param	to     (long type, not date type)
	 * @param	type   message type
	 */
	public TimeSpan(long from, long to, byte type)
	{
		_from = from;
		_to = to;
		_type = type;
	}

	/**
	 * @param   from
	 * @param   to
	 */
	public TimeSpan(long from, long to)
	{
		_from = from;
		_to = to;

	}

	public byte getType()
	{
		return _type;
	}

	/**
	 * Writes /from/ and /to/.
	 */
	public void marshall(DataOutputStream out) throws IOException
	{
		super.marshall(out);
		out.writeLong(_from);
		out.writeLong(_to);
		out.flush();
	}

	/**
	 * create TimeSpan object
	 */
	public static TimeSpan unmarshall(DataInputStream in)
	{
		try
		{
			long from = in.readLong();
			long to = in.readLong();
			// Uses the two-argument constructor, so the decoded object reports type 6 whatever
			// type the sender used.
			return new TimeSpan(from, to);
		}
		catch (IOException e)
		{
			Logger2.error(e);
			return null;
		}
	}

	/**
	 * @return _from
	 */
	public long getFrom()
	{
		return _from;
	}

	/**
	 * @return _to
	 */
	public long getTom()
	{
		return _to;
	}

	public String toString()
	{
		return "timespan from " + new Date(_from) + " to " +
			new Date(_to);
	}
}
