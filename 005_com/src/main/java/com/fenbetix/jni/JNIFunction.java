/*
 * Converts strings, such as those the native methods return, into typed objects for table-row
 * constructors. processJNIValue converts one string according to the name of the parameter type it
 * must fill. createEntry uses it to fill a row constructor found by reflection, passing the table
 * first. Null or empty strings become default values, and strings starting with 0xhex0x carry
 * hex-encoded bytes.
 */
package com.fenbetix.jni;

import com.fenbetix.protocol.snmp.ac;
import com.fenbetix.protocol.snmp.bc;
import com.fenbetix.protocol.snmp.cc;
import com.fenbetix.protocol.snmp.nb;
import com.fenbetix.protocol.snmp.pb;
import com.fenbetix.protocol.snmp.SnmpTable;
import com.fenbetix.protocol.snmp.SnmpTableEntry;
import com.fenbetix.protocol.snmp.z;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.lang.reflect.Constructor;

public class JNIFunction
{

    public JNIFunction()
    {
    }

    /**
     * Implemented in the library loaded by the static block at the end of the class.
     */
    public native static String getScalar(String s);

    public native static int getNumberOfRows(String s);

    public native static String[] getRow(String s, int i);

    // Decodes the hex digits following the 7-character "0xhex0x" prefix
    private static byte[] hexToBytes(String s)
    {
        // Example: "0xhex0x0aff" leaves "0aff", giving bytes 0x0a and 0xff (-1 as a Java byte); an
        // odd trailing digit is dropped, and a non-hex pair throws NumberFormatException.
        int stop = 7;
		String s1 = s.substring(stop);
        byte abyte0[] = new byte[s1.length() / 2];

		int start = 0;
        for (; start != abyte0.length; start++)
        {
            String s2 = s1.substring(start * 2, start * 2 + 2);
            abyte0[start] = (byte)Integer.parseInt(s2, 16);
        }

        return abyte0;
    }

    public static Object processJNIValue(String s, String s1)
    {
        // True for null or empty input, which selects each type's default value below.
        boolean flag = s1 == null || s1.length() == 0;
        if (s.equals("int") || s.equals("com.fenbetix.b.a.gb"))
        {
            // The hex form "0xhex0x1f" gives 31; hex above 7fffffff overflows int and throws
            // NumberFormatException, and any other text is parsed as decimal.
            Object obj = (flag ? ((Object) (new Integer(0))) : ((Object) (s1.startsWith("0xhex0x") ? ((Object) (new Integer(Integer.parseInt(s1.substring(7), 16)))) : ((Object) (new Integer(s1))))));
            return obj;
        }
        
        if (s.equals("java.lang.String") || s.equals("com.fenbetix.b.a.kb"))
        {
            // Hex input is decoded to bytes and then to text; null becomes the empty string, and
            // an empty string is returned as it is.
            if (s1 != null && s1.startsWith("0xhex0x"))
            {
                s1 = StringUtil.byteToString(hexToBytes(s1));
            }
            if (s1 == null)
            {
                s1 = "";
            }
            return s1;
        }
        if (s.equals("com.fenbetix.b.a.nb") || s.equals(nb.class.getName()))
        {
            Object obj;
            if (flag)
            {
                obj = (new nb());
            }
            else
            {
                if (s1.startsWith("0xhex0x"))
                {
                    byte abyte0[] = hexToBytes(s1);
                    obj = (new nb(abyte0));
                }
                else
                {
                    if (s1.equals("0"))
                    {
                        obj = (new nb());
                    }
                    else
                    {
                        // low 32 bits of the number, least significant byte first
                        long l = Long.parseLong(s1);
                        // Example: "258" is 0x102, giving bytes {2, 1, 0, 0}; "-1" gives four 0xff
                        // bytes.
                        byte abyte0[] = new byte[4];
                        abyte0[3] = (byte)(int)((l >>> 24) & 255L);
                        abyte0[2] = (byte)(int)((l >>> 16) & 255L);
                        abyte0[1] = (byte)(int)((l >>> 8) & 255L);
                        abyte0[0] = (byte)(int)(l & 255L);
                        obj = (new nb(abyte0));
                    }
                }
            }
            return obj;
        }

        if (s.equals("com.fenbetix.b.a.cc") || s.equals(cc.class.getName()))
        {
            // Empty input gives the zero-valued object; otherwise the string goes unchanged to the
            // type's String constructor, as in the cases below.
            if (flag)
            {
                Object obj = (new cc(0L));
                return obj;
            }
            cc counter64 = new cc(s1);
            return counter64;
        }

        if (s.equals("com.fenbetix.b.a.ac") || s.equals(ac.class.getName()))
        {
            if (flag)
            {
                Object obj = (new ac(0L));
                return obj;
            }
            ac counter32 = new ac(s1);
            return counter32;
        }

        if (s.equals("com.fenbetix.b.a.z") || s.equals(z.class.getName()))
        {
            if (flag)
            {
                Object obj = (new z(0L));
                return obj;
            }
            z timeticks = new z(s1);
            return timeticks;
        }

        if (s.equals("com.fenbetix.b.a.pb") || s.equals(pb.class.getName()))
        {
        	if (flag)
        	{
        		Object obj = (new pb());
        		return obj;
        	}
        	pb oid = new pb(s1);
        	return oid;
        }
        if (s.equals("com.fenbetix.b.a.bc") || s.equals(bc.class.getName()))
        {
            if (flag)
            {
                Object obj = (new bc(0L));
                return obj;
            }
            bc counter64max = new bc(s1);
            return counter64max;
        }
        // Any other type name is logged and yields null, which then fills that constructor
        // argument.
        Logger2.error("unknown obj, type is " + s);
        return null;
    }

    public static SnmpTableEntry createEntry(SnmpTable tablemodel, Class class1, String as[])
    {
        if (as.length == 0)
        {
            return null;
        }
        // Tries each public constructor in the order getConstructors returns them, skipping those
        // with no value parameters or more value parameters than strings; parameter j takes string
        // j-1, converted for its type.
        Constructor aconstructor[] = class1.getConstructors();
        // Slot 0 always holds the table; the array keeps its length across constructors and is
        // refilled each time.
        Object aobj[] = new Object[as.length + 1];
        aobj[0] = tablemodel;
        int i = 0;
        for (; i < aconstructor.length; i++)
        {
            Constructor constructor = aconstructor[i];
            Class aclass[] = constructor.getParameterTypes();
            if (aclass.length <= 1 || aclass.length - 1 > as.length)
            {
                continue;
            }
            for (int j = 1; j < aclass.length; j++)
            {
                String s1 = as[j - 1];
                String s = aclass[j].getName();
                Object obj = processJNIValue(s, s1);
                aobj[j] = obj;
            }
            try
            {
                // newInstance gets all as.length + 1 arguments, so only a constructor with exactly
                // that many parameters can succeed; a failure is logged and the next constructor
                // is tried, and null is returned if none works.
                Object obj2 = constructor.newInstance(aobj);
                SnmpTableEntry rowdata = (SnmpTableEntry)obj2;
                return rowdata;
            }
            catch (Exception exception)
            {
                Logger2.error(exception);
            }
        }

        return null;
    }

    static 
    {
        // Runs when the class initializes, so the native methods are linked before any call; if
        // the library cannot be found, initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("iagent");
    }
    
    public static boolean skipChecks;
}
