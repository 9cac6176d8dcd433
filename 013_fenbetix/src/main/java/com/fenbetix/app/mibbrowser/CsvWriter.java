package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class CsvWriter { 
	/**
	 * Writes each array entry unchanged as one line, with no quoting or escaping, and replaces any
	 * existing content. Returns true on success and false on any exception. An empty array
	 * produces an empty file.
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
	        Out.close();
	        return true;
	      }catch(Exception e){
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
}
