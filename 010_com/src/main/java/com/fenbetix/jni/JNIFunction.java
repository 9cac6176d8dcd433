/*
 * Bridges a native agent library to Java SNMP table objects. The static block loads the library,
 * and the native methods return scalars and table rows as strings. processJNIValue turns each
 * string into an object of a named parameter type. createEntry then builds a row by passing the
 * SnmpTable and the converted strings, in order, to a public constructor of the row class.
 */
package com.fenbetix.jni;

import com.fenbetix.snmp.SnmpTable;
import com.fenbetix.snmp.TableRow;
import com.fenbetix.snmp.aD;
import com.fenbetix.snmp.aE;
import com.fenbetix.snmp.aF;
import com.fenbetix.snmp.ad;
import com.fenbetix.snmp.ao;
import com.fenbetix.snmp.as;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.lang.reflect.Constructor;

public class JNIFunction
{
    private static String[] strings;

    static
    {
        String[] initial = new String[3];
        // The library must load before any native method is called; if it cannot be found,
        // loadLibrary throws an UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("iagent");
        setStrings(initial);
    }

    public static native String getScalar(String name);

    public static native int getNumberOfRows(String name);

    public static native String[] getRow(String name, int index);

    // Values prefixed with "0xhex0x" carry hex-encoded bytes after the 7-character prefix
    private static byte[] getHex(String text)
    {
        String[] flags = strings;
        text = text.substring(7);
        // Two hex digits make one byte, so an odd trailing digit is ignored: "0xhex0x0A1B" yields
        // {0x0A, 0x1B}.
        byte[] bytes = new byte[text.length() / 2];
        for (int n = 0; n < bytes.length; ++n)
        {
            String pair = text.substring(n * 2, n * 2 + 2);
            if (flags == null)
            {
                return bytes;
            }
            bytes[n] = (byte) Integer.parseInt(pair, 16);
        }
        return bytes;
    }

    public static Object processJNIValue(String typeName, String valueText)
    {
        String[] flags = strings;
        Object object = null;
        // When strings is set, a null or zero-length text counts as empty, and empty values below
        // become zero or default objects instead of reaching a parser.
        boolean empty = flags != null ? valueText == null || valueText.length() == 0 : valueText.length() == 0;
        boolean isInt = typeName.equals("int");
        if (flags == null)
        {
            if (isInt)
            {
                object = new Integer(Integer.parseInt(valueText.substring(7), 16));
            }
            else
            {
                object = new Integer(valueText);
            }
            Logger2.setFlags(new String[3]);
            return object;
        }
        // Integer types accept decimal text or the hex prefix: "0xhex0xff" parses the digits after
        // the 7-character prefix in base 16 to 255, while "255" parses as decimal; malformed text
        // throws NumberFormatException to the caller.
        if (isInt || typeName.equals("com.fenbetix.c.a.ak"))
        {
            if (empty)
            {
                object = new Integer(0);
            }
            else if (!valueText.startsWith("0xhex0x"))
            {
                object = new Integer(valueText);
            }
            else
            {
                object = new Integer(Integer.parseInt(valueText.substring(7), 16));
            }
        }
        else if (typeName.equals("java.lang.String") || typeName.equals("com.fenbetix.c.a.ap"))
        {
            // Hex-prefixed strings are decoded to raw bytes and turned back into text by
            // StringUtil.byteToString; a null value becomes an empty string, so this branch never
            // yields null.
            if (valueText != null && valueText.startsWith("0xhex0x"))
            {
                valueText = StringUtil.byteToString(JNIFunction.getHex(valueText));
            }
            if (valueText == null)
            {
                valueText = "";
            }
            object = valueText;
        }
        else if (typeName.equals(as.class.getName()))
        {
            if (empty)
            {
                object = new as();
            }
            else if (valueText.startsWith("0xhex0x"))
            {
                object = new as(JNIFunction.getHex(valueText));
            }
            else if (valueText.equals("0"))
            {
                object = new as();
            }
            else
            {
                // numeric form holds the four address bytes, lowest byte first
                long l = Long.parseLong(valueText);
                // For example, 16909060 (0x01020304) becomes {4, 3, 2, 1}; only the low 32 bits of
                // the long are kept.
                byte[] bytes = new byte[]{(byte) (l & 255), (byte) (l >>> 8 & 255), (byte) (l >>> 16 & 255), (byte) (l >>> 24 & 255)};
                object = new as(bytes);
            }
        }
        else if (typeName.equals(aF.class.getName()))
        {
            object = empty ? new aF(0L) : new aF(valueText);
        }
        else if (typeName.equals(aD.class.getName()))
        {
            object = empty ? new aD(0L) : new aD(valueText);
        }
        else if (typeName.equals(ad.class.getName()))
        {
            object = empty ? new ad(0L) : new ad(valueText);
        }
        else if (typeName.equals(ao.class.getName()))
        {
            object = empty ? new ao() : new ao(valueText);
        }
        else if (typeName.equals(aE.class.getName()))
        {
            object = empty ? new aE(0L) : new aE(valueText);
        }
        else
        {
            // An unrecognised type leaves object null, so createEntry passes null for that
            // constructor argument.
            Logger2.error("unknown obj, type is " + typeName);
        }
        return object;
    }

    public static TableRow createEntry(SnmpTable snmpTable, Class entryClass, String[] params)
    {
        Object[] params_trailing = JNIFunction.getStrings();

        if (params.length == 0) {
            return null;
        }
        Constructor[] constructorArray = entryClass.getConstructors();
        // Slot 0 always holds the table and slots 1..n take the converted strings; the array
        // always has params.length + 1 slots, so Constructor.newInstance accepts only a
        // constructor with exactly that many parameters, and any other throws and is logged.
        Object[] EntryConstructorParams = new Object[params.length + 1];
        EntryConstructorParams[0] = snmpTable;
        for (int i = 0; i < constructorArray.length; ++i) {
            Constructor constructor = constructorArray[i];
            Class[] classArray = constructor.getParameterTypes();
            if (params_trailing == null) break;
            if (classArray.length <= 1 || classArray.length - 1 > params.length) continue;
            for (int j = 1; j < classArray.length; ++j) {
                String value = params[j - 1];
                String typeName = classArray[j].getName();
                Object object = JNIFunction.processJNIValue(typeName, value);
                EntryConstructorParams[j] = object;
            }
            try {
                // The first constructor that instantiates wins; a failure is logged and the loop
                // tries the next, returning null if none works.
                TableRow tableRow = (TableRow) constructor.newInstance(EntryConstructorParams);
                return tableRow;
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        return null;
    }

    public static void setStrings(String[] strings)
    {
        JNIFunction.strings = strings;
    }

    public static String[] getStrings()
    {
        return strings;
    }
}
