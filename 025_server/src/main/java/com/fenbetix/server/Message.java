package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public abstract class Message implements Serializable {
    public static final short BUILD_NUMBER = Short.parseShort("4753");
    /**
     * 2 * 4753 = 9506, which still fits in a short.
     */
    public static final short BUILD_NUMBER2 = (short) (2 * Short.parseShort("4753"));
    
    private static int globalMsgId; // used to create a message ID

    private int msgId = -1;

    // Mode switch read by checkVersion; zero selects the normal version comparison
    public static int flag;

    /**
     * get message type of current object
     *
     * @return message type of current object
     */
    public abstract byte getType();

    /**
     * Constructor
     */
    public Message()
    {
        msgId = createMsgId();
    }

    /**
     * Marshall common data for each class
     *
     * @param out
     * @throws IOException
     */
    public void marshall(DataOutputStream out) throws IOException
    {
        // Header layout is build number, doubled build number, type byte, then msgId: 2+2+1+4 = 9
        // bytes. checkVersion reads the first two shorts in this order.
        out.writeShort(BUILD_NUMBER);
        out.writeShort(BUILD_NUMBER2);
        marshallByte(out, getType());
        out.writeInt(msgId);
    }

    /**
     * Synchronized so concurrent constructors get distinct ids. The counter starts at 0 and wraps
     * to negative after Integer.MAX_VALUE.
     */
    private static synchronized int createMsgId()
    {
        return globalMsgId++;
    }

    /**
     * @return Returns the unique msgId.
     */
    public int getMsgID()
    {
        return msgId;
    }

    /**
     * @param msgID The msgId to set.
     */
    public void setMsgID(int msgID)
    {
        // Overrides the generated id, so two messages can end up sharing one.
        this.msgId = msgID;
    }

    /**
     * Serialize a byte field to a stream
     * @param out
     * @param b
     * @throws IOException
     */
    public static void marshallByte(DataOutputStream out, byte b) throws IOException
    {
        out.writeByte(b);
    }

    /**
     * unserialize a byte from a stream
     * @param in
     * @return
     * @throws IOException
     */
    public static byte unmarshallByte(DataInputStream in) throws IOException
    {
        return in.readByte();
    }

    /**
     * Check if the remote endpoint has compatible version
     * @param in
     * @return
     * @throws IOException
     */
    public static boolean checkVersion(DataInputStream in) throws IOException
    {
        short major = in.readShort();
        short minor = in.readShort();
        if (flag != 0) {
            // non-zero mode: only the low bit of the first short decides
            return (major & 1) != 0;
        }
        // Passes if either short matches, so a peer only needs one of the two fields to agree.
        return (major == Message.BUILD_NUMBER || minor == Message.BUILD_NUMBER2);
    }

    @Override
    public abstract String toString();
}
