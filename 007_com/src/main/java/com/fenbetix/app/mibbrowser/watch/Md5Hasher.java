/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the digest as lowercase hex; reverse
 * returns null for any input.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.security.MessageDigest;

public class Md5Hasher implements Hasher {
   @Override
   public String hash(String s) {
      boolean flag = WatchPanel.guard;
      MessageDigest messageDigest = null;
      try {
         messageDigest = MessageDigest.getInstance("MD5");
         messageDigest.reset();
         messageDigest.update(s.getBytes("UTF-8"));
         byte[] digest = messageDigest.digest();
         final StringBuffer sb = new StringBuffer();
         for (int n = 0; n < digest.length; ++n) {
            // Integer.toHexString drops the leading zero of bytes below 0x10, so a "0" is
            // prepended. Byte 0x0A gives "a", which is written as "0a", keeping two characters per
            // byte and 32 in all.
            if (Integer.toHexString(0xFF & digest[n]).length() == 1) {
               sb.append("0").append(Integer.toHexString(0xFF & digest[n]));
               if (flag) {
                  sb.append(Integer.toHexString(0xFF & digest[n]));
               }
            } else {
               sb.append(Integer.toHexString(0xFF & digest[n]));
            }
            if (flag) {
               break;
            }
         }

         return sb.toString();
      } catch (Exception theException) {
         theException.printStackTrace();
      }

      return "";
   }

   @Override
   public String reverse(String retStr) {
      return null;
   }
}
