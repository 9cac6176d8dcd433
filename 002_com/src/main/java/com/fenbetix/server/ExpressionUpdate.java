/*
 * Sends a list of MIB expressions, flagged as an update or not, as a Java-serialized ArrayList
 * after the common header. unmarshall reads back only that list. Its class filter admits
 * com.fenbetix classes, classes directly in java.lang, java.util or java.math, and primitive
 * arrays, and it refuses proxy classes.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.MibExpression;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ExpressionUpdate extends ProtocolMessage
{
  private ArrayList _expressions=new ArrayList();
  private boolean _isUpdate=false;
  public ExpressionUpdate(boolean isUpdate,MibExpression expression)
  {
    _isUpdate=isUpdate;
    _expressions.add(expression);
  }
  public ExpressionUpdate(boolean isUpdate,List expressions)
  {
    _isUpdate=isUpdate;
    _expressions.addAll(expressions);
  }
  @Override
  public byte getType()
  {
    // In the default mode (checkOffset 41) an update sends type 28 and anything else 31; with
    // another mode flag the type is just 1 or 0.
    int checkOffset=checkOffset();

    byte b=0;
    b=_isUpdate ?(byte) 1:0;

    if(checkOffset==0)
      return b;
    else return(_isUpdate ? (byte)28 : 31);

  }

  @Override
  public void marshall(final DataOutputStream out) throws IOException
  {
    super.marshall(out);
	  // The object stream writes its own stream header after the protocol header; it is flushed
	  // rather than closed, so the underlying connection stream stays open.
	  ObjectOutputStream oos=new ObjectOutputStream(out);
    oos.writeObject(_expressions);
	  oos.flush();
  }
  public static ArrayList unmarshall(final DataInputStream in)
  {
    try
    {
      ObjectInputStream ois=new ObjectInputStream(in)
      {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
          if(!isAllowedClass(desc.getName()))
            throw new InvalidClassException(desc.getName(),"class not allowed");
          return super.resolveClass(desc);
        }
        @Override
        protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
        {
          throw new InvalidClassException("proxy","class not allowed");
        }
      };
      // Any failure, including a refused class or an object that is not an ArrayList, yields null
      // instead of an exception; the protocol header must already have been consumed by the
      // caller.
      return(ArrayList) ois.readObject();
    }
    catch(Exception e)
    {
      return null;
    }
  }

  private static boolean isAllowedClass(String name)
  {
    int i=0;
    // Array names are unwrapped: for "[[Ljava.util.ArrayList;" i becomes 2 and java.util.ArrayList
    // is checked, while "[I" has no 'L' after the brackets and passes as a primitive array.
    while(i<name.length() && name.charAt(i)=='[')
      i++;
    if(i>0)
    {
      if(i>=name.length() || name.charAt(i)!='L')
        return true;
      name=name.substring(i+1,name.length()-1);
    }
    if(name.startsWith("com.fenbetix."))
      return true;
    int dot=name.lastIndexOf('.');
    // Only the exact package counts, so java.util.ArrayList passes but a class in
    // java.util.concurrent does not.
    String pkg=dot<0 ? "" : name.substring(0,dot);
    return pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals("java.math");
  }

  @Override
  public String toString()
  {
    return "ExpressionUpdate";   
  }

}
