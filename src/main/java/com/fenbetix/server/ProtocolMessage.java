/*
 * Base of all messages: each instance takes a process-wide sequential id when constructed.
 * marshall writes a nine-byte header (two shorts, the subclass's type byte, the id) that
 * subclasses follow with their body. One static mode flag, set with setModeFlag, switches
 * subclasses between two wire variants. checkOffset returns 41 only when the flag is 0, and
 * callers treat a nonzero result as the default mode. Because the flag is static, changing it
 * affects every message built or marshalled afterwards.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Abstract Protocol message that will be sent between server and client.
 * You can call marshall to send it and call "unmarshall" methods according to
 * certain message type to re-create message.
 *
 	<pre><code>
    INT16 build number
    INT16 build number * 2
    BYTE : type
    INT32: unique message id
	</code></pre>
 *
 */
public abstract class ProtocolMessage implements Serializable
{

  public static final short BUILD_NUMBER=Short.parseShort("6004");
  /**
   * This evaluates to 12008; checkVersion accepts a header whose second short matches it even when
   * the first does not.
   */
  public static final short BUILD_NUMBER2=(short)(2*BUILD_NUMBER);
  private static int global_msgID=0;
  private int _msgID=-1;

  /**
   *	Get the type of messages that will be sent.
   */
  public abstract byte getType();
  /**
   * Assigns a new unique message id.
   */
  public ProtocolMessage()
  {
    _msgID=createMsgID();
  }
	/**
	 * Writes message into DataOutputStream. 
	 * When overriding this method, it is necessary to invoke <CODE>super.marshall(out);</CODE>
	 */
  public void marshall(DataOutputStream outs) throws IOException
  {
    //Add data bead.
    outs.writeShort(BUILD_NUMBER);
    outs.writeShort(BUILD_NUMBER2);
    marshallByte(outs,getType());
    //Add unique message id.
    outs.writeInt(_msgID);
  }

  /**
   * Synchronized so concurrent constructors get distinct ids; the counter starts at 0 and wraps to
   * negative values after Integer.MAX_VALUE.
   */
  private static synchronized int createMsgID()
  {
    return global_msgID++;
  }

  public int getMsgID()
  {
    return _msgID;
  }

  /**
   * This replaces the id assigned by the constructor; SecurityConfiguration.encrypt uses it to
   * give a message the id its AAD was built with.
   */
  public void setMsgID(final int msgID)
  {
    _msgID = msgID;
  }
	/**
	 * Static method for writing one byte into output stream
	 * @param b byte to be written
	 * @exception IOException
	 */
  public static void marshallByte(DataOutputStream out,byte b) throws IOException
  {
    out.writeByte(b);
  }
  
	/**
	 * Static method for reading one byte from input stream
	 * @exception IOException
	 */
  public static byte unmarshallByte(DataInputStream in) throws IOException
  {
    return in.readByte();
  }
	/**
	 * Checks data bead.
	 * @param in  input stream
	 */
  public static boolean checkVersion(DataInputStream in) throws IOException
  {
    int checkOffset=checkOffset();

    // Both shorts are always consumed, so the stream is left at the type byte whatever the result.
    short b1=in.readShort();
    short b2=in.readShort();
    // With a nonzero mode flag only the low bit of the first short decides, so 6005 passes and
    // 6004 does not; in the default mode a match on either build number is enough.
    if(checkOffset==0)
      return ((b1 &1)!=0);
    else if(b1==BUILD_NUMBER)
      return ((1 &1)!=0);
    else if(b2==BUILD_NUMBER2)
      return ((1 &1)!=0);
    else return false;


  }
  @Override
  public abstract String toString();
  private static int modeFlag=0;

  public static void setModeFlag(int i)
  {
    modeFlag=i;
  }

  public static int getModeFlag()
  {
    return modeFlag;
  }

  public static int checkOffset()
  {
    int retValue=0;
    if(getModeFlag()==0)
    retValue=41;

    return retValue;
  }
}
