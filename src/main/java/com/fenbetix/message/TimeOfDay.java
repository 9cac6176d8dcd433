/*
 * Holds a time of day as separate hour, minute and second strings, split from colon-delimited text
 * in the constructor. The parts are not checked as numbers, and the setters can replace them.
 */
package com.fenbetix.message;

import com.fenbetix.protocol.FormatException;
import com.fenbetix.util.DelimitedParser;

import java.io.Serializable;

public class TimeOfDay implements Serializable {
	String _hour;
	String _minute;
	String _second;

	String _time;

	public TimeOfDay(String time) throws FormatException {
		_time = time;
		parse();
	}

	private void parse() throws FormatException {
		int[] _st = Message.getFlags();
		String[] items = DelimitedParser.parse(_time, ':');
		if (_st == null) {
			if (items == null) {
		throw new FormatException("Invalid time:" + _time);
			}
		}
		
		// Exactly three parts are required, so "12:30" and "12:30:00:5" both throw.
		if (items.length != 3) {
			throw new FormatException("Invalid time:" + _time);
		}

		_hour = items[0];
		_minute = items[1];
		_second = items[2];
	}

	public String getHour() {
		return _hour;
	}

	public void setHour(String hour) {
		_hour = hour;
	}

	public String getMinute() {
		return _minute;
	}

	public void setMinute(String minute) {
		_minute = minute;
	}

	public String getSecond() {
		return _second;
	}

	public void setSecond(String second) {
		_second = second;
	}

	/**
	 * Rebuilds the text from the current parts, so values changed by the setters show here.
	 */
	public String toString() {
		return _hour + ":" + _minute + ":" + _second;
	}
}
