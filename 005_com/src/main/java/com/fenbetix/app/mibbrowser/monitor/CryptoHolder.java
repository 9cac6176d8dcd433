/*
 * Keeps one AES cipher and one MD5 encryptor in static fields, each created lazily on first
 * request, so every caller shares the same instances.
 */
package com.fenbetix.app.mibbrowser.monitor;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.AesCipher;

import java.io.Serializable;

public class CryptoHolder implements Serializable {
   private static Md5Encryptor md5Instance = null;
   private static AesCipher cipher = null;

   /**
    * The first call derives the key and caches the cipher. Every later call returns that same
    * instance without rebuilding it.
    */
   public static AesCipher getAesCipherInstance() {
      AesCipher t = cipher;
      if (t == null) {
         String key = "";

         // builds a 48-character key of '0'/'1' digits
         for(int i = 0; i < 48; ++i) {
            key = key + ((1231121818197L + i * i) % 197L) % 2L;
         }

         t = cipher = new AesCipher(key);
      }

      return t;
   }

   /**
    * Whichever overload creates the cipher first decides its key. Once a cipher is cached, the key
    * argument here is ignored.
    */
   public static AesCipher getAesCipherInstance(String key) {
      AesCipher t = cipher;
      if (MainFrame.flowState == 0) {
         if (t == null) {
            cipher = new AesCipher(key);
         }

         t = cipher;
      }

      return t;
   }

   /**
    * The encryptor is created on the first call and the same instance is returned after that.
    */
   public static Md5Encryptor getMd5Instance() {
      Md5Encryptor t = md5Instance;
      if (MainFrame.flowState == 0) {
         if (t == null) {
            md5Instance = new Md5Encryptor();
         }

         t = md5Instance;
      }

      return t;
   }
}
