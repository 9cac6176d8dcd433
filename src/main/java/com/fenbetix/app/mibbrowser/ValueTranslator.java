package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.BitStringValue;
import com.fenbetix.snmp.DateAndTime;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;

/**
 * Turns a value typed by the user, with the name of its type as listed in the value dialogs
 * ("OctetString", "Integer", "OID", "Gauge", "Counter32", "IpAddress", "TimeTicks", "Counter64",
 * "UnsignedInteger", "BITS", "Float", "DateAndTime"), or as a script's set line names it ("s", "i"),
 * into the SNMP value to send.
 */
public class ValueTranslator
{
	/**
	 * @throws IllegalArgumentException
	 *             (NumberFormatException for numbers) when the value does not fit the type, or the
	 *             type is unknown
	 */
	public static SnmpValue translate(String type, String value)
	{
		if (type == null)
			throw new IllegalArgumentException("No type");
		if (value == null)
			value = "";
		String t = type.trim();
		String v = value.trim();
		if (t.equalsIgnoreCase("OctetString") || t.equalsIgnoreCase("String") || t.equals("s"))
			return new OctetString(value);
		if (t.equalsIgnoreCase("Integer") || t.equalsIgnoreCase("Integer32") || t.equals("i"))
			return new AsnInteger(Integer.parseInt(v));
		if (t.equalsIgnoreCase("OID") || t.equalsIgnoreCase("ObjectID"))
		{
			if (Oid.isValid(v))
				return new Oid(v);
			Oid oid = MibLoader.lookupOID(v, false);
			if (oid == null)
				throw new IllegalArgumentException("Invalid OID: " + value);
			return oid;
		}
		if (t.equalsIgnoreCase("Gauge") || t.equalsIgnoreCase("Gauge32"))
			return new SnmpGauge32(Long.parseLong(v));
		if (t.equalsIgnoreCase("Counter32") || t.equalsIgnoreCase("Counter"))
			return new SnmpCounter32(Long.parseLong(v));
		if (t.equalsIgnoreCase("IpAddress"))
		{
			if (!IpAddress.isValidIpAddress(v))
				throw new IllegalArgumentException("Invalid IP address: " + value);
			return new IpAddress(v);
		}
		if (t.equalsIgnoreCase("TimeTicks"))
			return new TimeTicks(Long.parseLong(v));
		if (t.equalsIgnoreCase("Counter64"))
			return new AsnCounter64(new java.math.BigInteger(v));
		if (t.equalsIgnoreCase("UnsignedInteger") || t.equalsIgnoreCase("Unsigned32"))
			return new SnmpUnsignedInteger(Long.parseLong(v));
		if (t.equalsIgnoreCase("BITS"))
		{
			BitStringValue bits = new BitStringValue();
			bits.setValue(v);
			return bits;
		}
		if (t.equalsIgnoreCase("Float"))
		{
			// An opaque-wrapped float (RFC draft opaque types: tag 0x9F78, length 4, IEEE 754)
			int f = Float.floatToIntBits(Float.parseFloat(v));
			return new OpaqueValue(new byte[] { (byte) 0x9F, (byte) 0x78, 4, (byte) (f >>> 24), (byte) (f >>> 16),
					(byte) (f >>> 8), (byte) f });
		}
		if (t.equalsIgnoreCase("DateAndTime"))
			return new DateAndTime(value);
		if (t.equalsIgnoreCase("Opaque"))
			return new OpaqueValue(value.getBytes());
		throw new IllegalArgumentException("Unknown type: " + type);
	}
}
