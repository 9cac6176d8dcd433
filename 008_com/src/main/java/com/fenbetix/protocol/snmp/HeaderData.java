/*
 * Holds the header fields of an SNMPv3 message and writes them as one BER sequence in a fixed
 * order: message ID, maximum size, flags and security model. parseHeaderData in SnmpV3Message
 * reads them back in the same order.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;

class HeaderData implements Serializable {

    int msgID;
    int msgMaxSize;
    byte securityLevel;
    boolean reportable;
    int msgSecurityModel;

    @Override
    public String toString() {
        return "_msgID=" + msgID + "\n" +
                "_msgMaxSize=" + msgMaxSize + "\n" +
                "_securityLevel=" + securityLevel + "\n" +
                "_reportable=" + reportable + "\n" +
                "_msgSecurityModel=" + msgSecurityModel + "\n";
    }

    int encode(PduEncoder encoder) throws EncodingException {
        encoder.beginSequence();
        try {
            encoder.writeInt(msgID);
            encoder.writeInt(msgMaxSize);
            byte[] flagData = new byte[1];
            // The security level fills the low two bits of the single flags byte, and bit value 4
            // marks reportable. For example, level 3 with reportable set gives 7.
            flagData[0] = securityLevel;
            if (reportable) {
                // reportable flag bit
                flagData[0] |= 4;
            }
            encoder.writeBytes(flagData);
            encoder.writeInt(msgSecurityModel);
        } finally {
            encoder.endSequence();
        }
        return encoder.length();
    }
}//HeaderData
