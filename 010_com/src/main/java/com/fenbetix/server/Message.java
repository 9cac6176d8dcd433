/*
 * Common base for the wire messages. Every message takes a process-wide ID from a synchronized
 * counter when it is constructed. marshall writes a header of two build shorts, the subclass's
 * type byte and that ID, and subclasses then append their body. checkVersion consumes and tests
 * the two shorts on the receiving side. The static state array is null from class load and is read
 * by the subclasses when they choose type codes and formats.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Base class for all messages
 */
public abstract class Message implements Serializable
{
	public static final short BUILD_NUMBER = Short.parseShort("6004");
	/**
	 * 6004 * 2 = 12008, which still fits in a short.
	 */
	public static final short BUILD_NUMBER2 = (short) (BUILD_NUMBER * 2);
	
    private int _msgID = -1;
    
    // Shared state consulted by the message classes; null by default
    private static Logger2[] state;

    static 
    {
        setState((Logger2[]) null);
    }

    public abstract byte getType();

    public Message()
    {
        _msgID = createMsgID();
    }

    public void marshall(DataOutputStream out) throws IOException
    {
    	// The header is 2 + 2 + 1 + 4 = 9 bytes, always in this order.
    	out.writeShort(BUILD_NUMBER);
    	out.writeShort(BUILD_NUMBER2);
        marshallByte(out, getType());
        out.writeInt(_msgID);
    }
    
    private static int global_msgID = 0;

    /**
     * Synchronized on the class so concurrent constructors never get the same ID. IDs start at 0
     * and rise by one for each constructed message.
     */
    private synchronized static int createMsgID()
    {
    	int i = global_msgID ++;
        return i;
    }

    public int getMsgID()
    {
        return _msgID;
    }

    public void setMsgID(int _msgID)
    {
        this._msgID = _msgID;
    }

    public abstract String toString();

    public static void marshallByte(DataOutputStream out, byte value) throws IOException
    {
        out.writeByte(value);        
    }

    public static byte unmarshallByte(DataInputStream in) throws IOException
    {
        return in.readByte();
    }
    
    public static boolean checkVersion(DataInputStream dis) throws IOException
    {
        // Both shorts are read before any test, so the stream always advances exactly four bytes
        // whatever the result. With null state, matching either value is enough: 6004 followed by
        // any second short passes.
        short buildNumber1 = dis.readShort();
        Logger2[] state = getState();
        short buildNumber2=dis.readShort();
        
        if (state == null)
        {
            if (buildNumber1 == Message.BUILD_NUMBER)
                return true;
            if (buildNumber2 == Message.BUILD_NUMBER2)
                return true;
            return false;
        }
        
        return (buildNumber1 & 1) != 0;
    }

    public static void setState(Logger2 logger[])
    {
		Message.state = logger;
	}

	public static Logger2[] getState()
	{
		return state;
	}
}
