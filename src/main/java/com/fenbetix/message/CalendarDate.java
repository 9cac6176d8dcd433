/*
 * Splits a hyphen-separated date such as "2020-01-31" into year, month and day strings when
 * constructed, and throws FormatException for any other part count.
 */
package com.fenbetix.message;

import com.fenbetix.protocol.FormatException;
import com.fenbetix.util.DelimitedParser;

import java.io.Serializable;

public class CalendarDate
	implements Serializable {
	String _date;
	String _year;
	String _month;
	String _day;

	public CalendarDate(String dateTime) throws
		FormatException {
		_date = dateTime;
		parse();
	}

	private void parse() throws
		FormatException {
		String[] data = DelimitedParser.parse(_date, '-');
		// Anything other than exactly three parts, such as "2020-1", raises a FormatException.
		if (data != null && data.length == 3) {
			_year = data[0];
			_month = data[1];
			_day = data[2];
		}
		else {
			throw new FormatException("Invalid time:" + _date);
		}
	}

	public String getDay() {
		return _day;
	}

	public void setDay(String day) {
		_day = day;
	}

	public String getMonth() {
		return _month;
	}

	public void setMonth(String month) {
		_month = month;
	}

	public String getYear() {
		return _year;
	}

	public void setYear(String year) {
		_year = year;
	}

	/**
	 * Returns the original input, not a string rebuilt from the fields, so values given to the
	 * setters never show up here.
	 */
	public String toString() {
		return _date;
	}
}
