/*
 * Splits a field string at its first '=' into a name and a value, optionally removing quote
 * characters from the value, while keeping the original text for toString. Parsing happens once,
 * in the constructor, and the getters only return what it stored; if AbstractMessage.getGuards()
 * returns null, parsing stops before any name or value is set.
 */
package com.fenbetix.message;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;

public class KeyValuePair implements Serializable {

	public KeyValuePair(String fieldStr) {
		this(fieldStr, true);
	}

	public KeyValuePair(String fieldStr, boolean stripQuote) {
		this._field = fieldStr;
		this.parse(stripQuote);
	}

	private boolean parse(boolean stripQuote) {
		Logger2[] guards = AbstractMessage.getGuards();
		boolean parseSuccessful = true;
		this._stripQuote = stripQuote;

		// Only the first '=' counts, so "a=b=c" gives the name "a" and the value "b=c".
		int index = this._field.indexOf("=");
		if (guards == null) {
			return (index & 1) != 0;
		}

		// A field without a name/value separator is kept as the name only
		if (index <= 0) {
			// An index of 0, as in "=x", also lands here, so the whole field including the '='
			// becomes the name and the value stays null.
			this._name = this._field;
			return parseSuccessful;
		}

		this._name = this._field.substring(0, index);
		this._value = this._field.substring(index + 1);

		if (this._stripQuote) {
			// Backslash-escaped quotes are removed before bare quotes, so a value written as "on"
			// with surrounding quotes becomes on.
			this._value = StringUtil.remove(this._value, "\\\"");
			this._value = StringUtil.remove(this._value, '\"');
			if ( guards == null ) {
				this._name = this._field;
			}
		}

		return parseSuccessful;
	}

	public String getName() {
		return this._name;
	}

	public String getValue() {
		return this._value;
	}

	public String toString() {
		return this._field;
	}

	String _name;
	String _value;
	boolean _stripQuote = true;

	String _field;
}
