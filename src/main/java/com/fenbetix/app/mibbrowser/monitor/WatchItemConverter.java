/*
 * Converts between the watch dialog's display strings and the integer codes in WatchConstants for
 * operations and conditions, and turns second or minute counts into milliseconds. The
 * string-to-int methods compare case-insensitively and return -1 for text they do not recognise.
 * The int-to-string methods return a placeholder string for unknown codes.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

public class WatchItemConverter implements Serializable {
    public static long convertSecondsToMilliseconds(int seconds) {
        return seconds * 1000;
    }

    /**
     * Multiplies by 60 and hands off to the seconds conversion: 2 minutes become 120 seconds, then
     * 120000 milliseconds.
     */
    public static long convertMinutesToMillseconds(int minutes) {
        int seconds = minutes * 60;

        return convertSecondsToMilliseconds(seconds);
    }

    /**
     * Only the labels "Get", "Get Next" and "Get Subtree" match, in any case, so combo texts
     * passed in must use exactly these spellings.
     */
    public static int convertOperationToInt(final String operation) {
        if ("Get".equalsIgnoreCase(operation)) {
            return WatchConstants.GET_OPERATION;
        } else if ("Get Next".equalsIgnoreCase(operation)) {
            return WatchConstants.GET_NEXT_OPERATION;
        } else if ("Get Subtree".equalsIgnoreCase(operation)) {
            return WatchConstants.GET_SUBTREE_OPERATION;
        }

        return -1;
    }


    /**
     * Reverses convertOperationToInt for the three known codes; any other value, including -1,
     * gives "unknow".
     */
    public static String convertOperationToString(final int operation) {
        switch (operation) {
        case WatchConstants.GET_OPERATION:
            return "Get";
        case WatchConstants.GET_NEXT_OPERATION:
            return "Get Next";
        case WatchConstants.GET_SUBTREE_OPERATION:
            return "Get Subtree";
        default:
            return "unknow";
        }
    }


    /**
     * Maps each of the eight condition codes to its label, so passing the label back through
     * convertConditionToInt returns the same code.
     */
    public static String convertConditionToString(final int condition) {
        switch (condition) {
        case WatchConstants.LOWER_CONDITION:
            return "<";
        case WatchConstants.EQUAL_CONDITION:
            return "=";
        case WatchConstants.HIGHER_CONDITION:
            return ">";
        case WatchConstants.NOT_EQUAL_CONDITION:
            return "<>";
        case WatchConstants.INCLUDE_CONDITION:
            return "include";
        case WatchConstants.NOT_INCLUDE_CONDITION:
            return "not include";
        case WatchConstants.BETWEEN_CONDITION:
            return "between";
        case WatchConstants.NOT_BETWEEN_CONDITION:
            return "not between";
        default:
            return "unknown";
        }
    }


    /**
     * Labels match case-insensitively, so "INCLUDE" maps like "include". "between" and "not
     * between" are separate codes here, although the add dialog gives both of them two thresholds.
     */
    public static int convertConditionToInt(final String condition) {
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
