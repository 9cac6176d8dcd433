package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

/**
 * This class contains all methods for value conversion.
 */
public class MonitorValueConverter implements Serializable{

    // Convert seconds to milliseconds.

    public static long convertSecondsToMilliseconds(int seconds) {
	// Casting before multiplying keeps the product in long range. For example, 3,000,000 s gives
	// 3,000,000,000 ms, which would overflow int.
	return (long)seconds * 1000;
    }

    // Convert minutes to milliseconds.

    public static long convertMinutesToMillseconds(int minutes) {
	// For example, 60,000 minutes gives 3,600,000,000 ms, which is past the int maximum.
	return (long)minutes * 60 * 1000;
    }

    /**
     * Matching ignores case. Any unknown label, or null, yields -1. Codes 1 to 3 must stay in step
     * with convertOperationToString.
     */
    public static int convertOperationToInt(String operation) {
        if ("Get".equalsIgnoreCase(operation)) {
             return 1;
        } else if ("Get Next".equalsIgnoreCase(operation)) {
             return 2;
        } else if ("Get Subtree".equalsIgnoreCase(operation)) {
             return 3;
        } 
        return -1;
    }


    public static String convertOperationToString(int operation) {
        switch(operation) {
            case 1: return "Get";
            case 2: return "Get Next";
            case 3: return "Get Subtree";
            default: return "unknow";
        }
    }

    /**
     * Condition codes run from 4 to 11, apart from the operation codes 1 to 3.
     */
    public static String convertConditionToString(int condition) {
        switch(condition) {
            case 4:  return "<";
            case 5:  return "=";
            case 6:  return ">";
            case 7:  return "include";
            case 8:  return "not include";
            case 9:  return "between";
            case 10: return "not between";
            case 11: return "<>";
            default: return "unknown";
        }
    }

    /**
     * This is the inverse of convertConditionToString. Unknown or null labels give -1. Labels are
     * compared whole, so "not between" never matches "between".
     */
    public static int convertConditionToInt(String condition) {
        if ("<".equalsIgnoreCase(condition)) {
            return 4;
        } else if ("=".equalsIgnoreCase(condition)) {
            return 5;
        } else if (">".equalsIgnoreCase(condition)) {
            return 6;
        } else if ("<>".equalsIgnoreCase(condition)) {
           return 11;
        } else if ("include".equalsIgnoreCase(condition)) {
            return 7;
        } else if ("not include".equalsIgnoreCase(condition)) {
            return 8;
        } else if ("between".equalsIgnoreCase(condition)) {
            return 9;
        } else if ("not between".equalsIgnoreCase(condition)) {
            return 10;
        }
        return -1;
    }

}
