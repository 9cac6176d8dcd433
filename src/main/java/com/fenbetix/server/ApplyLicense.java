/*
 * Message that carries license text as a serialised String; its type byte is not fixed but is
 * whatever the constructor was given, so one class serves several message types.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Carries license text.
 */
public class ApplyLicense extends Message
{

	private String _text;
	private byte _type;

	public ApplyLicense(String text, byte type)
	{
		_text = text;
		_type = type;
	}

	public byte getType()
	{
		return _type;
	}

	public void marshall(DataOutputStream out) throws IOException
	{
		super.marshall(out);
		ObjectOutputStream oout = new ObjectOutputStream(out);
		oout.writeObject(_text);
		oout.flush();
	}

	public static String unmarshall(DataInputStream in)
	{
		try
		{
			ObjectInputStream i = new ObjectInputStream(in);
			// A non-String object fails the cast and, like any read error, yields null.
			return (String)i.readObject();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public String toString()
	{
		return "ApplyLicense";
	}

}
