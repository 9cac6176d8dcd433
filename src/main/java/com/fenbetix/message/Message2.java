/*
 * Base for the messages exchanged between the standalone client and server. Every message writes a
 * seven-byte header, made of the MAGIC short, the type byte from getType and an int id, and
 * subclasses append their body after it.
 */
package com.fenbetix.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * This is a parent class of messages that exchanged between a standalone client and a standalone server.
 * 
 */
public abstract class Message2 implements Serializable {

	public static final short MAGIC = Short.parseShort("2729");

	public abstract byte getType();

	private static int nextId = 0;

	private int messageId = -1;

	public Message2() {
		// Ids come from one process-wide counter starting at 0; allocateId is synchronized, so
		// concurrent constructors get distinct values, and after Integer.MAX_VALUE the count wraps
		// to negative numbers.
		messageId = allocateId();
	}

	public void writeTo(DataOutputStream out) throws IOException {
		out.writeShort(MAGIC);
		writeType(out, getType());
		out.writeInt(messageId);
	}

	private static synchronized int allocateId() {
		return nextId++;
	}

	public int getId() {
		return messageId;
	}

	/**
	 * Replies overwrite the allocated id with the request's id before sending.
	 */
	public void setId(int id) {
		this.messageId = id;
	}

	public static void writeType(DataOutputStream out, byte type)
			throws IOException {
		out.writeByte(type);
	}

	public static byte readType(DataInputStream in) throws IOException {
		return in.readByte();
	}

	public static boolean checkMagic(DataInputStream in) throws IOException {
		// Always consumes two bytes, whether or not they match.
		short magic = in.readShort();
		return magic == MAGIC;
	}
	
	/** Flow control flag checked by the message handling code. */
	public static int flag = 0;

	@Override
	public abstract String toString();
}// end Message2
