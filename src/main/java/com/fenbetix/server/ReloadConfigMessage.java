/*
 * Asks for configuration to be reloaded, naming a reload type, with constants for two kinds, and
 * an array of extra objects. marshall writes both after the superclass output as an int followed
 * by one serialized array, and unmarshall reads them back in that order into a new message.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ReloadConfigMessage extends ServerMessage
{
    public static final int RELOAD_TRAPD_CONFIG = 1;
    public static final int RELOAD_MIB_FILES = 2;
    private int _reloadType;
    /**
     * Starts empty, so a message built with only a type still marshalls a non-null array.
     */
    private Object[] _objects = new Object[0];

    public ReloadConfigMessage(int reloadType)
    {
        _reloadType = reloadType;
    }

    public ReloadConfigMessage(int reloadType, Object[] objects)
    {
        _reloadType = reloadType;
        // Stores the caller's array itself without copying it.
        _objects = objects;
    }

    public byte getType()
    {
        return 0x12;
    }

    public int getReloadType()
    {
        return _reloadType;
    }

    public Object[] getObjects()
    {
        // Returns the stored array, not a copy, so changes to it alter the message.
        return _objects;
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeInt(_reloadType);
        oos.writeObject(_objects);
        oos.flush();
    }

    public static ReloadConfigMessage unmarshall(DataInputStream in)
    {
        try
        {
            ObjectInputStream ois = new ObjectInputStream(in);
            ois.setObjectInputFilter(Message.PEER_OBJECT_FILTER);
            int reloadType = ois.readInt();
            // Must come after readInt to match the order marshall writes; otherwise the read fails
            // and null is returned.
            Object[] objects = (Object[]) ois.readObject();
            return new ReloadConfigMessage(reloadType, objects);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String toString()
    {
        return "ReloadConfig";
    }
}
