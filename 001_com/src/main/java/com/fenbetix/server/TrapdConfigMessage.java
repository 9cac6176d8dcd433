/*
 * Sends a TrapdConfig as a message: marshall writes the base message data, then Java-serializes
 * the config when one is set; unmarshall reads it back through a class filter.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapdConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TrapdConfigMessage extends Message
{
    TrapdConfig config;

    public TrapdConfigMessage(TrapdConfig config)
    {
        this.config = config;
    }

    @Override
    public byte getType()
    {
        return Message.TRAPD_XML;
    }

    @Override
    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        // With no config, only the base message data is written.
        if (config != null)
        {
            final ObjectOutputStream oout = new ObjectOutputStream(out);
            oout.writeObject(config);
            // Flushing pushes the buffered serialized bytes into out before the caller continues.
            oout.flush();
        }
    }

    public static TrapdConfig unmarshall(DataInputStream in)
    {
        try
        {
            final ObjectInputStream oin = new ObjectInputStream(in);
            // Only the listed package patterns may be deserialized, and the trailing !* rejects
            // all others; the object graph is also capped in depth, reference count and array
            // length.
            oin.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "maxdepth=25;maxrefs=1000000;maxarray=1000000;com.fenbetix.**;org.dom4j.**;java.lang.*;java.util.*;!*"));
            return (TrapdConfig) oin.readObject();
        }
        catch (final Exception ex)
        {
            // Any failure, including a rejected class or a failed cast, yields null instead of an
            // exception.
            return null;
        }
    }

    @Override
    public String toString()
    {
        return "trapdconfig";
    }
}
