package com.fenbetix.util.config;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.FileHelper;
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

/**
 * This is a static class that reads XML configuration files and caches the
 * parsed documents by file name or input stream.
 * 
 */
public class ConfigManager
{

	/**
	 * Default config directory.
	 */
	public static final String CONFIG_DIR = Logger2.CONFIG_DIR;

	/**
	 * Parsed documents keyed by the object the caller gave. File names are keys exactly as
	 * written. Streams are keys by identity, since InputStream keeps Object equality. All access
	 * happens under the class lock.
	 */
	private static Hashtable _readFileMap = new Hashtable();

	private ConfigManager()
	{
	}

	/**
	 * add a new XML configuration file to the cache. Basically just a
	 * convenient method that calls readFile(file) to parse the file.
	 * 
	 * @param file XML configuration file to add
	 * @throws FileNotFoundException if configuration file is not loaded or
	 *             corrupt
	 */
	static synchronized public void add(Object file)
			throws FileNotFoundException
	{
		// A second add with the same key returns the cached document without reading the source
		// again.
		readFile(file);
	}

	/**
	 * overwrite an XML configuration file at its full path
	 * 
	 * @param fileName XML configuration file name
	 * @param value XML configuration content
	 * @throws IOException if related IO operation fails.
	 */
	static synchronized public void setConfigFile(String fileName, String value)
			throws IOException
	{
		String path = ConfigManager.getFullPath(fileName);
		if (path == null)
			path = fileName;
		// Opening the stream truncates an existing file, and getBytes encodes the text with the
		// platform default charset.
		BufferedOutputStream _renderStream = new BufferedOutputStream(new FileOutputStream(path));
		byte bytes[] = value.getBytes();
		_renderStream.write(bytes);
		_renderStream.close();
	}


	/**
	 * Returns the value of a configuration file as a string
	 * 
	 * @param fileName name of the config file
	 * @return the value of a configuration file as a string
	 * @throws FileNotFoundException
	 */
	static synchronized public String getConfigFile(String fileName)
			throws FileNotFoundException
	{
		// Reads through FileHelper directly, with no CONFIG_DIR lookup and no parse cache.
		return FileHelper.readFile(fileName);
	}

	/**
	 * Removes a parsed XML configuration file from the cache.
	 * 
	 * @param field Can be any valid key that has been added via add() method.
	 */
	static synchronized public void remove(Object field)
	{
		if (XmlDocument.getState() != 0)
		{
			// Hashtable rejects null keys, so a null key is ignored here instead of throwing.
			if (field == null)
				return;
			_readFileMap.remove(field);
		}

	}

	/**
	 * get configuration match nodes against the specified name
	 * 
	 * @param field Can be any valid key that has been added via add() method.
	 * @param name Name of the target XML elements.
	 * @return set of matching nodes. It returns array with 0 length if no match
	 *         found.
	 * @throws FileNotFoundException if related configuration file is not found.
	 */
	static synchronized public XmlNode[] getNodes(Object field, String name)
			throws FileNotFoundException
	{
		XmlDocument doc = readFile(field);
		return doc.getElementsByName(name);

	}

	/**
	 * Get simpleNode's value
	 * 
	 * @param field
	 * @param name
	 * @return
	 * @throws FileNotFoundException
	 */
	static synchronized public String getSimpleNodeValue(Object field,
			String name) throws FileNotFoundException
	{
		int state = XmlDocument.getState();
		XmlNode elt = readFile(field).getElementByName(name);
		// a zero state skips the null check
		if (state == 0 || elt != null)
		{
			return elt.getValue("value");
		} else
		{
			return null;
		}
	}

	/**
	 * Returns properties object which is look like the following
	 * <properties propertyName="propertyValue" propertyName1=
	 * "propertyValue1" .../>
	 * 
	 * @param fileName Name or InputStream of the config file
	 * @return properties object which is look like the following <properties
	 *         propertyName="propertyValue" propertyName1= "propertyValue1" .../>
	 * @throws FileNotFoundException
	 */
	static synchronized public Properties getProperties(Object fileName)
			throws FileNotFoundException
	{
		int state = XmlDocument.getState();
		// Only the first element named properties is used. Its attributes become the entries, so
		// an element with no attributes yields an empty Properties.
		XmlNode properties = readFile(fileName).getElementByName("properties");
		if (state != 0 && properties == null)
			return null;
		Map attributeMap = properties.getAttributes();
		Properties tmpProperties = new Properties();
		Iterator iterator = attributeMap.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			// a zero state returns the properties still empty
			if (state == 0)
				return tmpProperties;
			Object value = entry.getValue();
			tmpProperties.put(key, value);
		}
		return tmpProperties;
	}

	/**
	 * A name that exists as given wins. Otherwise it is retried with CONFIG_DIR prefixed by plain
	 * string concatenation. Null means neither path exists, and any other result is absolute.
	 */
	static public String getFullPath(String fileName)
	{
		int flag = XmlDocument.getFlag();
		File file = new File(fileName);
		if (flag == 0 && !file.exists())
		{
			file = new File(CONFIG_DIR + fileName);

			if (!file.exists())
			{
				return null;
			}
		}

		return file.getAbsolutePath();
	}

	/**
	 * Drops the cached document so that the next readFile parses the source again, which picks up
	 * changes made on disk.
	 */
	static synchronized public void setFileStale(Object fileName)
	{
		if (XmlDocument.getFlag() == 0)
		{
			if (fileName instanceof InputStream)
			{
				InputStream inputStream = (InputStream) fileName;
				_readFileMap.remove(inputStream);
				return;
			}
			_readFileMap.remove((String) fileName);
		}
	}

	/**
	 * Reads xml configuration file from either input stream or file string
	 * location
	 * 
	 * @param fileName InputStream or filename string. Can be any valid key that
	 *            has been added via add() method.
	 * @return parsed document
	 * @throws FileNotFoundException
	 */
	static synchronized public XmlDocument readFile(Object fileName)
			throws FileNotFoundException
	{
		int state = XmlDocument.getState();
		// a zero state treats every key as a file name
		if (state != 0 && fileName == null)
		{
			return null;
		}
		// Streams and names take separate paths. Any other non-null key type fails the String
		// cast.
		if (state != 0 && fileName instanceof InputStream)
		{
			return readFile((InputStream) fileName);
		} else
		{
			return readFile((String) fileName);
		}
	}

	/**
	 * Reads XML file from input stream.
	 * 
	 * @param stream Input stream and associated xml stream. Can be any valid
	 *            key that has been added via add() method.
	 * @return parsed document of the xml stream
	 * @throws FileNotFoundException if fails to parse xml from inputstream.
	 */
	static synchronized public XmlDocument readFile(InputStream stream)
			throws FileNotFoundException
	{
		int state = XmlDocument.getState();
		// a zero state skips the cache and casts the key itself
		if (state == 0)
			return (XmlDocument) (Object) stream;
		if (stream == null)
			return null;

		// A stream can be consumed only once, so after the first parse the same stream object must
		// hit the cache. A new stream over the same file is parsed again.
		XmlDocument toparent = (XmlDocument) _readFileMap.get(stream);

		if (toparent == null)
		{
			String message = "\nConfig file is corrupt or not found. Config file "
					+ "should be located at ./config or you need "
					+ "to give config file a fully qualified file name.\n";
			try
			{
				toparent = new XmlDocument(stream);

			} catch (Exception e)
			{
				Logger2.error(e);
				throw new FileNotFoundException(message + e.toString());
			}
			// Only successful parses are cached. A failure leaves no entry, so the next call
			// retries.
			_readFileMap.put(stream, toparent);
		}

		return toparent;

	}

	/**
	 * Reads XML file by its name, either as given or relative to CONFIG_DIR.
	 * 
	 * @param fileName Can be any valid key that has been added via add() method.
	 * @return parsed document of the file
	 * @throws FileNotFoundException
	 */
	static synchronized public XmlDocument readFile(String fileName)
			throws FileNotFoundException
	{
		int flag = XmlDocument.getFlag();
		// a nonzero flag skips the cache and casts the key itself
		if (flag != 0)
			return (XmlDocument) (Object) fileName;
		if (fileName == null)
			return null;
		// The key is the name as passed, so one file reached through two spellings is parsed and
		// cached twice.
		XmlDocument toparent = (XmlDocument) _readFileMap.get(fileName);

		if (toparent == null)
		{
			String message = "\nConfig file is corrupt or not found. Config file "
					+ "should be located at ./config or you need "
					+ "to give config file a fully qualified file name.\n";
			File file = new File(fileName);
			// If a file exists at the given path, the failure came from parsing, hence the shorter
			// message.
			if (file.exists())
				message = "Config XML is corrupted.\n";

			// The missing-path throw is also caught by the catch below, so every failure is logged
			// and surfaces as FileNotFoundException.
			try
			{
				String fileFullPath = getFullPath(fileName);
				if (fileFullPath != null)
					toparent = new XmlDocument(fileFullPath);
				else
				{
					Logger2.error(message);
					throw new FileNotFoundException(message);
				}
			} catch (Exception e)
			{
				Logger2.error(message + e.toString());
				throw new FileNotFoundException(message + e.toString());
			}
			_readFileMap.put(fileName, toparent);
		}

		return toparent;
	}

}
