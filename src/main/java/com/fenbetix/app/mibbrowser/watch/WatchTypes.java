package com.fenbetix.app.mibbrowser.watch;

import java.io.Serializable;

public class WatchTypes implements Serializable {
   /**
    * Multiplied in int, so the result is correct only up to n = 2147483 seconds.
    */
   public static long secondsToMillis(int n) {
      return n * 1000;
   }

   /**
    * Multiplied in int. n up to 35791 minutes fits (35791 * 60000 = 2147460000).
    */
   public static long minutesToMillis(int n) {
      return n * 60 * 1000;
   }

   /**
    * Case-insensitive. These codes are the switch cases in PollService.pollOnce, and unknown text
    * gives -1.
    */
   public static int parseOperation(String s) {
      if ("Get".equalsIgnoreCase(s)) {
         return 1;
      }
      if ("Get Next".equalsIgnoreCase(s)) {
         return 2;
      }
      if ("Get Subtree".equalsIgnoreCase(s)) {
         return 3;
      }
      return -1;
   }

   public static String operationName(int n) {
      switch (n) {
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

   public static String comparatorName(int n) {
      switch (n) {
      case 4:
         return "<";
      case 6:
         return ">";
      case 5:
         return "=";
      case 11:
         return "<>";
      case 9:
         return "between";
      case 10:
         return "not between";
      case 7:
         return "include";
      case 8:
         return "not include";
      default:
         return "unknown";
      }
   }

   /**
    * Case-insensitive inverse of comparatorName. Unknown text gives -1, which evaluateCondition
    * treats as satisfied.
    */
   public static int parseComparator(String s) {
      if ("<".equalsIgnoreCase(s)) {
         return 4;
      }
      if ("=".equalsIgnoreCase(s)) {
         return 5;
      }
      if (">".equalsIgnoreCase(s)) {
         return 6;
      }
      if ("<>".equalsIgnoreCase(s)) {
         return 11;
      }
      if ("include".equalsIgnoreCase(s)) {
         return 7;
      }
      if ("not include".equalsIgnoreCase(s)) {
         return 8;
      }
      if ("between".equalsIgnoreCase(s)) {
         return 9;
      }
      if ("not between".equalsIgnoreCase(s)) {
         return 10;
      }
      return -1;
   }
}
