package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.rules.TrapRule;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
      ObjectInputStream ois=new ObjectInputStream(in);
      return(Vector) ois.readObject();
    }
    catch(Exception e)
    {
      return null;
    }
  }

  @Override
  public String toString()
  {
    return "RuleUpdate";
  }
}
