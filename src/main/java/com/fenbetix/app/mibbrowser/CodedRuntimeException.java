/*
 * Unchecked exception that carries a string code alongside its message and optional cause, for
 * callers that branch on the code.
 */
package com.fenbetix.app.mibbrowser;

public final class CodedRuntimeException extends RuntimeException
{
	public final String code;

	public CodedRuntimeException(String code, String message)
	{
	      super(message);
	      this.code = code;
	}

	public CodedRuntimeException(String code, String message, Throwable t)
	{
		super(message, t);
	    this.code = code;
	}
}
