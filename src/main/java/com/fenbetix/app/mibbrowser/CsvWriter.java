/*
 * Two helpers write lines to a file and return success as a boolean. WriteCSV prints each
 * ready-made string as one line, and writeCSV hands rows to opencsv's CSVWriter, which adds the
 * quoting.
 */
package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVWriter;

import com.fenbetix.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

public class CsvWriter { 
	/**
	 * Any existing file is truncated, and an empty array produces an empty file. Returns false if
	 * opening or writing fails.
	 */
	public static boolean WriteCSV(String pathName, String[] linearray){
	  FileOutputStream Out = null;
	  PrintWriter pw =null;
	  try{
	  		File file = new File(pathName);
	  		if(!file.exists())
	  			file.createNewFile();
	  	    Out = new FileOutputStream(file);
	        pw = new PrintWriter(Out);
	        int i=0;
	        while(i<linearray.length){
	        	pw.println(linearray[i]);
	        	pw.flush();
	        	i++;
	        }
	        pw.close();
	        // PrintWriter does not throw on write errors, so this flag, read after close, is the
	        // only way a failed write shows up.
	        boolean ok = !pw.checkError();
	        Out.close();
	        return ok;
	      }catch(Exception e){
	      	// Closes whatever was opened before the failure; errors while closing are logged.
	      	try{
	      	   if(Out != null)
	      		 Out.close();
	           if(pw != null)
	               pw.close();
	      	}
	      	catch(Exception e1){
	      	  	Logger2.error(e1);
	      	}
	        return false;
	      }
	}

	/**
	 * The list must hold String[] rows, written with quoting. Returns false, after logging, if the
	 * file cannot be created or written.
	 */
	public static boolean writeCSV(String fileName, List lines)
	{
		FileWriter fileWriter = null;
		try
		{
			fileWriter = new FileWriter(fileName);
			CSVWriter writer = new CSVWriter(fileWriter);
			writer.writeAll(lines);
			writer.close();
			// Write failures from the CSVWriter are reported through this flag, not through an
			// exception.
			if (writer.checkError())
			{
				Logger2.error("Cannot write CSV " + fileName);
				return false;
			}
		}
		catch (IOException e)
		{
			Logger2.error("Cannot create CSV", e);
			return false;
		}
		return true;
	}
}
