/*
 * Holds the USM security parameters of an SNMPv3 message, encodes them as a sequence wrapped in a
 * tagged container, and renders them as text for display.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.StringUtil;

public class UsmSecurityParameters
		implements java.io.Serializable
{
	/*UsmSecurityParameters ::=
	SEQUENCE {
		 msgAuthoritativeEngineID             OCTET STRING,
		 msgAuthoritativeEngineBoots          INTEGER(0..2147483647),
		 msgAuthoritativeEngineTime           INTEGER(0..2147483647),
		 msgUserName                          OCTET STRING,
		 msgAuthenticationParameters          OCTET STRING,
		 msgPrivacyParameters                 OCTET STRING,
	}*/

	byte[] _msgAuthoritativeEngineID;
	int _msgAuthoritativeEngineBoots;
	int _msgAuthoritativeEngineTime;
	String _msgUserName;
	byte[] _msgAuthenticationParameters;
	int _msgAuthenticationParametersPos;
	byte[] _msgPrivacyParameters;

	public String getUserName()
	{
		return _msgUserName;
	}


	/**
	 *
	 * getAuthoritativeEngineID
	 *
	 * @return ,the engineID,an array of bytes
	 */
	public byte[] getAuthoritativeEngineID()
	{
		return _msgAuthoritativeEngineID;
	}
	/**
	 *
	 * @return ,the engineBoots
	 */
	public int getAuthoritativeEngineBoots()
	{
		return _msgAuthoritativeEngineBoots;
	}

	/**
	 *
	 * @return ,the engineTime
	 */
	public int getAuthoritativeEngineTime()
	{
		return _msgAuthoritativeEngineTime;
	}

	int encode(SnmpEncoder snmpEncoder) throws SnmpException{
		String guard = PduBase.getGuard();
		// Tag 4 is the BER OCTET STRING tag, so the parameter sequence is carried inside an octet
		// string. The two sequences opened here are closed by the two endSequence calls in
		// finally, innermost first.
		snmpEncoder.beginSequenceTagged(4);
		snmpEncoder.beginSequence();
		try{
			snmpEncoder.encodeOctetStringBytes(_msgAuthoritativeEngineID);
			snmpEncoder.encodeInteger(_msgAuthoritativeEngineBoots);
			snmpEncoder.encodeInteger(_msgAuthoritativeEngineTime);

			String name;
			if (guard == null && _msgUserName == null){
				// A missing user name is sent as an empty octet string.
				name = "";
			}else{
				name = _msgUserName;
			}
			snmpEncoder.encodeOctetStringBytes(StringUtil.toBytes(name));
			snmpEncoder.encodeOctetStringBytes(_msgAuthenticationParameters);
			snmpEncoder.encodeOctetStringBytes(_msgPrivacyParameters);
		}finally{
			snmpEncoder.endSequence();
			snmpEncoder.endSequence();
		}
		return snmpEncoder.getLength();
	}

	public String toString(){
		String msg = "";
		try{

			// ISO-8859-1 maps each byte of the engine ID to one character, so binary IDs print
			// without loss; the authentication parameters below use the platform default charset
			// instead.
			msg = "msgAuthoritativeEngineID="+new String(_msgAuthoritativeEngineID, "ISO-8859-1")+"\r\n";
			msg+="msgAuthoritativeEngineBoots="+_msgAuthoritativeEngineBoots+"\r\n";
			msg+="msgAuthoritativeEngineTime="+_msgAuthoritativeEngineTime+"\r\n";
			msg+="msgUserName="+_msgUserName+"\r\n";
			msg+="msgAuthenticationParameters="+new String(_msgAuthenticationParameters)+"\r\n";
			msg+="msgPrivacyParameters="+StringUtil.newString(_msgPrivacyParameters)+"\r\n";
		}
		catch (Exception e){}
		return msg;
	}

}
