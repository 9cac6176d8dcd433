/*
 * Builds a key-change value from an old and a new password. Both are turned into keys for the
 * given engine ID, cut to a length that depends on the protocol, and then combined as a random
 * prefix followed by the new key masked with a digest of the old key and that prefix.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.snmp.UsmUser;
import com.fenbetix.util.StringUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class KeyChangeCodec
{
  /**
   * Keeps the first length bytes; a length above bytes.length makes arraycopy throw
   * IndexOutOfBoundsException.
   */
  private static byte[] truncate(byte[] bytes, int length)
  {
    byte[] truncated = new byte[length];
    System.arraycopy(bytes, 0, truncated, 0, length);
    
    return truncated;
  }
  
  public static byte[] encodeKeyChange(String authProtocol, String oldPassword, String newPassword, byte[] engineId, int keyLength)
      throws NoSuchAlgorithmException
  {
    byte[] oldKey = UsmUser.generateKey(authProtocol, StringUtil.toBytes(oldPassword), engineId);
    byte[] newKey = UsmUser.generateKey(authProtocol, StringUtil.toBytes(newPassword), engineId);
    
    // j becomes the length of the random prefix, which is the digest size capped by keyLength; for
    // MD5 it is always 16.
    String digestAlgorithm = "";int j = 0;
    
    if (authProtocol.equals("HMAC-MD5"))
    {
      digestAlgorithm = "MD5";
      j = 16;
    }
    else if (authProtocol.equals("HMAC-SHA-1"))
    {
      digestAlgorithm = "SHA-1";
      // For example, keyLength 16 gives j 16, so both keys are cut to their first 16 bytes.
      j = Math.min(20, keyLength);
      if (j < 20)
      {
        oldKey = truncate(oldKey, j);
        newKey = truncate(newKey, j);
      }
    }
    else if (authProtocol.equals("SHA-256"))
    {
      digestAlgorithm = "SHA-256";
      j = Math.min(32, keyLength);
      if (j < 32)
      {
        oldKey = truncate(oldKey, j);
        newKey = truncate(newKey, j);
      }
    }
    else if (authProtocol.equals("SHA-224"))
    {
      digestAlgorithm = "SHA-224";
      j = Math.min(28, keyLength);
      if (j < 28)
      {
        oldKey = truncate(oldKey, j);
        newKey = truncate(newKey, j);
      }
    }
    else if (authProtocol.equals("SHA-384"))
    {
      digestAlgorithm = "SHA-384";
      j = Math.min(48, keyLength);
      if (j < 48)
      {
        oldKey = truncate(oldKey, j);
        newKey = truncate(newKey, j);
      }
    }
    else if (authProtocol.equals("SHA-512"))
    {
      digestAlgorithm = "SHA-512";
      j = Math.min(64, keyLength);
      if (j < 64)
      {
        oldKey = truncate(oldKey, j);
        newKey = truncate(newKey, j);
      }
    }
    else
    {
      // The match is exact and case-sensitive, so any other protocol name fails here.
      throw new NoSuchAlgorithmException("Unknown algorithm");
    }

    // keyChange = random || (newKey XOR digest(oldKey || random))
    byte[] randomBytes = new byte[j];
    // A fresh prefix on each call means the same passwords give a different result every time.
    SecureRandom random = new SecureRandom();
    random.nextBytes(randomBytes);
    MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm);
    messageDigest.update(oldKey);
    messageDigest.update(randomBytes);
    byte[] digest = messageDigest.digest();
    byte[] keyChange = new byte[randomBytes.length + newKey.length];
    int k;
    for (k = 0; k < randomBytes.length; k++) { 
      keyChange[k] = randomBytes[k];
    }
    for (k = randomBytes.length; k < randomBytes.length + newKey.length; k++) { 
      keyChange[k] = newKey[(k - randomBytes.length)];
    }
    // For example, SHA-256 with keyLength 16 gives j 16 and a 32-byte result whose bytes 16 to 31
    // are XORed with digest bytes 0 to 15.
    for (k = oldKey.length; k < keyChange.length; k++) { 
      keyChange[k] ^= digest[(k - oldKey.length)];
    }
    
    return keyChange;
  }
}
