/*
 * Sends PollingGroup objects as a serialized ArrayList after the ServerMessage header, under the
 * fixed type 0x26 in both legacy and non-legacy mode.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.PollingGroup;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PollUpdateMessage extends ServerMessage
{
    private ArrayList _expressions = new ArrayList();

    public PollUpdateMessage(PollingGroup poll)
    {
        _expressions.add(poll);
    }

    public PollUpdateMessage(List expressions)
    {
        _expressions.addAll(expressions);
    }

    public byte getType()
    {
        return 0x26;
    }

    /**
     * Each call opens a fresh ObjectOutputStream, which writes its own stream header. That header
     * is what the new ObjectInputStream in unmarshall expects to read first.
     */
    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(_expressions);
        oos.flush();
    }

    /**
     * Returns null on any read or cast failure instead of throwing.
     */
    public static ArrayList unmarshall(DataInputStream in)
    {
        try
        {
            ObjectInputStream ois = new ObjectInputStream(in);
            return (ArrayList) ois.readObject();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String toString()
    {
        return "PollUpdate";
    }
}
