/*
 * Holds the user-based security parameters of an SNMPv3 message. encode writes them as a BER
 * sequence nested inside a constructed element tagged 4, the OCTET STRING tag. toString renders
 * the same fields as text.
 */
package com.fenbetix.snmp;

import java.io.Serializable;

public class SecurityParameters implements Serializable
{
	byte[] _msgAuthoritativeEngineID;
	int _msgAuthoritativeEngineBoots;
	int _msgAuthoritativeEngineTime;
	String _msgUserName;
	byte[] _msgAuthenticationParameters;
	int _msgAuthenticationParametersPos;
	byte _msgPrivacyParameters[];
	public SecurityParameters()
	{
	}

	public String getUserName()
	{
		return _msgUserName;
	}

	public byte[] getAuthoritativeEngineID()
	{
		return _msgAuthoritativeEngineID;
	}

	public int getAuthoritativeEngineBoots()
	{
		return _msgAuthoritativeEngineBoots;
	}

	public int getAuthoritativeEngineTime()
	{
		return _msgAuthoritativeEngineTime;
	}

	/**
	 * Two elements are opened, so the finally block calls endSequence twice to keep the encoder
	 * balanced when a field fails; the return value is the encoder's length afterwards.
	 */
	int encode(BerEncoder encoder)
		throws EncodeException
	{
		int _guard_ = (PduBase.getGuard() == null ? 125 : 0);
		encoder.beginConstructed(4);
		encoder.beginSequence();
		try
		{
			encoder.encodeOctetString(_msgAuthoritativeEngineID);
			encoder.encodeInteger(_msgAuthoritativeEngineBoots);
			encoder.encodeInteger(_msgAuthoritativeEngineTime);
			String userName;
			if(_guard_ == 0)
				userName = _msgUserName;
			else
				userName = (_msgUserName == null) ? "" : _msgUserName;
			encoder.encodeOctetString(com.fenbetix.util.StringUtil.toBytes(userName));
			encoder.encodeOctetString(_msgAuthenticationParameters);
			encoder.encodeOctetString(_msgPrivacyParameters);
		}
		finally
		{
			encoder.endSequence();
			encoder.endSequence();
		}
		return encoder.getLength();
	}

	@Override
	public String toString()
	{
		// Fields are appended in order and any exception is swallowed. A null engine ID therefore
		// yields an empty string, and a later failure returns the text built so far.
		String pBookName = "";
		try
		{
			// ISO-8859-1 maps each byte to one character, so a binary engine ID prints without
			// decoding errors.
			pBookName = "msgAuthoritativeEngineID=" + new String(_msgAuthoritativeEngineID, "ISO-8859-1") + "\r\n";
			pBookName += "msgAuthoritativeEngineBoots=" + _msgAuthoritativeEngineBoots + "\r\n";
			pBookName += "msgAuthoritativeEngineTime=" + _msgAuthoritativeEngineTime + "\r\n";
			pBookName += "msgUserName=" + _msgUserName + "\r\n";
			pBookName += "msgAuthenticationParameters=" + new String(_msgAuthenticationParameters) + "\r\n";
			pBookName += "msgPrivacyParameters=" + com.fenbetix.util.StringUtil.newString(_msgPrivacyParameters) + "\r\n";
		}
		catch(Exception ex)
		{
			// ignore
		}
		return pBookName;
	}
}
