/*
 * Tracks the span between the last two times passed to update. For example, after new
 * TimeInterval(100), update(150) gives an interval of 50, and a following update(180) moves 150
 * into start, giving 30. Before the first update the interval is Long.MAX_VALUE minus start.
 * update throws when the stored start is not before the stored end; it does not compare t itself.
 */
package com.fenbetix.app.mibbrowser;

class TimeInterval
{
	private long start;
	private long end = java.lang.Long.MAX_VALUE;

	public TimeInterval(long _start)
	{
		start = _start;
	}

	public void update(long t)
	{
		if (start < end)
		{
			if (end != java.lang.Long.MAX_VALUE)
				start = end;
			end = t;
			return;
		}
		else
		{
			throw new IllegalArgumentException("t2 = " + end + " should be later than t1 = " + start);
		}
	}

	public long getInterval()
	{
		return this.end - this.start;
	}
}
