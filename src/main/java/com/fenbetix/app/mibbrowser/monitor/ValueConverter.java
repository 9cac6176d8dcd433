package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

/**
 * Maps between the labels shown in the dialogs and the integer codes stored for a watch. Each
 * to-int and to-string pair must change together.
 */
public class ValueConverter implements Serializable {
    
    /**
     * convert  seconds to  milliseconds
     * @return       milliseconds
     */
    public static long convertSecondsToMilliseconds(int seconds) {
        // The product is computed in int and widened afterwards; e.g. 30 gives 30000.
        return seconds * 1000;
    }

    /**
     * convert minutes to milliseconds
     * @return        milliseconds
     */
    public static long convertMinutesToMillseconds(int minutes) {
        // E.g. 5 minutes gives 5 * 60 * 1000 = 300000.
        return minutes * 60 * 1000;
    }

    public static int convertOperationToInt(String operation) {
        // Case is ignored, and an unrecognised or null name gives -1.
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
        // Codes other than 1 to 3 give "unknow". Case 3 falls into default, which changes nothing.
        String str = "unknow";
        switch (operation) {
        case 1:
            str = "Get";
            break;
        case 2:
            str = "Get Next";
            break;
        case 3:
            str = "Get Subtree";
        default:
            break;
        }
        return str;
    }

    public static String convertConditionToString(int condition) {
        // Codes outside 4 to 11 give "unknown", which matches no condition-box entry.
        String str = "unknown";
        switch (condition) {
        case 4:
            str = "<";
            break;
        case 5:
            str = "=";
            break;
        case 6:
            str = ">";
            break;
        case 11:
            str = "<>";
            break;            
        case 7:
            str = "include";
            break;
        case 8:
            str = "not include";
            break;
        case 9:
            str = "between";
            break;
        case 10:
            str = "not between";
            break;
        default:
            break;
        }
        return str;
    }

    public static int convertConditionToInt(String condition) {
        // Inverse of convertConditionToString. Unknown or null text gives -1.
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
