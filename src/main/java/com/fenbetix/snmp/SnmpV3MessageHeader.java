/*
 * Holds the header fields of an SNMPv3 message and writes them as one encoded sequence: message
 * ID, maximum size, a one-byte flags string and the security model.
 */
package com.fenbetix.snmp;

public class SnmpV3MessageHeader
		implements java.io.Serializable
{
	int _msgID; //INTEGER (0..2147483647),
	int _msgMaxSize; //INTEGER (484..2147483647),
	byte _securityLevel; /*0:no auth no priv,
	 1:auth but no privacy(encrypted) ,
	 3:auth&priv*/

	boolean _reportable;
	int _msgSecurityModel;//1:SNMPv1,2:SNMPv2c,3:USM


	public final static byte NO_AUTH_NO_PRIV = 0;
	public final static byte AUTH_NO_PRIV = 1;
	public final static byte AUTH_PRIV = 3;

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

	public String toString()
	{
		return
		 "msgID=" + _msgID +
		 "\nmsgMaxSize=" + _msgMaxSize +
		 "\nsecurityLevel=" + _securityLevel +
		 "\nreportable=" + _reportable +
		 "\nmsgSecurityModel=" + _msgSecurityModel +
		 "\n";

	}

	int encode(SnmpEncoder snmpEncoder) throws SnmpException{
		String guard = PduBase.getGuard();
		snmpEncoder.beginSequence();
		try{
			snmpEncoder.encodeInteger(_msgID);
			snmpEncoder.encodeInteger(_msgMaxSize);

			byte[] flags = new byte[1];
			flags[0] = _securityLevel;
			if(guard == null){
				if (_reportable){
					// The flags byte carries the security level in its low bits and reportable as
					// bit value 4, so AUTH_PRIV with reportable encodes as 7.
					flags[0] |= 4; // reportable flag
				}
				snmpEncoder.encodeOctetStringBytes(flags);
				snmpEncoder.encodeInteger(_msgSecurityModel);
			}
		}finally{
			// Closing in finally keeps the encoder's sequence nesting balanced even when an encode
			// call throws.
			snmpEncoder.endSequence();
		}
		return snmpEncoder.getLength();
	}

}
