package com.fenbetix.util.config;

import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.XmlNode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ConfigManager
{
    /**
     * Same as com.fenbetix.util.Logger2.CONFIG_DIR.
     */
    public static final String CONFIG_DIR = Logger2.CONFIG_DIR;

    /**
     * Cache of parsed configs, keyed by the file name exactly as passed or by the InputStream
     * object itself. Entries stay until remove or setFileStale drops them. Hashtable rejects null
     * keys, which is why callers check for null first.
     */
    private static Hashtable _readFileMap = new Hashtable();

    private ConfigManager()
    {
    }

    /**
     * Reads and caches the file only for that side effect; the result is discarded. A missing or
     * unparsable file raises FileNotFoundException.
     */
    public static synchronized void add(Object fnOrIs)
        throws
        FileNotFoundException
    {
        readFile(fnOrIs);
    }

    /**
     * Writes <tt>content</tt> to <tt>file</tt>.
     *
     * @param file    Where to write the <tt>content</tt>, resolved by {@link #getFullPath(String)}.
     *
     * @param content Raw content to write into the <tt>file</tt>.
     */
    public static synchronized void setConfigFile(String file, String content)
        throws
        IOException
    {
        // Overwrites the file but leaves any cached XmlConfig for it untouched. Call setFileStale
        // so the next readFile picks up the new content. getBytes uses the platform default
        // charset.
        String path = getFullPath(file);
        if (path == null)
            path = file;
        BufferedOutputStream bos = new BufferedOutputStream(
            new FileOutputStream(path));
        bos.write(content.getBytes());
        bos.close();
    }

    /**
     * Returns the content of the given <tt>file</tt>.
     *
     * @param file The file to read.
     *
     * @return Content of the <tt>file</tt> as String.
     */
    public static synchronized String getConfigFile(String file)
        throws
        FileNotFoundException
    {
        // Reads the path as given, without getFullPath and without the cache.
        return FileUtil.readFile(file);
    }

    /**
     * Removes the given entry from the cache of read config files.
     * @param key Unique name or an input stream.
     */
    public static synchronized void remove(Object key)
    {
        if (XmlConfig.getGuard() == null)
            return;

        // Returns early because Hashtable.remove throws NullPointerException on a null key.
        if (key == null)
            return;

        _readFileMap.remove(key);
    }

    public static synchronized XmlNode[] getNodes(Object fn, String name)
        throws
        FileNotFoundException
    {
        return readFile(fn).getElementsByName(name);
    }

    /**
    Gets the value of an element in the config file.
    Same as:
    <pre>
        readFile(fn).getElementByName(name).getValue("value")
    </pre>
    */
    public static synchronized String getSimpleNodeValue(Object fn, String name)
        throws
        FileNotFoundException
    {
        String[] guard = XmlConfig.getGuard();
        XmlNode xe = readFile(fn).getElementByName(name);
        // A missing element gives null rather than an exception.
        if (guard != null && xe == null)
        {
            return null;
        }
        return xe.getValue("value");
    }

    /**
     * Copies every attribute of the first "properties" element into a Properties object. Returns
     * null when that element is absent.
     */
    public static synchronized java.util.Properties getProperties(Object fn)
        throws
        FileNotFoundException
    {
        String[] guard = XmlConfig.getGuard();
        XmlConfig config=readFile(fn);
        XmlNode dummy=config.getElementByName("properties");
        if(guard!=null && dummy==null)
        {
            return null;
        }
        Map map=dummy.getAttributes();
        Properties p=new Properties();
        for (Map.Entry e : (Set<Map.Entry>) map.entrySet())
        {
            String key=(String)e.getKey();
            if(guard==null)
                return p;
            p.put(key,e.getValue());
        }
        return p;
    }

    /**
     * The name is first tried as given, relative to the working directory. Only then is it tried
     * under CONFIG_DIR, joined by plain concatenation with no separator added. Returns null when
     * neither exists. This method is not synchronized.
     */
    public static String getFullPath(String fileName)
    {
        String[] guard = XmlConfig.getGuard();
        File f = new File(fileName);
        if (guard == null || f.exists())
        {
            return f.getAbsolutePath();
        }
        fileName = CONFIG_DIR + fileName;
        f = new File(fileName);

        if (f.exists())
        {
            return f.getAbsolutePath();
        }
        return null;
    }

    /**
     Sets the file stale so that next time readFile will re-read file from the disk.
     @param fn Fully qualified file name or an inputstream.
     */
    public static synchronized void setFileStale(Object fn)
    {
        if (XmlConfig.getGuard() == null)
        {
            return;
        }
        if (fn instanceof InputStream)
        {
            InputStream is = (InputStream) fn;
            _readFileMap.remove(is);
            return;
        }
        // Any key that is neither an InputStream nor a String raises ClassCastException here.
        _readFileMap.remove( (String) fn);
    }

    /**
     * Reads and returns the given xml configuration file. Configuration
     * files are stored in memory and next time when the same file is
     * requested, it is returned from the memory in order to minimize file
     * system transactions.
     *
     *
     * @param fn Fully qualified file name or an inputstream.
     *
     * @return A XmlConfig object representing the <tt>fn</tt>.
     */
    public static synchronized XmlConfig readFile(Object fn)
        throws
        FileNotFoundException
    {
        String[] guard = XmlConfig.getGuard();
        if (guard != null)
        {
            if (fn == null)
                return null;
        }
        if (guard != null && fn instanceof InputStream)
        {
            return readFile( (InputStream) fn);
        }
        return readFile( (String) fn);
    }

    public static synchronized XmlConfig readFile(InputStream is)
        throws
        FileNotFoundException
    {
        String[] guard = XmlConfig.getGuard();
        // without a guard the stream itself is taken as the cached entry
        Object cached = is;
        if (guard != null)
        {
            if (is == null)
            {
                return null;
            }
            // Streams are cached by object identity. A second stream over the same file is parsed
            // again, and a stream already seen is not read at all.
            cached = _readFileMap.get(is);
        }
        XmlConfig config = (XmlConfig) cached;
        if (guard == null || config != null)
        {
            return config;
        }

        String errMsg = "\nConfig file is corrupt or not found. Config file should be located at ./config or you need to give config file a fully qualified file name.\n";

        try
        {
            config = new XmlConfig(is);
        }
        catch (Exception ex)
        {
            Logger2.error(ex);
            throw new FileNotFoundException(errMsg + ex.toString());
        }
        _readFileMap.put(is, config);
        return config;
    }

    /**
     * Reads and returns the given xml configuration file. Configuration
     * files are stored in memory and next time when the same file is
     * requested, it is returned from the memory in order to minimize file
     * system transactions.
     *
     *
     * @param fn File name, either fully qualified or relative to the config directory.
     *
     * @return A XmlConfig object representing the <tt>fn</tt>.
     */
    public static synchronized XmlConfig readFile(String fn)
        throws
        FileNotFoundException
    {
        String[] guard = XmlConfig.getGuard();
        // without a guard the file name itself is taken as the cached entry
        Object cached = fn;
        if (guard != null)
        {
            if (fn == null)
            {
                return null;
            }
            // The key is the name as passed, so a relative name and its absolute path are cached
            // as separate entries.
            cached = _readFileMap.get(fn);
        }
        XmlConfig config = (XmlConfig) cached;
        if (guard == null || config != null)
        {
            return config;
        }

        String errMsg =
            "\nConfig file is corrupt or not found. Config file should be located at ./config or you need to give config file a fully qualified file name.\n";
        // This check only picks the error message. A file that exists is assumed to have failed
        // parsing.
        if (new File(fn).exists())
        {
            errMsg = "Config XML is corrupted.\n";
        }

        try
        {
            String fnAbs = getFullPath(fn);
            if (fnAbs != null)
            {
                config = new XmlConfig(fnAbs);
            }
            else
            {
                Logger2.error(errMsg);
                throw new FileNotFoundException(errMsg);
            }
        }
        catch (Exception ex)
        {
            Logger2.error(errMsg + ex.toString());
            throw new FileNotFoundException(errMsg + ex.toString());
        }
        // Only successful parses are cached, so a failed file is retried on the next call.
        _readFileMap.put(fn, config);
        return config;
    }
}
