/*
 * Splits one name=value field at its first '=' into a name and a value, and keeps the raw field
 * for toString; by default double quotes are stripped from the value.
 */
package com.fenbetix.message;

import com.fenbetix.util.StringUtil;

import java.io.Serializable;

public class Parameter
	implements Serializable {
	String _name;
	String _value;
	boolean _stripQuote = true;
	String _field;

	public Parameter(String parameter) {
		this(parameter, true);
	}

	public Parameter(String parameter, boolean stripQuoteInValue) {
		_field = parameter;
		parse(stripQuoteInValue);

	}

	private boolean parse(boolean stripQuoteInValue) {
		_stripQuote = stripQuoteInValue;
		int index = _field.indexOf("=");
		// Requiring index > 0 means a field with no '=', or one that starts with it like "=x",
		// becomes all name with a null value.
		if (index > 0) {
			_name = _field.substring(0, index);
			_value = _field.substring(index + 1);
		}
		else {
			_name = _field;
			return true;
		}
		if (_stripQuote) {
			_value = StringUtil.remove(_value, "\\\"");
			_value = StringUtil.remove(_value, '"');
		}
		return true;
	}

	public String getName() {
		return _name;
	}

	public String getValue() {
		return _value;
	}

	public String toString() {
		return _field;
	}

}
