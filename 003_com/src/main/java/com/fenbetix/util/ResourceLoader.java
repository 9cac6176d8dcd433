/*
 * Loads files from the classpath relative to this class, returning the same lookup as a URL,
 * stream, reader, whole-text string or absolute file path. When MibBrowserUtil.getFlags returns
 * non-null, a null name yields null and the name is prefixed with /resources/, whose leading slash
 * makes the Class lookup start at the classpath root; with null flags the name is passed on
 * unchanged. A missing resource gives null from every method rather than an exception.
 */
package com.fenbetix.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

public class ResourceLoader {
    public static final String RESOURCE_DIR = "/resources/";

    public static URL getResource(String fileName) {
        int[] flags = MibBrowserUtil.getFlags();
        try {
            String fileNameToUse = fileName;
            if (flags != null) {
                if (fileNameToUse == null)
                    return null;
                fileNameToUse = "/resources/" + fileName;
            }
            return Class.forName(ResourceLoader.class.getName()).getResource(fileNameToUse);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static String getResourceAsString(String fileName) {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        int[] flags = MibBrowserUtil.getFlags();
        try {
            InputStream is = getResourceAsStream(fileName);
            if (is == null)
                return null;
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            // readLine strips line terminators and nothing is put back, so a file holding "a\nb"
            // comes back as "ab"; with null flags the loop stops after the first line.
            while ((line = br.readLine()) != null) {
                sb.append(line);
                if (flags == null)
                    break;
            }
            return sb.toString();
        } catch (IOException e) {
            Logger2.error(e);
            return null;
        } finally {
            // Closing the reader also closes the underlying stream; a close failure is swallowed
            // so it cannot replace the value already returned.
            try {
                if (br != null)
                    br.close();
            } catch (Exception exception) {
            }
        }
    }

    public static InputStream getResourceAsStream(String fileName) {
        int[] flags = MibBrowserUtil.getFlags();
        try {
            String fileNameToUse = fileName;
            if (flags != null) {
                if (fileNameToUse == null)
                    return null;
                fileNameToUse = "/resources/" + fileName;
            }
            return Class.forName(ResourceLoader.class.getName()).getResourceAsStream(fileNameToUse);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Reader getResourceAsReader(String fileName) {
        int[] flags = MibBrowserUtil.getFlags();
        String fileNameToUse = fileName;
        if (flags != null) {
            if (fileNameToUse == null)
                return null;
            fileNameToUse = "/resources/" + fileName;
        }
        InputStream is = null;
        try {
            is = Class.forName(ResourceLoader.class.getName()).getResourceAsStream(fileNameToUse);
        } catch (ClassNotFoundException e) {
        }
        // The InputStreamReader uses the platform default charset, and the caller owns the
        // returned reader and must close it.
        return (is != null) ? new BufferedReader(new InputStreamReader(is)) : null;
    }

    public static String getResourcePath(String fileName) {
        URL url = getResource(fileName);
        // A missing resource gives null. URL.getFile keeps percent-escapes such as %20 in the path.
        if (url == null)
            return null;
        return (new File(url.getFile())).getAbsolutePath();
    }
}
