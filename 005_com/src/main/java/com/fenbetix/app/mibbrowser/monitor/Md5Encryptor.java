/*
 * Turns a string into the lowercase hex MD5 digest of its UTF-8 bytes, which is 32 characters for
 * the 16-byte digest.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.security.MessageDigest;

public class Md5Encryptor implements Encryptor {
   public String encrypt(String msg) {
      int i2 = WatchPanel.disabledFlag;
      String result = null;

      try {
         MessageDigest md = MessageDigest.getInstance("MD5");
         md.reset();
         md.update(msg.getBytes("UTF-8"));
         byte[] digest = md.digest();
         StringBuffer hexString = new StringBuffer();

         for(int i = 0; i < digest.length; ++i) {
            // Masking with 255 maps the signed byte into 0..255, so byte -1 becomes 255 and prints
            // as "ff".
            result = Integer.toHexString(255 & digest[i]);
            if (i2 != 0) {
               return result;
            }

            // A single hex digit gets a leading zero so every byte takes exactly two characters;
            // for example, 10 gives "0a" instead of "a".
            if (result.length() == 1) {
               hexString.append("0").append(Integer.toHexString(255 & digest[i]));
               if (i2 != 0) {
                  hexString.append(Integer.toHexString(255 & digest[i]));
               }
            } else {
               hexString.append(Integer.toHexString(255 & digest[i]));
            }

            if (i2 != 0) {
               break;
            }
         }

         return hexString.toString();
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }
   }

   /**
    * An MD5 digest cannot be reversed, so this returns null for every input.
    */
   public String decrypt(String msg) {
      return null;
   }
}
