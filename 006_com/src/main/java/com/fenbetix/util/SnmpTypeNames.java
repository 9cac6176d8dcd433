package com.fenbetix.util;

import com.fenbetix.snmp.value.AsciiEncoder;
import com.fenbetix.snmp.value.DateAndTime;
import com.fenbetix.snmp.value.SnmpOpaque;
import com.fenbetix.snmp.value.SnmpValue;

/**
 * Java type names for the SNMP built-in types.
 */
public class SnmpTypeNames
{

    /**
     * Java type names for the built-in types
     */
    public final static String JAVA_OBJECT[] = {
                    "SnmpOID", "String", "int",
                    "SnmpUInt", "SnmpGauge32", "SnmpCounter32", "SnmpCounter64",
                    "SnmpTimeTicks", "SnmpIpAddress", "String", "SnmpOpaque" };

    /**
     * Fully qualified Java type names for the built-in types
     */
    public final static String JAVA_OBJECT_FULL_NAME[] = {
        //SnmpOID
                    "com.fenbetix.c.a.ob",
        //String
                    "java.lang.String",
        //int
                    "int",
        //SnmpUInt
                    "com.fenbetix.c.a.yb",
        //SnmpGauge32
                    "com.fenbetix.c.a.ac",
        //SnmpCounter32
                    "com.fenbetix.c.a.zb",
        //SnmpCounter64
                    "com.fenbetix.c.a.y",
        //SnmpTimeTicks
                    "com.fenbetix.c.a.bc",
        //SnmpIpAddress
                    "com.fenbetix.c.a.mb", "java.lang.String",
        //SnmpOpaque
                    "com.fenbetix.c.a.nb" };

    /**
     * SNMP value type names for the built-in types
     */
    public final static String JAVA_OBJECT_SNMP[] = {
                    "SnmpOID", "SnmpOctetString", "SnmpInt",
                    "SnmpUInt", "SnmpGauge32", "SnmpCounter32", "SnmpCounter64",
                    "SnmpTimeTicks", "SnmpIpAddress", "SnmpOctetString",
                    "SnmpOpaque" };

    /**
     * Fully qualified SNMP value type names for the built-in types
     */
    public final static String JAVA_OBJECT_FULL_NAME_SNMP[] = {
        //SnmpOID
                    "com.fenbetix.c.a.ob",
        //SnmpOctetString
                    "com.fenbetix.c.a.jb",
        //SnmpInt
                    "com.fenbetix.c.a.fb",
        //SnmpUInt
                    "com.fenbetix.c.a.yb",
        //SnmpGauge32
                    "com.fenbetix.c.a.ac",
        //SnmpCounter32
                    "com.fenbetix.c.a.zb",
        //SnmpCounter64
                    "com.fenbetix.c.a.y",
        //SnmpTimeTicks
                    "com.fenbetix.c.a.bc",
        //SnmpIpAddress
                    "com.fenbetix.c.a.mb",
        //SnmpOctetString
                    "com.fenbetix.c.a.jb",
        //SnmpOpaque
                    "com.fenbetix.c.a.nb" };

    /**
     * Get the type name for a built-in type
     * 
     * @param i built-in type index
     * @param snmp true for the SNMP value type name
     */
    public static String getObjectName(int i, boolean snmp)
    {
        // i must be within the arrays. Plain and SNMP arrays share one ordering, so entries at the
        // same index must describe the same built-in type.
        return snmp ? JAVA_OBJECT_SNMP[i] : JAVA_OBJECT[i];
    }

    /**
     * Get the fully qualified type name for a built-in type
     * 
     * @param i built-in type index
     * @param snmp true for the SNMP value type name
     */
    public static String getObjectFullName(int i, boolean snmp)
    {
        return (snmp) ? JAVA_OBJECT_FULL_NAME_SNMP[i] : JAVA_OBJECT_FULL_NAME[i];
    }

    /**
     * Shared by all callers in the JVM. null means each value's own string form is used.
     */
    private static String charset = null;

    /**
    * Sets the charset used to decode octet strings; null or ISO-8859-1
    * keeps the value's own string form
    */
    public static void setCharset(String charsetName)
    {
        charset = charsetName;
    }

    /**
     * Process OctetString type to return a formated String value according to its syntax type, 
     * including DATE_AND_TIME|MAC_ADDRESS|PHYS_ADDRESS|DISPLAY_STRING|OPAQUE 
     * @param v - value which must be an AsciiEncoder
     * @param syntax - syntax type provided by the MIB object
     * @return String value representing the input SnmpValue
     */
    public static String processOctetString(SnmpValue v, String syntax)
    {
        // Matching is case-insensitive and by substring, except opaque, which must match exactly.
        // The displaystring test runs first.
        syntax = syntax.toLowerCase();
        // Every value is cast to AsciiEncoder before the syntax is examined, whatever that syntax
        // is.
        byte bytes[] = ((AsciiEncoder)v).getValue();
        if (syntax.indexOf("displaystring") >= 0)
        {
            bytes = ByteUtil.updateNonDisplayable(bytes, true);
            try
            {
                // A decoding failure, such as an unknown charset name, gives null instead of an
                // exception.
                return (charset != null && !charset.equals("ISO-8859-1"))
                        ? new String(bytes, charset)
                        : v.toString();
            }
            catch (Exception ex)
            {
                return null;
            }
        }
        else if (syntax.equals("opaque"))
            return ((SnmpOpaque)v).toHexString();
        else if (syntax.indexOf("dateandtime") >= 0)
            try
            {
                // A malformed date is logged and null is returned.
                return (new DateAndTime(bytes)).toString();
            }
            catch (Throwable ret)
            {
                Logger2.error(ret);
                return null;
            }
        else if (syntax.indexOf("physaddress") >= 0
                || syntax.indexOf("macaddress") >= 0)
        {
            String str = v.toString();
            int len = str.length();
            // Example: 0x00 0x1a 0x2b 0x3c 0x4d 0x5e (length 29) becomes 00-1a-2b-3c-4d-5e. Length
            // 39 is the same form with eight bytes.
            if (len == 29 || len == 39)
            {
                if (str.startsWith("0x") && str.charAt(4) == ' ')
                    return StringUtil.replaceString(str.substring(2), " 0x", "-");
                else
                    return str;
            }
            else
            {
                if (len == 19 && str.startsWith("0x") && str.charAt(4) == ' ')
                    str = StringUtil.replaceString(str.substring(2), " ", "-");
                return str;
            }
        }
        else
        {
            String str = "";
            try
            {
                str = (charset == null)
                        ? v.toString()
                        : (!charset.equals("ISO-8859-1")
                                ? new String(bytes, charset)
                                : v.toString());
            }
            catch (Exception ex)
            {
            }
            // If decoding failed, str is still empty and passes through unchanged.
            int len = str.length();
            if (len == 29 || len == 39)
            {
                // Six- or eight-byte hex forms are dash-joined as for addresses. Any " 0x"
                // separators left over become plain spaces.
                if (str.startsWith("0x") && str.charAt(4) == ' ')
                    return StringUtil.replaceString(
                            StringUtil.replaceString(str.substring(2), " 0x", "-"),
                            " 0x", " ");
                else
                    return StringUtil.replaceString(str, " 0x", " ");
            }
            else
            {
                if (len == 19 && str.startsWith("0x") && str.charAt(4) == ' ')
                    str = StringUtil.replaceString(str.substring(2), " ", "-");
                return StringUtil.replaceString(str, " 0x", " ");
            }
        }
    }

}
