/*
 * Holds the user-based security parameters of an SNMPv3 message and encodes them as a BER sequence
 * nested inside an octet string. The decoding side, parseSecurityParams in SnmpV3Message, fills
 * the same fields and records where the digest sits.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;

class SecurityParams implements Serializable {
    byte[] engineId;
    int engineBoots;
    int engineTime;
    String userName;
    byte[] authParams;
    /**
     * Position of the authParams tag within the whole received message, set during parsing.
     * verifyDigest uses it to zero the digest before recomputing it.
     */
    int authParamsOffset;
    byte[] privParams;

    int encode(PduEncoder encoder) throws EncodingException {
        // The sequence is wrapped in a tagged octet string, so two scopes are opened here and both
        // are closed in finally, even when a write throws.
        encoder.beginTagged(4);
        encoder.beginSequence();
        try {
            encoder.writeBytes(engineId);
            encoder.writeInt(engineBoots);
            encoder.writeInt(engineTime);
            encoder.writeBytes(com.fenbetix.util.StringUtil.toBytes(userName));
            encoder.writeBytes(authParams);
            encoder.writeBytes(privParams);
        } finally {
            encoder.endSequence();
            encoder.endSequence();
        }
        return encoder.length();
    }

    @Override
    public String toString() {
        String s = "";
        // Any exception during formatting is swallowed, so a partial string may be returned.
        try {
            s = "_msgAuthoritativeEngineID=" + new String(engineId, "ISO-8859-1") + "\r\n";
            s = s + "_msgAuthoritativeEngineBoots=" + engineBoots + "\r\n";
            s = s + "_msgAuthoritativeEngineTime=" + engineTime + "\r\n";
            s = s + "_msgUserName=" + userName + "\r\n";
            s = s + "_msgAuthenticationParameters=" + new String(authParams) + "\r\n";
            s = s + "_msgPrivacyParameters=" + com.fenbetix.util.StringUtil.newString(privParams) + "\r\n";
        } catch (Exception ex) {
        }

        return s;
    }
} //SecurityParams
