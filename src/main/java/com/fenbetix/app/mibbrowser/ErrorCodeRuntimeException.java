/*
 * Unchecked exception holding a string code beside its message and optional cause, so handlers can
 * tell failures apart by code.
 */
package com.fenbetix.app.mibbrowser;

public final class ErrorCodeRuntimeException extends RuntimeException
{
	  public final String code;

	  public ErrorCodeRuntimeException(String code, String message)
	  {
	      super(message);
	      this.code = code;
	  }

	  public ErrorCodeRuntimeException(String code, String message, Throwable t)
	  {
	      super(message, t);
	      this.code = code;
	  }
}
