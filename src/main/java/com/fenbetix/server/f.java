/*
 * Base of all messages. Every frame starts with the build number, a type byte from the subclass
 * and a message id. On the reading side, checkVersion consumes the build number before the type is
 * read. Ids come from a synchronized counter shared by all instances.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public abstract class f
	implements Serializable
{
	public static final short BUILD_NUMBER = Short.parseShort("4531");

	private static int global_msgID = 0;

	private int _msgID = -1;

	public static boolean flag;

	public abstract byte getType();

	public f()
	{
		_msgID = createMsgID();
	}

	public void marshall(DataOutputStream os) throws IOException
	{
		os.writeShort(BUILD_NUMBER);
		marshallByte(os, getType());
		os.writeInt(_msgID);
	}

	private static synchronized int createMsgID()
	{
		return global_msgID++;
	}

	public int getMsgID()
	{
		return _msgID;
	}

	public void setMsgID(int _msgID) {
		this._msgID = _msgID;
	}

	public static void marshallByte(DataOutputStream os, byte value) throws IOException
	{
		os.writeByte(value);
	}

	public static byte unmarshallByte(DataInputStream dis)
		throws IOException
	{
		return dis.readByte();
	}

	public static boolean checkVersion(DataInputStream dis)
		throws IOException
	{
		boolean b = flag;
		short s = dis.readShort();
		// The mismatch is logged only while flag is unset; the result returned is the same either
		// way.
		if ((!b) && (s != BUILD_NUMBER))
		{
			Logger2.info("Received build #:" + s + "; current build #: " + BUILD_NUMBER);
		}

		return s == BUILD_NUMBER;
	}

	public abstract String toString();
}
