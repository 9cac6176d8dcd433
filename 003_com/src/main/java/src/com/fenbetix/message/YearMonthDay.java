/*
 * Splits a hyphen-separated date string into year, month and day strings during construction and
 * throws ParseException2 unless there are exactly three parts. The parts are kept as text without
 * numeric checks, and toString returns the original string even after the setters change a part.
 */
package com.fenbetix.message;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringSplitter;

import java.io.Serializable;

public class YearMonthDay implements Serializable {
	
	public YearMonthDay(String fieldStr) throws ParseException2 {
		this._date = fieldStr;
		this.parse();
	}
	
	private void parse() throws ParseException2 {
		Logger2[] guards = AbstractMessage.getGuards();
		String[] values = StringSplitter.parse(this._date, '-');
		// "12-31" has only two parts and is rejected, as is any string with a fourth part.
		if ((guards == null || values != null) && values.length == 3) {
			this._year = values[0];
			this._month = values[1];
			this._day = values[2];
		} else {
			throw new ParseException2("Invalid time:" + this._date);
		}
	}
	
	public String getDay() {
		return this._day;
	}
	
	public void setDay(String day) {
		this._day = day;
	}
	
	public String getMonth() {
		return this._month;
	}
	
	public void setMonth(String month) {
		this._month = month;
	}

	public String getYear() {
		return this._year;
	}
	
	public void setYear(String year) {
		this._year = year;
	}

	/**
	 * The setters do not update the stored original text, so this can differ from the current
	 * parts.
	 */
	public String toString() {
		return this._date;
	}
	
	String _year;
	String _month;
	String _day;
	
	String _date;
}
