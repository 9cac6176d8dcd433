/*
 * Holds the SNMPv3 global header fields and encodes them as one BER sequence: message ID, maximum
 * size, a one-byte flags OCTET STRING, then security model.
 */
package com.fenbetix.snmp;

import java.io.Serializable;

public class V3MessageHeader implements Serializable
{
    int msgID, msgMaxSize,securityModel;
    byte securityLevel;
    boolean reportable;

    public static final byte NO_AUTH_NO_PRIV = (byte)0x00;
    public static final byte AUTH_NO_PRIV = (byte)0x01;
    public static final byte AUTH_PRIV = (byte)0x03;

    public int getMsgID()
    {
        return msgID;
    }

    public byte getSecurityLevel()
    {
        return securityLevel;
    }

    public int getSecurityModel()
    {
        return securityModel;
    }


    public String  toString()
    {
        return "msgID=" + msgID + "\n" +
                "msgMaxSize="+ msgMaxSize +"\n" +
                "securityLevel=" + securityLevel +"\n" +
                "reportable=" +reportable +"\n"+
                "msgSecurityModel=" + securityModel +"\n";
    }

    int encode(BerEncoder berEncoder) throws SnmpEncodingException
    {
        berEncoder.startSequence();

        try{
            berEncoder.encodeInteger(this.msgID);
            berEncoder.encodeInteger(msgMaxSize);

            // The flags byte joins the security level bits with the reportable flag as bit 0x04;
            // for example, AUTH_PRIV (0x03) with reportable set gives 0x07.
            byte[] bytes =new byte[1];
            bytes[0] = securityLevel;
            if(reportable)
                bytes[0] |= (byte)0x04;

            berEncoder.encodeOctetString(bytes);
            berEncoder.encodeInteger(securityModel);

        }
        finally
        {
            // Closes the sequence even if an encode call throws, so the encoder's open constructs
            // stay balanced for the caller.
            berEncoder.end();
        }

        return berEncoder.getLength();

    }
}
