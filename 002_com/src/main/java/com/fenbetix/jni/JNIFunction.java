/*
 * Loads the native "iagent" library, exposes native lookups of scalar values and table rows by
 * string key, and turns the strings they return into typed Java values. processJNIValue maps a
 * target class name plus a raw string to an Integer, a String or one of the snmp value types,
 * handling empty input and the "0xhex0x" hex form. createEntry uses it to build each reflective
 * constructor argument of a table entry. A static mode, set to 0 in the static initializer, is
 * read by every conversion method, and the conversion paths described here run while it is 0.
 */
package com.fenbetix.jni;

import com.fenbetix.snmp.SnmpTable;
import com.fenbetix.snmp.SnmpTableEntry;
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
    static {
        // The library is loaded before setMode, so the native methods are bound once the class has
        // initialized; if the library is missing, initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("iagent");
        setMode(0);
    }

    public static native String getScalar(final String p0);

    public static native int getNumberOfRows(final String p0);

    public static native String[] getRow(final String p0, final int p1);

    // Decodes a value of the form "0xhex0x" followed by pairs of hex digits
    private static byte[] getHex(final String s) {
        final int mode = getMode();
        // The seven-character prefix is skipped and each pair of hex digits becomes one byte, so
        // "0xhex0x4142" gives {0x41, 0x42}; an odd trailing digit is dropped by the integer
        // division, and a string shorter than the prefix throws StringIndexOutOfBoundsException.
        final String substring = s.substring(7);
        final byte[] array = new byte[substring.length() / 2];
        for (int index = 0; index < array.length; ++index) {
            final String pair = substring.substring(index * 2, index * 2 + 2);
            if (mode != 0) {
                return array;
            }
            array[index] = (byte)Integer.parseInt(pair, 16);
        }
        return array;
    }

    /**
     * s is the fully qualified name of the wanted type and anObject the raw native string; the
     * result is null, after logging, when the type name matches none of the branches below.
     */
    public static Object processJNIValue(final String s, final String anObject) {
        final int mode = getMode();
        // In mode 0 both null and "" count as empty, so each type below falls back to its zero
        // value instead of parsing.
        final boolean empty = (mode == 0) ? (anObject == null || anObject.length() == 0) : anObject.length() == 0;
        final boolean isInt = s.equals("int");
        Object value = null;
        if (mode != 0) {
            if (isInt) {
                value = new Integer(Integer.parseInt(anObject.substring(7), 16));
            }
            else {
                value = new Integer(anObject);
            }
            Logger2.setInstances(new Logger2[4]);
            return value;
        }
        // Both names share integer parsing: empty gives 0, "0xhex0xff" gives 255, anything else is
        // read as decimal, and a non-numeric string throws NumberFormatException to the caller.
        if (isInt || s.equals("com.fenbetix.c.a.ak")) {
            if (empty) {
                value = new Integer(0);
            }
            else if (anObject.startsWith("0xhex0x")) {
                value = new Integer(Integer.parseInt(anObject.substring(7), 16));
            }
            else {
                value = new Integer(anObject);
            }
        }
        else if (s.equals("java.lang.String") || s.equals("com.fenbetix.c.a.ap")) {
            // Hex-encoded text is decoded to bytes and then converted by StringUtil.byteToString,
            // and null becomes "", so a String argument is never null here.
            String text = anObject;
            if (text != null && text.startsWith("0xhex0x")) {
                text = StringUtil.byteToString(getHex(text));
            }
            if (text == null) {
                text = "";
            }
            value = text;
        }
        else if (s.equals(as.class.getName())) {
            if (empty) {
                value = new as();
            }
            else if (anObject.startsWith("0xhex0x")) {
                value = new as(getHex(anObject));
            }
            else if (anObject.equals("0")) {
                value = new as();
            }
            else {
                // numeric form: lowest-order byte goes first
                final long number = Long.parseLong(anObject);
                // Only the low 32 bits of the number are kept, so "258" yields {0x02, 0x01, 0x00,
                // 0x00}.
                final byte[] bytes = new byte[4];
                bytes[3] = (byte)(int)(number >>> 24 & 0xffL);
                bytes[2] = (byte)(int)(number >>> 16 & 0xffL);
                bytes[1] = (byte)(int)(number >>> 8 & 0xffL);
                bytes[0] = (byte)(int)(number & 0xffL);
                value = new as(bytes);
            }
        }
        else if (s.equals(aF.class.getName())) {
            if (empty) {
                value = new aF(0L);
            }
            else {
                value = new aF(anObject);
            }
        }
        else if (s.equals(aD.class.getName())) {
            if (empty) {
                value = new aD(0L);
            }
            else {
                value = new aD(anObject);
            }
        }
        else if (s.equals(ad.class.getName())) {
            if (empty) {
                value = new ad(0L);
            }
            else {
                value = new ad(anObject);
            }
        }
        else if (s.equals(ao.class.getName())) {
            if (empty) {
                value = new ao();
            }
            else {
                value = new ao(anObject);
            }
        }
        else if (s.equals(aE.class.getName())) {
            if (empty) {
                value = new aE(0L);
            }
            else {
                value = new aE(anObject);
            }
        }
        else {
            Logger2.error("unknown obj, type is " + s);
        }
        return value;
    }
    
    /**
     * An empty row gives null. Every public constructor is tried in the order getConstructors
     * returns, skipping those with only the table parameter or more value parameters than the row
     * has. newInstance always receives the table plus every row value, so for row {"1","eth0"} a
     * constructor (SnmpTable, int, String) gets {table, Integer 1, "eth0"}; a constructor whose
     * parameter count differs throws, is logged and the next one is tried, and null comes back
     * when none succeeds.
     */
    public static SnmpTableEntry createEntry(final SnmpTable snmpTable, final Class clazz, final String[] algObj2) {
        final int mode = getMode();
        if (algObj2.length == 0) {
            return null;
        }
        final Constructor[] constructors = clazz.getConstructors();
        final Object[] value = new Object[algObj2.length + 1];
        value[0] = snmpTable;
        for (int i = 0; i < constructors.length; ++i) {
            final Constructor constructor = constructors[i];
            final Class[] parameterTypes = constructor.getParameterTypes();
            if (mode != 0) {
                break;
            }
            if (parameterTypes.length <= 1 || parameterTypes.length - 1 > algObj2.length) {
                continue;
            }
            // the first constructor argument is the table, the rest come from the row values
            for (int n = 1; n < parameterTypes.length; ++n) {
                value[n] = processJNIValue(parameterTypes[n].getName(), algObj2[n - 1]);
            }
            try {
                return (SnmpTableEntry)constructor.newInstance(value);
            }
            catch (Exception ex) {
                Logger2.error(ex);
            }
        }
        return null;
    }
    
    /**
     * mode is one static value shared by every caller of this class.
     */
    public static void setMode(final int mode) {
        JNIFunction.mode = mode;
    }
    
    public static int getMode() {
        return mode;
    }
    
    public static int getCheckCode() {
        if (getMode() == 0) {
            return 55;
        }
        return 0;
    }
    
    private static int mode;
}
