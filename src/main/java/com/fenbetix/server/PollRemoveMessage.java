/*
 * Sends one poll name: marshall appends it as a serialized object after the superclass output, and
 * unmarshall reads it back under a filter that admits only String.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PollRemoveMessage extends Message
{
    private String _name;

    public PollRemoveMessage(String name)
    {
        _name = name;
    }

    public byte getType()
    {
        return 0x24;
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        ObjectOutputStream oos = new ObjectOutputStream(out);
        // A null name is written as a null reference, which unmarshall returns as null.
        oos.writeObject(_name);
        oos.flush();
    }

    public static String unmarshall(DataInputStream in)
    {
        try
        {
            ObjectInputStream ois = new ObjectInputStream(in);
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "java.lang.String;!*"));
            return (String) ois.readObject();
        }
        catch (Exception e)
        {
            // Null here covers both a failed read and a name written as null, so callers cannot
            // tell them apart.
            return null;
        }
    }

    public String toString()
    {
        return "PollRemove";
    }
}
