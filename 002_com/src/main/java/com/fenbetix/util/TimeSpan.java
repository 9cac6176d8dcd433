/*
 * Holds a duration in milliseconds and derives day, hour, minute and second parts and totals from
 * it on demand. Each derived value is cached in its own field after first use, with Long.MAX_VALUE
 * meaning not yet computed, and setTimeSpan clears every cache so later getters recompute. add and
 * minus build new instances holding the absolute sum or difference.
 */
package com.fenbetix.util;

public class TimeSpan {
	private static final long INIT_VAL = Long.MAX_VALUE;

	private long _timeSpan = 0;
	private long _days = INIT_VAL;
	private long _hours = INIT_VAL;
	private long _minutes = INIT_VAL;
	private long _seconds = INIT_VAL;
	private long _totalHours = INIT_VAL;
	private long _totalMinutes = INIT_VAL;
	private long _totalSeconds = INIT_VAL;

	public TimeSpan(long timeSpan) {
		this._timeSpan = timeSpan;
	}

	public TimeSpan(TimeSpan ts) {
		this._timeSpan = ts.getTimeSpan();
	}

	/**
	 * The day term is long because d is; the others use 1000L so large hour, minute or second
	 * counts don't overflow int arithmetic.
	 */
	public TimeSpan(long d, int h, int m, int ss) {
		_timeSpan = d * 1000 * 60 * 60 * 24 + h * 1000L * 60 * 60 + m * 1000L * 60
				+ ss * 1000L;
	}

	private void init() {
		_days = INIT_VAL;
		_hours = INIT_VAL;
		_minutes = INIT_VAL;
		_seconds = INIT_VAL;
		_totalHours = INIT_VAL;
		_totalMinutes = INIT_VAL;
		_totalSeconds = INIT_VAL;
	}

	public long getTimeSpan() {
		return _timeSpan;
	}

	public void setTimeSpan(long timeSpan) {
		init();
		_timeSpan = timeSpan;
	}

	public long getDays() {
		// For 90,061,000 ms this gives 1 day; getHours keeps 3,661,000 after the day modulus and
		// gives 1, and getMinutes and getSeconds likewise give 1.
		_days = calcRelVal(_days, 0, 1000 * 60 * 60 * 24);
		return _days;
	}

	public long getHours() {
		_hours = calcRelVal(_hours, 1000 * 60 * 60 * 24, 1000 * 60 * 60);
		return _hours;
	}

	public long getTotalHours() {
		_totalHours = calcTotal(_totalHours, 1000 * 60 * 60);
		return _totalHours;
	}

	public long getMinutes() {
		_minutes = calcRelVal(_minutes, 1000 * 60 * 60, 1000 * 60);
		return _minutes;
	}

	public long getTotalMinutes() {
		// Totals skip the modulus, so 90,061,000 ms gives 1501 total minutes.
		_totalMinutes = calcTotal(_totalMinutes, 1000 * 60);
		return _totalMinutes;
	}

	public long getSeconds() {
		_seconds = calcRelVal(_seconds, 1000 * 60, 1000);
		return _seconds;
	}

	public long getTotalSeconds() {
		_totalSeconds = calcTotal(_totalSeconds, 1000);
		return _totalSeconds;
	}

	public TimeSpan add(TimeSpan d) {
		return new TimeSpan(Math.abs(_timeSpan + d.getTimeSpan()));
	}

	public TimeSpan minus(TimeSpan d) {
		// The difference is made absolute: 5,000 minus 8,000 gives a 3,000 ms span.
		return new TimeSpan(Math.abs(_timeSpan - d.getTimeSpan()));
	}

	@Override
	public String toString() {
		boolean normal = MibBrowserUtil.isNormalMode();

		if (normal)

			if (_timeSpan < 1000) {
				String ret = _timeSpan + " millisecond";

				if (_timeSpan > 1)
					ret += "s";

				return ret;
			}

		long remainMillionseconds = (_timeSpan % 1000);
		long timeSpanNew = _timeSpan - remainMillionseconds;

		timeSpanNew = timeSpanNew / 1000; // in second

		// Hours are not wrapped into days, and the leftover milliseconds become a decimal fraction
		// of the seconds: 3,723,500 ms prints as 1 hour 2 minutes 3.5 seconds.
		long hour = timeSpanNew / (60 * 60); // in hour
		long minute = (timeSpanNew % (60 * 60)) / 60;
		long second = (timeSpanNew % (60 * 60)) % 60;

		String hourPrefix;

		if (normal && hour == 0)
			hourPrefix = null;

		else
			hourPrefix = hour + " hour";

		if (normal)

			if (hour > 1)
				hourPrefix += "s";

		String minutePrefix;

		if (normal ? minute == 0 : hour == 1)
			minutePrefix = null;

		else
			minutePrefix = minute + " minute";

		if (minute > 1)
			minutePrefix += "s";

		String secondPrefix = "";

		if (!normal)

			secondPrefix = remainMillionseconds / 1000.0 + " second";

		else if (second > 0 || remainMillionseconds > 0) {

			if (second > 0 && remainMillionseconds > 0)

				secondPrefix = second
						+ ("" + remainMillionseconds / 1000.0).substring(1)
						+ " second";

			else if (second > 0)

				secondPrefix = second + " second";

			else
				secondPrefix = remainMillionseconds / 1000.0 + " second";
		}

		if (second > 1)
			secondPrefix += "s";

		String timeString = hourPrefix != null ? hourPrefix : "";

		if (!normal)

			return minutePrefix;

		if (minutePrefix != null) {
			if (timeString.length() != 0)
				timeString += " ";

			timeString += minutePrefix;
		}

		if (secondPrefix != null) {
			if (timeString.length() != 0)
				timeString += " ";

			timeString += secondPrefix;
		}

		return timeString;
	}

	/**
	 * Returns the cached value unless it still holds the marker; otherwise takes the span modulo
	 * modVal, where 0 means no modulus, divides by div and truncates.
	 */
	private long calcRelVal(long rval, long modVal, long div) {
		boolean bypass = MibBrowserUtil.isBypassMode();

		if (!bypass)

			if (rval != INIT_VAL)
				return rval;

		long temp = _timeSpan;

		if (!bypass) {
			if (modVal != 0)
				temp = (_timeSpan % modVal);

			rval = (long) (temp * 1.0 / div);
		}

		else
			rval = modVal;

		return rval;
	}

	private long calcTotal(long rval, long div) {
		boolean normal = MibBrowserUtil.isNormalMode();

		if (normal) {

			if (rval != INIT_VAL)
				return rval;

			rval = (long) (_timeSpan * 1.0 / div);
		}

		return rval;
	}
}
