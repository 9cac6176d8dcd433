/*
 * Caches parsed XmlDocument objects in one static Hashtable shared by all callers, keyed by the
 * file name exactly as passed or by the InputStream object, so each source is parsed once.
 * readFile(Object) routes to the String or InputStream overload. Each overload returns the cached
 * document on a hit; on a miss it parses, turns any failure into FileNotFoundException and stores
 * the result. getNodes, getSimpleNodeValue and getProperties all read through that cache. After
 * setConfigFile writes new text, setFileStale or remove must drop the entry, or later reads keep
 * returning the old document.
 */
package com.fenbetix.util.config;

import com.fenbetix.util.Logger2;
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
 * ConfigFileCache manages a cache of parsed config files.
 */
public class ConfigFileCache
{
    /**
     * Values are XmlDocument objects and keys are String names or InputStream objects, so
     * "app.xml" and its absolute path are cached as two separate entries.
     */
    private static Hashtable _readFileMap=new Hashtable();
    public static final String CONFIG_DIR= Logger2.CONFIG_DIR;

    private ConfigFileCache()
    {
    }

    /**
     * Loads and caches the document without returning it, taking the same String or InputStream
     * argument as readFile(Object).
     */
    synchronized public static void add(Object fileName) throws FileNotFoundException
    {
        readFile(fileName);
    }

    synchronized public static void setConfigFile(String fileName,String config_txt ) throws IOException
    {
        // Writes over the file found by getFullPath, or creates fileName when none is found, using
        // the platform default charset. The cached document is not refreshed here; setFileStale
        // drops it so the next read parses the new text.
        String path = getFullPath(fileName);
        if (path == null)
            path = fileName;
        BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(path));
        bos.write(config_txt.getBytes());
        bos.close();
    }

    /**
     * Reads the raw text through FileUtil with the name as given, bypassing both the cache and
     * getFullPath.
     */
    synchronized public static String getConfigFile(String fileName) throws FileNotFoundException {
        return com.fenbetix.util.FileUtil.readFile(fileName);
    }

    synchronized public static void remove(Object fileName)
    {
        if( XmlDocument.getGuard() != null )
        {
            // A null name is ignored here because Hashtable.remove(null) throws
            // NullPointerException.
            if( fileName==null )
            {
                return;
            }
            _readFileMap.remove(fileName);
        }

    }

    /**
     * Get the nodes with the given name
     */
    synchronized public static XmlNode[] getNodes(Object fileNameOrInputStream,String nodeName) throws FileNotFoundException
    {
        XmlDocument xmlDocument=readFile(fileNameOrInputStream);

        return xmlDocument.getElementsByName(nodeName);
    }

    /**
     * Get the "value" of the first node with the given name, or null if there is no such node.
     */
    synchronized public static String getSimpleNodeValue(Object fileNameOrInputStream,String nodeName) throws FileNotFoundException
    {
        XmlNode node= readFile(fileNameOrInputStream).getElementByName(nodeName);
        if(node==null)
            return null;

        return node.getValue("value");
    }

    /**
     * Copies the attributes of the first "properties" element into a Properties, so <properties
     * host="h" port="1"/> gives {host=h, port=1}; returns null when no such element exists.
     */
    synchronized public static Properties getProperties(Object fileNameOrInputStream) throws FileNotFoundException
    {
        XmlNode node= readFile(fileNameOrInputStream).getElementByName("properties");
        if(node==null)
            return null;

        Map map = node.getAttributes();

        Properties prop = new Properties();
        // The copy also stops early once the guard is null, which leaves a partial Properties.
        for(Iterator itr=map.entrySet().iterator(); itr.hasNext() && XmlDocument.getGuard() != null;)
        {
            Map.Entry entry = (Map.Entry)itr.next();
            String key = (String)entry.getKey();
            Object val = entry.getValue();
            prop.put(key,val);
        }

        return prop;
    }

    /**
     * Tries fileName relative to the working directory first, then CONFIG_DIR + fileName with no
     * separator inserted; if "app.xml" is missing locally but CONFIG_DIR + "app.xml" exists, the
     * result is that file's absolute path, and it is null when neither exists.
     */
    public static String getFullPath(String fileName)
    {
        File f = new File(fileName);
        if(f.exists())
        {
            return f.getAbsolutePath();
        }
        String tmpFileName = CONFIG_DIR+fileName;
        f = new File(tmpFileName);
        if(f.exists())
        {
            return f.getAbsolutePath();
        }
        else
        {
            return null;
        }
    }

    /**
     *  Once a config file has been changed, this method removes it from the cache
     *  so that it is read again on next access.
     */
    synchronized public static void setFileStale(Object fileNameOrInputStream)
    {
        if( XmlDocument.getGuard() != null )
        {
            // Streams and names share one map, so the stream object itself is the key to drop.
            if(fileNameOrInputStream instanceof InputStream)
            {
                InputStream inputStream=(InputStream)fileNameOrInputStream;
                _readFileMap.remove(inputStream);
                return;
            }

            // Any other type throws ClassCastException here, and a null argument reaches
            // Hashtable.remove, which throws NullPointerException.
            _readFileMap.remove((String)fileNameOrInputStream);
        }

    }

    /**
     * Dispatches on the runtime type: null yields null, an InputStream goes to the stream
     * overload, and anything else is cast to String, so other types throw ClassCastException.
     */
    synchronized static public XmlDocument readFile( Object fileNameOrInputStream ) throws FileNotFoundException
    {
        if( XmlDocument.getGuard()!= null )
        {
            if(fileNameOrInputStream==null)
                return null;

            if(fileNameOrInputStream instanceof InputStream)
            {
                return readFile((InputStream)fileNameOrInputStream);
            }
        }

        return readFile((String)fileNameOrInputStream);
    }

    synchronized static public XmlDocument readFile( InputStream  is ) throws FileNotFoundException
    {
        if( XmlDocument.getGuard() != null )
        {
            if( is == null )
            {
                return null;
            }
        }

        XmlDocument xmlDocument = null;

        if( XmlDocument.getGuard() != null )
        {
            // A hit on the same stream object returns the document without reading the stream; a
            // different stream with the same content is parsed again.
            xmlDocument = ( XmlDocument )_readFileMap.get( is );
        }

        if( xmlDocument == null && XmlDocument.getGuard() != null )
        {
            String reason = "\nConfig file is corrupt or not found. "
                    +"Config file should be located at ./config or you need to give config file a fully qualified file name.\n";

            try
            {
                xmlDocument= new XmlDocument( is );
            }
            catch( Exception e )
            {
                Logger2.error( e );
                throw new FileNotFoundException( reason + e.toString() );
            }

            // The entry is stored only after a successful parse, so a failing source is tried
            // again on the next call.
            _readFileMap.put( is, xmlDocument );
        }

        return xmlDocument;
    }

    synchronized static public XmlDocument readFile(String s)throws FileNotFoundException
    {
        if( XmlDocument.getGuard() != null )
        {
            if( s == null )
            {
                return null;
            }
        }

        XmlDocument xmlDocument = null;

        if( XmlDocument.getGuard() != null )
        {
            xmlDocument = ( XmlDocument )_readFileMap.get( s );
        }

        if( xmlDocument == null && XmlDocument.getGuard() != null )
        {

            String s1 = "\nConfig file is corrupt or not found. "
                +"Config file should be located at ./config or you need to give config file a fully qualified file name.\n";

            // A name that exists as given must have failed on its content, so the message says
            // corrupted; a file found only under CONFIG_DIR keeps the not-found message.
            if(new File(s).exists())
            {
                s1 = "Config XML is corrupted.\n";
            }

            try
            {
                String fullPath = getFullPath( s );
                if( fullPath != null )
                {
                    xmlDocument= new XmlDocument( fullPath );
                }
                else
                {
                    Logger2.error( s1 );
                    // This exception is caught by the handler below, so the caller's message is s1
                    // followed by this exception's text, which repeats s1, and s1 is logged twice.
                    throw new FileNotFoundException( s1 );
                }
            }
            catch( Exception e )
            {
                Logger2.error( s1 + e.toString() );
                throw new FileNotFoundException( s1 + e.toString() );
            }
            _readFileMap.put( s, xmlDocument );
        }

        return xmlDocument;
    }
}
