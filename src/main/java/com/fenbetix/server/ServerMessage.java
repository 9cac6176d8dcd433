/*
 * Base for server messages. Each message takes an ID from a shared counter and writes a 9-byte
 * header before the subclass payload: two build shorts, its type byte and that ID. A static legacy
 * flag, false by default, changes the subclasses' type codes and how checkVersion judges the
 * peer's build.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public abstract class ServerMessage implements Serializable
{
    public static final short BUILD_NUMBER = Short.parseShort("6003");
    /**
     * 6003 times 2 gives 12006.
     */
    public static final short BUILD_NUMBER2 = (short) (BUILD_NUMBER * 2);

    private static int global_msgID = 0;

    private int _msgID = -1;

    public abstract byte getType();

    public ServerMessage()
    {
        _msgID = createMsgID();
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        out.writeShort(BUILD_NUMBER);
        out.writeShort(BUILD_NUMBER2);
        marshallByte(out, getType());
        out.writeInt(_msgID);
    }

    /**
     * Synchronized on the class, so concurrent constructors never get the same ID. As int
     * arithmetic does, the counter wraps to negative after Integer.MAX_VALUE.
     */
    private synchronized static int createMsgID()
    {
        return global_msgID++;
    }

    public int getMsgID()
    {
        return _msgID;
    }

    public void setMsgID(int msgID)
    {
        _msgID = msgID;
    }


    public static void marshallByte(DataOutputStream out, byte value) throws IOException
    {
        out.writeByte(value);
    }


    public static byte unmarshallByte(DataInputStream in) throws IOException
    {
        return in.readByte();
    }

    /**
     * Both shorts are always read, so the stream stays aligned in either mode. Non-legacy mode
     * accepts the peer if either short matches; for example, 6003 followed by 0 passes. Legacy
     * mode only checks that the first short is odd, which 6003 is.
     */
    public static boolean checkVersion(DataInputStream in) throws IOException
    {
        boolean checkVersion = ServerMessage.isNotLegacy();
        short buildMajor = in.readShort();
        short buildMinor = in.readShort();

        if (checkVersion)
        {
            return buildMajor == BUILD_NUMBER || buildMinor == BUILD_NUMBER2;
        }
        else
        {
            return (buildMajor & 0x0001) != 0;
        }
    }

    public abstract String toString();


    static
    {
        setLegacy(false);
    }

    /**
     * Has no initializer, so the false set by the static block above is not overwritten.
     */
    private static boolean legacy;

    public static void setLegacy(boolean legacy)
    {
        ServerMessage.legacy = legacy;
    }

    public static boolean isLegacy()
    {
        return legacy;
    }

    public static boolean isNotLegacy()
    {
        return !isLegacy();
    }
}
