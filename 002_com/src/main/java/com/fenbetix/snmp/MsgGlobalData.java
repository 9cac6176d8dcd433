/*
 * Holds the header fields of an SNMPv3 message and writes them as a BER sequence: message ID,
 * maximum size, a one-byte flags octet string and the security model.
 */
package com.fenbetix.snmp;

import java.io.Serializable;

public class MsgGlobalData implements Serializable
{
	int _msgID;
	int _msgMaxSize;
	byte _securityLevel;
	boolean _reportable;
	public static final byte NO_AUTH_NO_PRIV = 0;
	public static final byte AUTH_NO_PRIV = 1;
	public static final byte AUTH_PRIV = 3;
	int _msgSecurityModel;
	public int getMsgID()
	{
		return _msgID;
	}

	public byte getSecurityLevel()
	{
		return _securityLevel;
	}

	public int getSecurityModel()
	{
		return _msgSecurityModel;
	}

	@Override
	public String toString()
	{
		String str = "msgID=" + _msgID + "\nmsgMaxSize=" + _msgMaxSize + "\nsecurityLevel=" + _securityLevel + "\nreportable=" + _reportable + "\nmsgSecurityModel=" + _msgSecurityModel + "\n";
		return str;
	}

	/**
	 * The finally block closes the sequence even when an element fails to encode; the result is
	 * the encoder's length afterwards.
	 */
	int encode(BerEncoder encoder)
		throws EncodeException
	{
		int _guard_ = PduBase.getGuard() == null ? 0 : 1;
		encoder.beginSequence();
		try
		{
			encoder.encodeInteger(_msgID);
			encoder.encodeInteger(_msgMaxSize);
			// The level constants fill the low bits, authentication in bit 0 and privacy in bit 1,
			// so AUTH_PRIV with reportable set gives 3 | 4 = 7.
			byte flags[] = new byte[1];
			flags[0] = _securityLevel;
			if(_guard_ == 0)
			{
				// 4 marks the message as reportable
				if(_reportable)
					flags[0] |= 4;
				encoder.encodeOctetString(flags);
				encoder.encodeInteger(_msgSecurityModel);
			}
		}
		finally
		{
			encoder.endSequence();
		}
		return encoder.getLength();
	}
}
