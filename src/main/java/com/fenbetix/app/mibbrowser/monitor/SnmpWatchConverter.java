package com.fenbetix.app.mibbrowser.monitor;


import com.fenbetix.app.mibbrowser.MainFrame;
import java.io.Serializable;

public class SnmpWatchConverter implements Serializable {
   public static long convertSecondsToMilliseconds(int i) {
      return i * 1000;
   }

   public static long convertMinutesToMillseconds(int i) {
      return i * 60 * 1000;
   }

   public static int convertOperationToInt(String op) {
      int i2 = MainFrame.flowState;
      int result = "Get".equalsIgnoreCase(op) ? 1 : 0;
      if (i2 == 0) {
         if (result != 0) {
            return 1;
         }
         result = "Get Next".equalsIgnoreCase(op) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return 2;
         }
         result = "Get Subtree".equalsIgnoreCase(op) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return 3;
         }
         result = -1;
      }

      return result;
   }

   public static String convertOperationToString(int operation) {
      switch(operation) {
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

   public static String convertConditionToString(int condition) {
      switch(condition) {
      case 4:
         return "<";
      case 5:
         return "=";
      case 6:
         return ">";
      case 7:
         return "include";
      case 8:
         return "not include";
      case 9:
         return "between";
      case 10:
         return "not between";
      case 11:
         return "<>";
      default:
         return "unknown";
      }
   }

   public static int convertConditionToInt(String condition) {
      int i2 = MainFrame.flowState;
      int result = "<".equalsIgnoreCase(condition) ? 1 : 0;
      if (i2 == 0) {
         if (result != 0) {
            return 4;
         }
         result = "=".equalsIgnoreCase(condition) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return 5;
         }
         result = ">".equalsIgnoreCase(condition) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return 6;
         }
         result = "<>".equalsIgnoreCase(condition) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return 11;
         }
         result = "include".equalsIgnoreCase(condition) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return 7;
         }
         result = "not include".equalsIgnoreCase(condition) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return 8;
         }
         result = "between".equalsIgnoreCase(condition) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return 9;
         }
         result = "not between".equalsIgnoreCase(condition) ? 1 : 0;
      }

      if (i2 == 0) {
         if (result != 0) {
            return 10;
         }
         result = -1;
      }

      return result;
   }
}
