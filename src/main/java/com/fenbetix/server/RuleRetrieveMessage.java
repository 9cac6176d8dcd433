/*
 * Carries watch items in a Vector: marshall writes the superclass output and then the Vector as
 * one serialized object, and the static unmarshall reads it back under the shared peer filter.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Vector;

public class RuleRetrieveMessage extends ServerMessage
{
    private Vector _watchItems = new Vector();

    public RuleRetrieveMessage()
    {
    }

    public RuleRetrieveMessage(List watchItems)
    {
        // Copies the elements into this message's own Vector; a null list throws
        // NullPointerException.
        _watchItems.addAll(watchItems);
    }

    public byte getType()
    {
        return 0x16;
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(_watchItems);
        oos.flush();
    }

    public static Vector unmarshall(DataInputStream in)
    {
        try
        {
            ObjectInputStream ois = new ObjectInputStream(in);
            ois.setObjectInputFilter(Message.PEER_OBJECT_FILTER);
            return (Vector) ois.readObject();
        }
        catch (Exception e)
        {
            // A failed read or a non-Vector object both end here as null.
            return null;
        }
    }

    public String toString()
    {
        return "RuleRetrieve";
    }
}
