/*
 * Serializable pair of a result value and an error message. Either one may be null, and the
 * no-argument constructor leaves both null. getValue returns Object even though only Serializable
 * values can be stored.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class ResultHolder implements Serializable {
	private Serializable value;
	private String errorMessage;

	public ResultHolder() {
	}

	public ResultHolder(Serializable value) {
		this.value = value;
	}

	public ResultHolder(Serializable value, String errorMessage) {
		this.value = value;
		this.errorMessage = errorMessage;
	}

	public Object getValue() {
		return this.value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
