/*
 * Serializable holder that pairs a value with an optional error message; either part may be left
 * null, and getValue hands the value back typed as Object.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class ValueResult implements Serializable
{
	private Serializable value;
	private String errorMessage;

	public ValueResult()
	{
	}

	public ValueResult(Serializable param)
	{
		this.value = param;
	}

	public ValueResult(Serializable valueObject, String message)
	{
		this.value = valueObject;
		this.errorMessage = message;
	}

	public Object getValue()
	{
		return this.value;
	}

	public void setValue(Serializable param)
	{
		this.value = param;
	}

	public String getErrorMessage()
	{
		return this.errorMessage;
	}

	public void setErrorMessage(String arg)
	{
		this.errorMessage = arg;
	}
}
