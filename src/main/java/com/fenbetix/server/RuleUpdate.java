/*
 * Carries trap rules between peers as a protocol message whose body is a Java-serialized Vector
 * written after the base message fields. Senders build it from one rule or a list and call
 * marshall. Receivers call the static unmarshall, which reads the Vector back while restricting
 * which classes may load, and returns null on any failure.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.rules.TrapRule;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.List;
import java.util.Vector;

public class RuleUpdate extends ProtocolMessage
{
  private Vector _watchItems=new Vector();
  private boolean _isUpdate=false;

  public RuleUpdate(boolean isUpdate,TrapRule rule)
  {
    _isUpdate=isUpdate;
    _watchItems.add(rule);
  }

  public RuleUpdate(boolean isUpdate,List rules)
  {
    _isUpdate=isUpdate;
    _watchItems.addAll(rules);
  }
  @Override
  public byte getType()
  {
    // A zero offset yields type 1 for an update and 0 otherwise; any other offset yields 19 or 20.
    int checkOffset=checkOffset();

	  byte b=0;
	  b=_isUpdate ?(byte) 1:0;

    if(checkOffset==0)
    return b;
    else
    return(_isUpdate? (byte) 19: 20);
  }

  @Override
  public void marshall(final DataOutputStream out) throws IOException
  {
    super.marshall(out);
	  ObjectOutputStream oos=new ObjectOutputStream(out);
    oos.writeObject(_watchItems);
	  oos.flush();
  }
  public static Vector unmarshall(final DataInputStream in)
  {
    try
    {
      // Each class named in the stream is checked by name before loading, so disallowed classes
      // fail with InvalidClassException.
      ObjectInputStream ois=new ObjectInputStream(in)
      {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
          if(!isAllowedClass(desc.getName()))
            throw new InvalidClassException(desc.getName(), "class not permitted");
          return super.resolveClass(desc);
        }
      };
      // The shared filter adds its own checks on top of the name check.
      ois.setObjectInputFilter(Message.PEER_OBJECT_FILTER);
      return(Vector) ois.readObject();
    }
    catch(Exception e)
    {
      // Callers must handle null, which stands for any read, class or cast failure.
      return null;
    }
  }

  private static boolean isAllowedClass(String name)
  {
    String className=name;
    boolean isArray=false;
    while(className.startsWith("["))
    {
      className=className.substring(1);
      isArray=true;
    }
    if(isArray)
    {
      // A single remaining letter is a primitive element type, so "[[I" passes.
      if(className.length()==1)
        return true;
      // "[Ljava.lang.String;" reduces to "java.lang.String" before the package test.
      if(className.startsWith("L")&&className.endsWith(";"))
        className=className.substring(1,className.length()-1);
    }
    return className.startsWith("java.")||className.startsWith("com.fenbetix.");
  }

  @Override
  public String toString()
  {
    return "RuleUpdate";
  }
}
