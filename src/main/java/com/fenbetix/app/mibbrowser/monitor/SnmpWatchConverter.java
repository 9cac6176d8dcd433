/*
 * Converts between the integer codes the watch model uses for SNMP operations and conditions and
 * the display strings the dialogs show. It also converts seconds and minutes into milliseconds.
 * String-to-code lookups compare whole strings, ignoring case, and return -1 when nothing matches.
 * Code-to-string lookups return a placeholder word for codes they don't recognise.
 */
package com.fenbetix.app.mibbrowser.monitor;


import com.fenbetix.app.mibbrowser.MainFrame;
import java.io.Serializable;

public class SnmpWatchConverter implements Serializable {
   /**
    * For example, 5 gives 5000. Callers must keep i at or below 2147483, because the product is
    * formed in int arithmetic before it is widened to long.
    */
   public static long convertSecondsToMilliseconds(int i) {
      return i * 1000;
   }

   /**
    * For example, 2 gives 120000. The product is computed as an int, so i must stay at or below
    * 35791.
    */
   public static long convertMinutesToMillseconds(int i) {
      return i * 60 * 1000;
   }

   public static int convertOperationToInt(String op) {
      int i2 = MainFrame.flowState;
      // Matching ignores case, so "get next" returns GET_NEXT_OPERATION. A null or unmatched op
      // yields -1, since equalsIgnoreCase(null) is false.
      int result = "Get".equalsIgnoreCase(op) ? 1 : 0;
      if (i2 == 0) {
         if (result != 0) {
            return WatchConstants.GET_OPERATION;
         }
         result = "Get Next".equalsIgnoreCase(op) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return WatchConstants.GET_NEXT_OPERATION;
         }
         result = "Get Subtree".equalsIgnoreCase(op) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return WatchConstants.GET_SUBTREE_OPERATION;
         }
         result = -1;
      }

      return result;
   }

   public static String convertOperationToString(int operation) {
      // Using these constants as switch labels requires the WatchConstants fields to be
      // compile-time int constants.
      switch(operation) {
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

   public static String convertConditionToString(int condition) {
      // The returned strings are the literals WatchItemDialog lists in its condition combo.
      // loadWatchItem selects a combo entry with them, so a change here must be made there too.
      switch(condition) {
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

   public static int convertConditionToInt(String condition) {
      int i2 = MainFrame.flowState;
      // Each test compares the whole string, so "not include" never matches "include" and the
      // order of the tests does not matter. For example, "BETWEEN" returns BETWEEN_CONDITION,
      // while null or any other text gives -1.
      int result = "<".equalsIgnoreCase(condition) ? 1 : 0;
      if (i2 == 0) {
         if (result != 0) {
            return WatchConstants.LOWER_CONDITION;
         }
         result = "=".equalsIgnoreCase(condition) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return WatchConstants.EQUAL_CONDITION;
         }
         result = ">".equalsIgnoreCase(condition) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return WatchConstants.HIGHER_CONDITION;
         }
         result = "<>".equalsIgnoreCase(condition) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return WatchConstants.NOT_EQUAL_CONDITION;
         }
         result = "include".equalsIgnoreCase(condition) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return WatchConstants.INCLUDE_CONDITION;
         }
         result = "not include".equalsIgnoreCase(condition) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return WatchConstants.NOT_INCLUDE_CONDITION;
         }
         result = "between".equalsIgnoreCase(condition) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return WatchConstants.BETWEEN_CONDITION;
         }
         result = "not between".equalsIgnoreCase(condition) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return WatchConstants.NOT_BETWEEN_CONDITION;
         }
         result = -1;
      }

      return result;
   }
}
