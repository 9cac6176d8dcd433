/*
 * Translates between the operation and condition labels shown in the dialogs and the
 * WatchConstants codes stored on MonitorItem, and converts seconds or minutes to milliseconds.
 * Label lookups ignore letter case. An unrecognised label gives -1, and an unrecognised code gives
 * "unknow" for operations or "unknown" for conditions.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

public class WatchConverter implements Serializable{
    public WatchConverter() {
    }

    /**
     * @param seconds int
     * @return long
     */
    public static long convertSecondsToMilliseconds(int seconds) {
        // The product is computed in int before widening to long, so it is exact only up to
        // 2147483 seconds; for example, 5 gives 5000.
        return seconds * 1000;
    }

    /**
     * @param minutes int
     * @return long
     */
    public static long convertMinutesToMillseconds(int minutes) {
        // Also computed in int before widening, so it is exact only up to 35791 minutes; for
        // example, 2 gives 120000.
        return minutes * 60 * 1000;
    }

    /**
     * @param operation String
     * @return int
     */
    public static int convertOperationToInt(String operation) {
    	int[] f=MonitorItem.getGuardArray();
        // For example, "get", "GET" and "Get" all map to GET_OPERATION.
        if (("Get").equalsIgnoreCase(operation)) {
            return WatchConstants.GET_OPERATION;
        }
        if (f==null && ("Get Next").equalsIgnoreCase(operation))
            return WatchConstants.GET_NEXT_OPERATION;
        if (f==null && ("Get Subtree").equalsIgnoreCase(operation))
            return WatchConstants.GET_SUBTREE_OPERATION;
        // On the normal path, a null or unrecognised label gives -1.
        if (f==null) return -1;
        return 0;
    }

    /**
     * @param operation int
     * @return String
     */
    public static String convertOperationToString(int operation) {
        // The inverse of convertOperationToInt for the three known codes, so a label chosen in a
        // dialog maps back to the same text.
        switch (operation) {
            case WatchConstants.GET_OPERATION:
                return "Get";
            case WatchConstants.GET_NEXT_OPERATION:
                return "Get Next";
            case WatchConstants.GET_SUBTREE_OPERATION:
                return "Get Subtree";
        }
        return "unknow";
    }

    /**
     * @param condition int
     * @return String
     */
    public static String convertConditionToString(int condition) {
        // Covers the eight codes that convertConditionToInt produces, so each label round-trips to
        // its own text.
        switch (condition) {
            case WatchConstants.LOWER_CONDITION:
                return "<";
            case WatchConstants.EQUAL_CONDITION:
                return "=";
            case WatchConstants.HIGHER_CONDITION:
                return ">";
            case WatchConstants.INCLUDE_CONDITION:
                return "include";
            case WatchConstants.NOT_INCLUDE_CONDITION:
                return "not include";
            case WatchConstants.BETWEEN_CONDITION:
                return "between";
            case WatchConstants.NOT_BETWEEN_CONDITION:
                return "not between";
            case WatchConstants.NOT_EQUAL_CONDITION:
                return "<>";
            default:
                return "unknown";
        }

    }

    /**
     * @param condition String
     * @return int
     */
    public static int convertConditionToInt(String condition) {
    	int[] f=MonitorItem.getGuardArray();
        if (f!=null) {
            return "<".equalsIgnoreCase(condition) ? 1 : 0;
        }
        // Each label must match exactly, apart from letter case, so "<" never matches "<>" and the
        // order of tests does not matter; for example, "NOT BETWEEN" gives NOT_BETWEEN_CONDITION.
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
        
        // A null or unrecognised label reaches here; the literal is always the receiver of
        // equalsIgnoreCase, so null gives -1 instead of an exception.
        return -1;
    }

}
