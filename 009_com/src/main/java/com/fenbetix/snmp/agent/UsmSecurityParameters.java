/*
 * Holds the security parameters carried with a message (engine ID, boots, time, user name,
 * authentication and privacy parameters) and encodes them as a sequence wrapped inside an octet
 * string. toString renders the same fields as lines for display.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.util.StringUtil;
import java.io.Serializable;

public class UsmSecurityParameters implements Serializable {
    byte[] _msgAuthoritativeEngineID;
    int _msgAuthoritativeEngineBoots;
    int _msgAuthoritativeEngineTime;
    String _msgUserName;
    byte[] _msgAuthenticationParameters;
    int _msgAuthenticationParametersPos;
    byte[] _msgPrivacyParameters;

    public String getUserName() {
        return _msgUserName;
    }

    public byte[] getAuthoritativeEngineID() {
        return _msgAuthoritativeEngineID;
    }

    public int getAuthoritativeEngineBoots() {
        return _msgAuthoritativeEngineBoots;
    }

    public int getAuthoritativeEngineTime() {
        return _msgAuthoritativeEngineTime;
    }

    int encode(BerEncoder enc) throws SnmpException {
        // The whole parameter sequence is nested inside this OCTET STRING tag, which the second
        // endSequence below closes, so the caller receives it as a single opaque octet string.
        enc.beginTag(4); // OCTET STRING tag

        enc.beginSequence();
        try {
            enc.writeOctetString(_msgAuthoritativeEngineID);
            enc.writeInt(_msgAuthoritativeEngineBoots);
            enc.writeInt(_msgAuthoritativeEngineTime);
            // A null user name is written as an empty string rather than skipped, keeping the
            // field count of the sequence fixed.
            enc.writeOctetString(StringUtil.toBytes(_msgUserName == null ? "" : _msgUserName));
            enc.writeOctetString(_msgAuthenticationParameters);
            enc.writeOctetString(_msgPrivacyParameters);
        } finally {
            enc.endSequence(); // end sequence above
            enc.endSequence(); // end octetString
        }
        return enc.getOffset();
    }

    public String toString() {
        String str = "";
        // Any exception is swallowed, so a failure on the first assignment yields an empty string
        // and a later failure returns the lines built so far.
        try {
            str = "msgAuthoritativeEngineID="
                    + new String(_msgAuthoritativeEngineID, "ISO-8859-1") + "\r\n";
            str += "msgAuthoritativeEngineBoots=" + _msgAuthoritativeEngineBoots + "\r\n";
            str += "msgAuthoritativeEngineTime=" + _msgAuthoritativeEngineTime + "\r\n";
            str += "msgUserName=" + _msgUserName + "\r\n";
            // Unlike the engine ID, these bytes are decoded with the platform default charset.
            str += "msgAuthenticationParameters=" + new String(_msgAuthenticationParameters)
                    + "\r\n";
            str += "msgPrivacyParameters=" + StringUtil.newString(_msgPrivacyParameters) + "\r\n";

        } catch (Exception e) {
        }
        return str;
    }
}
