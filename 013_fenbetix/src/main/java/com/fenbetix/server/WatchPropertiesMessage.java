/*
 * Carries a Properties object as Java serialization after the common message header. It is used
 * both for the watch-properties request and for its reply.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

public class WatchPropertiesMessage extends Message
{
    private Properties properties;
    private byte type;

    /**
     * With Message.stateFlag clear, a request gets type 14 and a reply type 13, the codes
     * ClientConnection dispatches on. With the flag set, the type stays 1 or 0.
     */
    public WatchPropertiesMessage(Properties properties, boolean createRequest)
    {
        this.properties = properties;
        int val = createRequest ? 1 : 0;
        if(!Message.stateFlag)
        {
            val = val != 0 ? 14 : 13;
        }
        type = (byte)val;
    }
    
    @Override
    public byte getType()
    {
        return type;
    }
    
    @Override
    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        // A new ObjectOutputStream writes its own stream header on each call, and unmarshall
        // likewise opens a fresh ObjectInputStream per message.
        ObjectOutputStream str = new ObjectOutputStream(out);
        str.writeObject(properties);
        str.flush();
    }
    
    public static Properties unmarshall(DataInputStream in)
    {
        Properties p = null;
        try
        {
            ObjectInputStream str = new ObjectInputStream(in);
            // The filter accepts only Properties, Hashtable and String and rejects every other
            // class in the stream.
            str.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                            "java.util.Properties;java.util.Hashtable;java.lang.String;!*"));
            // Any failure, such as a rejected class or a truncated stream, is swallowed and null
            // is returned.
            p = (Properties)str.readObject();
        }
        catch(Exception ex)
        {}
        return p;
    }
    
    @Override
    public String toString()
    {
        return "WatchProperties";
    }       
}
