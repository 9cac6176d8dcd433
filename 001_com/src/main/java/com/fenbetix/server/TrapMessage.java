/*
 * Carries one trap record to a client as a header followed by the record serialised through an
 * ObjectOutputStream; the reader deserialises it back into a TrapRecord.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TrapMessage extends Message
{
    TrapRecord trap;

    public TrapMessage()
    {
    }

    public TrapMessage(TrapRecord record)
    {
        trap = record;
    }

    @Override
    public byte getType()
    {
        return Message.TRAP;
    }

    @Override
    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        // With no record, only the header is written; the no-argument constructor leaves the
        // record null.
        if (trap != null)
        {
            final ObjectOutputStream oout = new ObjectOutputStream(out);
            oout.writeObject(trap);
            oout.flush();
        }
    }

    public static TrapRecord unmarshall(DataInputStream in)
    {
        try
        {
            final ObjectInputStream oin = new ObjectInputStream(in);
            return (TrapRecord) oin.readObject();
        }
        catch (final Exception ex)
        {
            // Any failure, whether in reading or in the cast to TrapRecord, yields null, so
            // callers cannot tell the two apart.
            return null;
        }
    }

    @Override
    public String toString()
    {
        return "trap";
    }
}
