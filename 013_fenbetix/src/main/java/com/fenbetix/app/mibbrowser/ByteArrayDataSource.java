/*
 * Adapts an in-memory byte array and a content type to the JavaBeans Activation DataSource
 * interface, so the bytes can be passed to code that expects a DataSource.
 */
package com.fenbetix.app.mibbrowser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class ByteArrayDataSource
	implements DataSource
{

	private byte data[];
	private String contentType;

	public ByteArrayDataSource(byte data[], String contentType)
	{
		this.data = data;
		this.contentType = contentType;
	}

	public InputStream getInputStream()
		throws IOException
	{
		// Each call returns a new stream over the same array, so the data can be read more than
		// once; a null array fails here with an IOException.
		if(data == null)
			throw new IOException("no data");
		else
			return new ByteArrayInputStream(data);
	}

	public OutputStream getOutputStream()
		throws IOException
	{
		// Returns a fresh buffer sized to the array; bytes written to it do not change data.
		return new ByteArrayOutputStream(data.length);
	}

	public String getContentType()
	{
		return contentType;
	}

	public String getName()
	{
		return "";
	}
}
