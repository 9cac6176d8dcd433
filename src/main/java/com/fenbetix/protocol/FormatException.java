package com.fenbetix.protocol;

/**
 * Thrown when a TL1 command, response or date cannot be parsed. The offset, when known, is the
 * position in the text where parsing failed.
 */
public class FormatException extends Exception
{
	private int _errorOffset = -1;

	public FormatException(String message)
	{
		super(message);
	}

	public FormatException(String message, int errorOffset)
	{
		super(message);
		_errorOffset = errorOffset;
	}

	/**
	 * @return the position where parsing failed, or -1 when unknown
	 */
	public int getErrorOffset()
	{
		return _errorOffset;
	}
}
