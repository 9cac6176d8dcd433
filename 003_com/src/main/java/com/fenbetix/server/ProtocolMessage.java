/*
 * Common base for the server's wire messages. The constructor gives each instance a process-wide
 * sequential ID. marshall writes the shared header (two version shorts, the subclass's type byte,
 * then the ID) before subclasses append their body. A static flag, set to 0 when the class loads,
 * switches checkVersion, getCheckOffset and several subclass encodings between modes. Subclasses
 * read it at call time, so changing it affects only messages built or parsed afterwards.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public abstract class ProtocolMessage implements Serializable {

	public static final short BUILD_NUMBER=Short.parseShort("6004");
	public static final short BUILD_NUMBER2=(short)(BUILD_NUMBER*2);
	
	/**
	 * Only createMsgID touches this counter, and that method is synchronized, so concurrent
	 * constructors get distinct IDs. Past Integer.MAX_VALUE the value wraps to negative numbers.
	 */
	private static int global_msgID=0;
	private int _msgID=-1;
	private static int flag=0;
	static{
		setFlag(0);
	}
	
	public abstract byte getType();
	public ProtocolMessage(){
		_msgID=ProtocolMessage.createMsgID();
	}
	/**
	 * The header is 2 + 2 + 1 + 4 = 9 bytes. Subclass bodies start right after the int ID.
	 */
	public void marshall(DataOutputStream out) throws java.io.IOException{
		out.writeShort(BUILD_NUMBER);
		out.writeShort(BUILD_NUMBER2);
		marshallByte(out,getType());
		out.writeInt(_msgID);
	}
	
	private static synchronized int createMsgID(){
		return global_msgID++;
	}
	
	public int getMsgID() {
		return _msgID;
	}
	public void setMsgID(int msgID) {
		_msgID = msgID;
	}
	
	public static void marshallByte(DataOutputStream out,byte b) throws IOException{
		out.writeByte(b);
	}
	
	public static byte unmarshallByte(DataInputStream in) throws IOException{
		return in.readByte();
	}
	
	/**
	 * Always consumes exactly four bytes, so the stream sits past both version fields even when
	 * false is returned.
	 */
	public static boolean checkVersion(DataInputStream in) throws IOException
	{
		final short v1=in.readShort();
		final short v2=in.readShort();
		// Either version field matching is accepted in the default mode
		return flag != 0
			? (v1 & 0x1) != 0
			: (v1 == BUILD_NUMBER || v2 == BUILD_NUMBER2);
	}
	@Override
	public abstract String toString();
	
	public  static void setFlag(int i) {
		flag = i;
	}
	
	public static int getFlag(){
		return flag;
	}
	/**
	 * Returns 125 when the flag is 0 and 0 otherwise. SecurityConfigMessage only tests this value
	 * against zero, as a test for the default mode.
	 */
	public static int getCheckOffset()
	{
		return getFlag()==0?Integer.parseInt("125"):0;
	}
}
