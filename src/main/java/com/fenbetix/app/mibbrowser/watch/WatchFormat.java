/*
 * Converts between watch operation and condition labels and their WatchConstants codes, and turns
 * seconds or minutes into milliseconds. Every method is static and shares no state, so calls can
 * come in any order. Each code-to-label method returns the same label that its label-to-code
 * partner accepts, so a label produced from a known code maps back to that code.
 */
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
		return seconds * 1000;
	}
	
	/**
	 * Example: 5 minutes gives 300000.
	 */
	public static long toMillisFromMinutes(int minutes)
	{	
		return minutes * 60 * 1000;
	}
	 
	//imports
	public static int operationCode(String name)
	{
		// The -1 stays when no label matches, null included, because equalsIgnoreCase returns
		// false for a null argument.
		int code = -1;
		if ("Get".equalsIgnoreCase(name))
		{
			code = WatchConstants.GET_OPERATION;
		}
		else if ("Get Next".equalsIgnoreCase(name))
		{
			code = WatchConstants.GET_NEXT_OPERATION;
		}
		else if ("Get Subtree".equalsIgnoreCase(name))
		{
			code = WatchConstants.GET_SUBTREE_OPERATION;
		}
		
		return code;
	}

	public static String operationName(int code)
	{
		// Any code other than the three operation constants matches no case, since there is no
		// default, and this initial text is returned.
		String operation = "unknow";
		
		switch(code)
		{
			case WatchConstants.GET_OPERATION: operation = "Get";break;
			case WatchConstants.GET_NEXT_OPERATION: operation = "Get Next";break;
			case WatchConstants.GET_SUBTREE_OPERATION: operation = "Get Subtree"; break;
		}
		
		return operation;
	}
	
	public static String conditionName(int code)
	{
		// Codes outside the eight condition constants skip every case and return this text
		// unchanged.
		String condition = "unknown";
		
		switch(code)
		{
			case WatchConstants.LOWER_CONDITION: condition = "<"; break;
			case WatchConstants.EQUAL_CONDITION: condition = "="; break;
			case WatchConstants.HIGHER_CONDITION: condition = ">"; break;
			case WatchConstants.INCLUDE_CONDITION: condition = "include"; break;
			case WatchConstants.NOT_INCLUDE_CONDITION: condition = "not include"; break;
			case WatchConstants.BETWEEN_CONDITION: condition = "between"; break;
			case WatchConstants.NOT_BETWEEN_CONDITION: condition = "not between"; break;
			case WatchConstants.NOT_EQUAL_CONDITION: condition = "<>"; break;
			
		}
		return condition;		
	}
	
	//imports
	public static int conditionCode(String cond)
	{
		// Labels are compared as whole strings, so "not include" never matches the "include"
		// branch, and " include" with a leading space gives -1.
		int code = -1;
		
		if("<".equalsIgnoreCase(cond))
		{
			code = WatchConstants.LOWER_CONDITION;
		}
		else if("=".equalsIgnoreCase(cond))
		{
			code = WatchConstants.EQUAL_CONDITION;
		}
		else if(">".equalsIgnoreCase(cond))
		{
			code = WatchConstants.HIGHER_CONDITION;
		}
		else if("<>".equalsIgnoreCase(cond))
		{
			code = WatchConstants.NOT_EQUAL_CONDITION;
		}
		else if("include".equalsIgnoreCase(cond))
		{
			code = WatchConstants.INCLUDE_CONDITION;
		}
		else if("not include".equalsIgnoreCase(cond))
		{
			code = WatchConstants.NOT_INCLUDE_CONDITION;
		}
		else if("between".equalsIgnoreCase(cond))
		{
			code = WatchConstants.BETWEEN_CONDITION;
		}
		else if("not between".equalsIgnoreCase(cond))
		{
			code = WatchConstants.NOT_BETWEEN_CONDITION;
		}
		
		return code;
	}
}
