/*
 * Keeps one parsed XmlConfig per source in a process-wide Hashtable, keyed by the file name string
 * as given or by the InputStream object itself. Reads go through getConfig, which dispatches on
 * the argument type and parses only on a cache miss. evict and removeConfig drop an entry so that
 * the next read parses again. Every public method except resolvePath is synchronized on the class,
 * so parsing and cache updates happen one at a time.
 */
package com.fenbetix.util.config;

import com.fenbetix.util.FileUtils;
import com.fenbetix.util.Logger;
import com.fenbetix.util.XmlNode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class ConfigFiles
{
	public static final String basePath = Logger.configDirPath;
	/**
	 * Keys are the exact names callers pass in, not resolved paths, so "app.xml" and an absolute
	 * path to the same file are cached separately.
	 */
	private static Hashtable cache = new Hashtable();

	private ConfigFiles()
	{
	}
	
	public static synchronized void load(Object pfile) throws FileNotFoundException
	{
		getConfig(pfile);
	}
	
	public static synchronized void saveFile(String fileName, String content) throws IOException
	{
		// Writes over the file where it already exists, either as named or under basePath.
		// Otherwise creates it at the name as given, relative to the working directory. The cache
		// is left alone, so callers must evict.
		String pname = resolvePath(fileName);
		if (pname == null) pname = fileName;
		BufferedOutputStream bos = new BufferedOutputStream( new FileOutputStream(pname));
		bos.write(content.getBytes());
		bos.close();
	}
	
	public static synchronized String readFile(String fileName) throws FileNotFoundException
	{
		// Bypasses both the cache and resolvePath; the name reaches FileUtils unchanged.
		return FileUtils.readFile(fileName);
	}
	
	public static synchronized void evict(Object pfile)
	{
		if (pfile == null) return;
		cache.remove(pfile); 
	}
	
	public static synchronized XmlNode[] getNodes( Object pfile, String pName) throws FileNotFoundException
	{
		return getConfig(pfile).getNodes(pName);
	}
	
	public static synchronized String getSimpleNodeValue( Object pfile, String pName) throws FileNotFoundException
	{
		XmlNode n = getConfig(pfile).getFirstNode(pName);
		// A file with no such node gives null rather than an exception.
		if (n == null) return null;
		return n.getValue("value");
	}
	
	public static synchronized Properties getProperties( Object pfile) throws FileNotFoundException
	{
		// Copies every attribute of the first properties element into a new Properties, e.g. a="1"
		// b="2" gives {a=1, b=2}. Returns null when no such element exists.
		XmlNode n = getConfig(pfile).getFirstNode("properties");
		if  (n == null) return null;
		Map map = n.getAttributes();
		Properties props = new Properties();
		for ( Iterator iter = map.entrySet().iterator(); iter.hasNext(); )
		{
		  Map.Entry entry = (Map.Entry)iter.next();
		  props.put((String) entry.getKey(), entry.getValue());
		}
		return props;
	}

	/**
	 * Returns the absolute path of the file, looking first at the given name and then under the base path.
	 * @param pName file name
	 * @return absolute path, or null if the file was not found
	 */
	public static String resolvePath(String pName)
	{
		File file = new File(pName);
		if (file.exists()) return file.getAbsolutePath();
		// basePath is prepended with no separator added, so "app.xml" resolves under it only if
		// basePath already ends with one.
		pName = basePath + pName;
		file = new File(pName);
		if (file.exists()) return file.getAbsolutePath();
		return null;
	}
	
	public static synchronized void removeConfig(Object pFile)
	{
		if (pFile instanceof InputStream)
		{
			cache.remove((InputStream)pFile);
		}
		else
		{
			cache.remove((String)pFile);
		}
	}
	
	public static synchronized XmlConfig getConfig( Object pfile) throws FileNotFoundException
	{
		// Null yields null. Anything that is not an InputStream is cast to String, so another type
		// throws ClassCastException.
		if (pfile == null) return null;
		if (pfile instanceof InputStream)
		{
			return loadStream((InputStream)pfile);
		}
		return loadFile((String)pfile);
	}
	
	public static synchronized XmlConfig loadStream(InputStream is) throws FileNotFoundException
	{
		if (is == null) return null;
		// Cached by stream identity, so a second call with the same stream returns the first parse
		// without reading again.
		XmlConfig config = (XmlConfig) cache.get(is);
		if (config == null)
		{
			String prefix = "\nConfig file is corrupt or not found. Config file should be located at ./config or you need to give config file a fully qualified file name.\n";
			try
			{
				config = new XmlConfig(is);
			}
			catch (Exception e)
			{
				Logger.error(e);
				throw new FileNotFoundException(prefix+e.toString());
			}
			cache.put(is, config);
		}
		return config;
	}
	
	public static synchronized XmlConfig loadFile(String pName) throws FileNotFoundException
	{
		if (pName == null) return null;
		XmlConfig config = (XmlConfig) cache.get(pName);
		if (config == null)
		{
			String prefix = "\nConfig file is corrupt or not found. Config file should be located at ./config or you need to give config file a fully qualified file name.\n";
			// If the name exists as given, the lookup worked and only parsing can fail, so the
			// message is narrowed.
			if ((new File(pName)).exists()) prefix = "Config XML is corrupted.\n";
			try
			{
				
				String path = resolvePath(pName);
				if (path != null)
				{
					config = new XmlConfig(path);
				}
				else
				{
					Logger.error(prefix);
					throw new FileNotFoundException(prefix);
				}
			}
			catch (Exception e)
			{
				Logger.error(prefix+e.toString());
				// Missing and malformed files both reach callers as FileNotFoundException. The
				// exception thrown above for an unresolved name is also caught here and rethrown
				// with its text appended to the prefix.
				throw new FileNotFoundException(prefix+e.toString());
			}
			// Only successful parses are cached, so a failed name is retried on the next call.
			cache.put(pName, config);
		}
		return config;
	}
}
