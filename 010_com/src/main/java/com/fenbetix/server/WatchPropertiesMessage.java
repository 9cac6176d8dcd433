/*
 * Sends a Properties set of watch items, flagged as an update or not. The type code is fixed in
 * the constructor. marshall writes the header and then the serialized Properties, and the static
 * unmarshall reads it back through a class filter.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Properties;

public class WatchPropertiesMessage extends Message
{
    private Properties _watchItems;
    private byte _type;

    public WatchPropertiesMessage(Properties watchProperties, boolean isUpdate)
    {
		Logger2[] state = getState();
        _watchItems = watchProperties;
        boolean isUntrial = true;

        isUntrial = isUpdate ? true : false;
        // With the default null state an update becomes type 14 and anything else 13. The code is
        // stored here, so later changes to the state don't change what getType returns.
        if (state == null)
        {
            isUntrial=isUpdate ? true : false;            
            _type = (byte)( isUntrial ? 14: 13 );
            return;
        }
        _type = (byte)( isUntrial ? 1 : 0 );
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
                // Only Properties, its Hashtable superclass and String can be resolved. Keys or
                // values of any other class make readObject throw InvalidClassException, which the
                // catch below turns into null.
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    String name = desc.getName();
                    if (!name.equals("java.util.Properties") && !name.equals("java.util.Hashtable") && !name.equals("java.lang.String"))
                        throw new InvalidClassException(name, "class not allowed");
                    return super.resolveClass(desc);
                }
            };
            return (Properties)ois.readObject();
        } catch (Exception e)
        {
            return null;
        }        
    }

    public String toString()
    {
        return "WatchProperties";
    }
}
