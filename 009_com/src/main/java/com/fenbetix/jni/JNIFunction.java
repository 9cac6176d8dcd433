/*
 * Bridges a native library to the SNMP agent: the natives return scalar values, row counts and
 * rows as strings, and the Java side turns each string into the typed value a table entry
 * constructor expects. processJNIValue maps one string to one typed object, using a "0xhex0x"
 * prefix to mark hex-encoded input. createEntry feeds a row's strings through it to build a
 * TableEntry by reflection. A static String array can also be stored and read back through
 * setCachedArgs and getCachedArgs.
 */
package com.fenbetix.jni;

import com.fenbetix.snmp.agent.Counter32;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.agent.SnmpTable;
import com.fenbetix.snmp.agent.TableEntry;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Logger2;

import java.lang.reflect.Constructor;

public class JNIFunction {
	static {
		// Runs once when the class is initialised, so the library is bound before any native
		// method can be called; if it cannot be found, class initialisation fails.
		System.loadLibrary("iagent");
	}

	public static native String getScalar(String xml);

	public static native int getNumberOfRows(String xml);

	public static native String[] getRow(String xml, int r);

	/**
	 *
	 * @param v the value which is a hex representation of type string such as 0xhex0x303035
	 * @return the byte array
	 */
	private static byte[] getHex(String v) {
		// Drops the seven-character prefix, then reads the rest as two hex digits per byte, so
		// "0xhex0x303035" gives the bytes 0x30, 0x30, 0x35; an odd trailing digit is ignored
		// because the length is halved with truncation.
		v = v.substring(7);
		byte[] result = new byte[v.length() / 2];
		for (int i = 0; i < result.length; i++) {
			String si = v.substring(i * 2, i * 2 + 2);
			result[i] = (byte) Integer.parseInt(si, 16);
		}
		return result;
	}

	/**
	 *
	 * @param expectedClsName  class type name
	 * @param v string value
	 * @return an object which is an instance of the expectedClsName
	 */
	public static Object processJNIValue(String expectedClsName, String v) {
		Object obj = null;
		// Null and the empty string both count as empty, and each known type then gets its zero or
		// blank value instead of being parsed.
		boolean isEmpty = v == null || v.length() == 0;
		boolean isIntType = expectedClsName.equals("int") || expectedClsName.equals("com.fenbetix.c.a.ak");
		if (isIntType) {
			if (isEmpty) {
				obj = new Integer(0);
			} else if (!v.startsWith("0xhex0x")) {
				obj = new Integer(v);
			} else {
				// The hex form is parsed in base 16 after the prefix, so "0xhex0xff" gives 255;
				// digits beyond the int range throw NumberFormatException to the caller.
				v = v.substring(7);
				obj = new Integer(Integer.parseInt(v, 16));
			}
		} else if (expectedClsName.equals("java.lang.String") || expectedClsName.equals("com.fenbetix.c.a.ap")) {
			// Hex input is turned into bytes first and then into text by StringUtil.byteToString;
			// null becomes the empty string, so this branch never returns null.
			if (v != null && v.startsWith("0xhex0x")) {
				v = StringUtil.byteToString(getHex(v));
			}
			if (v == null) {
				v = "";
			}
			obj = v;
		} else if (expectedClsName.equals("com.fenbetix.c.a.as")) {
			if (isEmpty) {
				obj = new IpAddress();
			} else {
				boolean isHex = v.startsWith("0xhex0x");
				if (isHex) {
					byte[] hex = getHex(v);
					obj = new IpAddress(hex);
				} else {
					// "0" gives the blank address, the same result as empty input.
					if (v.equals("0")) {
						// blank
						obj = new IpAddress();
					} else {
						long longVal = Long.parseLong(v);
						// The decimal value is split low byte first, so 16777343 (0x0100007F)
						// yields the bytes 127, 0, 0, 1 in that order.
						byte[] ip = new byte[4];
						ip[3] = (byte) ((longVal >>> 24) & 0xFF);
						ip[2] = (byte) ((longVal >>> 16) & 0xFF);
						ip[1] = (byte) ((longVal >>> 8) & 0xFF);
						ip[0] = (byte) (longVal & 0xFF);
						obj = new IpAddress(ip);
					}
				}
			}
		} else if (expectedClsName.equals("com.fenbetix.c.a.aF")
				) {
			if (isEmpty) {
				obj = new TimeTicks(0L);
			} else {
				obj = new TimeTicks(v);
			}
		} else if (expectedClsName.equals("com.fenbetix.c.a.aD")
				) {
			if (isEmpty) {
				obj = new Counter32(0L);
			} else {
				obj = new Counter32(v);
			}
		} else if (expectedClsName.equals("com.fenbetix.c.a.ad"
				)) {

			if (isEmpty) {
				obj = new AsnCounter64(0L);
			} else {
				obj = new AsnCounter64(v);
			}
		} else if (expectedClsName.equals("com.fenbetix.c.a.ao")
				) {
			if (isEmpty) {
				obj = new Oid();
			} else {
				obj = new Oid(v);
			}
		} else if (expectedClsName.equals("com.fenbetix.c.a.aE")
				) {
			if (isEmpty) {
				obj = new SnmpGauge32(0L);
			} else {
				obj = new SnmpGauge32(v);
			}
		} else {
			// Any other type name is only logged, and null is returned for it.
			Logger2.error("unknown obj, type is " + expectedClsName);
		}
		return obj;
	}

	/**
	 * Starts null, is set to null again by the static block below, and is otherwise written and
	 * read only through the two accessors at the end.
	 */
	static private String[] cachedArgs = null;

	static {
		setCachedArgs(null);
	}


	public static TableEntry createEntry(SnmpTable table, Class cls,
										 String[] values) {
		if (values.length == 0) {
			return null;
		}
		Constructor[] constructors = cls.getConstructors();
		// Slot 0 always holds the table and slot i takes the converted values[i - 1]; the array
		// keeps values.length + 1 slots for every constructor tried.
		Object[] args = new Object[values.length + 1];

		args[0] = table;
		for (int j = 0; j < constructors.length; j++) {
			Constructor ct = constructors[j];
			Class[] clses = ct.getParameterTypes();
			if (clses.length <= 1 || clses.length - 1 > values.length) {
				continue; // table entry constructors must have at least 2
				// parameters
			}
			for (int i = 1; i < clses.length; i++) {
				String value = values[i - 1];
				String expectedClsName = clses[i].getName();
				Object obj = processJNIValue(expectedClsName, value);
				args[i] = obj;
			}
			try {
				// newInstance needs exactly as many arguments as parameters, so only a constructor
				// taking values.length + 1 parameters can succeed; any failure is logged and the
				// next constructor is tried, and null is returned if none works.
				return (TableEntry) ct.newInstance(args);
			} catch (Exception e) {
				Logger2.error(e);
			}
		}
		return null;
	}

	public static void setCachedArgs(String[] args) {
		cachedArgs = args;
	}

	public static String[] getCachedArgs() {
		return cachedArgs;
	}

}
