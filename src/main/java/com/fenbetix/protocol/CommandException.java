package com.fenbetix.protocol;

/**
 * Thrown when a TL1 command cannot be formatted into its text form.
 */
public class CommandException extends Exception
{
	public CommandException(String message)
	{
		super(message);
	}
}
