/*
 * Sends a Properties table serialized after the header, and reads one back through an object
 * stream limited to Properties, Hashtable and String.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.Properties;

public class WatchPropertiesMessage extends ServerMessage
{
    private Properties _watchItems;

    private byte _type;

    /**
     * The type is fixed here from the legacy flag at construction, so later setLegacy calls don't
     * change it. An update is 0x0e and anything else 0x0d, or 1 and 0 in legacy mode.
     */
    public WatchPropertiesMessage(Properties watchItems, boolean isUpdate)
    {
        boolean notLegacy = !ServerMessage.isLegacy();
        _watchItems = watchItems;
        int type = isUpdate ? 1 : 0;
        if (notLegacy)
        {
            type = type != 0 ? 0x0e : 0x0d;
        }
        _type = (byte) type;
    }

    public byte getType()
    {
        return _type;
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(_watchItems);
        oos.flush();
    }

    public static Properties unmarshall(DataInputStream in)
    {
        try
        {
            ObjectInputStream ois = new ObjectInputStream(in)
            {
                // Called for each class descriptor in the stream. Any other class name throws
                // InvalidClassException, which the outer catch turns into a null result.
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    String name = desc.getName();
                    if (!name.equals("java.util.Properties") && !name.equals("java.util.Hashtable")
                            && !name.equals("java.lang.String"))
                    {
                        throw new InvalidClassException(name, "Unexpected class in watch properties");
                    }
                    return super.resolveClass(desc);
                }
            };
            // A top-level Hashtable or String passes resolveClass but fails this cast, which also
            // yields null.
            return (Properties) ois.readObject();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String toString()
    {
        return "WatchProperties";
    }
}
