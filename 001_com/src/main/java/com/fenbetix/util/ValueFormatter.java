/*
 * Turns the value of an SNMP VarBind into display text. processValue tries, in order, a display
 * hint registered for the variable's type, formatting chosen by the value's type code, and then
 * optional translation through MibLoader. Octet strings are further routed by the lowercased type
 * name to charset decoding, hex, date-and-time, MAC-style or dotted-quad forms. The static
 * charset, shared by all callers, decides how raw bytes become text.
 */
package com.fenbetix.util;

import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.DateAndTimeValue;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.cc;
import com.fenbetix.snmp.kb;
import com.fenbetix.snmp.ob;
import com.fenbetix.snmp.pb;

public class ValueFormatter{
	/**
	 * The four tables run in parallel over the same 11 indexes; the plain and SNMP short-name
	 * tables differ only where a Java type stands in for its SNMP wrapper, e.g. index 2 is "int"
	 * versus "SnmpInt".
	 */
	public static final String[] JAVA_OBJECT = new String[]{"SnmpOID", "String", "int",
			"SnmpUInt", "SnmpGauge32", "SnmpCounter32", 
			"SnmpCounter64", "SnmpTimeTicks", "SnmpIpAddress",
			"String", "SnmpOpaque"};
	
	public static final String[] JAVA_OBJECT_FULL_NAME = new String[]{
			"com.fenbetix.a.a.pb", "java.lang.String", "int",
			"com.fenbetix.a.a.zb", "com.fenbetix.a.a.bc", "com.fenbetix.a.a.ac", 
			"com.fenbetix.a.a.z", "com.fenbetix.a.a.cc", "com.fenbetix.a.a.nb", 
			"java.lang.String", "com.fenbetix.a.a.ob"
	};
		
	public static final String[] JAVA_OBJECT_SNMP = new String[]{"SnmpOID", "SnmpOctetString", "SnmpInt",
			"SnmpUInt", "SnmpGauge32", "SnmpCounter32", 
			"SnmpCounter64", "SnmpTimeTicks", "SnmpIpAddress",
			"SnmpOctetString", "SnmpOpaque"};
	
	public static final String[] JAVA_OBJECT_FULL_NAME_SNMP = new String[]{
			"com.fenbetix.a.a.pb", 
			"com.fenbetix.a.a.kb", 
			"com.fenbetix.a.a.gb",
			"com.fenbetix.a.a.zb", 
			"com.fenbetix.a.a.bc", 
			"com.fenbetix.a.a.ac", 
			"com.fenbetix.a.a.z", 
			"com.fenbetix.a.a.cc",
			"com.fenbetix.a.a.nb", 
			"com.fenbetix.a.a.kb", 
			"com.fenbetix.a.a.ob"
	};

	/**
	 * An index outside 0..10 throws ArrayIndexOutOfBoundsException.
	 */
	public static String getObjectName(int index, boolean isSnmp){
		if(isSnmp)
			return JAVA_OBJECT_SNMP[index];
		else
			return JAVA_OBJECT[index];
	}

	public static String getObjectFullName(int index, boolean isSnmp){
		if(isSnmp)
			return JAVA_OBJECT_FULL_NAME_SNMP[index];
		else
			return JAVA_OBJECT_FULL_NAME[index];
	}

	/**
	 * Null or "ISO-8859-1" makes octet strings use the value's own toString instead of decoding
	 * the bytes.
	 */
	private static String charset = null;

	public static void setCharset(String cs)
	{
		charset = cs;
	}

	public static String processValue(VarBind vb,
	                            AgentSettings agentSettings,
	                            TypeDefinition typeDef,
	                            boolean translate,
	                            boolean showEmbeddedNumericVal)
	{
    	//OID
    	String oidString = vb.getName().toString();
    	if(oidString == null || oidString.length() == 0)
    	{
    		return "";
    	}
    	
    	String translatedOid = MibLoader.translateOID(oidString, false);
    	String type = null;
    	String displayHint = null;
    	if(typeDef != null)
    	{
	    	type = typeDef.getType();
	    	displayHint = (String)DisplayHintRegistry.getDisplayHints().get(type);
    	}
    	if(translatedOid == null)
    		translatedOid = oidString;

        SnmpValue v = vb.getValue();
    	if(v == null)
    	{
    		return "";
    	}

        String strValue = null;
        // When formatByHint gives null the value falls through to the type-based formatting below.
        if(displayHint != null){
        	strValue = formatByHint(displayHint, v);
        	if(strValue != null)
        		return strValue;
        }

        int valueType = v.getType();
    	//Value
    	if(valueType == 67)
        { //SnmpTimeTicks
            cc timeTicks = (cc)v;
            strValue = timeTicks.getTimeString();
            // Appends the raw tick count in parentheses after the time string.
            if(showEmbeddedNumericVal)
            {
            	strValue = strValue + " (" + timeTicks.getValue() + ")";
            }
        } else if (valueType == 4) { // SnmpOctetString
        	strValue = processOctetString(v, type);
        } else if (valueType == 6){ // SnmpOID
        	strValue = MibLoader.translateOID((pb)v, false);
    		if(strValue == null)
    			strValue = v.toString();
        } else {
            strValue = v.toString();
        }

        // Translation is keyed by the OID when no agent settings are passed, otherwise by the
        // settings. E.g. raw "1" translated to "up" becomes "up (1)" when showEmbeddedNumericVal
        // is set.
        if(translate){
            String transValue;
            if(agentSettings == null){
                transValue = MibLoader.translateValue(oidString, strValue);
            } else{
                transValue = MibLoader.translateValue(agentSettings, strValue);
            }
        	// append the raw number when it differs from the translated value
        	if(showEmbeddedNumericVal && strValue != null && StringUtil.isDigit(strValue) && !strValue.equals(transValue))
        	{
        		strValue = transValue + " (" + strValue + ")";
        	} else {
        		strValue = transValue;
        	}
        }
    	return strValue;
	}

	public static String processOctetString(SnmpValue v, String type)
	{
		String strValue = null;
		// A missing type falls to the generic branch; type names match by substring, so branch
		// order decides when a name contains more than one keyword.
		if(type == null)
		{
			type = "string";
		} else {
			type = type.toLowerCase();
		}

		kb oid1 = (kb)v;
		byte[] bfieldvalue = oid1.getValue();

		if(type.indexOf("displaystring") >= 0) { //displayString
			try {
				// An unsupported charset name throws, the exception is swallowed, and null is
				// returned.
				if(charset != null && !charset.equals("ISO-8859-1")){
					strValue = new String(bfieldvalue, charset);
				}else{
					strValue = v.toString();
				}
			} catch (Exception e) {
			}
		} else if(type.equals("opaque")){
			ob opaque = (ob) v;
			strValue = opaque.toHexString();
		} else if(type.indexOf("dateandtime") >= 0){
			try {
				// Any Throwable from reading the bytes is logged and null is returned.
				strValue = new DateAndTimeValue(bfieldvalue).toString();
			} catch (Throwable e) {
				Logger2.error(e);
			}
		} else if (type.indexOf("physaddress") >= 0 || type.indexOf("macaddress") >= 0){
			strValue = processMac(v);
		} else if ((type.indexOf("inetaddress") >= 0 || type.indexOf("networkaddress") >= 0) && bfieldvalue.length == 4) { //inetAddress
			StringBuffer sb = new StringBuffer();
			int temp = 0;
			for (int i = 0; i < bfieldvalue.length; i++) {
				temp = bfieldvalue[i];
				if (temp < 0)
					temp = 256 + temp;
				sb.append(temp);
				if (i != bfieldvalue.length - 1)
					sb.append(".");
			}
			String realValue = v.toString();
			realValue = rd_replace(realValue);
			strValue = sb.toString() + " (" + realValue + ")";
		} else {//octetstring  
			strValue = "";
			try {
				if(charset != null && !charset.equals("ISO-8859-1")){
					strValue = new String(bfieldvalue, charset);
				}else{
					strValue = v.toString();
				}
			} catch (Exception e) {
			}
			// E.g. the 29-character "0x00 0x1A 0x2B 0x3C 0x4D 0x5E" loses its leading "0x" and
			// each " 0x" becomes "-", giving "00-1A-2B-3C-4D-5E"; other strings only have " 0x"
			// replaced by a space.
			if(strValue.length() == 29 || strValue.length() == 39){
				if(strValue.startsWith("0x")){ // 6 or 8 octets in hex form
					char c = strValue.charAt(4);
					if(c == ' '){
						strValue = StringUtil.replaceString(strValue.substring(2), " 0x", "-");
					}
				}
			}
			strValue = StringUtil.replaceString(strValue, " 0x", " ");
		}
		return strValue;
	}

	private static String rd_replace(String value){
		return StringUtil.replaceString(value, " 0x", " ");
	}
	
	public static String processMac(SnmpValue v){
		String strValue = v.toString();
		// A space at index 4 confirms two hex digits per octet before the separators are
		// rewritten; any other shape is returned as toString gives it.
		if(strValue.length() == 19 || strValue.length() == 29 || strValue.length() == 39){
			if(strValue.startsWith("0x")){ // 4, 6 or 8 octets in hex form
				char c = strValue.charAt(4);
				if(c == ' '){
					strValue = StringUtil.replaceString(strValue.substring(2), " 0x", "-");
				}
			}
		}
		return strValue;
	}

	/**
	 * The numeric hints need the value's text to parse as an int; otherwise the exception is
	 * swallowed and null lets the caller fall back. E.g. 255 with "x" gives "Hex: FF", 5 with "b"
	 * gives "Binary: 101", 8 with "o" gives "Octal: 10".
	 */
	private static String formatByHint(String displayHint, SnmpValue v){
		if ("d".equals(displayHint)){
			try{
				Integer int1 = Integer.valueOf(v.toString());
				return "" + int1;
			}catch (Exception e) {}
		}else if ("x".equals(displayHint)){
			try{
				Integer int1 = Integer.valueOf(v.toString());
				return "Hex: " + Integer.toString(int1.intValue(), 16).toUpperCase();
			}catch (Exception e) {}
		}else if ("b".equals(displayHint)){
			try{
				Integer int1 = Integer.valueOf(v.toString());
				return "Binary: " + Integer.toString(int1.intValue(), 2).toUpperCase();
			}catch (Exception e) {}
		}else if ("o".equals(displayHint)){
			try{
				Integer int1 = Integer.valueOf(v.toString());
				return "Octal: " + Integer.toString(int1.intValue(), 8).toUpperCase();
			}catch (Exception e) {}
        }else if ("1x:".equals(displayHint)){
            return processMac(v);
        }
		return null;
	}
}
