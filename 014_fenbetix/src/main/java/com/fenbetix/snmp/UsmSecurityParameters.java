/*
 * Holds the user-based security fields of an SNMPv3 message and writes them to a BerEncoder as a
 * sequence wrapped in an OCTET STRING. It can also print them as readable text for diagnostics.
 * encode opens two nested BER constructs and closes both in a finally block, so the encoder's
 * nesting stays balanced even when a field fails to encode.
 */
package com.fenbetix.snmp;

import java.io.Serializable;

import com.fenbetix.util.StringUtil;

public class UsmSecurityParameters implements Serializable {
    byte[] authoritativeEngineID, authenticationParameters, privacyParameters;
    int authoritativeEngineBoots, authoritativeEngineTime, reserved;
    String userName;

    public String getUserName() {
        return userName;
    }

    public byte[] getAuthoritativeEngineID() {
        return authoritativeEngineID;
    }

    public int getAuthoritativeEngineBoots() {
        return authoritativeEngineBoots;
    }

    public int getAuthoritativeEngineTime() {
        return authoritativeEngineTime;
    }

    /**
     * Writes the fields in this order: engine ID, boots, time, user name, authentication
     * parameters, privacy parameters. It returns the encoder's length read after both constructs
     * are closed.
     */
    int encode(BerEncoder berEncoder) throws SnmpEncodingException {
        // the parameters sequence is wrapped in an OCTET STRING (tag 4)
        berEncoder.start(4);
        berEncoder.startSequence();

        try {
            berEncoder.encodeOctetString(this.authoritativeEngineID);
            berEncoder.encodeInteger(this.authoritativeEngineBoots);
            berEncoder.encodeInteger(this.authoritativeEngineTime);
        	{
            String nameValue;
            // A null user name is written as an empty OCTET STRING instead of being handed to
            // StringUtil.
            if(userName == null) {
                nameValue = "";
            } else {
                nameValue = userName;
            }
            berEncoder.encodeOctetString(StringUtil.toBytes(nameValue));
            }
            berEncoder.encodeOctetString(this.authenticationParameters);
            berEncoder.encodeOctetString(this.privacyParameters);
        } finally {
            // Each of the two end calls matches one of start(4) and startSequence above; with only
            // one, the outer wrapper would stay open.
            berEncoder.end();
            berEncoder.end();
        }

        return berEncoder.getLength();
    }

    public String toString() {
        String ret = "";
        // Any exception, for example from a null byte array, is swallowed and the text built so
        // far is returned; a failure on the first field gives an empty string.
        try {
            ret = "msgAuthoritativeEngineID=" +
                  new String(authoritativeEngineID, "ISO-8859-1") + "\r\n";
            ret = ret + "msgAuthoritativeEngineBoots=" + authoritativeEngineBoots +
                  "\r\n";
            ret = ret + "msgAuthoritativeEngineTime=" + authoritativeEngineTime +
                  "\r\n";
            ret = ret + "msgUserName=" + userName + "\r\n";
            ret = ret + "msgAuthenticationParameters=" +
                  new String(authenticationParameters) + "\r\n";
            ret = ret + "msgPrivacyParameters=" + StringUtil.newString(privacyParameters) +
                  "\r\n";
        } catch (Exception ex) {
        }
        return ret;
    }

}
