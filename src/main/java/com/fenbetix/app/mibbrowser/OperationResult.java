/*
 * Serializable holder that pairs an operation's value with an optional error message. The
 * no-argument constructor leaves both null, and getValue returns the value typed as Object.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class OperationResult implements Serializable
{
	public OperationResult()
	{
	}
	
	public OperationResult(Serializable val)
	{
		value = val;
	}
	
	public OperationResult(Serializable val, String msg)
	{
		value = val;
		errorMessage = msg;
	}
	
	public Object getValue()
	{
		return value;
	}
	
	public void setValue(Serializable val)
	{
		value = val;
	}
	
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	public void setErrorMessage(String msg)
	{
		errorMessage = msg;
	}
	
	private Serializable value;
	private String errorMessage;
}
