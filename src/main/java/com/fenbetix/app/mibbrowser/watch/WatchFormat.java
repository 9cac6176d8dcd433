package com.fenbetix.app.mibbrowser.watch;

import java.io.Serializable;

/**
 * Maps operation and condition labels to numeric codes and back. Operations use 1 to 3 and
 * conditions 4 to 11, so the two ranges never overlap. Matching ignores case, and unknown text
 * gives -1.
 */
public class WatchFormat implements Serializable {		      
	
	/**
	 * Example: 30 seconds gives 30000.
	 */
	public static long toMillis(int seconds)
	{	
		long result = seconds * 1000;
		
		return result;
	}
	
	/**
	 * Example: 5 minutes gives 300000.
	 */
	public static long toMillisFromMinutes(int minutes)
	{	
		long result = minutes * 60 * 1000;
		
		return result;		
	}
	 
	//imports
	public static int operationCode(String s)
	{
		int code = -1;
		if ("Get".equalsIgnoreCase(s))
		{
			code = 1;
		}
		else if ("Get Next".equalsIgnoreCase(s))
		{
			code = 2;
		}
		else if ("Get Subtree".equalsIgnoreCase(s))
		{
			code = 3;
		}
		
		return code;
	}

	public static String operationName(int code)
	{
		String operation = "unknow";
		
		switch(code)
		{
			case 1: operation = "Get";break;
			case 2: operation = "Get Next";break;
			case 3: operation = "Get Subtree"; break;
		}
		
		return operation;
	}
	
	public static String conditionName(int code)
	{
		String condition = "unknown";
		
		switch(code)
		{
			case 4: condition = "<"; break;
			case 5: condition = "="; break;
			case 6: condition = ">"; break;
			case 7: condition = "include"; break;
			case 8: condition = "not include"; break;
			case 9: condition = "between"; break;
			case 10: condition = "not between"; break;
			case 11: condition = "<>"; break;
			
		}
		return condition;		
	}
	
	//imports
	public static int conditionCode(String cond)
	{
		int code = -1;
		
		if("<".equalsIgnoreCase(cond))
		{
			code = 4;
		}
		else if("=".equalsIgnoreCase(cond))
		{
			code = 5;
		}
		else if(">".equalsIgnoreCase(cond))
		{
			code = 6;
		}
		else if("<>".equalsIgnoreCase(cond))
		{
			code = 11;
		}
		else if("include".equalsIgnoreCase(cond))
		{
			code = 7;
		}
		else if("not include".equalsIgnoreCase(cond))
		{
			code = 8;
		}
		else if("between".equalsIgnoreCase(cond))
		{
			code = 9;
		}
		else if("not between".equalsIgnoreCase(cond))
		{
			code = 10;
		}
		
		return code;
	}
}
