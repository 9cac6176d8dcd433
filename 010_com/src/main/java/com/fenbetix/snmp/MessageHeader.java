/*
 * Holds the header fields of an SNMPv3 message and writes them as one BER sequence: message ID,
 * maximum size, a one-byte flags octet string and the security model.
 */
package com.fenbetix.snmp;

import java.io.Serializable;

public class MessageHeader implements Serializable
{
    int _msgID;	// int(0..2147483647)
    int _msgMaxSize;	// int(484..2147483647)
    byte _securityLevel;
    boolean _reportable;
    int _msgSecurityModel;	// int(0..2147483647)

    // for msgSecurityLevel
    public static final byte NO_AUTH_NO_PRIV = (byte)0;
    public static final byte AUTH_NO_PRIV = (byte)1;
    public static final byte AUTH_PRIV = (byte)3;
        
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
	    String s = "";
	    s += "msgID=" + _msgID + "\n";
	    s += "msgMaxSize=" + _msgMaxSize + "\n";
	    s += "securityLevel=" + _securityLevel + "\n";
	    s += "reportable=" + _reportable + "\n";
	    s += "msgSecurityModel=" + _msgSecurityModel + "\n";
	    return s;
    }

    int encode(BerEncoder be) throws EncodingException
    {
		be.startSequence();
		try
		{
			be.writeInteger(_msgID);
			be.writeInteger(_msgMaxSize);
			
			byte[] msgFlags = new byte[1];
			// The security level fills the low bits of the flags byte, and 0x04 is ORed in when
			// reportable; for example AUTH_PRIV (3) with reportable gives 0x07.
			msgFlags[0] = _securityLevel;
			if (_reportable)
			{
				msgFlags[0] |= 0x04;
			}
			be.writeOctetString(msgFlags);

			be.writeInteger(_msgSecurityModel);
		}
		finally
		{
	    	// Ended in finally so the opened sequence is closed even when a write throws.
	    	be.endSequence();
		}
		
		// The result is the byte count from the encoder's toBytes, taken after the sequence is
		// closed.
		return be.toBytes().length;
    }
}
