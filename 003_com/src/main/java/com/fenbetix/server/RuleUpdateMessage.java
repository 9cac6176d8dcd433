/*
 * Wraps one rule or a list of rules with an update flag for sending as a protocol message.
 * marshall writes the base header and then the Java-serialized vector, and unmarshall reads a
 * vector back, returning null if anything fails.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.rule.Rule;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Vector;

public class RuleUpdateMessage extends ProtocolMessage
{
	 
	private boolean _isUpdate;
	private Vector _watchItems=new Vector();
	
	public RuleUpdateMessage(boolean isUpdate, Rule  rule){
		super();
		_isUpdate=isUpdate;
		_watchItems.add(rule);
	}

	public RuleUpdateMessage(boolean isUpdate, List rules){
		super();
		_isUpdate=isUpdate;
		_watchItems.addAll(rules);
	}
	/**
	 * With ProtocolMessage.getFlag() at zero the code is 19 for an update and 20 otherwise; any
	 * other flag gives 1 or 0.
	 */
	public byte getType(){
		final int ft=ProtocolMessage.getFlag();
		return (byte)(ft == 0
			? (_isUpdate?19:20)
			: (_isUpdate?1:0));
	}
	public void marshall(DataOutputStream out) throws IOException{
		super.marshall(out);
		ObjectOutputStream oos=new ObjectOutputStream(out);
		oos.writeObject(_watchItems);
		oos.flush();
	}
	/**
	 * Reads only the vector, so the stream must already be past whatever super.marshall wrote.
	 */
	public static Vector unmarshall(DataInputStream in){
		Vector re=null;
		try{
			ObjectInputStream ois=new ObjectInputStream(in);
			// Allows only java.lang, java.util, java.math and com.fenbetix classes, with depth
			// capped at 25.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"maxdepth=25;maxrefs=1000000;maxarray=1000000;java.lang.*;java.util.*;java.math.*;com.fenbetix.**;!*"));
			re=(Vector)ois.readObject();
		}catch(Exception e){
		}
		return re;
	}
	public String toString(){
		return "RuleUpdate";
	}
}
