/*
 * Turns SNMP variable bindings and values into display text. processValue is the main entry: it
 * finds the syntax's derived type and display hint, tries processHint first, then formats by the
 * value's type tag, and can swap numbers for labels through MibFacade. Octet strings go to
 * processOctetString, which picks charset decoding, date, MAC or IPv4 rendering from the
 * lower-cased syntax name; processMac and processInetAddress serve both the hint path and the
 * syntax path. The static charset set through setCharset is shared by every caller and changes how
 * octet strings are decoded.
 */
package com.fenbetix.util;

import com.fenbetix.snmp.DateAndTime;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.VarBind;

import java.net.InetAddress;

public class SnmpValueFormatter
{
	/**
	 * The four arrays are parallel and indexed by the same type code; getObjectName and
	 * getObjectFullName pick a table by the inSnmp flag, and an index outside 0..10 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String JAVA_OBJECT[] = {"SnmpOID", "String", "int", "SnmpUInt", "SnmpGauge32", "SnmpCounter32","SnmpCounter64", "SnmpTimeTicks","SnmpIpAddress", "String","SnmpOpaque"};
	public static final String JAVA_OBJECT_FULL_NAME[] = {"com.fenbetix.c.a.ao", "java.lang.String", "int", "com.fenbetix.c.a.aC", "com.fenbetix.c.a.aE", "com.fenbetix.c.a.aD","com.fenbetix.c.a.ad", "com.fenbetix.c.a.aF","com.fenbetix.c.a.as", "java.lang.String","com.fenbetix.c.a.at"};
	public static final String JAVA_OBJECT_SNMP[] = {"SnmpOID", "SnmpOctetString", "SnmpInt", "SnmpUInt", "SnmpGauge32", "SnmpCounter32","SnmpCounter64", "SnmpTimeTicks","SnmpIpAddress", "SnmpOctetString","SnmpOpaque"};
	public static final String JAVA_OBJECT_FULL_NAME_SNMP[] = {"com.fenbetix.c.a.ao", "com.fenbetix.c.a.ap", "com.fenbetix.c.a.ak", "com.fenbetix.c.a.aC", "com.fenbetix.c.a.aE", "com.fenbetix.c.a.aD","com.fenbetix.c.a.ad", "com.fenbetix.c.a.aF","com.fenbetix.c.a.as", "com.fenbetix.c.a.ap","com.fenbetix.c.a.at"};
	
	public static String getObjectName(int type, boolean inSnmp)
	{
		if (inSnmp)
		{
			return JAVA_OBJECT_SNMP[type];
		}
		else
		{
			return JAVA_OBJECT[type];
		}
	}
	
	public static String getObjectFullName(int type, boolean inSnmp)
	{
		if (inSnmp)
		{
			return JAVA_OBJECT_FULL_NAME_SNMP[type];
		}
		else
		{
			return JAVA_OBJECT_FULL_NAME[type];
		}
	}
	
	/**
	 * Shared by all threads and callers; null or empty means the ISO-8859-1 default reported by
	 * getCharset.
	 */
	private static String _charset = null;
	
	public static void setCharset(String charset)
	{
		_charset = charset;
	}

	public static String getCharset()
	{
		if (_charset != null && _charset.length() != 0)
		{
			return _charset;
		}
		return "ISO-8859-1";
	}

	/** 
	 * Converting SNMPValue
	 */ 
	public static String processValue(VarBind vb, MibNode mibNode, SyntaxType st, boolean replaceInteger, boolean returnNumeric)
	{
		// An empty OID string ends the call with "" before the syntax or value is looked at.
		String oid = vb.getName().toString();
		if (oid == null || oid.length() == 0)
		{
			return "";
		}
		MibFacade.translateOID(oid, false);
		String derivedType = null;
		String displayHint = null;
		if (st != null)
		{
			// The derived type wins over the base type and is used both for the hint lookup and as
			// the syntax passed to processOctetString.
			derivedType = st.getDerivedType();
			if (derivedType == null)
			{
				derivedType = st.getType();
			}
			displayHint = (String)MibParser.getDisplayHints().get(derivedType);
			// These two types get fixed hints whatever the table holds, so their values always go
			// to processInetAddress with address type 1 or 2.
			if ("InetAddressIPv4".equals(derivedType))
			{
				displayHint = "1d.1d.1d.1d";
			}
			else if ("InetAddressIPv6".equals(derivedType))
			{
				displayHint = "2x:2x:2x:2x:2x:2x:2x:2x%4d";
			}
		}
		SnmpValue value = vb.getValue();
		if (value==null)
		{
			return "";
		}

		if (displayHint != null)
		{
			// processHint returns null for a hint it does not know or a value it cannot parse, and
			// formatting then falls through to the type-based branches.
			String hintValue = processHint(displayHint, value);
			if (hintValue != null)
			{
				return hintValue;
			}
		}

		int type = value.getType();
		String str;
		if (type == 67)	// TimeTicks
		{
			TimeTicks ticks = (TimeTicks)value;
			str = ticks.getTimeString();
			// The tick count is appended to the readable time, as in "<time string> (12345)".
			if (returnNumeric)
				str = str + " ("+ticks.getValue()+")";
		}
		else if (type == 4)	// OCTET STRING
		{
			str = processOctetString(value, derivedType);
		}
		else if (type == 6)	// OBJECT IDENTIFIER
		{
			str = MibFacade.translateOID((Oid)value, false);
			// With no symbolic name for the OID, the numeric dotted form is shown.
			if (str == null)
			{
				str = value.toString();
			}
		}
		else
		{
			str = value.toString();
		}

		String strValue = str;
		if (replaceInteger)
		{
			if (mibNode==null)
			{
				strValue = MibFacade.translateValue(oid, str);
			}
			else
			{
				strValue = MibFacade.translateValue(mibNode, str);
			}
			if (returnNumeric)
			{
				// The raw number is added only when the text is all digits and the lookup changed
				// it, so "1" mapped to "up" becomes "up (1)", while an unmapped "1" stays "1".
				if (str != null && StringUtil.isDigit(str) && !str.equals(strValue))
				{
					strValue = strValue+" ("+str+")";
				}
			}
		}
		return strValue;
	}
	
	/** 
	 * Converting octet string whose syntax is derivedType with displayHint
	 */ 
	public static String processOctetString(SnmpValue value, String syntax)
	{
		// A null syntax becomes "string", which matches no special branch and reaches the generic
		// decoding at the end.
		if (syntax == null)
		{
			syntax = "string";
		}
		else
		{
			syntax = syntax.toLowerCase();
		}
		byte[] octets = ((OctetString)value).getValue();
		// Substring tests let any syntax name containing the keyword match, whatever its prefix or
		// suffix.
		if (syntax.indexOf("displaystring") >= 0)
		{
			try
			{
				// An unsupported charset name makes new String throw, so this branch returns null.
				if (_charset != null && !_charset.equals("ISO-8859-1"))
				{
					return new String(octets, _charset);
				}
				return value.toString();
			}
			catch (Exception ex)
			{
				return null;
			}
		}
		else if (syntax.equals("opaque"))
		{
			// An "opaque" syntax requires the value to be an OpaqueValue. A failed cast is
			// not caught here.
			return ((OpaqueValue)value).toHexString2();
		}
		else if (syntax.indexOf("dateandtime") >= 0)
		{
			try
			{
				DateAndTime dt = new DateAndTime(octets);
				return dt.toString();
			}
			catch (Throwable ex)
			{
				Logger2.error(ex);
				return null;
			}
		}
		else if (syntax.indexOf("physaddress") >= 0 || syntax.indexOf("macaddress") >= 0)
		{
			return processMac(value);
		}
		else if (syntax.indexOf("inetaddressipv4") >= 0 || syntax.indexOf("networkaddress") >= 0)
		{
			// Only a 4-byte value gets dotted form; other lengths drop to the generic decoding
			// below.
			if (octets.length == 4)
			{
				StringBuffer result = new StringBuffer();
				for (int i=0;i<octets.length;i++)
				{
					// Java bytes are signed, so adding 0x100 maps -64 back to 192.
					int value2 = octets[i];
					if (value2<0)
						value2+=0x100;
					result.append(value2);
					if (i!=octets.length-1)
						result.append(".");
				}
				// The hex form of the same bytes follows the dotted form, with the " 0x"
				// separators reduced to spaces.
				String hexString = StringUtil.replaceString(value.toString()," 0x"," ");
				return result.toString() + " ("+hexString+")";
			}
		}
		String str = "";
		try
		{
			// If decoding fails, str keeps its empty initial value.
			if (_charset != null && !_charset.equals("ISO-8859-1"))
			{
				str = new String(octets, _charset);
			}
			else
			{
				str = value.toString();
			}
		}
		catch (Exception ex)
		{
		}
		int length = str.length();
		// Lengths 29 and 39 fit 6 or 8 bytes written as "0xAB 0xCD ..." (4 chars per byte plus one
		// space between), which become "AB-CD-..." after the leading "0x" is dropped.
		if (length == 29 || length == 39)
		{
			if (str.startsWith("0x") && str.charAt(4) == ' ')
			{
				str = StringUtil.replaceString(str.substring(2), " 0x", "-");
			}
		}
		return StringUtil.replaceString(str, " 0x", " ");
	}
	
	/** 
	 * Processing MAC address
	 */ 
	public static String processMac(SnmpValue value)
	{
		if (value instanceof OctetString)
		{
			byte[] octets = ((OctetString)value).getValue();
			// Six- and eight-byte octet strings go straight to dash-separated hex; other lengths
			// and non-octet values use their string form.
			if (octets.length == 6)	//a MAC address
			{
				return toMacString(octets);
			}
			else if (octets.length == 8)
			{
				return toMacString(octets);
			}
		}
		String res = value.toString();
		int length = res.length();
		if (length == 29 || length == 39)
		{
			if (res.startsWith("0x") && res.charAt(4) == ' ')
			{
				return StringUtil.replaceString(res.substring(2), " 0x", "-");
			}
		}
		if (length == 19)
		{
			if (res.startsWith("0x") && res.charAt(4) == ' ')
			{
				res = StringUtil.replaceString(res.substring(2), " ", "-");
			}
		}
		return res;
	}

	/**
	 * Converts byte array to a dash-separated upper-case hex string.
	 */
	private static String toMacString(byte[] bytes)
	{
		StringBuffer buf = new StringBuffer();
		int b;
		for (int i=0;i<bytes.length;i++)
		{
			// Masking gives 0..255, so byte -1 prints as "FF" and 10 is padded to "0A".
			b = bytes[i] & 0xff;
			if (b < 16)
				buf.append('0');
			buf.append(Integer.toString(b, 16).toUpperCase());
			if (i < bytes.length - 1)
				buf.append('-');
		}
		return buf.toString();
	}

	/** 
	 *Converting SNMP INET-ADDRESS varbind
	 */ 
	public static String processInetAddress(SnmpValue value, int addrType)
	{
		SnmpValue res = value;

		if (res==null)
			return "";
		else if (!(res instanceof OctetString))
			return value.toString();

		OctetString os = (OctetString)res;
		byte[] bytes = os.getValue();
		// Address types: 0 accepts only an empty value, 1 needs 4 bytes, 3 needs 8, 2 takes 16 or
		// 20, 4 needs exactly 20; a wrong length or any other code returns the raw octet string
		// text.
		if (addrType == 0)
		{
			if (bytes.length == 0)
				return "";
			else
				return os.toString();
		}
		else if (addrType == 1)
		{
			if (bytes.length != 4)
				return os.toString();

			StringBuffer buf = new StringBuffer();
			int i;
			for (i=0;i<bytes.length;i++)
			{
				if (i > 0)
					buf.append('.');
				buf.append(bytes[i] & 0xff);
			}
			return buf.toString();
		}
		else if (addrType == 3)
		{
			if (bytes.length != 8)
				return os.toString();

			StringBuffer buf = new StringBuffer();
			int scope = 0;
			int i;
			for (i=0;i<4;i++)		// global address
			{
				if (i > 0)
					buf.append('.');
				buf.append(bytes[i] & 0xff);
			}

			scope = fromByteArray(bytes, 4);
			// Masking with 0xFFFFFFFFL prints the scope unsigned, so bytes FF FF FF FF give
			// 4294967295, not -1.
			buf.append('%').append(scope & 0xFFFFFFFFL);

			return buf.toString();
		}
		else if (addrType == 2 || addrType == 4)
		{
			boolean validLength;
			if (addrType == 2)
			{
				validLength = bytes.length == 16 || bytes.length == 20;
			}
			else
			{
				validLength = bytes.length == 20;
			}
			if (!validLength)
			{
				return os.toString();
			}
			try
			{
				byte res2[] = bytes;
				// A 20-byte value holds the 16-byte address followed by a 4-byte scope; only the
				// address part is passed to InetAddress.
				if (bytes.length == 20)
				{
					// extended ipV6, only use first 16 bytes
					res2 = new byte[16];
					System.arraycopy(bytes, 0, res2, 0, res2.length);
				}
				InetAddress address = InetAddress.getByAddress(res2);
				String resString = address.getHostAddress();
				if (bytes.length == 20)
				{
					int scope = fromByteArray(bytes, 16);
					resString = resString+"%"+(scope & 0xFFFFFFFFL);
				}
				return resString;
			}
			catch (Exception ex)
			{
				return os.toString();
			}
		}
		else
		{
			return os.toString();
		}
	}

	/**
	 * Handles only the exact hint strings below; each integer hint returns null if the value text
	 * is not an int, letting processValue fall back.
	 */
	private static String processHint(String hint, SnmpValue value)
	{
		if ("d".equals(hint))
		{
			try
			{
				return ""+Integer.valueOf(value.toString());
			}
			catch (Exception ex)
			{
				return null;
			}
		}
		else if ("x".equals(hint))
		{
    		try 
    		{
    			// The value text is parsed as an int and shown in base 16, so "255" gives "Hex:
    			// FF".
    			return "Hex: " + Integer.toString(Integer.valueOf(value.toString()).intValue(), 16).toUpperCase();
    		}
    		catch (Exception ex)
    		{
    			return null;
    		}
		}
		else if ("b".equals(hint))
		{
    		try 
    		{
    			return "Binary: " + Integer.toString(Integer.valueOf(value.toString()).intValue(), 2).toUpperCase();
    		}
    		catch (Exception ex)
    		{
    			return null;
    		}
		}
		else if ("o".equals(hint))
		{
		    try 
		    {
		    	return "Octal: " + Integer.toString(Integer.valueOf(value.toString()).intValue(), 8).toUpperCase();
			}
			catch (Exception ex)	
		    {
		    	return null;
		    }
		}
		else if ("1x:".equals(hint))
		{
			//hex string (MAC address)
			return processMac(value);
		}
		else if ("2x:2x:2x:2x:2x:2x:2x:2x%4d".equals(hint))
		{
			//IPv6 address with optional scope
			return processInetAddress(value, 2);
		}
		else if ("1d.1d.1d.1d".equals(hint))
		{
			//IPv4 address
			return processInetAddress(value, 1);
		}
		return null;
	}
	
	public static int fromByteArray(byte[] bytes)
	{
		return fromByteArray(bytes, 0);
	}

	/**
	 * Converts four big-endian bytes to int.
	 *
	 * @param bytes byte array
	 * @param offset converts from <code>bytes[offset]</code> to <code>bytes[offset+3]</code>.
	 * @return the integer converted.
	 */
	private static int fromByteArray(byte[] bytes, int offset)
	{
		// Reads four bytes from offset, most significant first, so {0,0,1,2} at offset 0 gives
		// 258; fewer than four bytes from offset throw ArrayIndexOutOfBoundsException.
		return ((bytes[0 + offset] & 0xFF) << 24)
			| ((bytes[1 + offset] & 0xFF) << 16)
			| ((bytes[2 + offset] & 0xFF) << 8)
			| ((bytes[3 + offset] & 0xFF) << 0);
	}	
}
