/*
 * Sends a Properties table of watch items as a Java-serialized object after the common header.
 * unmarshall reads it back with a class filter limited to Properties, Hashtable and String, and
 * returns null on any failure.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Properties;

public class WatchPropertiesUpdate extends ProtocolMessage
{
  private Properties _watchItems=null;
  private byte _type=0;

  public WatchPropertiesUpdate(Properties watchItems,boolean isUpdate)
  {
    int checkOffset=checkOffset();

    _watchItems=watchItems;

    // The type is fixed here from the mode flag at construction time: the default mode gives 14
    // for an update and 13 otherwise, another flag 1 or 0. A later setModeFlag does not change it.
    if(checkOffset==0)
    _type=isUpdate ?(byte) 1:0;
    else
    _type=isUpdate ?(byte) 14:13;
  }

    @Override
    public byte getType() {
        return _type;
    }

    @Override
    public void marshall(final DataOutputStream out) throws IOException {
        super.marshall(out);
	     ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(_watchItems);
	     oos.flush();

    }
  public static Properties unmarshall(final DataInputStream in)
  {
    try
    {
      ObjectInputStream ois=new ObjectInputStream(in)
      {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
          String className=desc.getName();
          // Only exact names pass, so arrays and subclasses of Properties are refused; Hashtable
          // is listed because deserializing Properties also resolves its superclass.
          if(!className.equals("java.util.Properties") && !className.equals("java.util.Hashtable") && !className.equals("java.lang.String"))
            throw new InvalidClassException(className, "Unexpected class in watch properties");
          return super.resolveClass(desc);
        }
      };
      // A null table written by marshall reads back as null, which looks the same to the caller as
      // a failure.
      return(Properties) ois.readObject();
    }
    catch(Exception e)
    {
      return null;
    }
  }

    @Override
    public String toString()  {
    return "WatchProperties";
   }

}
