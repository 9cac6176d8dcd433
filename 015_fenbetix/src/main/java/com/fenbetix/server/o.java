/*
 * Trap daemon config message. marshall writes the common header and then, when present, the fk
 * object by Java serialization. unmarshall reads the object back through a class filter.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.fk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class o
	extends f
{
	fk _trap;

	public o(fk trap) {
		_trap = trap;
	}

	public byte getType()
	{
		return 16;
	}

	public void marshall(DataOutputStream os) throws IOException
	{
		super.marshall(os);
		if (_trap != null)
		{
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(_trap);
			oos.flush();
		}
	}
	public static fk unmarshall(DataInputStream dis)
	{
		try
		{
			ObjectInputStream ois = new ObjectInputStream(dis);
			// Only classes under com.fenbetix, org.dom4j, java.lang and java.util are accepted;
			// any other class rejects the stream.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"com.fenbetix.**;org.dom4j.**;java.lang.*;java.util.*;!*"));

			return (fk) ois.readObject();
		}
		catch (Exception ex) {
		}
		return null;
	}

	public String toString()
	{
		return "trapdconfig";
	}
}
