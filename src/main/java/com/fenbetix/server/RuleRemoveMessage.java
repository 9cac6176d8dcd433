/*
 * Sends an array of watch-item ints: marshall writes it as one serialized object after the
 * superclass output, and the static unmarshall reads it back.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RuleRemoveMessage extends ServerMessage
{
    private int[] _watchItems;

    public RuleRemoveMessage(int[] watchItems)
    {
        // Keeps the caller's array without copying, so changes made to it before marshall are
        // sent.
        _watchItems = watchItems;
    }

    public byte getType()
    {
        return 0x15;
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(_watchItems);
        oos.flush();
    }

    public static int[] unmarshall(DataInputStream in)
    {
        try
        {
            ObjectInputStream ois = new ObjectInputStream(in);
            // Caps any array at 1,000,000 entries; a longer array, or a class the trailing !*
            // rejects, throws and makes the method return null.
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "maxarray=1000000;!*"));
            return (int[]) ois.readObject();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String toString()
    {
        return "RuleRemove";
    }
}
