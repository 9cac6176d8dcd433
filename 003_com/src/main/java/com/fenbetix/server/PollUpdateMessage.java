/*
 * Carries one or more Expression2 objects as a single Java-serialized ArrayList placed after the
 * common ProtocolMessage header, under type 38. The sender builds an instance and calls marshall.
 * The receiver calls the static unmarshall on the same stream. unmarshall reads only the
 * serialized list, so the header must already have been read. Every class named in the stream must
 * pass isAllowedClass before it is loaded, and any failure gives null.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.Expression2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public class PollUpdateMessage extends ProtocolMessage
{
	 
	/**
	 * The list is raw and holds whatever the constructors add. marshall serializes the whole list,
	 * so every element must be Serializable or writeObject throws NotSerializableException.
	 */
	private ArrayList _expressions=new ArrayList();
	
	public PollUpdateMessage(Expression2  expression){
		super();
		_expressions.add(expression);
	}
	public PollUpdateMessage(List expressions){
		super();
		_expressions.addAll(expressions);
	}
	
	public byte getType(){
		return 38;
	}
	
	public void marshall(DataOutputStream out) throws IOException{
		super.marshall(out);
		// A new ObjectOutputStream writes its own stream header before the object, so the receiver
		// must open a fresh ObjectInputStream at this point. flush pushes buffered block data into
		// out without closing it.
		ObjectOutputStream oos=new ObjectOutputStream(out);
		oos.writeObject(_expressions);
		oos.flush();
	}
	public static ArrayList unmarshall(DataInputStream in){
		ArrayList re=null;
		try{
			// resolveClass is called for every class descriptor in the stream, including element
			// and field types. A rejected name throws InvalidClassException, which the catch below
			// turns into a null result.
			ObjectInputStream ois=new ObjectInputStream(in){
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException{
					if(!isAllowedClass(desc.getName())){
						throw new InvalidClassException(desc.getName(), "class not allowed");
					}
					return super.resolveClass(desc);
				}
			};
			re=(ArrayList)ois.readObject();
		}catch(Exception e){

		}
		return re;
	}
	/**
	 * Array names are unwrapped first. For "[Ljava.lang.String;" one bracket is counted and
	 * substring(2) leaves "java.lang.String;", which passes the prefix test. Primitive arrays such
	 * as "[I" have no L after the brackets and return true at once.
	 */
	private static boolean isAllowedClass(String name){
		int i=0;
		while(i<name.length() && name.charAt(i)=='['){
			i++;
		}
		if(i>0){
			if(i>=name.length() || name.charAt(i)!='L'){
				return true;
			}
			name=name.substring(i+1);
		}
		return name.startsWith("java.") || name.startsWith("com.fenbetix.");
	}
	
	public String toString(){
		return "PollUpdate";
	}
}
