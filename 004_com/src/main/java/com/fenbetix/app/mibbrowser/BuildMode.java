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

   static {
      // At load mode is 0, so it becomes 97 and getModeCode returns 0 unless setMode(0) is called
      // later.
      if (getModeCode() != 0) {
         setMode(97);
      }

   }
}
