/*
 * A Message that reports the byte passed to its constructor as its type, holds a ServerConnection
 * reference, and prints as the fixed text "1byte".
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.Message;

class ByteTypeDescriptor extends Message {

	ByteTypeDescriptor(ServerConnection serverConnection, byte t) {
		super();
		connection = serverConnection;
		typeCode = t;
	}

	/**
	 * Returns the type code of this message
	 */
	@Override
	public byte getType() {
		return typeCode;
	}

	@Override
	public String toString() {
		return "1byte";
	}

	final byte typeCode;
	final ServerConnection connection;
}
