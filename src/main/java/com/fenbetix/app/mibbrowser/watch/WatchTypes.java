/*
 * Converts watch settings between their text labels and WatchConstants codes, and turns second or
 * minute counts into milliseconds. Each parse method compares the whole label with
 * equalsIgnoreCase, one known label after another, and returns -1 when none match. The name
 * methods map codes back to labels. All methods are static and keep no state.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.io.Serializable;

public class WatchTypes implements Serializable {
   /**
    * Multiplied in int, so the result is correct only up to n = 2147483 seconds.
    */
   public static long secondsToMillis(int n) {
      // The int product is widened to long only on return, so n = 5 gives 5000.
      return n * 1000;
   }

   /**
    * Multiplied in int. n up to 35791 minutes fits (35791 * 60000 = 2147460000).
    */
   public static long minutesToMillis(int n) {
      // Evaluated left to right: n = 2 gives 120, then 120000.
      return n * 60 * 1000;
   }

   /**
    * Case-insensitive. These codes are the switch cases in PollService.pollOnce, and unknown text
    * gives -1.
    */
   public static int parseOperation(String name) {
      // equalsIgnoreCase returns false for null, so a null name falls through to -1.
      if ("Get".equalsIgnoreCase(name)) {
         return WatchConstants.GET_OPERATION;
      }
      if ("Get Next".equalsIgnoreCase(name)) {
         return WatchConstants.GET_NEXT_OPERATION;
      }
      if ("Get Subtree".equalsIgnoreCase(name)) {
         return WatchConstants.GET_SUBTREE_OPERATION;
      }
      return -1;
   }

   /**
    * Maps the three codes that parseOperation returns back to their labels. Any other code,
    * including -1, takes the default label.
    */
   public static String operationName(int operation) {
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
    * Each symbol returned here is a label that parseComparator accepts, so a round trip gives back
    * the same code. The default "unknown" parses to -1.
    */
   public static String comparatorName(int comparator) {
      switch (comparator) {
      case WatchConstants.LOWER_CONDITION:
         return "<";
      case WatchConstants.HIGHER_CONDITION:
         return ">";
      case WatchConstants.EQUAL_CONDITION:
         return "=";
      case WatchConstants.NOT_EQUAL_CONDITION:
         return "<>";
      case WatchConstants.BETWEEN_CONDITION:
         return "between";
      case WatchConstants.NOT_BETWEEN_CONDITION:
         return "not between";
      case WatchConstants.INCLUDE_CONDITION:
         return "include";
      case WatchConstants.NOT_INCLUDE_CONDITION:
         return "not include";
      default:
         return "unknown";
      }
   }

   /**
    * Case-insensitive inverse of comparatorName. Unknown text gives -1, which evaluateCondition
    * treats as satisfied.
    */
   public static int parseComparator(String name) {
      // Whole-string matches make the check order irrelevant: "not between" never matches
      // "between". A null name gives -1.
      if ("<".equalsIgnoreCase(name)) {
         return WatchConstants.LOWER_CONDITION;
      }
      if ("=".equalsIgnoreCase(name)) {
         return WatchConstants.EQUAL_CONDITION;
      }
      if (">".equalsIgnoreCase(name)) {
         return WatchConstants.HIGHER_CONDITION;
      }
      if ("<>".equalsIgnoreCase(name)) {
         return WatchConstants.NOT_EQUAL_CONDITION;
      }
      if ("include".equalsIgnoreCase(name)) {
         return WatchConstants.INCLUDE_CONDITION;
      }
      if ("not include".equalsIgnoreCase(name)) {
         return WatchConstants.NOT_INCLUDE_CONDITION;
      }
      if ("between".equalsIgnoreCase(name)) {
         return WatchConstants.BETWEEN_CONDITION;
      }
      if ("not between".equalsIgnoreCase(name)) {
         return WatchConstants.NOT_BETWEEN_CONDITION;
      }
      return -1;
   }
}
