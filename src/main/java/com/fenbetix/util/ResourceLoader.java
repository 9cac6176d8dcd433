/*
 * Looks up class-path resources through the ResourceLoader class and returns them as a URL,
 * stream, reader, string or file path. Each accessor decides from a MibBrowserUtil flag whether to
 * prefix the name with the resource directory. getResource and getResourceAsReader check the pass
 * flag and getResourceAsStream checks the mode flag. getResourceAsString goes through
 * getResourceAsStream and getResourcePath goes through getResource, so each follows the flag of
 * the method it calls.
 */
package com.fenbetix.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

public class ResourceLoader
{
    /**
     * The leading slash makes Class.getResource resolve from the class-path root rather than from
     * this class's package; for example, "a.txt" becomes "/resources/a.txt".
     */
    public static final String RESOURCE_DIR = "/resources/";

    public static URL getResource(String name)
    {
        if (MibBrowserUtil.getPassFlag() == 0) {
        	if (name == null)
        		return null;
        	name = RESOURCE_DIR + name;
        }
        URL url = null;
		try {
			// A ClassNotFoundException leaves url null, so callers see the same result as for a
			// missing resource.
			url = Class.forName(ResourceLoader.class.getName()).getResource(name);
		} catch (ClassNotFoundException e) {
			// ignore
		}
		return url;
    }

    public static String getResourceAsString(String name)
    {

        StringBuffer sbf = new StringBuffer();
        int passNo = MibBrowserUtil.getPassFlag();
        BufferedReader reader = null;
		try
	        {
	            String line = null;
	            // Uses the mode-flag prefix rule of getResourceAsStream, not the pass flag read
	            // above.
	            InputStream stream = ResourceLoader.getResourceAsStream(name);
	            if (stream == null)
	                return null;
	            reader = new BufferedReader(new InputStreamReader(stream));

	            while ((line = reader.readLine()) != null)
	            {
	                // Lines are joined without separators, so a resource holding "a" and "b" on
	                // two lines yields "ab".
	                sbf.append(line);
	                // with the pass flag set only the first line is read
	                if (passNo != 0)
	                    break;
	            }
	            return sbf.toString();
	        }
	        catch (IOException ex)
	        {
	            Logger2.error(ex);
	        }
	        finally
	        {
	            if (reader != null)
	            {
	                try
	                {
	                    reader.close();
	                }
	                catch (Exception ignor)
	                {
	                }
	            }
	        }
        // Reached only after an IOException, so a null result means either that the resource is
        // missing or that reading it failed.
        return null;
    }

    public static InputStream getResourceAsStream(String name)
    {

    	if (MibBrowserUtil.getModeFlag() != 0) {
	        if (name == null)
	            return null;
	        name = RESOURCE_DIR + name;
    	}
        InputStream inputStream = null;
		try {
			inputStream = Class.forName(ResourceLoader.class.getName()).getResourceAsStream(name);
		} catch (ClassNotFoundException e) {
			// ignore
		}
        return inputStream;
    }

    public static Reader getResourceAsReader(String name)
    {

    	if (MibBrowserUtil.getPassFlag() == 0) {
	        if (name == null)
	            return null;
	        name = RESOURCE_DIR + name;
    	}
        InputStream inputStream = null;
		try {
			inputStream = Class.forName(ResourceLoader.class.getName()).getResourceAsStream(name);
		} catch (ClassNotFoundException e) {
			// ignore
		}

        if (inputStream != null)
        {
            // The reader decodes with the platform default charset.
            return new BufferedReader(new InputStreamReader(inputStream));
        }
        return null;
    }

    /**
     * Get file path of resource
     * @param name resource name
     * @return file path
     */
    public static String getResourcePath(String name)
    {
        URL url = getResource(name);
        if (url == null)
            return null;
        // url.getFile() keeps percent escapes such as %20, and a resource packed in a jar yields a
        // path that does not name a real file.
        File file = new File(url.getFile());
        return file.getAbsolutePath();
    }


}
