/*
 * Converts between the operation and condition labels shown in the watch dialogs and their
 * WatchConstants codes, and turns seconds or minutes into milliseconds. The label-to-code methods
 * compare case-insensitively and return -1 for an unknown label; the code-to-label methods return
 * a fallback string for an unknown code.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

/**
 * This class contains all methods for value conversion.
 */
public class MonitorValueConverter implements Serializable{

    // Convert seconds to milliseconds.

    public static long convertSecondsToMilliseconds(int seconds) {
	// Casting before multiplying keeps large inputs from overflowing int: 3,000,000 seconds gives
	// 3,000,000,000 ms, beyond int's maximum of 2,147,483,647.
	return (long)seconds * 1000;
    }

    // Convert minutes to milliseconds.

    public static long convertMinutesToMillseconds(int minutes) {
	// Same widening as above; 40,000 minutes is 2,400,000,000 ms, which would overflow as an int
	// product.
	return (long)minutes * 60 * 1000;
    }

    /**
     * Matching is case-insensitive, so "get next" maps like "Get Next"; null or any other text
     * returns -1.
     */
    public static int convertOperationToInt(String operation) {
        if ("Get".equalsIgnoreCase(operation)) {
             return WatchConstants.GET_OPERATION;
        } else if ("Get Next".equalsIgnoreCase(operation)) {
             return WatchConstants.GET_NEXT_OPERATION;
        } else if ("Get Subtree".equalsIgnoreCase(operation)) {
             return WatchConstants.GET_SUBTREE_OPERATION;
        } 
        return -1;
    }


    public static String convertOperationToString(int operation) {
        switch(operation) {
            case WatchConstants.GET_OPERATION: return "Get";
            case WatchConstants.GET_NEXT_OPERATION: return "Get Next";
            case WatchConstants.GET_SUBTREE_OPERATION: return "Get Subtree";
            default: return "unknow";
        }
    }

    public static String convertConditionToString(int condition) {
        switch(condition) {
            case WatchConstants.LOWER_CONDITION:  return "<";
            case WatchConstants.EQUAL_CONDITION:  return "=";
            case WatchConstants.HIGHER_CONDITION:  return ">";
            case WatchConstants.INCLUDE_CONDITION:  return "include";
            case WatchConstants.NOT_INCLUDE_CONDITION:  return "not include";
            case WatchConstants.BETWEEN_CONDITION:  return "between";
            case WatchConstants.NOT_BETWEEN_CONDITION: return "not between";
            case WatchConstants.NOT_EQUAL_CONDITION: return "<>";
            default: return "unknown";
        }
    }

    /**
     * The labels mirror convertConditionToString, so a code converted to a label and back gives
     * the same code; anything else, including null, returns -1.
     */
    public static int convertConditionToInt(String condition) {
        if ("<".equalsIgnoreCase(condition)) {
            return WatchConstants.LOWER_CONDITION;
        } else if ("=".equalsIgnoreCase(condition)) {
            return WatchConstants.EQUAL_CONDITION;
        } else if (">".equalsIgnoreCase(condition)) {
            return WatchConstants.HIGHER_CONDITION;
        } else if ("<>".equalsIgnoreCase(condition)) {
           return WatchConstants.NOT_EQUAL_CONDITION;
        } else if ("include".equalsIgnoreCase(condition)) {
            return WatchConstants.INCLUDE_CONDITION;
        } else if ("not include".equalsIgnoreCase(condition)) {
            return WatchConstants.NOT_INCLUDE_CONDITION;
        } else if ("between".equalsIgnoreCase(condition)) {
            return WatchConstants.BETWEEN_CONDITION;
        } else if ("not between".equalsIgnoreCase(condition)) {
            return WatchConstants.NOT_BETWEEN_CONDITION;
        }
        return -1;
    }

}
