package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

/**
 * Converts times to milliseconds and maps operation and condition labels to the integer codes
 * stored on watch items. Each label-to-int method must stay in step with its int-to-label
 * counterpart.
 */
public class WatchItemConverter implements Serializable {
    public static long convertSecondsToMilliseconds(int seconds) {
        return seconds * 1000;
    }

    /**
     * Example: 5 minutes is 300 seconds, which gives 300000 ms.
     */
    public static long convertMinutesToMillseconds(int minutes) {
        int seconds = minutes * 60;

        return convertSecondsToMilliseconds(seconds);
    }

    /**
     * Labels are matched case-insensitively. Any unrecognized label, including null, gives -1.
     */
    public static int convertOperationToInt(final String operation) {
        if ("Get".equalsIgnoreCase(operation)) {
            return 1;
        } else if ("Get Next".equalsIgnoreCase(operation)) {
            return 2;
        } else if ("Get Subtree".equalsIgnoreCase(operation)) {
            return 3;
        }

        return -1;
    }


    public static String convertOperationToString(final int operation) {
        switch (operation) {
        case 1:
            return "Get";
        case 2:
            return "Get Next";
        case 3:
            return "Get Subtree";
        default:
            return "unknow";
        }
    }


    /**
     * Codes run 4 to 10 in label order, except "<>", which is 11. Unlisted codes give "unknown".
     */
    public static String convertConditionToString(final int condition) {
        switch (condition) {
        case 4:
            return "<";
        case 5:
            return "=";
        case 6:
            return ">";
        case 11:
            return "<>";
        case 7:
            return "include";
        case 8:
            return "not include";
        case 9:
            return "between";
        case 10:
            return "not between";
        default:
            return "unknown";
        }
    }


    /**
     * Any unrecognized label, including null, gives -1. These codes must match
     * convertConditionToString.
     */
    public static int convertConditionToInt(final String condition) {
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
