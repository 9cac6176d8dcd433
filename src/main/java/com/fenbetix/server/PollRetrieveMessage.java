/*
 * Carries a list of polls: marshall writes the superclass output and then the list as one
 * serialized object, and the static unmarshall reads that list back under the shared peer filter.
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

public class PollRetrieveMessage extends Message
{
    private ArrayList _polls = new ArrayList();

    public PollRetrieveMessage()
    {
    }

    public PollRetrieveMessage(List polls)
    {
        // Copies the given elements into this message's own list; a null argument throws
        // NullPointerException.
        _polls.addAll(polls);
    }

    public byte getType()
    {
        return 0x25;
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(_polls);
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
            // A filter rejection or a stream holding something other than an ArrayList both end
            // here as null.
            return null;
        }
    }

    public String toString()
    {
        return "PollRetrieve";
    }
}
