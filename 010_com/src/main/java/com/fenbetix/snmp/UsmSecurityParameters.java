/*
 * Holds the user-based security parameters of an SNMPv3 message and encodes them as a BER sequence
 * of engine ID, boots, time, user name, authentication parameters and privacy parameters, nested
 * inside an outer sequence opened by beginSequence. The getters expose the engine and user fields,
 * and toString renders all six for display.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.StringUtil;
import java.io.Serializable;

public class UsmSecurityParameters implements Serializable
{
    byte[] _msgAuthoritativeEngineID;	// OCTET STRING(0..32)
    int _msgAuthoritativeEngineBoots;	// int(0..2147483647)
    int _msgAuthoritativeEngineTime;	// int(0..2147483647)
    String _msgUserName;	// OCTET STRING(0..32)
    byte[] _msgAuthenticationParameters;	// OCTET STRING(0..255)
    int _msgAuthenticationParametersPos;
    byte[] _msgPrivacyParameters;		// OCTET STRING(0..255)

    public String getUserName()
    {
        return _msgUserName;
    }
    
    public byte[] getAuthoritativeEngineID()
    {
        return _msgAuthoritativeEngineID;
    }
    
    public int getAuthoritativeEngineBoots ()
    {
        return _msgAuthoritativeEngineBoots ;
    }
    
    public int getAuthoritativeEngineTime()
    {
        return _msgAuthoritativeEngineTime ;
    }
    
    int encodeSecurityParameters (BerEncoder be) throws EncodingException
    {
		be.beginSequence(4);
		be.startSequence();
		try
		{
            be.writeOctetString(_msgAuthoritativeEngineID);
            be.writeInteger(_msgAuthoritativeEngineBoots);
            be.writeInteger(_msgAuthoritativeEngineTime);
            // A null user name is written as a zero-length octet string, so the sequence still
            // gets all six fields.
            String name = (_msgUserName==null)?"":_msgUserName;
            be.writeOctetString(StringUtil.toBytes(name));
            be.writeOctetString(_msgAuthenticationParameters);
            be.writeOctetString(_msgPrivacyParameters);
		}
		finally
		{
	    	// Two endSequence calls close the inner sequence and then the outer one, in finally so
	    	// both close even if a write fails.
	    	be.endSequence();
	    	be.endSequence();
		}
		
		return be.toBytes().length;
    }

    @Override
    public String toString()
    {
	    
	    String s = "";
	    try
	    {
		// Engine ID bytes map one-to-one to characters through ISO-8859-1; any exception here is
		// swallowed and the text built so far is returned.
		s += "msgAuthoritativeEngineID=" + new String(_msgAuthoritativeEngineID,"ISO-8859-1") + "\r\n";
		s += "msgAuthoritativeEngineBoots=" + _msgAuthoritativeEngineBoots + "\r\n";
		s += "msgAuthoritativeEngineTime=" + _msgAuthoritativeEngineTime + "\r\n";
		s += "msgUserName=" + _msgUserName + "\r\n";
		s += "msgAuthenticationParameters=" + new String(_msgAuthenticationParameters) + "\r\n";
		s += "msgPrivacyParameters=" + StringUtil.newString(_msgPrivacyParameters) + "\r\n";
	    }
	    catch (Exception e)
	    {
	    }
		return s;
    }
    
}
