/*
 * Holds the header fields of a message and writes them through a BerEncoder as one sequence of ID,
 * maximum size, a one-byte flags octet string and security model.
 */
package com.fenbetix.snmp.agent;

import java.io.Serializable;

public class MessageHeader implements Serializable {
    int _msgID;
    int _msgMaxSize;
    byte _securityLevel;
    boolean _reportable;
    int _msgSecurityModel;

    public static final byte NO_AUTH_NO_PRIV = 0;
    public static final byte AUTH_NO_PRIV = 1;
    public static final byte AUTH_PRIV = 3;

    public int getMsgID() {
        return _msgID;
    }

    public byte getSecurityLevel() {
        return _securityLevel;
    }

    public int getSecurityModel() {
        return _msgSecurityModel;
    }

    public String toString() {
        return "msgID=" + _msgID + "\nmsgMaxSize=" + _msgMaxSize + "\nsecurityLevel="
                + _securityLevel + "\nreportable=" + _reportable + "\nmsgSecurityModel="
                + _msgSecurityModel + "\n";
    }

    int encode(BerEncoder enc) throws SnmpException {
        enc.beginSequence();
        try {

            enc.writeInt(_msgID);
            enc.writeInt(_msgMaxSize);

            byte[] flags = new byte[1];

            // The flags byte starts as the security level and gains bit 0x04 when reportable, so
            // AUTH_PRIV (3) with reportable set encodes as 3 | 4 = 7.
            flags[0] = _securityLevel;
            if (_reportable) {
                flags[0] |= 0x04;
            }

            enc.writeOctetString(flags);
            enc.writeInt(_msgSecurityModel);
        } finally {
            // The sequence is closed even when a write throws.
            enc.endSequence();
        }
        // The offset is read only after the sequence is closed.
        return enc.getOffset();
    }
}
