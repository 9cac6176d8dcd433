/*
 * Sends a watch item table model as a type 12 message by writing the base message fields and then
 * the model through Java serialization; the static unmarshall reads a model back.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.WatchItemTableModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Carries the watch table model in serialized form.
 */
public class WatchTableModel extends Message
{
	private WatchItemTableModel _model;

	public WatchTableModel()
	{
		_model = new WatchItemTableModel();

	}

	public WatchTableModel(WatchItemTableModel table)
	{
		_model = table;

	}

	public byte getType()
	{
		return 12;
	}

	public void marshall(DataOutputStream out) throws IOException
	{
		super.marshall(out);
		// When the model is null, nothing follows the base fields.
		if (_model != null)
		{
			ObjectOutputStream oout = new ObjectOutputStream(out);
			oout.writeObject(_model);
			oout.flush();
		}
	}

	public static WatchItemTableModel unmarshall(DataInputStream in)
	{
		try
		{
			ObjectInputStream i = new ObjectInputStream(in);
			// The filter is set before readObject so that classes it refuses are rejected while
			// reading.
			i.setObjectInputFilter(Message.WATCH_TABLE_OBJECT_FILTER);
			return (WatchItemTableModel)i.readObject();
		}
		catch (Exception e)
		{
			// Any failure, including a filter rejection or a wrong type, returns null instead of
			// throwing.
			return null;
		}
	}

	public String toString()
	{
		return "watchTableModel";
	}

}
