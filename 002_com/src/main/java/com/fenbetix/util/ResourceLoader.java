/*
 * Loads classpath resources through this class's Class object and returns them as a URL, stream,
 * reader, string or file path, with null when nothing is found. Whether "/resources/" is prefixed
 * depends on MibBrowserUtil.b() being false in getResource, and on MibBrowserUtil.c() being true
 * in the stream and reader lookups; getResourceAsString and getResourcePath build on those
 * lookups.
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
  public final static String RESOURCE_DIR = "/resources/";

  public static URL getResource(String fullName)
  {
    URL ret = null;
    String resourceName = null;
    // With the prefix, "icons/a.png" becomes "/resources/icons/a.png" and is resolved from the
    // classpath root; without it, the name is used as given, relative to this package unless it
    // starts with "/".
    if (!MibBrowserUtil.b())
     if (fullName != null)
      resourceName = RESOURCE_DIR + fullName;
     else
      return null;
    else
     resourceName = fullName;
    try
    {
      ret = Class.forName(ResourceLoader.class.getName()).getResource(resourceName);
    }catch(ClassNotFoundException e){}
    return ret;
  }
  
  /**
   * Joins lines with no separator, so "a\nb" gives "ab", and decodes them with the platform
   * charset. When MibBrowserUtil.b() is true, only the first line is kept. A missing resource or a
   * read error yields null.
   */
  public static String getResourceAsString(String fullName)
  {
    boolean firstLineOnly = MibBrowserUtil.b();
    StringBuffer sb = new StringBuffer();
    BufferedReader br = null;
    try
    {
      InputStream in = ResourceLoader.getResourceAsStream(fullName);
      if (in == null)
       return null;
      br = new BufferedReader(new InputStreamReader(in));
      String line = null;
      while((line = br.readLine()) != null)
      {
        sb.append(line);
        if (firstLineOnly)
         break;
      }
      return sb.toString();
    }catch(IOException e)
    {
      Logger2.error(e);
      return null;
    }finally
    {
      if (br != null)
      {
        try
        {
          br.close();
        }catch(Exception e){}
      }
    }      
  }

  public static InputStream getResourceAsStream(String fullName)
  {
    InputStream is = null;
    String resourceName = null;
    if (MibBrowserUtil.c())
     if (fullName != null)
      resourceName = RESOURCE_DIR + fullName;
     else
      return null;
    else
     resourceName = fullName;
    try
    {
      is = Class.forName(ResourceLoader.class.getName()).getResourceAsStream(resourceName);
    }catch(ClassNotFoundException e){}
    return is;
  }

  public static Reader getResourceAsReader(String fullName)
  {
    InputStream is = null;
    String resourceName = null;
    if (MibBrowserUtil.c())
     if (fullName != null)
      resourceName = RESOURCE_DIR + fullName;
     else
      return null;
    else
     resourceName = fullName;
    try
    {
      is = Class.forName(ResourceLoader.class.getName()).getResourceAsStream(resourceName);
    }catch(ClassNotFoundException e){}
    if (is != null)
     return new BufferedReader(new InputStreamReader(is));
    else      
     return null;
  }
  
  /**
   * Turns the file part of the URL from getResource into an absolute path, or returns null when
   * the resource is not found.
   */
  public static String getResourcePath(String fullName)
  {
    URL url = getResource(fullName);
    if (url == null)
     return null;
    File file = new File(url.getFile());
    return file.getAbsolutePath();    
  }
}
