package com.fenbetix.util;

import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.DateAndTime;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.VarBind;

import java.net.InetAddress;

public class SnmpValueFormatter
{
  /**
   * The four arrays are parallel and indexed by the same int. Entries 1 and 9 both map to strings,
   * and an index outside 0..10 throws.
   */
  public static final String[] JAVA_OBJECT = { "SnmpOID", "String", "int", "SnmpUInt", "SnmpGauge32", "SnmpCounter32", "SnmpCounter64", "SnmpTimeTicks", "SnmpIpAddress", "String", "SnmpOpaque" };
  public static final String[] JAVA_OBJECT_FULL_NAME = { "com.fenbetix.c.a.ao", "java.lang.String", "int", "com.fenbetix.c.a.aC", "com.fenbetix.c.a.aE", "com.fenbetix.c.a.aD", "com.fenbetix.c.a.ad", "com.fenbetix.c.a.aF", "com.fenbetix.c.a.as", "java.lang.String", "com.fenbetix.c.a.at" };
  public static final String[] JAVA_OBJECT_SNMP = { "SnmpOID", "SnmpOctetString", "SnmpInt", "SnmpUInt", "SnmpGauge32", "SnmpCounter32", "SnmpCounter64", "SnmpTimeTicks", "SnmpIpAddress", "SnmpOctetString", "SnmpOpaque" };
  public static final String[] JAVA_OBJECT_FULL_NAME_SNMP = { "com.fenbetix.c.a.ao", "com.fenbetix.c.a.ap", "com.fenbetix.c.a.ak", "com.fenbetix.c.a.aC", "com.fenbetix.c.a.aE", "com.fenbetix.c.a.aD", "com.fenbetix.c.a.ad", "com.fenbetix.c.a.aF", "com.fenbetix.c.a.as", "com.fenbetix.c.a.ap", "com.fenbetix.c.a.at" };

  public static String getObjectName(int paramInt, boolean paramBoolean)
  {
    if (paramBoolean)
      return JAVA_OBJECT_SNMP[paramInt];
    return JAVA_OBJECT[paramInt];
  }

  public static String getObjectFullName(int paramInt, boolean paramBoolean)
  {
    if (paramBoolean)
      return JAVA_OBJECT_FULL_NAME_SNMP[paramInt];
    return JAVA_OBJECT_FULL_NAME[paramInt];
  }

  private static String _charset = null;

  public static void setCharset(String paramString)
  {
    _charset = paramString;
  }

  public static String getCharset() {
    // A null or empty charset means ISO-8859-1.
    String str = _charset;
    if ((str == null) || (str.length() == 0))
      str = "ISO-8859-1";
    return str;
  }

  public static String processValue(VarBind paramVarBind, MibNode paramMibNode, SyntaxType paramSyntaxType, boolean paramBoolean1, boolean paramBoolean2)
  {
    String str3 = paramVarBind.getName().toString();
    if ((str3 == null) || (str3.length() == 0)) {
      return "";
    }
    String str1 = MibLoader.translateOID(str3, false);
    String str4 = null; String str5 = null;
    if (paramSyntaxType != null)
    {
      str5 = paramSyntaxType.getDerivedType();
      if (str5 == null) str5 = paramSyntaxType.getType();
      // The hint table is a Hashtable, which takes no null key: a column with no type has no hint.
      if (str5 != null) str4 = (String)MibParser.getDisplayHints().get(str5);
      // These two types get fixed hints so that processHint sends them to processInetAddress.
      if ("InetAddressIPv4".equals(str5)) str4 = "1d.1d.1d.1d";
      else if ("InetAddressIPv6".equals(str5)) str4 = "2x:2x:2x:2x:2x:2x:2x:2x%4d";
    }
    if (str1 == null) str1 = str3;
    SnmpValue localSnmpValue = paramVarBind.getValue();
    if (localSnmpValue == null) {
      return "";
    }
    if (str4 != null) {
      // A null result means no hint matched or the value did not parse, and type-based formatting
      // is used instead.
      String str0 = processHint(str4, localSnmpValue);
      if (str0 != null) {
        return str0;
      }
    }
    int i = localSnmpValue.getType();

    String str2;
    // Each branch casts by type code, so the value's class must match it, for example TimeTicks
    // for 67 and Oid for 6.
    if (i == 67) {
      TimeTicks localTimeTicks = (TimeTicks)localSnmpValue;
      str2 = localTimeTicks.getTimeString();
      if (paramBoolean2)
        str2 = str2 + " (" + localTimeTicks.getValue() + ")";
    }
    else if (i == 4) {
      str2 = processOctetString(localSnmpValue, str5);
    }
    else if (i == 6) {
      String str7 = MibLoader.translateOID((Oid)localSnmpValue, false);
      if (str7 == null) str2 = localSnmpValue.toString();
      else str2 = str7;
    }
    else
    {
      str2 = localSnmpValue.toString();
    }
    String localObject = str2;
    if (paramBoolean1) {
      // Without a MIB node, the value is translated by the OID string.
      if (paramMibNode == null) {
        localObject = MibLoader.translateValue(str3, str2);
      } else {
        localObject = MibLoader.translateValue(paramMibNode, str2);
      }
      // Keep the raw number next to its translated label
      if (paramBoolean2 && (str2 != null) && StringUtil.isDigit(str2) && !str2.equals(localObject)) {
        localObject = localObject + " (" + str2 + ")";
      }
    }
    return localObject;
  }

  public static String processOctetString(SnmpValue paramSnmpValue, String paramString) {
    String str1 = paramString;
    // With no type, none of the keyword tests match and the generic path is used. Lowercasing
    // makes all the matches case-insensitive.
    if (str1 == null) str1 = "string";
    else str1 = paramString.toLowerCase();

    byte[] arrayOfByte = ((OctetString)paramSnmpValue).getValue();

    if (str1.indexOf("displaystring") >= 0) {
      try
      {
        // An unset charset, or ISO-8859-1, uses the value's own toString. An unsupported charset
        // makes this return null.
        if ((_charset != null) && (!_charset.equals("ISO-8859-1"))) {
          return new String(arrayOfByte, _charset);
        }
        return paramSnmpValue.toString();
      } catch (Exception localException1) {
        return null;
      }
    }
    if (str1.equals("opaque")) {
      return ((OpaqueValue)paramSnmpValue).toHexString2();
    }
    if (str1.indexOf("dateandtime") >= 0) {
      try {
        return new DateAndTime(arrayOfByte).toString();
      } catch (Throwable localThrowable1) {
        Logger2.error(localThrowable1);
        return null;
      }
    }
    if ((str1.indexOf("physaddress") >= 0) || (str1.indexOf("macaddress") >= 0)) {
      return processMac(paramSnmpValue);
    }
    // Only exactly 4 bytes get dotted form. Other lengths fall through to the generic rendering.
    if (((str1.indexOf("inetaddressipv4") >= 0) || (str1.indexOf("networkaddress") >= 0)) && (arrayOfByte.length == 4)) {
      // Dotted IPv4 followed by the raw hex form
      StringBuffer localStringBuffer = new StringBuffer();
      for (int j = 0; j < arrayOfByte.length; j++) {
        int k = arrayOfByte[j];
        // Java bytes are signed, so 0xC0 reads as -64 and is shifted to 192.
        if (k < 0) k += 256;
        localStringBuffer.append(k);
        if (j != arrayOfByte.length - 1)
          localStringBuffer.append(".");
      }
      String str3 = StringUtil.replaceString(paramSnmpValue.toString(), " 0x", " ");
      return localStringBuffer.toString() + " (" + str3 + ")";
    }

    String str2 = "";
    try {
      if ((_charset != null) && (!_charset.equals("ISO-8859-1")))
        str2 = new String(arrayOfByte, _charset);
      else
        str2 = paramSnmpValue.toString();
    } catch (Exception localException2) {
      str2 = paramSnmpValue.toString();
    }
    int i = str2.length();
    // A 29- or 39-character form starting "0x" with a space at index 4 is 6 or 8 bytes written as
    // "0xAA 0xBB ...": 6*4+5 = 29 and 8*4+7 = 39. Such values are rejoined with dashes, so "0x00
    // 0x1A" becomes "00-1A".
    if (((i == 29) || (i == 39)) && str2.startsWith("0x") && (str2.charAt(4) == ' ')) {
      str2 = StringUtil.replaceString(str2.substring(2), " 0x", "-");
    }
    return StringUtil.replaceString(str2, " 0x", " ");
  }

  public static String processMac(SnmpValue paramSnmpValue)
  {
    if (paramSnmpValue instanceof OctetString) {
      byte[] arrayOfByte = ((OctetString)paramSnmpValue).getValue();
      // Both 6- and 8-byte values become dash-separated uppercase hex, such as
      // "00-1A-2B-3C-4D-5E".
      if (arrayOfByte.length == 6) {
        return toMacString(arrayOfByte);
      }
      if (arrayOfByte.length == 8) {
        return toMacString(arrayOfByte);
      }
    }

    String str1 = paramSnmpValue.toString();
    int i = str1.length();
    // Same width test as in processOctetString: 29 or 39 characters means 6 or 8 space-separated
    // "0x" bytes, which are rejoined as "AA-BB-...".
    if (((i == 29) || (i == 39)) && str1.startsWith("0x") && (str1.charAt(4) == ' ')) {
      return StringUtil.replaceString(str1.substring(2), " 0x", "-");
    }
    if (i != 19) {
      return str1;
    }
    if (str1.startsWith("0x") && (str1.charAt(4) == ' ')) {
      str1 = StringUtil.replaceString(str1.substring(2), " ", "-");
    }
    return str1;
  }

  private static String toMacString(byte[] paramArrayOfByte) {
    StringBuffer localStringBuffer = new StringBuffer();
    for (int i = 0; i < paramArrayOfByte.length; i++)
    {
      // The mask makes the byte unsigned, and values under 16 get a leading zero, so 0x0A prints
      // as "0A".
      int k = paramArrayOfByte[i] & 0xFF;
      if (k < 16)
        localStringBuffer.append('0');
      localStringBuffer.append(Integer.toString(k, 16).toUpperCase());
      if (i < paramArrayOfByte.length - 1)
        localStringBuffer.append('-');
    }
    return localStringBuffer.toString();
  }

  /**
   * Modes: 0 raw, 1 IPv4 (4 bytes), 3 IPv4 plus zone (8), 2 IPv6 (16 or 20), 4 IPv6 plus zone
   * (20). On any length mismatch or unknown mode, the value's toString is returned.
   */
  public static String processInetAddress(SnmpValue paramSnmpValue, int paramInt) {
    if (paramSnmpValue == null)
      return "";
    if (!(paramSnmpValue instanceof OctetString)) {
      return paramSnmpValue.toString();
    }
    OctetString localByteArrayText = (OctetString)paramSnmpValue;
    byte[] arrayOfByte = localByteArrayText.getValue();
    if (paramInt == 0) {
      if (arrayOfByte.length == 0) {
        return "";
      }
      return localByteArrayText.toString();
    }
    if (paramInt == 1) {
      if (arrayOfByte.length != 4) {
        return localByteArrayText.toString();
      }
      StringBuffer localStringBuffer = new StringBuffer();
      for (int m = 0; m < arrayOfByte.length; m++)
      {
        if (m > 0)
          localStringBuffer.append('.');
        localStringBuffer.append(arrayOfByte[m] & 0xFF);
      }
      return localStringBuffer.toString();
    }
    if (paramInt == 3) {
      if (arrayOfByte.length != 8) {
        return localByteArrayText.toString();
      }
      // IPv4 address followed by a 4-byte zone index
      StringBuffer localStringBuffer = new StringBuffer();
      for (int i = 0; i < 4; i++)
      {
        if (i > 0)
          localStringBuffer.append('.');
        localStringBuffer.append(arrayOfByte[i] & 0xFF);
      }
      int n = fromByteArray(arrayOfByte, 4);
      // The mask prints the zone index as unsigned, so bytes FF FF FF FF show as 4294967295, not
      // -1.
      return localStringBuffer.append('%').append(n & 0xFFFFFFFFL).toString();
    }
    if ((paramInt != 2) && (paramInt != 4)) {
      return localByteArrayText.toString();
    }
    boolean bool1;
    if (paramInt == 2)
      bool1 = (arrayOfByte.length == 16) || (arrayOfByte.length == 20);
    else
      bool1 = arrayOfByte.length == 20;
    if (!bool1) {
      return localByteArrayText.toString();
    }
    try
    {
      byte[] arrayOfByte1 = arrayOfByte;
      // 20 bytes: IPv6 address followed by a 4-byte zone index
      if (arrayOfByte.length == 20) {
        // InetAddress.getByAddress accepts only 4 or 16 bytes, so the address is copied out of the
        // 20-byte form first.
        arrayOfByte1 = new byte[16];
        System.arraycopy(arrayOfByte, 0, arrayOfByte1, 0, arrayOfByte1.length);
      }
      String str1 = InetAddress.getByAddress(arrayOfByte1).getHostAddress();
      if (arrayOfByte.length == 20)
      {
        int i = fromByteArray(arrayOfByte, 16);
        str1 = str1 + "%" + (i & 0xFFFFFFFFL);
      }
      return str1;
    } catch (Exception localException) {
      return localByteArrayText.toString();
    }
  }

  /**
   * The d, x, b and o hints parse the value's text as an int. If that fails, null is returned so
   * the caller falls back; for example, 255 with "x" gives "Hex: FF".
   */
  private static String processHint(String paramString, SnmpValue paramSnmpValue) {
    String str1 = null;
    if ("d".equals(paramString)) {
      try {
        str1 = "" + Integer.valueOf(paramSnmpValue.toString());
      } catch (Exception localException) {
      }
      return str1;
    }
    if ("x".equals(paramString)) {
      try {
        str1 = "Hex: " + Integer.toString(Integer.valueOf(paramSnmpValue.toString()).intValue(), 16).toUpperCase();
      } catch (Exception localException1) {
      }
      return str1;
    }
    if ("b".equals(paramString)) {
      try {
        str1 = "Binary: " + Integer.toString(Integer.valueOf(paramSnmpValue.toString()).intValue(), 2).toUpperCase();
      } catch (Exception localException2) {
      }
      return str1;
    }
    if ("o".equals(paramString)) {
      try {
        str1 = "Octal: " + Integer.toString(Integer.valueOf(paramSnmpValue.toString()).intValue(), 8).toUpperCase();
      } catch (Exception localException3) {
      }
      return str1;
    }
    if ("1x:".equals(paramString)) {
      return processMac(paramSnmpValue);
    }
    if ("2x:2x:2x:2x:2x:2x:2x:2x%4d".equals(paramString)) {
      return processInetAddress(paramSnmpValue, 2);
    }
    if ("1d.1d.1d.1d".equals(paramString)) {
      return processInetAddress(paramSnmpValue, 1);
    }
    return null;
  }

  public static int fromByteArray(byte[] paramArrayOfByte) {
    return fromByteArray(paramArrayOfByte, 0);
  }

  private static int fromByteArray(byte[] paramArrayOfByte, int paramInt)
  {
    // Big-endian read of 4 bytes starting at the offset, so {0,0,1,2} gives 258. The array must
    // hold offset+3, or the read throws.
    return (paramArrayOfByte[paramInt] & 0xFF) << 24 | (paramArrayOfByte[(paramInt + 1)] & 0xFF) << 16 | (paramArrayOfByte[(paramInt + 2)] & 0xFF) << 8 | (paramArrayOfByte[(paramInt + 3)] & 0xFF) << 0;
  }
}
