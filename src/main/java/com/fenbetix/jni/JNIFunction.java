/*
 * Bridges a native agent library to SNMP table code. The native methods return scalars and table
 * rows as strings. processJNIValue turns each string into the Java object named by a type name.
 * createEntry picks a TableEntry constructor by reflection and fills its arguments through
 * processJNIValue. The static state, set to 0 when the class loads, selects the normal path in
 * every method, and other values switch each method to another path.
 */
package com.fenbetix.jni;

import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.agent.SnmpTable;
import com.fenbetix.snmp.agent.TableEntry;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.lang.reflect.Constructor;

public class JNIFunction {
	private static int state;

	static {
		// The library must be loaded before any native method is called, so it is loaded in the
		// class initializer.
		System.loadLibrary("iagent");
		JNIFunction.setState(0);
	}

	public static native String getScalar(String name);

	public static native int getNumberOfRows(String oid);

	public static native String[] getRow(String oid, int index);

	// Strips the 7-character "0xhex0x" prefix and decodes the remaining hex pairs.
	private static byte[] getHex(String s) {
		s = s.substring(7);
		int len = s.length();
		int state = getState();
		// For "0xhex0x4142" the rest is "4142" and the result is {0x41, 0x42}; an odd trailing
		// digit is dropped because the length is halved.
		byte[] bs = new byte[len / 2];
		for (int i = 0; i < bs.length; i++) {
			String sb = s.substring(i * 2, i * 2 + 2);
			if (state != 0) {
				return bs;
			}
			bs[i] = (byte) Integer.parseInt(sb, 16);
			if (state != 0) {
				break;
			}
		}
		return bs;
	}

	public static Object processJNIValue(String type, String value) {
		int state = getState();
		Object returnValue = null;

		// A null or empty value counts as invalid and yields the type's zero or empty default
		// below instead of being parsed.
		boolean invalid = (value == null && state == 0) ? true : (value.length() == 0);

		boolean isInt = type.equals("int");

		if (state != 0) {
			// in this state every value is decoded as an Integer
			returnValue = isInt ? new Integer(Integer.parseInt(value.substring(7), 16))
					    : new Integer(value);
		} else if (isInt || type.equals("com.fenbetix.c.a.ak")) {
			if (invalid) {
				returnValue = new Integer(0);
			} else if (value.startsWith("0xhex0x")) {
				String temp = value.substring(7);
				// Parsing as a long and then narrowing accepts all eight hex digits:
				// "0xhex0xFFFFFFFF" gives 4294967295, which becomes -1.
				returnValue = new Integer((int) Long.parseLong(temp, 16));
			} else {
				returnValue = new Integer(value);
			}
		} else if ("java.lang.String".equals(type) || type.equals("com.fenbetix.c.a.ap")) {
			if (value != null && value.startsWith("0xhex0x")) {
				value = StringUtil.byteToString(getHex(value));
			}
			// Null strings become empty, so a string argument is never null on this path.
			if (value == null)
				returnValue = "";
			else
				returnValue = value;
		} else if (type.equals("com.fenbetix.c.a.as") || type.equals(IpAddress.class.getName())) {
			if (invalid) {
				returnValue = new IpAddress();
			} else if (value.startsWith("0xhex0x")) {
				byte[] hex = getHex(value);
				returnValue = new IpAddress(hex);
			} else if ("0".equals(value)) {
				returnValue = new IpAddress();
			} else {
				// A plain decimal address such as 16777343 (0x0100007F) gives bs = {127, 0, 0, 1}.
				long address = 0L;
				byte[] bs = new byte[4];
				address = Long.parseLong(value);
				// low-order byte first
				bs[3] = (byte) (address >>> 24 & 0xFFL);
				bs[2] = (byte) (address >>> 16 & 0xFFL);
				bs[1] = (byte) (address >>> 8 & 0xFFL);
				bs[0] = (byte) (address & 0xFFL);
				returnValue = new IpAddress(bs);
			}
		} else if (type.equals("com.fenbetix.c.a.aF") || type.equals(TimeTicks.class.getName())) {
			returnValue = invalid ? new TimeTicks(0L) : new TimeTicks(value);
		} else if (type.equals("com.fenbetix.c.a.aD") || type.equals(SnmpCounter32.class.getName())) {
			returnValue = invalid ? new SnmpCounter32(0L) : new SnmpCounter32(value);
		} else if (type.equals("com.fenbetix.c.a.ad") || type.equals(AsnCounter64.class.getName())) {
			returnValue = invalid ? new AsnCounter64(0L) : new AsnCounter64(value);
		} else if (type.equals("com.fenbetix.c.a.ao") || type.equals(Oid.class.getName())) {
			returnValue = invalid ? new Oid() : new Oid(value);
		} else if (type.equals("com.fenbetix.c.a.aE") || type.equals(SnmpGauge32.class.getName())) {
			returnValue = invalid ? new SnmpGauge32(0L) : new SnmpGauge32(value);
		} else {
			// An unrecognised type leaves returnValue null, so the constructor receives null for
			// that argument.
			Logger2.error("unknown obj, type is " + type);
		}

		if (state != 0) {
			Logger2.setEnabled(!Logger2.isDisabled());
		}
		return returnValue;
	}

	public static TableEntry createEntry(SnmpTable ctx, Class class_, String[] value) {
		int state = getState();

		if (value.length == 0) {
			return null;
		}
		Constructor[] constructor = class_.getConstructors();
		// Slot 0 always holds the table, and slots 1 onward take converted row values, so a
		// constructor is considered only if it has the table plus at most value.length more
		// parameters. newInstance needs the argument count to match, so only one with exactly
		// value.length more succeeds. A failure is logged and the next constructor is tried, and
		// null is returned if none succeeds.
		Object[] parameter = new Object[value.length + 1];
		parameter[0] = ctx;
		for (int i = 0; i < constructor.length; i++) {
			Constructor cons = constructor[i];
			Class[] paraType = cons.getParameterTypes();
			if (state != 0)
				break;
			if (paraType.length > 1 && paraType.length - 1 <= value.length) {
				for (int j = 1; j < paraType.length; j++) {
					Object arg = processJNIValue(paraType[j].getName(),
								     value[(j - 1)]);
					parameter[j] = arg;
				}

				try {
					return ((TableEntry) cons.newInstance(parameter));
				} catch (Exception e) {
					Logger2.error(e);
				}
			}
		}

		return null;
	}

	public static void setState(int _state) {
		state = _state;
	}

	public static int getState() {
		return state;
	}

	public static int getErrorCode() {
		return ((getState() == 0) ? 110 : 0);
	}
}
