/*
 * Translates watch settings between the text labels a user sees and the integer codes held in
 * WatchConstants, and turns a period in seconds into milliseconds. All methods are static and keep
 * no state, so they can be called in any order. Operations and conditions each have a pair of
 * methods, one for each direction.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.io.Serializable;

public class WatchConverter implements Serializable {
	public static long convertSecondsToMilliseconds(int second)
	{
		// The product is worked out as an int and then widened to long, so 30 gives 30000.
		return second*1000;
	}
	
	/**
	 * Matching ignores case, so "get next" is accepted. A null or unrecognised label yields -1
	 * rather than an exception.
	 */
	public static int convertOperationToInt(String operationStr) {
		int operation = -1;
		
		if("Get".equalsIgnoreCase(operationStr)) {
			operation = WatchConstants.GET_OPERATION;
		} else if("Get Next".equalsIgnoreCase(operationStr)) {
			operation = WatchConstants.GET_NEXT_OPERATION;
		} else if("Get Subtree".equalsIgnoreCase(operationStr)) {
			operation = WatchConstants.GET_SUBTREE_OPERATION;
		}
		return operation;
	}
	
	/**
	 * Any code outside the three operation constants falls through the switch and returns the
	 * fallback label.
	 */
	public static String convertOperationToString(int operationInt) {
		String operation = "unknow";
		switch(operationInt){
		case WatchConstants.GET_OPERATION: operation = "Get"; break;
		case WatchConstants.GET_NEXT_OPERATION: operation = "Get Next"; break;
		case WatchConstants.GET_SUBTREE_OPERATION: operation = "Get Subtree"; break;
		}
		
		return operation;
	}
	
	/**
	 * The switch needs the WatchConstants values to be distinct compile-time constants. Unmatched
	 * codes return "unknown".
	 */
	public static String convertConditionToString(int conditionInt) {
		String condition = "unknown";
		
		switch(conditionInt) {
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
	
	/**
	 * Each label that convertConditionToString produces maps back to the same constant here.
	 * Anything else, null included, gives -1.
	 */
	public static int convertConditionToInt(String conditionStr) {
		int codition = -1;
		
		if("<".equalsIgnoreCase(conditionStr)) {
			codition = WatchConstants.LOWER_CONDITION;
		} else if("=".equalsIgnoreCase(conditionStr)) {
			codition = WatchConstants.EQUAL_CONDITION;
		} else if(">".equalsIgnoreCase(conditionStr)) {
			codition = WatchConstants.HIGHER_CONDITION;
		} else if("<>".equalsIgnoreCase(conditionStr)) {
			codition = WatchConstants.NOT_EQUAL_CONDITION;
		} else if("include".equalsIgnoreCase(conditionStr)) {
			codition = WatchConstants.INCLUDE_CONDITION;
		} else if("not include".equalsIgnoreCase(conditionStr)) {
			codition = WatchConstants.NOT_INCLUDE_CONDITION;
		} else if("between".equalsIgnoreCase(conditionStr)) {
			codition = WatchConstants.BETWEEN_CONDITION;
		} else if("not between".equalsIgnoreCase(conditionStr)) {
			codition = WatchConstants.NOT_BETWEEN_CONDITION;
		}
		return codition;
	}
}
