/*
 * Exposes the MAC address held by NetworkInfo and converts byte arrays to unseparated uppercase
 * hex.
 */
package com.fenbetix.util;

import java.io.Serializable;

public class MacAddress
  implements Serializable
{
  public static String getMacAddress()
  {
    return NetworkInfo._macAddress;
  }

  public static final String bytesToHexString(byte[] paramArrayOfByte) {
    StringBuffer localStringBuffer = new StringBuffer(paramArrayOfByte.length);
    String str;
    for (int i = 0; i < paramArrayOfByte.length; i++) {
      // Masking with 0xFF turns a negative byte into 0-255, and single hex digits get a leading 0,
      // so {0x0A, (byte)0xFF} becomes "0AFF".
      str = Integer.toHexString(0xFF & paramArrayOfByte[i]);
      if (str.length() < 2) {
        localStringBuffer.append(0);
      }
      localStringBuffer.append(str.toUpperCase());
    }
    return localStringBuffer.toString();
  }

  public static void main(String[] paramArrayOfString)
  {
    System.out.println("MAC:" + getMacAddress());
  }
}
