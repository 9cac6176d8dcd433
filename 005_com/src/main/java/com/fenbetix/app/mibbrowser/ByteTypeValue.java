package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.ServerMessage;

/**
 * A ServerMessage with the specified type.
 */
class ByteTypeValue extends ServerMessage
{
	// The owning connection.
	final TrapConnection own;
	// The value type.
	final byte type;

	/**
	 * The type is fixed at construction and returned unchanged by getType.
	 */
	ByteTypeValue(TrapConnection own, byte type)
	{
		super();
		this.own = own;
		this.type = type;
	}

	/**
	 * Get the value type.
	 */
	@Override
	public byte getType()
	{
		return type;
	}

	/**
	 * Get the string representation.
	 */
	@Override
	public String toString()
	{
		// Always the same text, whatever the type value is.
		return "1byte";
	}
}
