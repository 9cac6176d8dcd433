/*
 * Turns SNMP variable bindings into display text. processValue is the entry point: it names the
 * OID, looks up a display hint from the column's type, tries processHint first, and otherwise
 * picks time, octet-string or OID formatting by the value's type code before optionally mapping
 * the text through MIB value translation. Octet strings are then routed by their lower-cased type
 * name to charset decoding, date, MAC, IPv4 or hex output, while processInetAddress and
 * fromByteArray handle address bytes and four-byte zone indexes. The static charset set through
 * setCharset is shared by every call.
 */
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
   * The four name tables are parallel, with 11 entries each, and are read with the same index;
   * positions 1 and 9 hold the same name within each table.
   */
  public static final String[] JAVA_OBJECT = { "SnmpOID", "String", "int", "SnmpUInt", "SnmpGauge32", "SnmpCounter32", "SnmpCounter64", "SnmpTimeTicks", "SnmpIpAddress", "String", "SnmpOpaque" };
  public static final String[] JAVA_OBJECT_FULL_NAME = { "com.fenbetix.c.a.ao", "java.lang.String", "int", "com.fenbetix.c.a.aC", "com.fenbetix.c.a.aE", "com.fenbetix.c.a.aD", "com.fenbetix.c.a.ad", "com.fenbetix.c.a.aF", "com.fenbetix.c.a.as", "java.lang.String", "com.fenbetix.c.a.at" };
  public static final String[] JAVA_OBJECT_SNMP = { "SnmpOID", "SnmpOctetString", "SnmpInt", "SnmpUInt", "SnmpGauge32", "SnmpCounter32", "SnmpCounter64", "SnmpTimeTicks", "SnmpIpAddress", "SnmpOctetString", "SnmpOpaque" };
  public static final String[] JAVA_OBJECT_FULL_NAME_SNMP = { "com.fenbetix.c.a.ao", "com.fenbetix.c.a.ap", "com.fenbetix.c.a.ak", "com.fenbetix.c.a.aC", "com.fenbetix.c.a.aE", "com.fenbetix.c.a.aD", "com.fenbetix.c.a.ad", "com.fenbetix.c.a.aF", "com.fenbetix.c.a.as", "com.fenbetix.c.a.ap", "com.fenbetix.c.a.at" };

  /**
   * There is no bounds check, so an index outside 0 to 10 throws ArrayIndexOutOfBoundsException.
   */
  public static String getObjectName(int index, boolean snmpTypes)
  {
    if (snmpTypes)
      return JAVA_OBJECT_SNMP[index];
    return JAVA_OBJECT[index];
  }

  public static String getObjectFullName(int index, boolean snmpTypes)
  {
    if (snmpTypes)
      return JAVA_OBJECT_FULL_NAME_SNMP[index];
    return JAVA_OBJECT_FULL_NAME[index];
  }

  /**
   * Null means unset; processOctetString reads this field directly, so the ISO-8859-1 default
   * applies only through getCharset.
   */
  private static String _charset = null;

  public static void setCharset(String charset)
  {
    _charset = charset;
  }

  public static String getCharset() {
    String str = _charset;
    if ((str == null) || (str.length() == 0))
      str = "ISO-8859-1";
    return str;
  }

  public static String processValue(VarBind varBind, MibNode node, SyntaxType syntaxType, boolean translate, boolean showRaw)
  {
    String oidString = varBind.getName().toString();
    if ((oidString == null) || (oidString.length() == 0)) {
      return "";
    }
    String objectName = MibLoader.translateOID(oidString, false);
    String hint = null; String typeName = null;
    if (syntaxType != null)
    {
      typeName = syntaxType.getDerivedType();
      if (typeName == null) typeName = syntaxType.getType();
      // The hint table is a Hashtable, which takes no null key: a column with no type has no hint.
      if (typeName != null) hint = (String)MibParser.getDisplayHints().get(typeName);
      // These two type names replace whatever the hint table gave, so their values are formatted
      // by processInetAddress in mode 1 or 2 through processHint.
      if ("InetAddressIPv4".equals(typeName)) hint = "1d.1d.1d.1d";
      else if ("InetAddressIPv6".equals(typeName)) hint = "2x:2x:2x:2x:2x:2x:2x:2x%4d";
    }
    if (objectName == null) objectName = oidString;
    SnmpValue value = varBind.getValue();
    if (value == null) {
      return "";
    }
    // A non-null hinted result returns at once and skips both the type switch and value
    // translation; a null result, such as an "x" hint on non-numeric text, falls through.
    if (hint != null) {
      String hinted = processHint(hint, value);
      if (hinted != null) {
        return hinted;
      }
    }
    int i = value.getType();

    String text;
    // The casts below handle type 67 as TimeTicks, 4 as an octet string and 6 as an OID; any other
    // type uses toString.
    if (i == 67) {
      TimeTicks ticks = (TimeTicks)value;
      text = ticks.getTimeString();
      if (showRaw)
        text = text + " (" + ticks.getValue() + ")";
    }
    else if (i == 4) {
      text = processOctetString(value, typeName);
    }
    else if (i == 6) {
      String translated = MibLoader.translateOID((Oid)value, false);
      // An OID the MIB cannot name stays in its dotted form.
      if (translated == null) text = value.toString();
      else text = translated;
    }
    else
    {
      text = value.toString();
    }
    String result = text;
    if (translate) {
      // Without a node, the translation is looked up by the OID string.
      if (node == null) {
        result = MibLoader.translateValue(oidString, text);
      } else {
        result = MibLoader.translateValue(node, text);
      }
      // Keep the raw number next to its translated label
      if (showRaw && (text != null) && StringUtil.isDigit(text) && !text.equals(result)) {
        result = result + " (" + text + ")";
      }
    }
    return result;
  }

  /**
   * The type name is matched by substring in this order: displaystring, opaque (exact match only),
   * dateandtime, physaddress or macaddress, four-byte IPv4 names, then general text; a null type
   * goes to general text.
   */
  public static String processOctetString(SnmpValue value, String type) {
    String lowerType = type;
    if (lowerType == null) lowerType = "string";
    else lowerType = type.toLowerCase();

    byte[] bytes = ((OctetString)value).getValue();

    if (lowerType.indexOf("displaystring") >= 0) {
      try
      {
        // With the charset unset or ISO-8859-1 the value's own toString is used; a charset name
        // Java cannot use throws here, and this branch then returns null.
        if ((_charset != null) && (!_charset.equals("ISO-8859-1"))) {
          return new String(bytes, _charset);
        }
        return value.toString();
      } catch (Exception e) {
        return null;
      }
    }
    if (lowerType.equals("opaque")) {
      return ((OpaqueValue)value).toHexString2();
    }
    if (lowerType.indexOf("dateandtime") >= 0) {
      try {
        // Any failure to build a date from the bytes is logged and gives null.
        return new DateAndTime(bytes).toString();
      } catch (Throwable e) {
        Logger2.error(e);
        return null;
      }
    }
    if ((lowerType.indexOf("physaddress") >= 0) || (lowerType.indexOf("macaddress") >= 0)) {
      return processMac(value);
    }
    if (((lowerType.indexOf("inetaddressipv4") >= 0) || (lowerType.indexOf("networkaddress") >= 0)) && (bytes.length == 4)) {
      // Dotted IPv4 followed by the raw hex form
      StringBuffer sb = new StringBuffer();
      for (int j = 0; j < bytes.length; j++) {
        int k = bytes[j];
        if (k < 0) k += 256;
        sb.append(k);
        if (j != bytes.length - 1)
          sb.append(".");
      }
      String hex = StringUtil.replaceString(value.toString(), " 0x", " ");
      return sb.toString() + " (" + hex + ")";
    }

    String text = "";
    // Unlike the displaystring branch, a decoding failure here falls back to toString instead of
    // returning null.
    try {
      if ((_charset != null) && (!_charset.equals("ISO-8859-1")))
        text = new String(bytes, _charset);
      else
        text = value.toString();
    } catch (Exception e) {
      text = value.toString();
    }
    int i = text.length();
    // For text shaped like "0xHH 0xHH ...", n bytes give 5n-1 characters, so 29 and 39 match six
    // and eight bytes; dropping the leading "0x" and turning each " 0x" into "-" gives, for
    // example, "00-1A-2B-3C-4D-5E".
    if (((i == 29) || (i == 39)) && text.startsWith("0x") && (text.charAt(4) == ' ')) {
      text = StringUtil.replaceString(text.substring(2), " 0x", "-");
    }
    // The remaining separators lose their "0x", which leaves space-separated hex.
    return StringUtil.replaceString(text, " 0x", " ");
  }

  public static String processMac(SnmpValue value)
  {
    // Six- and eight-byte octet strings are formatted straight from their bytes; anything else
    // goes through the text checks below.
    if (value instanceof OctetString) {
      byte[] bytes = ((OctetString)value).getValue();
      if (bytes.length == 6) {
        return toMacString(bytes);
      }
      if (bytes.length == 8) {
        return toMacString(bytes);
      }
    }

    String text = value.toString();
    int i = text.length();
    if (((i == 29) || (i == 39)) && text.startsWith("0x") && (text.charAt(4) == ' ')) {
      return StringUtil.replaceString(text.substring(2), " 0x", "-");
    }
    // Only a 19-character text, which is four bytes in the "0xHH" shape, gets the space-to-dash
    // rewrite; text of any other length returns unchanged.
    if (i != 19) {
      return text;
    }
    if (text.startsWith("0x") && (text.charAt(4) == ' ')) {
      text = StringUtil.replaceString(text.substring(2), " ", "-");
    }
    return text;
  }

  private static String toMacString(byte[] bytes) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < bytes.length; i++)
    {
      // Masking turns the signed byte into 0 to 255, and values below 16 get a leading zero, so 10
      // prints "0A".
      int k = bytes[i] & 0xFF;
      if (k < 16)
        sb.append('0');
      sb.append(Integer.toString(k, 16).toUpperCase());
      if (i < bytes.length - 1)
        sb.append('-');
    }
    return sb.toString();
  }

  /**
   * The mode picks the layout: 0 gives raw text ("" when there are no bytes), 1 dotted IPv4 from
   * four bytes, 3 IPv4 plus a zone from eight bytes, 2 IPv6 from 16 or 20 bytes, and 4 IPv6 from
   * exactly 20. A length or mode that does not fit returns the octet string's own text, a
   * non-octet value returns toString, and null returns "".
   */
  public static String processInetAddress(SnmpValue value, int mode) {
    if (value == null)
      return "";
    if (!(value instanceof OctetString)) {
      return value.toString();
    }
    OctetString octets = (OctetString)value;
    byte[] bytes = octets.getValue();
    if (mode == 0) {
      if (bytes.length == 0) {
        return "";
      }
      return octets.toString();
    }
    if (mode == 1) {
      if (bytes.length != 4) {
        return octets.toString();
      }
      StringBuffer sb = new StringBuffer();
      for (int m = 0; m < bytes.length; m++)
      {
        if (m > 0)
          sb.append('.');
        sb.append(bytes[m] & 0xFF);
      }
      return sb.toString();
    }
    if (mode == 3) {
      if (bytes.length != 8) {
        return octets.toString();
      }
      // IPv4 address followed by a 4-byte zone index
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < 4; i++)
      {
        if (i > 0)
          sb.append('.');
        sb.append(bytes[i] & 0xFF);
      }
      int n = fromByteArray(bytes, 4);
      return sb.append('%').append(n & 0xFFFFFFFFL).toString();
    }
    if ((mode != 2) && (mode != 4)) {
      return octets.toString();
    }
    boolean lengthOk;
    if (mode == 2)
      lengthOk = (bytes.length == 16) || (bytes.length == 20);
    else
      lengthOk = bytes.length == 20;
    if (!lengthOk) {
      return octets.toString();
    }
    try
    {
      byte[] addressBytes = bytes;
      // 20 bytes: IPv6 address followed by a 4-byte zone index
      if (bytes.length == 20) {
        addressBytes = new byte[16];
        System.arraycopy(bytes, 0, addressBytes, 0, addressBytes.length);
      }
      // Sixteen bytes give an IPv6 address; getByAddress fails only on a bad length, which the
      // checks above exclude, but any exception still falls back to raw text.
      String address = InetAddress.getByAddress(addressBytes).getHostAddress();
      if (bytes.length == 20)
      {
        int i = fromByteArray(bytes, 16);
        address = address + "%" + (i & 0xFFFFFFFFL);
      }
      return address;
    } catch (Exception e) {
      return octets.toString();
    }
  }

  /**
   * Returns null when the hint is none of these or a numeric hint cannot parse the value's text,
   * so processValue carries on with normal formatting. For the text "255" the numeric hints give
   * "Hex: FF", "Binary: 11111111" and "Octal: 377"; a negative value keeps its sign, as in "-FF".
   */
  private static String processHint(String hint, SnmpValue value) {
    String result = null;
    if ("d".equals(hint)) {
      try {
        result = "" + Integer.valueOf(value.toString());
      } catch (Exception e) {
      }
      return result;
    }
    if ("x".equals(hint)) {
      try {
        result = "Hex: " + Integer.toString(Integer.valueOf(value.toString()).intValue(), 16).toUpperCase();
      } catch (Exception e) {
      }
      return result;
    }
    if ("b".equals(hint)) {
      try {
        result = "Binary: " + Integer.toString(Integer.valueOf(value.toString()).intValue(), 2).toUpperCase();
      } catch (Exception e) {
      }
      return result;
    }
    if ("o".equals(hint)) {
      try {
        result = "Octal: " + Integer.toString(Integer.valueOf(value.toString()).intValue(), 8).toUpperCase();
      } catch (Exception e) {
      }
      return result;
    }
    if ("1x:".equals(hint)) {
      return processMac(value);
    }
    if ("2x:2x:2x:2x:2x:2x:2x:2x%4d".equals(hint)) {
      return processInetAddress(value, 2);
    }
    if ("1d.1d.1d.1d".equals(hint)) {
      return processInetAddress(value, 1);
    }
    return null;
  }

  /**
   * An array shorter than four bytes throws ArrayIndexOutOfBoundsException.
   */
  public static int fromByteArray(byte[] bytes) {
    return fromByteArray(bytes, 0);
  }

  private static int fromByteArray(byte[] bytes, int offset)
  {
    // Reads big-endian, so bytes 0,0,1,2 at the offset yield 258; offset+3 must lie inside the
    // array.
    return (bytes[offset] & 0xFF) << 24 | (bytes[(offset + 1)] & 0xFF) << 16 | (bytes[(offset + 2)] & 0xFF) << 8 | (bytes[(offset + 3)] & 0xFF) << 0;
  }
}
