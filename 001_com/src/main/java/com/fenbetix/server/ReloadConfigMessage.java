/*
 * Carries a request to reload the trap daemon configuration; its body is one int written through
 * an ObjectOutputStream.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ReloadConfigMessage extends Message
{
    private int value = 0;

    @Override
    public byte getType()
    {
        return Message.RELOAD_CONFIG;
    }

    @Override
    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        final ObjectOutputStream oout = new ObjectOutputStream(out);
        // The value stays 0, because nothing in this class changes it.
        oout.writeInt(value);
        oout.flush();
    }

    public static int unmarshall(DataInputStream in)
    {
        try
        {
            final ObjectInputStream oin = new ObjectInputStream(in);
            return oin.readInt();
        }
        catch (final Exception ex)
        {
            // Any read failure also yields 0, so a failed read looks the same as a real value of
            // 0.
            return 0;
        }
    }

    @Override
    public String toString()
    {
        return "ReloadConfig";
    }
}
