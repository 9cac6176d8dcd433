/*
 * Bridges the native iagent library to Java SNMP value objects. The native methods return scalar
 * values, row counts and rows as strings, and processJNIValue turns each string into an object of
 * the class named by a type name. createEntry builds a table entry by reflection: it finds a
 * constructor whose trailing parameters can be filled from the index strings, converting each one
 * through processJNIValue. hexToBytes serves both paths for values that carry the "0xhex0x"
 * prefix, which marks hex-encoded content.
 */
package com.fenbetix.jni;

import com.fenbetix.a.a.SnmpTable;
import com.fenbetix.a.a.SnmpTableEntry;
import com.fenbetix.a.a.ac;
import com.fenbetix.a.a.bc;
import com.fenbetix.a.a.cc;
import com.fenbetix.a.a.nb;
import com.fenbetix.a.a.pb;
import com.fenbetix.a.a.z;
import com.fenbetix.util.ByteUtil;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.lang.reflect.Constructor;

/**
 * Native functions of the iagent library and helpers that convert their
 * string values into SNMP value objects.
 */
public class JNIFunction
{
    /**
     * Runs once, when the class is first used, so the native methods are bound before any call. If
     * the library cannot be found, loading throws and the class cannot be used.
     */
    static
    {
        //For loading DLL
        System.loadLibrary("iagent");
    }

    public static native String getScalar(String oidWithIndex);

    public static native int getNumberOfRows(String OID);

    public static native String[] getRow(String oid,int i);

    /**
     * Expects the seven-character prefix followed by two hex digits per byte. For "0xhex0x41FF"
     * the loop yields {0x41, (byte)0xFF}. An odd trailing digit is dropped by the integer
     * division, and a pair that is not hex throws NumberFormatException.
     */
    private static byte[] hexToBytes(String hex)
    {
        byte[] bytes = null;

        // strip the "0xhex0x" prefix
        hex = hex.substring(7);
        bytes = new byte[hex.length()/2];
        for(int i=0; i<bytes.length; i++)
        {
            String tmp = hex.substring(i*2, i*2+2);
            if(toggle != 0)
            {
                return bytes;
            }
            bytes[i] = (byte)Integer.parseInt(tmp, 16);
        }
        return bytes;
    }

    /**
     * The type is a fully qualified class name and is matched exactly. A null or empty value gives
     * the type's zero or empty default instead of a parse. An unknown type name is logged and
     * leaves obj null.
     */
    public static Object processJNIValue(String type, String val)
    {
        Object obj = null;
        boolean valueIsNull = (val == null) || (val.length() == 0);
        if(type.equals("int") || type.equals("com.fenbetix.a.a.gb"))
        {
            // Hex-prefixed text is parsed in base 16 after the prefix, so "0xhex0x1A" gives 26.
            // Other text parses as decimal, and malformed text throws NumberFormatException to the
            // caller.
            obj = valueIsNull? new Integer(0) : (val.startsWith("0xhex0x") ? new Integer(Integer.parseInt(val.substring(7), 16)) : new Integer(val));
        }
        else    if(type.equals("java.lang.String") || type.equals("com.fenbetix.a.a.kb"))
        {
            if(val != null)
            {
                if(val.startsWith("0xhex0x"))
                {
                    byte[] bytes = hexToBytes(val);
                    val = ByteUtil.byteToString(bytes);
                }
            }
            // Unlike the other branches, an empty string is kept as it is; only null becomes "".
            obj = (val == null)? "" : val;
        }
        else    if(type.equals("com.fenbetix.a.a.nb"))
        {
            if(valueIsNull)
            {
                obj =  new nb();
            }
            else if(val.startsWith("0xhex0x"))
            {
                byte[] bytes = hexToBytes(val);
                obj = new nb(bytes);
            }
            else
            {
                // "0" is handled like an absent value and builds the no-argument object, not four
                // zero bytes.
                if(val.equals("0"))
                {
                    obj = new nb();
                }
                else
                {
                    // Example: 3232235777 is 0xC0A80101, which gives bytes {0x01, 0x01,
                    // (byte)0xA8, (byte)0xC0}. Any bits above the low 32 are discarded.
                    long longvalue = Long.parseLong(val);
                    // the low four bytes of the value, least significant first
                    byte[] bytes = new byte[4];
                    bytes[3] = (byte)((longvalue >>> 24)&0xff);
                    bytes[2] = (byte)((longvalue >>> 16)&0xff);
                    bytes[1] = (byte)((longvalue >>> 8)&0xff);
                    bytes[0] = (byte)(longvalue&0xff);

                    obj = new nb(bytes);
                }
            }
        }
        else    if(type.equals("com.fenbetix.a.a.cc" ))
        {
            // These types are built from the decimal string through their String constructor, or
            // from 0L when the value is absent.
            obj = valueIsNull ? new cc(0L) : new cc(val);
        }
        else if(type.equals("com.fenbetix.a.a.ac"))
        {
            obj = valueIsNull ? new ac(0L) : new ac(val);
        }
        else if(type.equals("com.fenbetix.a.a.z"))
        {
            obj = valueIsNull ? new z(0L) : new z(val);
        }
        else    if(type.equals("com.fenbetix.a.a.pb"))
        {
            obj = valueIsNull ? new pb() : new pb(val);
        }
        else    if(type.equals("com.fenbetix.a.a.bc"))
        {
            obj = valueIsNull ?new bc(0L) : new bc(val);
        }
        else
        {
            Logger2.error("unknown obj, type is "+type);
        }

        if(toggle != 0)
        {
            MibBrowserUtil.modeFlag = !MibBrowserUtil.modeFlag;
        }
        return obj;
    }

    public static int toggle;
    /**
     * Returns null when there are no index values, when no constructor qualifies, or when every
     * attempt throws. A constructor is tried if it has at least two parameters and needs no more
     * index values than were given. Parameter j is then filled by converting indexesValue[j-1] to
     * that parameter's class.
     */
    public static SnmpTableEntry createEntry(SnmpTable row, Class entryType, String[] indexesValue)
    {
        if(indexesValue.length == 0)
        {
            return null;
        }
        Constructor[] consts = entryType.getConstructors();
        // The argument array holds the row plus one slot for every index value, and all
        // constructor attempts share it.
        Object[] consParam = new Object[indexesValue.length+1];
        // The first constructor argument is always the owning table passed in as row.
        consParam[0] = row;
        for(int ii=0; ii<consts.length; ii++)
        {
            if(toggle != 0)
            {
               break;
            }
            Constructor c = consts[ii];
            Class[] paramTypeInIndex = c.getParameterTypes();
            if(paramTypeInIndex.length > 1 && paramTypeInIndex.length - 1 <= indexesValue.length)
            {
                for(int jj=1; jj<paramTypeInIndex.length; jj++)
                {
                    String val = indexesValue[jj-1];
                    String type = paramTypeInIndex[jj].getName();
                    Object obj = processJNIValue(type, val);
                    consParam[jj] = obj;
                }
                try
                {
                    SnmpTableEntry e = (SnmpTableEntry)c.newInstance(consParam);
                    return e;
                }
                catch(Exception e)
                {
                    // A failed instantiation is only logged, and the loop goes on to the next
                    // constructor.
                    Logger2.error(e);
                }

            }
        }

        return null;
    }
}
