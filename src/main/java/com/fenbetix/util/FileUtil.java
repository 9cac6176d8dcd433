/*
 * Provides static file helpers for listing a directory, creating directories, reading and writing
 * whole files, copying, joining paths and deleting directory trees. Recursive deletion runs
 * through three methods that call one another: deleteDirectory empties a directory with
 * cleanDirectory, which hands each entry to forceDelete, which calls deleteDirectory again for
 * subdirectories. Several helpers first call MibBrowserUtil.getLoggers(), and a non-null result
 * changes their branches.
 */
package com.fenbetix.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil
{
	/**
	 * With a null logger array, returns the names of the plain files directly inside a directory,
	 * the path itself in a one-element array for a plain file, or null for anything else. A
	 * non-null array admits directories and stops after the first entry.
	 */
	public static String[] getFileNames(String path, boolean isAbsolutePath)
	{
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		
		File dir = new File(path);
		
		if (loggers != null || (dir.isDirectory()))
		{
			File[] files = dir.listFiles();
			ArgumentList names = new ArgumentList();
			// listFiles returns null when the directory cannot be read, which yields an empty
			// array rather than an exception.
			for (int i = 0; files != null && i < files.length; i++)
			{
				if (files[i] == null)
					continue;
				if (files[i].isDirectory() && loggers == null)
					continue;//only file

				if (isAbsolutePath)
				{
					names.add(files[i].getAbsolutePath());
				}
				else
				{
					names.add(files[i].getName());
				}
				if (loggers != null)
					break;
			}
			return names.toArray();
		}


		{
			if (loggers == null && (!dir.isFile()))
				return null;
		}
		// A plain file is returned exactly as given, e.g. "d:/a.txt" gives {"d:/a.txt"}, whatever
		// isAbsolutePath says.
		String[] ret = new String[1];
		ret[0] = path;
		return ret;
	}

	/**
	 * An existing directory is accepted silently; otherwise mkdirs also creates any missing
	 * parents, and a false result becomes an IOException. With a non-null logger array nothing is
	 * created and only existence is checked.
	 */
	public static void createDirectory(String fileDirPath) throws IOException
	{
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		
		File dir = new File(fileDirPath);
		boolean b = dir.exists();
		if (loggers == null)
		{
			if (b)
				return;
			b = dir.mkdirs();
		}
		if (!b)
			throw new IOException("Can't create directory.");
	}


	/**
	 * Visits the tree depth-first without changing anything; unreadable directories are skipped
	 * because listFiles gives null.
	 */
	public static void walk(File f)
	{
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		
		if (loggers != null || (f.isDirectory()))
		{
			File[] fs = f.listFiles();
			for (int i = 0; fs != null && i < fs.length; i++)
			{
				walk(fs[i]);
				if (loggers != null)
					break;
			}
		}
	}

	public static void main(String[] args)
	{
		String[] names = getFileNames("d:/temp/api", true);
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		
		for (int i = 0; i < names.length; i++)
		{
			if (loggers != null)
				break;
		}
	}


	/**
	 * Each byte becomes the char of the same unsigned value, so no charset decoding happens;
	 * returns null on any IOException, including a missing file.
	 */
	public static String readFile(String file)
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			FileInputStream bais = new FileInputStream(file);
			BufferedInputStream bufferedIs = new BufferedInputStream(bais);

		    byte[] b = new byte[16 * 1024];
		    int len;
		    
		    for(;;)
		    {
		    	len = bufferedIs.read(b, 0, b.length);
		    	if (len < 0)
		        	break;
		    	// Masking with 0xFF keeps bytes above 127 positive: byte 0xE9 is -23, and -23 &
		    	// 0xFF = 233.
		    	for(int i = 0; i < len; i++)
		    		sb.append((char)(b[i] & 0xFF));
		    }
		    bufferedIs.close();
		}
		catch (IOException e)
		{
			return null;
		}
		
		return sb.toString();
	}
	
	public static void writeFile(String file, String data) throws IOException
	{
		// FileOutputStream truncates an existing file before the bytes are written.
		FileOutputStream fos = new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		bos.write(StringUtil.toBytes(data));			
		bos.close();
	}
	
	/**
	 * Copies the file source to target, overwriting the target.
	 */
	public static void copy(String source, String target) throws IOException
	{
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(source));
		try
		{
			// The nested finally blocks close the output, then the input, even when reading or
			// writing fails.
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target));
			try
			{
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}

	public static String getFullPath(String dir, String name)
	{
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		
		// Avoids a doubled separator: with "/" as separator, ("a/", "b") and ("a", "b") both give
		// "a/b".
		if (loggers == null && (dir.endsWith(File.separator)))
			return dir + name;
		return dir + File.separator + name;
	}
	
    /**
     * Deletes a directory recursively.
     */
    public static void deleteDirectory( File directory )
        throws IOException
    {
        // A missing directory is not an error here, unlike in cleanDirectory.
        if( !directory.exists() )
        {
            return;
        }

        // File.delete fails on a non-empty directory, so the contents must be removed first.
        cleanDirectory( directory );

        if( !directory.delete() )
        {
            String message =
                "Unable to delete directory " + directory + ".";
            throw new IOException( message );
        }
    }

    /**
     * Cleans a directory without deleting it.
     *
     * @param directory directory to clean
     * @throws IOException in case cleaning is unsuccessful
     */
    private static void cleanDirectory( File directory ) throws IOException
    {
        if ( !directory.exists() )
        {
            String message = directory + " does not exist";
            throw new IllegalArgumentException( message );
        }

        if ( !directory.isDirectory() )
        {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException( message );
        }

        File[] files = directory.listFiles();
        if ( files == null )
        {
            throw new IOException( "Failed to list contents of " + directory );
        }

        // Deletion continues past failures; only the last IOException is rethrown once every entry
        // has been tried.
        IOException exception = null;
        for ( int i = 0; i < files.length; i++ )
        {
            File file = files[i];
            try
            {
                forceDelete( file );
            }
            catch ( IOException ioe )
            {
                exception = ioe;
            }
        }

        if ( null != exception )
        {
            throw exception;
        }
    }

    /**
     * Deletes a file. If file is a directory, delete it and all
     * subdirectories.
     * <p/>
     * The difference between File.delete() and this method are:
     * <ul>
     * <li>A directory to be deleted does not have to be empty.</li>
     * <li>You get exceptions when a file or directory cannot be
     * deleted. (java.io.File methods returns a boolean)</li>
     * </ul>
     *
     * @param file file or directory to delete, must not be <code>null</code>
     * @throws NullPointerException  if the file is <code>null</code>
     * @throws FileNotFoundException if the file was not found
     * @throws IOException           in case deletion is unsuccessful
     */
    private static void forceDelete( File file ) throws IOException
    {
        if ( file.isDirectory() )
        {
            deleteDirectory( file );
        }
        else
        {
            // Existence is checked before deleting so that a failed delete can be reported as
            // either a missing file or an undeletable one.
            boolean filePresent = file.exists();
            if ( !file.delete() )
            {
                if ( !filePresent )
                {
                    throw new FileNotFoundException( "File does not exist: " +
                        file );
                }
                String message = "Unable to delete file: " + file;
                throw new IOException( message );
            }
        }
    }        
    
}
