/*
 * Sends a TrapConfig the same way: base Message fields from super.marshall, then a serialized
 * object stream that the static unmarshall turns back into a TrapConfig from an already positioned
 * stream.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Carries the trap configuration.
 */
public class TrapdConfig extends Message
{
    TrapConfig _trap;

    public TrapdConfig(TrapConfig trt)
    {
        _trap = trt;
    }

    public byte getType()
    {
        return 16;
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        // A null configuration sends only the base fields, with no object stream after them.
        if (_trap != null)
        {
            ObjectOutputStream oout = new ObjectOutputStream(out);
            oout.writeObject(_trap);
            oout.flush();
        }
    }

    public static TrapConfig unmarshall(DataInputStream in)
    {
        try
        {
            ObjectInputStream i = new ObjectInputStream(in);
            // Unlike the trap filter, this one also admits org.dom4j classes but not java.math;
            // any failure returns null.
            i.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "maxdepth=25;maxrefs=1000000;maxarray=1000000;com.fenbetix.**;org.dom4j.**;java.lang.*;java.util.*;!*"));
            return (TrapConfig)i.readObject();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String toString()
    {
        return "trapdconfig";
    }

}
