/*
 * Holds edition flags fixed at build time and a shared string array; the export and layout code in
 * this package runs its loops only while getCachedStrings() returns null.
 */
package com.fenbetix.app.mibbrowser;

public class BuildFlags {
   public static final boolean IS_STANDALONE = true;
   public static final boolean IS_PROF = true;
   public static final boolean IS_ENTERPRISE = false;
   private static String[] cachedStrings;

   public static void setCachedStrings(String[] cachedStrings) {
      BuildFlags.cachedStrings = cachedStrings;
   }

   public static String[] getCachedStrings() {
      return cachedStrings;
   }

   public BuildFlags() {
   }

   static {
      if (getCachedStrings() != null) {
         setCachedStrings(new String[3]);
      }

   }
}
