/*
 * Bridges a native library to SNMP value objects: native methods fetch scalar values and table
 * rows as strings keyed by OID, and the static helpers turn those strings into typed objects and
 * then into an SnmpPdu2 built by reflection. instantiate walks the public constructors of a given
 * class, puts the session in the first argument slot and fills each later slot from the string
 * array through createObject. createObject picks a conversion by the parameter's class name, and a
 * value starting with the seven-character prefix 0xhex0x is read as hex digits.
 */
package com.fenbetix.jni;

import com.fenbetix.protocol.snmp.SnmpAgentSession;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpPdu2;
import com.fenbetix.protocol.snmp.gc;
import com.fenbetix.protocol.snmp.sc;
import com.fenbetix.protocol.snmp.tb;
import com.fenbetix.protocol.snmp.tc;
import com.fenbetix.protocol.snmp.uc;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Logger;
import com.bratavik.server.msp.Command;

import java.lang.reflect.Constructor;

public class JNIFunction {
  public static boolean abortFlag;

  static {
    // The class cannot be used until the native library loads; if it cannot be found, class
    // initialization fails with an UnsatisfiedLinkError.
    System.loadLibrary("iagent");
  }

  public native static String getScalar(String oid);

  public native static int getNumberOfRows(String oid);

  public native static String[] getRow(String oid, int index);

  /**
   * Expects the 0xhex0x prefix without checking it, then reads each following pair of hex digits
   * as one byte, so 0xhex0x0aff gives {0x0a, (byte) 0xff}. An odd trailing digit is dropped
   * because the length is halved by integer division, and a non-hex pair throws
   * NumberFormatException.
   */
  private static byte[] parseHexBytes(String v) {
    boolean stop = abortFlag;
    v = v.substring(7); // strip 0xhex0x
    byte[] bytes = new byte[v.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      String substr = v.substring(i * 2, i * 2 + 2);
      int b = Integer.parseInt(substr, 16);
      bytes[i] = (byte) b;
      if (stop)
        break;
    }
    return bytes;
  }

  /**
   * Null or empty input yields a zero or default-constructed object for the numeric types and an
   * empty string for the string types; an unknown type name is logged as a warning and null is
   * returned.
   */
  public static Object createObject(String s, String v) {
    boolean stop = abortFlag;
    boolean empty_str = (v == null || v.length() == 0);
    Object ret = null;
    if (s.equals("int") || s.equals("com.fenbetix.protocol.snmp.zb")) {
      if (empty_str) {
        ret = new Integer(0);
      } else if (v.startsWith("0xhex0x")) {
        v = v.substring(7); // strip 0xhex0x
        // Parsed as a signed int in radix 16, so hex above 7fffffff throws NumberFormatException
        // instead of wrapping to a negative value.
        ret = new Integer(Integer.parseInt(v, 16));
      } else { // asumme v is decimal int string
        ret = new Integer(v);
      }
    } else if (s.equals("java.lang.String")
            || s.equals("com.fenbetix.protocol.snmp.dc")) {
      if (v != null && v.startsWith("0xhex0x")) {
        v = StringUtil.byteToString(parseHexBytes(v));
      }
      if (v == null) {
        v = "";
      }
      ret = v;
    } else if (s.equals("com.fenbetix.protocol.snmp.gc")) {
      if (empty_str) {
        ret = new gc();
      } else if (v.startsWith("0xhex0x")) {
        byte[] bytes = parseHexBytes(v);
        ret = new gc(bytes);
      } else if (v.equals("0")) {
        ret = new gc();
      } else {
        // A decimal value is packed into four bytes, least significant byte first; for example 258
        // gives {2, 1, 0, 0}, and any bits above the low 32 are dropped.
        long i = Long.parseLong(v);
        byte[] bytes = new byte[4];
        bytes[3] = (byte) ((i >>> 24) & 0xffL);
        bytes[2] = (byte) ((i >>> 16) & 0xffL);
        bytes[1] = (byte) ((i >>> 8) & 0xffL);
        bytes[0] = (byte) (i & 0xffL);
        ret = new gc(bytes);
      }
    } else if (s.equals("com.fenbetix.protocol.snmp.uc")) {
      if (empty_str) {
        ret = new uc(0L);
      } else {
        ret = new uc(v);
      }
    } else if (s.equals("com.fenbetix.protocol.snmp.sc")) {
      if (empty_str) {
        ret = new sc(0L);
      } else {
        ret = new sc(v);
      }
    } else if (s.equals("com.fenbetix.protocol.snmp.tb")) {
      if (empty_str) {
        ret = new tb(0L);
      } else {
        ret = new tb(v);
      }
    } else if (s.equals("com.fenbetix.protocol.snmp.SnmpOID")) {
      if (empty_str) {
        ret = new SnmpOID();
      } else {
        ret = new SnmpOID(v);
      }
    } else if (s.equals("com.fenbetix.protocol.snmp.tc")) {
      if (empty_str) {
        ret = new tc(0L);
      } else {
        ret = new tc(v);
      }
    } else {
      Logger.warn(new StringBuffer()
              .append("unknown obj, type is ").append(s)
              .toString());
    }
    if (stop) {
      Command.count++;
    }
    return ret;
  }

  /**
   * Returns null when data is empty or when no constructor accepts the built arguments.
   * getConstructors returns constructors in no fixed order, so when several could match, which one
   * wins is not fixed.
   */
  public static SnmpPdu2 instantiate(SnmpAgentSession rs,
                                     Class pvbClass,
                                     String[] data) {
    boolean stop = abortFlag;
    if (data.length == 0) {
      return null;
    }

    // Retrieve constructor reflectively
    Constructor[] cs = pvbClass.getConstructors();
    for (int i = 0; i < cs.length; i++) {
      Constructor c = cs[i];
      Class[] pt = c.getParameterTypes();
      if (pt.length > 1 && pt.length - 1 <= data.length) {
        // The array is sized from data, so a constructor matches only when data holds exactly
        // pt.length - 1 values. With more values, newInstance throws, the error is logged and the
        // next constructor is tried. A constructor needing more values than data holds is skipped.
        Object[] p = new Object[data.length + 1];
        p[0] = rs;
        for (int j = 1; j < pt.length; j++) {
          String str = data[j - 1];
          // The declared parameter class name selects the conversion, so a parameter type that
          // createObject does not list receives null.
          p[j] = createObject(pt[j].getName(), str);
          if (stop)
            break;
        }
        try {
          // A failing constructor is reported as InvocationTargetException and a count or type
          // mismatch as IllegalArgumentException; both are caught and logged and the loop moves to
          // the next constructor.
          return (SnmpPdu2) c.newInstance(p);
        } catch (Exception e) {
          Logger.error(e);
        }
      }
      if (stop)
        break;
    }
    return null;
  }
}
