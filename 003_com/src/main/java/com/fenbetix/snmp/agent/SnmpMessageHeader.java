package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.SnmpException;
import java.io.Serializable;

/**
 * Holds the header fields of an SNMP message. writeTo writes them through the BER encoder as one
 * sequence: message ID, maximum size, a one-byte flags octet string and security model. toString
 * lists the same fields one per line.
 */
public class SnmpMessageHeader implements Serializable {
    public static final byte NO_AUTH_NO_PRIV = 0;

    public static final byte AUTH_NO_PRIV = 1;

    /**
     * The value 3 sets both the authentication bit 0x01 and the privacy bit 0x02 of the flags
     * byte.
     */
    public static final byte AUTH_PRIV = 3;

    int _msgID;

    int _msgMaxSize;

    byte _securityLevel;

    boolean _reportable;

    int _msgSecurityModel;

    public int getMsgID() {
        return _msgID;
    }

    public byte getSecurityLevel() {
        return _securityLevel;
    }

    public int getSecurityModel() {
        return _msgSecurityModel;
    }

    @Override
    public String toString() {
        String newLine = "\n";
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("msgID=").append(_msgID).append(newLine);
        strBuf.append("msgMaxSize=").append(_msgMaxSize).append(newLine);
        strBuf.append("securityLevel=").append(_securityLevel).append(newLine);
        strBuf.append("reportable=").append(_reportable).append(newLine);
        strBuf.append("msgSecurityModel=").append(_msgSecurityModel).append(newLine);
        return strBuf.toString();
    }

    int writeTo(BerEncoder be) throws SnmpException {
        be.beginSequence();
        try {
            be.encodeInt(_msgID);
            be.encodeInt(_msgMaxSize);

            byte[] bytesArray = new byte[1];
            bytesArray[0] = (byte) _securityLevel;

            // Reportable flag
            if (_reportable) {
                // 0x04 is the reportable bit, so AUTH_PRIV with reportable set gives a flags byte
                // of 0x07.
                bytesArray[0] |= 0x04;
            }

            be.encodeOctetString(bytesArray);
            be.encodeInt(_msgSecurityModel);

        } finally {
            // Closing the sequence in finally keeps the encoder's nesting balanced even when an
            // encode call throws.
            be.endSequence();
        }
        return be.getLength();
    }
}
