/*
 * Static helpers that convert time units to milliseconds and map SNMP operation and condition
 * names to WatchConstants codes and back. The string-to-code lookups ignore case and return -1 for
 * unknown text. The code-to-string lookups return a placeholder word for unknown codes. The
 * condition strings are the same ones the watch dialog tests, such as "between" and "not include".
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

public class ValueConverter implements Serializable {
    
    /**
     * convert  seconds to  milliseconds
     * @return       milliseconds
     */
    public static long convertSecondsToMilliseconds(int seconds) {
        // Example: 5 seconds gives 5 * 1000 = 5000.
        return seconds * 1000;
    }

    /**
     * convert minutes to milliseconds
     * @return        milliseconds
     */
    public static long convertMinutesToMillseconds(int minutes) {
        // Example: 2 minutes gives 2 * 60 * 1000 = 120000.
        return minutes * 60 * 1000;
    }

    public static int convertOperationToInt(String operation) {
        // Case is ignored, so "get next" maps the same way as "Get Next"; null or unknown text
        // falls through to -1.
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
        // Unknown codes return this placeholder unchanged.
        String str = "unknow";
        switch (operation) {
        case WatchConstants.GET_OPERATION:
            str = "Get";
            break;
        case WatchConstants.GET_NEXT_OPERATION:
            str = "Get Next";
            break;
        // This case falls into default, which only breaks, so the result stays "Get Subtree".
        case WatchConstants.GET_SUBTREE_OPERATION:
            str = "Get Subtree";
        default:
            break;
        }
        return str;
    }

    public static String convertConditionToString(int condition) {
        // Unknown codes return "unknown".
        String str = "unknown";
        switch (condition) {
        case WatchConstants.LOWER_CONDITION:
            str = "<";
            break;
        case WatchConstants.EQUAL_CONDITION:
            str = "=";
            break;
        case WatchConstants.HIGHER_CONDITION:
            str = ">";
            break;
        case WatchConstants.NOT_EQUAL_CONDITION:
            str = "<>";
            break;            
        case WatchConstants.INCLUDE_CONDITION:
            str = "include";
            break;
        case WatchConstants.NOT_INCLUDE_CONDITION:
            str = "not include";
            break;
        case WatchConstants.BETWEEN_CONDITION:
            str = "between";
            break;
        case WatchConstants.NOT_BETWEEN_CONDITION:
            str = "not between";
            break;
        default:
            break;
        }
        return str;
    }

    /**
     * Inverse of convertConditionToString for the eight condition strings. The comparison ignores
     * case, and any other text, including null, gives -1.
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
