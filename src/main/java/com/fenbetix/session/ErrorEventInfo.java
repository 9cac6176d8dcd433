package com.fenbetix.session;

/**
 * Tells session listeners that receiving failed (socket closed, I/O error, time-out).
 */
public class ErrorEventInfo implements SubagentEventInfo
{
	/**
	 * Event type of error events.
	 */
	public static final int ERROR_EVENT = -1;

	Exception _exception;

	String _errorString;

	/**
	 * What raised the error, if known.
	 */
	Object _source;

	int _errorCode = -1;

	public ErrorEventInfo(Exception exception)
	{
		_exception = exception;
		if (exception != null)
			_errorString = exception.getMessage();
	}

	public ErrorEventInfo(String errorString)
	{
		_errorString = errorString;
	}

	public ErrorEventInfo(Object source, String errorString)
	{
		_source = source;
		_errorString = errorString;
	}

	public Object getSource()
	{
		return _source;
	}

	/**
	 * @return the error code (e.g. 5 general error, 9 decoding error), -1 when none was set
	 */
	public int getErrorCode()
	{
		return _errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		_errorCode = errorCode;
	}

	public Exception getException()
	{
		return _exception;
	}

	public String getErrorString()
	{
		return _errorString;
	}

	public void setErrorString(String errorString)
	{
		_errorString = errorString;
	}

	@Override
	public int getType()
	{
		return ERROR_EVENT;
	}

	@Override
	public String toString()
	{
		return "Error: " + _errorString;
	}
}
