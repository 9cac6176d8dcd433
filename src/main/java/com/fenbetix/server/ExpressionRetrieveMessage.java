/*
 * Carries a list of expressions between peers: marshall writes the superclass output and then the
 * list as one serialized object, and the static unmarshall reads that list back from a stream
 * already positioned past the superclass part.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ExpressionRetrieveMessage extends Message
{
    private ArrayList _expressions = new ArrayList();

    public ExpressionRetrieveMessage()
    {
    }

    public ExpressionRetrieveMessage(List expressions)
    {
        _expressions.addAll(expressions);
    }

    public byte getType()
    {
        return 0x1e;
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        // Each new ObjectOutputStream writes a stream header, which the ObjectInputStream built in
        // unmarshall expects to read first.
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(_expressions);
        oos.flush();
    }

    public static ArrayList unmarshall(DataInputStream in)
    {
        try
        {
            ObjectInputStream ois = new ObjectInputStream(in);
            ois.setObjectInputFilter(Message.PEER_OBJECT_FILTER);
            return (ArrayList) ois.readObject();
        }
        catch (Exception e)
        {
            // Any failure, such as a filter rejection or a wrong object type, returns null instead
            // of throwing.
            return null;
        }
    }

    public String toString()
    {
        return "ExpressionRetrieve";
    }
}
