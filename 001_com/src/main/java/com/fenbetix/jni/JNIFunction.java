/*
 * Turns text values from the iagent native library into Java objects and builds table-row objects
 * from them by reflection. processJNIValue picks a conversion by Java type name, and createEntry
 * applies it to a row of strings, such as the array getRow returns, one constructor parameter at a
 * time. Values starting with "0xhex0x" carry hex-encoded bytes, which hexToBytes decodes.
 */
package com.fenbetix.jni;

import com.fenbetix.snmp.Counter32;
import com.fenbetix.snmp.Counter64;
import com.fenbetix.snmp.Gauge32;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.OID;
import com.fenbetix.snmp.SnmpTable;
import com.fenbetix.snmp.TableRow;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.util.ByteUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.lang.reflect.Constructor;

public class JNIFunction
{
	public static boolean enabled;

	static
	{
		// Runs once at class initialization; if the library can't be found, System.loadLibrary
		// throws UnsatisfiedLinkError.
		System.loadLibrary("iagent");
	}

	public static native String getScalar(String s);


	public static native int getNumberOfRows(String s);


	public static native String[] getRow(String s, int rc);

	/**
	 * Decodes the hex digits that follow the 7-character prefix.
	 */
	private static byte[] hexToBytes(String s)
	{
		boolean isJDK14Later = enabled;

		s = s.substring(7);
		// After the 7-character prefix, each pair of hex digits becomes one byte, so "0xhex0x0aff"
		// gives {0x0A, (byte) 0xFF}; integer division drops an odd trailing digit.
		byte[] bytes = new byte[s.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			String sub = s.substring(i * 2, i * 2 + 2);
			if (isJDK14Later) return bytes;
			bytes[i] = (byte) Integer.parseInt(sub, 16);
			if (isJDK14Later) break;
		}
		return bytes;
	}

	/**
	 * Converts a value string from native code into an object of the
	 * given type name.
	 */
	public static Object processJNIValue(String type, String value)
	{
		Object obj = null;
		boolean isJDK14Later = enabled;

		// Null and empty values are treated alike, so the non-string branches give zero or
		// default-constructed results instead of parsing.
		boolean noValue = value == null || value.length() == 0 ? true : false;

		if (type.equals("int") || type.equals("com.fenbetix.a.a.gb"))
		{
			if (noValue)
			{
				obj = new Integer(0);
			}
			else
			{
				if (value.startsWith("0xhex0x"))
				{
					String s = value.substring(7);
					// For example, "0xhex0xff" gives 255. Values above 0x7FFFFFFF wrap to
					// negative int values.
					obj = new Integer((int) Long.parseLong(s, 16));
				}
				else
				{
					// Plain values must be decimal, or NumberFormatException escapes this method.
					obj = new Integer(value);
				}
			}

		}
		else if (type.equals("java.lang.String") || type.equals("com.fenbetix.a.a.kb"))
		{
			if (value != null && value.startsWith("0xhex0x"))
			{
				value = ByteUtil.byteToString(hexToBytes(value));
			}
			// This branch never returns null, because a null value becomes the empty string.
			if (value == null)
				value = "";
			obj = value;
		}
		else if (type.equals("com.fenbetix.a.a.nb"))
		{
			IpAddress ip = null;
			if (noValue)
			{
				ip = new IpAddress();
			}
			else
			{

				if (value.startsWith("0xhex0x"))
				{
					byte[] b = hexToBytes(value);
					ip = new IpAddress(b);
				}
				else if (value.equals("0"))
				{
					ip = new IpAddress();
				}

				else
				{
					// The value is read as a decimal number whose lowest byte lands in b[0], so
					// "16777343" (0x0100007F) gives b = {127, 0, 0, 1}.
					long i = Long.parseLong(value);

					long temp = 0;
					byte[] b = new byte[4];
					temp = (i >>> 24) & 0xFF;
					b[3] = (byte) temp;
					temp = (i >>> 16) & 0xFF;
					b[2] = (byte) temp;
					temp = (i >>> 8) & 0xFF;
					b[1] = (byte) temp;
					temp = i & 0xFF;
					b[0] = (byte) temp;
					ip = new IpAddress(b);
				}
			}
			obj = ip;
		}
		else if (type.equals("com.fenbetix.a.a.cc"))
		{
			TimeTicks tick;
			if (noValue)
				tick = new TimeTicks(0L);
			else
				tick = new TimeTicks(value);
			obj = tick;
		}
		else if (type.equals("com.fenbetix.a.a.ac"))
		{
			Counter32 counter32;
			if (noValue)
				counter32 = new Counter32(0L);
			else
				counter32 = new Counter32(value);
			obj = counter32;
		}
		else if (type.equals("com.fenbetix.a.a.z"))
		{
			Counter64 counter64;
			if (noValue)
				counter64 = new Counter64(0L);
			else
				counter64 = new Counter64(value);
			obj = counter64;
		}
		else if (type.equals("com.fenbetix.a.a.pb"))
		{
			OID oid;
			if (noValue)
				oid = new OID();
			else
				oid = new OID(value);
			obj = oid;
		}

		else if (type.equals("com.fenbetix.a.a.bc"))
		{
			Gauge32 gauge32;
			if (noValue)
				gauge32 = new Gauge32(0L);
			else
				gauge32 = new Gauge32(value);
			obj = gauge32;
		}
		else
		{
			// Unknown type names are only logged, and null is returned for them.
			Logger2.error("unknown obj, type is " + type);
		}
		if (isJDK14Later)
			MibBrowserUtil.enabled = !MibBrowserUtil.enabled;
		return obj;
	}

	public static TableRow createEntry(SnmpTable table, Class entryClass, String[] input)
	{
		int size = input.length;
		boolean isJDK14Later = enabled;

		if (size == 0)
			return null;
		TableRow rowObject;
		// Constructors are tried in getConstructors order, which the JDK leaves unspecified, and
		// the first one that constructs without an exception is used.
		Constructor[] cons = entryClass.getConstructors();
		Object[] params = new Object[size + 1];
		params[0] = table;
		for (int i = 0; i < cons.length; i++)
		{
			Constructor con = cons[i];
			// We don't create instance here!
			Class[] types = con.getParameterTypes();
			if (isJDK14Later)
				break;
			// Constructors that take only the table, or nothing at all, or more values than the row
			// holds, are skipped.
			if (types.length <= 1 || types.length - 1 > input.length)
				continue;
			for (int j = 1; j < types.length; j++)
			{
				// Parameter j (after the table) takes row value j-1, converted by its declared
				// class name; a primitive int parameter reports "int".
				String value = input[j - 1];
				// Type is the type of current parameter.
				String type = types[j].getName();
				Object obj = processJNIValue(type, value);
				params[j] = obj;
			}

			try
			{
				rowObject = (TableRow)con.newInstance(params);
				return rowObject;
			}
			catch (Exception ex)
			{
				// A failed construction is logged and the next constructor is tried, and null is
				// returned if none succeeds.
				Logger2.error(ex);
			}
			if (isJDK14Later)
				break;
		}
		return null;

	}
}
