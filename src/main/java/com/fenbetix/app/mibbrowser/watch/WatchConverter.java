package com.fenbetix.app.mibbrowser.watch;

import java.io.Serializable;

public class WatchConverter implements Serializable {
	public static long convertSecondsToMilliseconds(int second)
	{
		return second*1000;
	}
	
	public static int convertOperationToInt(String operationStr) {
		int operation = -1;
		
		if("Get".equalsIgnoreCase(operationStr)) {
			operation = 1;
		} else if("Get Next".equalsIgnoreCase(operationStr)) {
			operation = 2;
		} else if("Get Subtree".equalsIgnoreCase(operationStr)) {
			operation = 3;
		}
		return operation;
	}
	
	public static String convertOperationToString(int operationInt) {
		String operation = "unknow";
		switch(operationInt){
		case 1: operation = "Get"; break;
		case 2: operation = "Get Next"; break;
		case 3: operation = "Get Subtree"; break;
		}
		
		return operation;
	}
	
	public static String convertConditionToString(int conditionInt) {
		String condition = "unknown";
		
		switch(conditionInt) {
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
	
	public static int convertConditionToInt(String conditionStr) {
		int codition = -1;
		
		if("<".equalsIgnoreCase(conditionStr)) {
			codition = 4;
		} else if("=".equalsIgnoreCase(conditionStr)) {
			codition = 5;
		} else if(">".equalsIgnoreCase(conditionStr)) {
			codition = 6;
		} else if("<>".equalsIgnoreCase(conditionStr)) {
			codition = 11;
		} else if("include".equalsIgnoreCase(conditionStr)) {
			codition = 7;
		} else if("not include".equalsIgnoreCase(conditionStr)) {
			codition = 8;
		} else if("between".equalsIgnoreCase(conditionStr)) {
			codition = 9;
		} else if("not between".equalsIgnoreCase(conditionStr)) {
			codition = 10;
		}
		return codition;
	}
}
