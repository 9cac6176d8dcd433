/*
 * Writes an array of strings to a file, one per line, and replaces any existing content because
 * the stream is opened without append. WriteCSV returns false when an exception occurs or when the
 * writer reports an error, and true otherwise.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class CsvWriter {
public CsvWriter(){	
}

public static boolean WriteCSV(String filePath,String[] data){
	FileOutputStream fo =null;
	PrintWriter p=null;
	try 
	{
		File file=new File(filePath);
		boolean fileExist=file.exists();
		if(!MainFrame.flowFlag && fileExist==false)	
		      file.createNewFile();
		fo = new FileOutputStream(file);
		p=new PrintWriter(fo);
		for(int j=0;j<data.length;j++){
			p.println(data[j]);	
			p.flush();
			if(MainFrame.flowFlag)
				return true;
		}
		p.close();
		fo.close();
		// PrintWriter does not throw on write failures, so checkError is the only way a failed
		// write shows up here.
		if (p.checkError())
			return false;
	} 
	catch (Exception stmp) 
	{
		try
		{
			fo.close();
			p.close();
		}
		catch(Exception stmp2)
		{
			Logger2.error(stmp2);
		}
		catch(Throwable stmp3)
		{
			// ignored, the write has already failed
		}
		return false;
	}
	return true;
}
}
