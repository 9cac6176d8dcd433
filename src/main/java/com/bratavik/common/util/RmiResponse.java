/*
 * Serializable holder for a result value plus an optional error message. TRUE and FALSE are shared
 * instances for Boolean results.
 */
package com.bratavik.common.util;

import java.io.Serializable;

public class RmiResponse implements Serializable {
	private Serializable _value;
	private String _errorMessage;

	public static final RmiResponse TRUE = new RmiResponse(Boolean.TRUE);
	public static final RmiResponse FALSE = new RmiResponse(Boolean.FALSE);
	/**
	 * Mutable static read by ProcessOutputReader and ProcessUtils. It starts at 0, and any nonzero
	 * value changes how their loops and branches end.
	 */
	public static int suppressFlag;

	public RmiResponse() {
	}

	public RmiResponse(Serializable value) {
		_value = value;
	}

	public RmiResponse(Serializable value, String errorMessage) {
		_value = value;
		_errorMessage = errorMessage;
	}

	public Object getValue() {
		return _value;
	}

	public void setValue(Serializable value) {
		_value = value;
	}

	public String getErrorMessage() {
		return _errorMessage;
	}

	public void setErrorMessage(String value) {
		_errorMessage = value;
	}
}
