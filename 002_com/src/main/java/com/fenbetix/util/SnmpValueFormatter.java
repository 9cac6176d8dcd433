/*
 * Turns a variable binding's value into display text for a MIB object. processValue picks a
 * display hint from the syntax, or a per-type default, and tries processHint first. Only when that
 * yields null does it format by the value's type code, then optionally map the result through Mibs
 * and append the raw number. Octet strings go through type-name matching in processOctetString,
 * while free-form hints are parsed into DisplayHint items by parseOctetFormats and applied chunk
 * by chunk in formatByOctetFormats. A static charset, shared by every caller, decides how text
 * octets are decoded.
 */
package com.fenbetix.util;

import com.fenbetix.snmp.DateAndTime;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.aF;
import com.fenbetix.snmp.ao;
import com.fenbetix.snmp.ap;
import com.fenbetix.snmp.at;

import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;

public class SnmpValueFormatter
{	
	/**
	 * Four parallel tables of eleven entries indexed by the same type position; positions 1 and 9
	 * hold the same name in each table.
	 */
	public static final String[] JAVA_OBJECT = { "SnmpOID", "String", "int", "SnmpUInt", "SnmpGauge32", 
		"SnmpCounter32", "SnmpCounter64", "SnmpTimeTicks", "SnmpIpAddress", "String", "SnmpOpaque" };
	public static final String[] JAVA_OBJECT_FULL_NAME = {"com.fenbetix.c.a.ao","java.lang.String","int",
		"com.fenbetix.c.a.aC","com.fenbetix.c.a.aE","com.fenbetix.c.a.aD",
		"com.fenbetix.c.a.ad","com.fenbetix.c.a.aF", "com.fenbetix.c.a.as", "java.lang.String" ,"com.fenbetix.c.a.at"};
    
    public static final String[] JAVA_OBJECT_SNMP = {  "SnmpOID", "SnmpOctetString", "SnmpInt", 
    											"SnmpUInt", "SnmpGauge32", "SnmpCounter32", 
    											"SnmpCounter64", "SnmpTimeTicks", "SnmpIpAddress", 
    											"SnmpOctetString", "SnmpOpaque" };
    public static final String[] JAVA_OBJECT_FULL_NAME_SNMP = {"com.fenbetix.c.a.ao","com.fenbetix.c.a.ap","com.fenbetix.c.a.ak",
                                                     "com.fenbetix.c.a.aC","com.fenbetix.c.a.aE","com.fenbetix.c.a.aD",
                                                     "com.fenbetix.c.a.ad","com.fenbetix.c.a.aF", "com.fenbetix.c.a.as", "com.fenbetix.c.a.ap", "com.fenbetix.c.a.at"};
	

	/**
	 * longType selects the JAVA_OBJECT_SNMP names; an index outside 0..10 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getObjectName( int i ,boolean longType )
	{
		return longType ? JAVA_OBJECT_SNMP[i]: JAVA_OBJECT[i];
	}

	public static String getObjectFullName( int i ,boolean longType )
	{
		return longType ?  JAVA_OBJECT_FULL_NAME_SNMP[i] :  JAVA_OBJECT_FULL_NAME[i];
	}
	
	/**
	 * Process-wide setting read directly by processOctetString; getCharset reports ISO-8859-1 when
	 * it is null or empty, and with that charset octets are rendered through the value's own
	 * toString.
	 */
	private static String _charset = null;	
	
	public static void setCharset(String charset)
	{
		_charset = charset;
	}
	
	public static String getCharset()
	{
		if (_charset == null || _charset.length() == 0)
			return "ISO-8859-1";
		else
			return _charset;
	}
	
	public static String processValue( VarBind binding, MibNode node, SyntaxType syntax, boolean showHint, boolean showValue )
	{
		String oid = binding.getName().toString();

		if ( oid == null || oid.length() == 0 )
			return "";
		String name = Mibs.translateOID( oid, false );	
		
		String type = null, hint = null;
		// The syntax's derived type wins over its base type, and an explicit display hint wins
		// over the table default for that type; the two InetAddress type names always get fixed
		// address hints.
		if ( syntax != null )
		{
			type = syntax.getDerivedType();
			if ( type == null )
				type = syntax.getType();
			hint = syntax.getDisplayHint();
			if ( hint == null )
				hint = (String) TypeDisplayHints.getDisplayHints().get( type );
			if("InetAddressIPv4".equals(type))
				hint = "1d.1d.1d.1d";
			else if("InetAddressIPv6".equals(type))
			{
				hint = "2x:2x:2x:2x:2x:2x:2x:2x%4d";
			}
		}
				
		if ( name == null )
			name = oid;

		SnmpValue value = binding.getValue();
		if ( value == null )
			return "";
				
		// A non-null hint result is returned at once, so showHint and showValue have no effect on
		// hinted values.
		if ( hint != null )
		{
			String newValue = processHint( hint, value );
			if ( newValue != null )
				return newValue;
		}

		int valueType = value.getType();
		String realTime = null;
		if (valueType == 67) // TimeTicks
		{
			aF timeTicks = (aF)value;
			realTime = timeTicks.getTimeString();
			if ( showValue )
				realTime = realTime+" (" + timeTicks.getValue() + ")";
		}
		else if (valueType == 4) // OCTET STRING
			realTime = processOctetString( value, type );
		else if (valueType == 6) // OBJECT IDENTIFIER
		{
			// The OID is shown by its MIB name when Mibs can translate it, else in raw form.
			realTime = Mibs.translateOID( (ao)value, false );
			if ( realTime == null )
				realTime = value.toString();
		}
		else
			realTime = value.toString();

		String displayTime = realTime;			
		if (!showHint)
			return displayTime;
		// Translation uses the node when one is given, otherwise the OID string.
		if ( node != null )
			displayTime = Mibs.translateValue( node, realTime );
		else
			displayTime = Mibs.translateValue( oid, realTime );  	  	
		// The raw value is appended only when it is all digits and translation changed it:
		// realTime "1" translated to "up" gives "up (1)", while "1" left unchanged stays "1".
		if ( showValue )
		{
			if (realTime == null)
			{
				return displayTime;
			}
			else if ( !StringUtil.isDigit(realTime) )
				return displayTime;
			else if ( realTime.equals( displayTime) )
				return displayTime;
			else
				return displayTime + " (" + realTime + ")";
		}
		else
			return displayTime;
	}
	
	public static String processOctetString(SnmpValue value, String type)
	{
		// A null type becomes "string", which matches none of the named branches below and so
		// reaches the generic text path.
		String parsedType = type;
		String newValue = null;

		if ( parsedType != null )
			parsedType = parsedType.toLowerCase();
		else
			parsedType = "string";

		// The value must be an ap here, or the cast throws ClassCastException.
		byte[] originalValue = ((ap)value).getValue();

		// Types match by lowercase substring, so any name containing "displaystring" lands here; a
		// charset name the String constructor rejects makes this branch return null.
		if (parsedType.indexOf("displaystring") >= 0)
		{
			try
			{
				if(_charset != null && !_charset.equals("ISO-8859-1")) return new String(originalValue, _charset);
				else return value.toString();
			}
			catch ( Exception e )
			{
				return null;
			}
		}
		else if ( parsedType.equals( "opaque" ) )
		{
			// Only the exact type "opaque" reaches this, and the value must also be an at.
			return ( (at) value ).toHexString2();
		}
		else if ( parsedType.indexOf("dateandtime") >= 0 )
		{
			try
			{
				// Any failure is logged and returned as null, so processValue then has no text to
				// translate.
				return new DateAndTime(originalValue).toString();
			}
			catch(Throwable e)
			{		
	            Logger2.error(e);
				return null;
			}
		}
		else if ( parsedType.indexOf("physaddress") >= 0 ||parsedType.indexOf("macaddress") >= 0)
		{
			return processMac( value );
		}
		//InetAddressIPv4
		else if ( ( parsedType.indexOf("inetaddressipv4") >= 0
				|| parsedType.indexOf("networkaddress") >= 0 ) && originalValue.length == 4 )
		{
			StringBuffer sb = new StringBuffer();
			for ( int i = 0; i < originalValue.length; i++ )
			{
				int b = originalValue[i];
				if ( b < 0 )
					b += 256;
				sb.append( b );
				if ( i != originalValue.length - 1 )
					sb.append( "." );
			}
			String s = StringUtil.replaceString(value.toString(), " 0x", " ");
			return sb.append(" (").append(s).append(")").toString();
		}

		newValue = "";
		try
		{
			// Same charset rule as the displaystring branch, but here a decoding error falls back
			// to toString instead of null.
			if(_charset != null && !_charset.equals("ISO-8859-1"))  newValue = new String(originalValue, _charset);
			else newValue = value.toString();
		}
		catch ( Exception e )
		{
			newValue = value.toString();
		}

		// Text shaped as "0xAB 0xCD ..." has four characters per octet plus a space between, so
		// length 29 means six octets and 39 means eight; these become "AB-CD-..." by dropping the
		// first "0x" and turning each " 0x" into a dash.
		int len = newValue.length();
		if ( ( len == 29 || len == 39 )
			&& newValue.startsWith("0x") && (newValue.charAt(4) == ' ') )   
			newValue = StringUtil.replaceString( newValue.substring(2), " 0x", "-" );
		 
		return StringUtil.replaceString( newValue, " 0x", " " );
	}
	
	public static String processMac(SnmpValue value)
	{
		// Six- or eight-byte values are formatted straight from their bytes; anything else is
		// reshaped from its toString text below.
		if ( (value instanceof ap) )
		{
			byte[] data = ((ap)value).getValue();
			if ( data.length == 6 || data.length == 8 )
			{
				return toMacString( data );
			}
		}

        String newValue = value.toString();
		int len = newValue.length();
		if ( ( len == 29 ||  len == 39 )
			&& newValue.startsWith("0x") && newValue.charAt(4) == ' ' )
		{
			return StringUtil.replaceString( newValue.substring(2), " 0x", "-");
		}		
		// Length 19 matches the four-octet form of the same "0x.." layout; after dropping the
		// leading "0x" every space becomes a dash.
		if ( len == 19 && newValue.startsWith("0x") && newValue.charAt(4) == ' ' )
			return StringUtil.replaceString(newValue.substring(2), " ", "-");
		return newValue;
	}
	
    private static String toMacString(byte[] data)
    {
        StringBuffer sb = new StringBuffer();
        for (int loop = 0; loop < data.length; loop++)
        {
        	// Masking gives 0..255 and values below 0x10 get a leading zero, so {0x0A, 0xFF}
        	// becomes "0A-FF".
        	int b = ((int)data[loop])&0xff;
        	if ( b < 0x10 )
        		sb.append('0');
            sb.append(Integer.toString(b, 0x10).toUpperCase());
            if (loop < data.length - 1)
            	sb.append('-');
        }
        return sb.toString();
    }
	
	/**
	 * Formats an address octet string by its InetAddressType
	 * (1 = IPv4, 2 = IPv6, 3 = IPv4 with zone index, 4 = IPv6 with zone index).
	 **/
	public static String processInetAddress( SnmpValue value, int type )
	{
		if ( value== null )
			return "";
		if ( !(value instanceof ap) )
			return value.toString();
		
		ap octetString = (ap)value;

		byte[] data = octetString.getValue();
		if ( type == 0)
		{
			if ( data.length == 0 )
				return "";
			return octetString.toString();
		}

		// A length that does not fit the chosen type returns the raw form rather than a partial
		// address.
		if ( type == 1)
		{
			if ( data.length != 4 )
				return octetString.toString();
			StringBuffer sb = new StringBuffer();
			for ( int i = 0; i < data.length; i++ )
			{
				if ( i > 0 )
					sb.append('.');
				sb.append(data[i]&0xff);
			}
			return sb.toString();
		}
		else if (type == 3)
		{
			if ( data.length != 8 )
				return octetString.toString();
			
			StringBuffer sb = new StringBuffer();

			for ( int i = 0; i < 4; i++ )
			{
				if ( i > 0 )
					sb.append('.');
				sb.append(data[i]&0xff);
			}
			
			// The scope is read big-endian from bytes 4..7 and widened to unsigned, so bytes FF FF
			// FF FF print as 4294967295 rather than -1.
			int scope = fromByteArray(data, 4);
			return sb.append('%').append(scope & 0xffffffffL).toString();
		}
		
		// Type 2 also accepts 20 bytes, so a 16-byte address plus a 4-byte scope gets a zone
		// suffix even without type 4.
		if ( ( type == 2 && ( data.length == 16 || data.length == 20 ) )
			|| ( type == 4 && data.length == 20 ) )
		{
			boolean withScopeId = data.length == 20;
			String s;
			byte[] address = data;
			if ( withScopeId )
			{
				address = new byte[16];
				System.arraycopy( data, 0, address, 0,  address.length );	
			}
			try
			{
				// Only the first 16 bytes are passed, keeping the scope out; any exception falls
				// through to the raw form at the end.
				InetAddress addr = InetAddress.getByAddress(address);
				s = addr.getHostAddress();	
				if ( withScopeId ) 
				{
					int scope = fromByteArray(data, 16);
					s = s + "%" + ( scope & 0xffffffffL );
				}
				return s;						
			}
			catch ( Exception e )
			{
			}		
		}
		return octetString.toString();

	}	
	private static String processHint( String hint, SnmpValue value )
	{
		// These one-letter hints parse the value's text as an int; text that is not an int throws
		// and yields null, so processValue falls back. Example: "x" on "255" gives "Hex: FF".
		if ( "d".equals( hint ) )
		{
			try
			{
				return "" + Integer.valueOf( value.toString() );
			}
			catch ( Exception e )
			{
				return null;
			}
		}
		else if ( "x".equals( hint ) )
		{
			try
			{
				return "Hex: "
					+ Integer.toString( ( Integer.valueOf( value.toString() ) ).intValue(), 16 ).toUpperCase();
			}
			catch ( Exception e )
			{
				return null;
			}

		}
		else if ( "b".equals( hint ) )
		{
			try
			{
				return "Binary: "
					+ Integer.toString( ( Integer.valueOf( value.toString() ) ).intValue(), 2 ).toUpperCase();
			}
			catch ( Exception e )
			{
				return null;
			}

		}
		else if ( "o".equals( hint ) )
		{
			try
			{
				return "Octal: "
					+ Integer.toString( ( Integer.valueOf( value.toString() ) ).intValue(), 8 ).toUpperCase();
			}
			catch ( Exception e )
			{
				return null;
			}
		}
		else if ( "1x:".equals( hint ) )
			return processMac( value );
		else if ( "2x:2x:2x:2x:2x:2x:2x:2x%4d".equals( hint) )
		{
			return processInetAddress( value, 2);
		}
		else if ( "1d.1d.1d.1d".equals( hint) )
		{
			return processInetAddress( value, 1);
		}
		//Octets Format
		else if( value instanceof ap )
		{
			return formatByOctetFormats(hint,(ap)value) ;
		}
		else
			return null;
	}
	/**
	 * Takes the next parsed format for each chunk and reuses the last format once the list runs
	 * out. A separator is buffered and written only before the next non-empty item, so none trails
	 * the output. Example: "1d.1d" on {10, 3} gives "10.3"; "*1x:" on {2, 0xAB, 0x0C} reads count
	 * 2 and gives "AB:0C".
	 */
	static String formatByOctetFormats(String displayHint,ap value)
	{
		ArrayList octetFormats = parseOctetFormats(displayHint);
		if(octetFormats == null || octetFormats.isEmpty() ) return null;

		byte[] data = value.getValue();
		StringBuffer sb = new StringBuffer();
		StringBuffer separator = new StringBuffer();
		int index = 0;
		int formatStart = 0;
		for(int offset = 0; offset < data.length;)
		{
			DisplayHint oh ;
			if(formatStart < octetFormats.size()){
				oh = (DisplayHint)octetFormats.get(formatStart++);
			}
			else oh = (DisplayHint)octetFormats.get(octetFormats.size() - 1);

			// a repeated format reads its repeat count from the next octet
			int count = 1;
			if(oh.repeated)
				count = data[offset++] & 0xff;
			boolean sep = false;
			//display repeat item
			for (int i = 0; i < count; i++)
			{
				// The last chunk may be shorter than octetLength because len is clipped to the
				// bytes that remain.
				if(oh.octetLength > 0 && offset >= data.length)
					break;
				int len = Math.min(oh.octetLength, data.length - offset);
				
				String item = null;
	
				item = formatOctets( data , offset, len, (char)oh.displayFormat);
	
				if(item == null )
				{
					return null;
				}
				
				if(item.length() > 0 )
				{
					sb.append(separator);
					
					separator.setLength(0);
					
					sep = false;
					
					sb.append(item);
				}
				offset += len;
				if(oh.separator != 0)
				{
				    separator.append(oh.separator);
				    sep = true;
				}
			}
			// When a separator was just queued, the terminator replaces its last character, so the
			// terminator precedes the next item instead.
			if(oh.terminator != 0)
			{
				int plen = separator.length();
				if(sep && plen > 0)
				{
					separator.setLength(plen - 1);
				}
				separator.append(oh.terminator);
			}
			
			// If a pass with the reused last format consumed no bytes, the loop could never end,
			// so null is returned.
			if(index == offset && formatStart >= octetFormats.size()) {
				return null;
			}
			index = offset;
		}
		return sb.toString();
	}
	/**
	 * Each item is an optional '*', a decimal length, one of d, o, x, a, t, then an optional
	 * separator and, for '*' items only, an optional terminator; separator and terminator are any
	 * character other than '*' or a digit. A missing length, a length that ends the string, or an
	 * unknown letter makes the whole hint null. "1d.1d" yields two items, the first with separator
	 * '.'.
	 */
	private static ArrayList parseOctetFormats(String displayHint)
	{
		ArrayList octetFormats = null;
		if(displayHint == null || displayHint.length() == 0) return null;
		octetFormats = new ArrayList();
		DisplayHint oh;
		int pos = 0;
		while(pos < displayHint.length())
		{
			oh = new DisplayHint();
			if(displayHint.charAt(pos) == '*')
			{
				oh.repeated = true;
				pos++;
			}
			int startOctet = pos;
			while(pos < displayHint.length() && Character.isDigit(displayHint.charAt(pos)))
				pos++;
			if(startOctet == pos || pos >= displayHint.length()) return null;
			try
			{
				// Digits too long for an int throw NumberFormatException, which also makes the
				// hint null.
				oh.octetLength = Integer.parseInt(displayHint.substring(startOctet,pos));
			}
			catch(NumberFormatException e)
			{
				return null;
			}
			char format = displayHint.charAt(pos ++);
			switch(format)
			{
				case 'd':
				case 'o':
				case 'x':
				case 'a':
				case 't':
					oh.displayFormat = format;
					break;
				default:
					return null;
			}

			//optional separator
			if(pos < displayHint.length() && !isOctetFormatStart(displayHint.charAt(pos))) 
			{
				oh.separator = displayHint.charAt(pos++);
				if(oh.repeated && pos < displayHint.length() && !isOctetFormatStart(displayHint.charAt(pos)))
				{
					oh.terminator = displayHint.charAt(pos ++);
				}
			}
			octetFormats.add(oh);

		}
		return octetFormats;		
	}
	
	private static boolean isOctetFormatStart(char ch)
	{
		if(ch == '*' || Character.isDigit(ch) )
			return true;
		else 
			return false;
	}
	static private  String formatOctets( byte[] data, int start,int octetNum, char format )
	{
		if(format == 'a' )
		{
			try
			{
				return new String(data,start,octetNum,"US-ASCII");
			}
			catch(Exception e)
			{
				return null;
			}
		}
		if(format == 't' ) return decodeUtf8(data,start,octetNum);

		// Numeric formats read the chunk as an unsigned big-endian number: {1, 0} gives "256" with
		// 'd' and "400" with 'o'.
		byte[] temp = new byte[octetNum];
		System.arraycopy(data,start,temp,0,octetNum);
		BigInteger n = (octetNum == 0) ? BigInteger.ZERO : new BigInteger( 1, temp );
			
		int radix = 10;
		if(format == 'x') radix = 16;
		if(format == 'o') radix = 8;	
		String item = n.toString(radix);
		if(format == 'x' ) 
		{
			// Hex is padded to two digits per octet, so {0x0A} gives "a" and then "0A".
			while (item.length() < octetNum * 2)
				item = "0" + item ; //用0填补位数
			item = item.toUpperCase();
		}
		return item;
	}

    /**
     * Strict decoding fails on any bad sequence, so the length shrinks by one byte per attempt
     * until a prefix decodes, dropping a cut-off character at the end. E.g. E4 B8 alone fails at
     * lengths 2 and 1 and decodes as "" at length 0.
     */
    static private String decodeUtf8(byte[] data,int offset, int length) 
    {
      int MAX_LENGTH = length;
      Charset cs = Charset.forName("UTF-8");
      do 
      {
        if((MAX_LENGTH < 0)) return "";
        try {
            return cs.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(data,offset,MAX_LENGTH)).toString();
        } catch (CharacterCodingException malformedInputOrUnmappableCharacter) 
        {}
        --MAX_LENGTH;
      } while (true);
    }

	/**
	 * Reads four bytes big-endian as a signed int, e.g. {0,0,1,0} gives 256; fewer than offset+4
	 * bytes throws ArrayIndexOutOfBoundsException.
	 */
	public static int fromByteArray(byte[] bytes) 
	{
	    return fromByteArray(bytes, 0);
	}
	
	private static int fromByteArray(byte[] bytes, int offset) 
	{
	    return ((bytes[offset] & 0xFF) << 24) |
        		((bytes[offset + 1] & 0xFF) << 16) |
        		((bytes[offset + 2] & 0xFF) << 8) |
        		((bytes[offset + 3] & 0xFF) << 0);
	}	
}
