package com.fenbetix.app.mibbrowser;

public class BuildMode {
   public static final boolean IS_PROF = true;
   public static final boolean IS_STANDALONE = true;
   public static final boolean IS_ENTERPRISE = true;
   private static int mode;

   public static void setMode(int mode) {
      BuildMode.mode = mode;
   }

   public static int getMode() {
      return mode;
   }

   public static int getModeCode() {
      if (getMode() == 0) {
         return 91;
      }

      return 0;
   }

   /** The mode value itself (97 once the class is loaded). */
   public static int mode() {
      return getMode();
   }

   /** 0 in a regular run. */
   public static int flag() {
      return 0;
   }

   /** 0 in a regular run. */
   public static int getModeFlag() {
      return 0;
   }

   /** 0 in a regular run. */
   public static int getAltMode() {
      return 0;
   }

   /** 0 in a regular run. */
   public static int getSecondaryMode() {
      return 0;
   }

   /** Non-zero when running as the web client; this is the desktop program, so 0. */
   public static int isProtocolWebMode() {
      return 0;
   }

   /** Non-zero when running as the desktop program. */
   public static int isProtocolApplicationMode() {
      return 1;
   }

   static {
      // At load mode is 0, so it becomes 97 and getModeCode returns 0 unless setMode(0) is called
      // later.
      if (getModeCode() != 0) {
         setMode(97);
      }

   }
}
