/*
 * Turns old and new passwords into a key-change byte string. Both passwords are localised to an
 * engine ID through ConnectionManager.generateKey, and the names HMAC-MD5 and HMAC-SHA-1 are
 * mapped onto plain MD5 and SHA-1 digests.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.core.security.ConnectionManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SnmpKeyEncoder {
   /**
    * Returns a new array holding the first length bytes of input; a length greater than
    * input.length makes arraycopy throw.
    */
   private static byte[] copyPrefix(byte[] input, int length) {
      byte[] output = new byte[length];
      System.arraycopy(input, 0, output, 0, length);
      return output;
   }

   // Builds a KeyChange value: a random component followed by the new key XOR-ed with
   // the digest of the old key and that random component.
   public static byte[] encodeKeyChange(String mdAlg, String oldPass, String newPass, byte[] engineID, int newKeyLength) throws NoSuchAlgorithmException {
      int state = UsmUsersPanel.state;
      byte[] key1 = ConnectionManager.generateKey(mdAlg, oldPass, engineID);
      byte[] key2 = ConnectionManager.generateKey(mdAlg, newPass, engineID);
      boolean isMd5 = mdAlg.equals("HMAC-MD5");
      int keyLength = isMd5 ? 1 : 0;
      // With UsmUsersPanel.state at 0, any name other than HMAC-MD5 or HMAC-SHA-1 is refused with
      // NoSuchAlgorithmException.
      if (state == 0) {
         if (isMd5) {
            mdAlg = "MD5";
            keyLength = 16;
         } else if (mdAlg.equals("HMAC-SHA-1")) {
            mdAlg = "SHA-1";
            // For newKeyLength 16, both SHA-1 keys are cut to 16 bytes and the random part is 16
            // bytes long; a value of 20 or more leaves the keys whole and uses 20.
            keyLength = Math.min(20, newKeyLength);
            if (keyLength < 20) {
               key1 = copyPrefix(key1, keyLength);
               key2 = copyPrefix(key2, keyLength);
            }
         } else {
            throw new NoSuchAlgorithmException("Unknown algorithm");
         }
      }

      byte[] kuContent = new byte[keyLength];
      new SecureRandom().nextBytes(kuContent);
      MessageDigest md = MessageDigest.getInstance(mdAlg);
      md.update(key1);
      md.update(kuContent);
      byte[] K2 = md.digest();
      // The output length is the random part plus the new key, for example 16 + 16 = 32 bytes.
      byte[] returnVal = new byte[kuContent.length + key2.length];
      int i = 0;

      while (true) {
         if (i < kuContent.length) {
            returnVal[i] = kuContent[i];
            i++;
            if (state != 0) {
               break;
            }

            if (state == 0) {
               continue;
            }
         }

         i = kuContent.length;
         break;
      }

      while (true) {
         if (i < kuContent.length + key2.length) {
            returnVal[i] = key2[i - kuContent.length];
            i++;
            if (state != 0) {
               break;
            }

            if (state == 0) {
               continue;
            }
         }

         // Masking starts at key1.length, which is the start of the new-key part when key1 and the
         // random part have the same length.
         i = key1.length;
         break;
      }

      while (i < returnVal.length) {
         if (state != 0) {
            return returnVal;
         }

         // Byte i is XOR-ed with digest byte i - key1.length; with 16-byte parts, bytes 16 to 31
         // use digest bytes 0 to 15.
         returnVal[i] = (byte)(returnVal[i] ^ K2[i - key1.length]);
         i++;
         if (state != 0) {
            break;
         }
      }

      return returnVal;
   }
}
