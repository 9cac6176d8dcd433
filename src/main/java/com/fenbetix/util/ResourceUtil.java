/*
 * Loads classpath resources through ResourceUtil's own Class object, returning them as a URL,
 * stream, reader, single string or file-system path. When MibBrowserUtil.getFlags returns null,
 * each lookup rejects a null name and prefixes the name with RESOURCE_DIR; otherwise the name is
 * passed through unchanged. Failures are reported as null rather than thrown.
 */
package com.fenbetix.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

public class ResourceUtil
{
	final public static String RESOURCE_DIR = "/resources/";

	public static URL getResource(String name)
	{
		int[] flags = MibBrowserUtil.getFlags();

		if (flags == null)
		{
			if (name == null)
			{
				return null;
			}

			// The leading slash makes the name absolute, so "icons/a.png" resolves to
			// /resources/icons/a.png from the classpath root rather than relative to this class's
			// package.
			name = RESOURCE_DIR + name;
		}

		URL file = null;

		try
		{
			file = Class.forName(ResourceUtil.class.getName()).getResource(name);
		}
		catch (java.lang.ClassNotFoundException ex)
		{
		}

		return file;
	}

	public static String getResourceAsString(String name)
	{
		int[] flags = MibBrowserUtil.getFlags();

		StringBuffer sb = new StringBuffer();

		BufferedReader br = null;

		try
		{
			InputStream in = getResourceAsStream(name);

			if (in == null)
			{
				return null;
			}

			// An InputStreamReader built without a charset decodes with the platform default.
			br = new BufferedReader(new InputStreamReader(in));

			String line = null;

			while ( (line = br.readLine()) != null)
			{
				// readLine drops line terminators and none are added back, so a resource with
				// lines "a" and "b" comes back as "ab".
				sb.append(line);

				if (flags != null)
				{
					// With non-null flags only the first line is kept.
					break;
				}
			}

			return sb.toString();
		}
		catch (IOException ex)
		{
			Logger2.error(ex);
		}
		finally
		{
			try
			{
				if (br != null)
				{
					br.close();
				}
			}
			catch (Exception ex)
			{}
		}

		return null;
	}

	/**
	 * Gets an <code>InputStream</code> object for reading from the resource named by <code>name</code>.
	 *
	 * @param name Name of the resource.
	 *
	 * @return An InputStream object or null if failed.
	 */
	public static InputStream getResourceAsStream(String name)
	{
		int[] flags = MibBrowserUtil.getFlags();

		if (flags == null)
		{
			if (name == null)
			{
				return null;
			}

			name = RESOURCE_DIR + name;
		}

		InputStream stream = null;

		String _name = name;

		try
		{
			stream = Class.forName(ResourceUtil.class.getName()).
			    getResourceAsStream(_name);
		}
		catch (java.lang.ClassNotFoundException ex)
		{
		}

		return stream;
	}

	public static Reader getResourceAsReader(String name)
	{
		int[] flags = MibBrowserUtil.getFlags();

		if (flags == null)
		{
			if (name == null)
			{
				return null;
			}

			name = RESOURCE_DIR + name;
		}

		InputStream is = null;

		String _name = name;

		try
		{
			is = Class.forName(ResourceUtil.class.getName()).
			    getResourceAsStream(_name);
		}
		catch (java.lang.ClassNotFoundException ex)
		{
		}

		if (is != null)
		{
			// The caller owns the returned reader and must close it, which also closes the
			// resource stream.
			Reader reader = new BufferedReader(new InputStreamReader(is));

			return reader;
		}

		return null;
	}

	public static String getResourcePath(String resName)
	{
		URL res = getResource(resName);
		if (res == null)
		{
			return null;
		}
		// URL.getFile gives the path part without percent-decoding, so a space in a directory name
		// stays as %20.
		File file = new File(res.getFile());

		return file.getAbsolutePath();
	}
}
