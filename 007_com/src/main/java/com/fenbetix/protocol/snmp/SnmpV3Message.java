/*
 * Builds and reads SNMPv3 messages made of a header, USM security parameters and a scoped PDU.
 * Sending runs encodeUsingEngine, encodeWithEngineInfo, encodeWithUser and encodeMessage in turn:
 * the PDU is encoded, encrypted when privacy is on, signed when authentication is on, and stored
 * in wholeMessage. Receiving runs decode, decodeWithKey and decodeMessage in turn: parse splits
 * the bytes, the user is looked up by mode, and then the digest, time window, decryption and
 * scoped-PDU decoding follow. Failures come back as errorMessage and errorCode on the returned
 * message rather than as exceptions, so callers must check getError before using the PDU.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.FileUtils;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Logger;

import java.io.Serializable;
import java.net.InetAddress;

class SnmpV3Message implements Serializable {
    int msgVersion = 3;
    MsgGlobalData header = new MsgGlobalData();
    UsmSecurityParameters securityParams = new UsmSecurityParameters();
    SnmpPdu pdu;
    SnmpDataType scopedPdu = null;
    /**
     * Holds the scoped PDU bytes, first plaintext or an encrypted OCTET STRING and, after
     * decryption, plaintext again; encodedOffset is the number of valid bytes.
     */
    byte[] encodedData;
    int encodedOffset;
    byte[] wholeMessage;
    UserEntry user;
    String errorMessage;
    /**
     * Stays -1 when parse fails, which sets only errorMessage. The codes set here are 1001 unknown
     * user, 1002 authentication, 1003 time window, 1004 unknown engine, 1005 security model, 1006
     * privacy and 1007 level mismatch.
     */
    int errorCode = -1;

    public SnmpV3Message(SnmpPdu pdu) {
        this.pdu = pdu;
        if (pdu != null) {
            // encodeMessage later overwrites this msgId with its msgId argument.
            header.msgId = pdu.getRequestId() + 2;
        }
    }

    public String getError() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String toString() {
        return "header:\n" + header + '\n' + "secParams:\n" + securityParams;
    }

    /**
     * Writes version, header, security parameters and the raw scoped data in one sequence. The
     * sequence is closed in finally so the encoder's nesting stays balanced even when a write
     * throws. The fields must already be filled by encodeMessage or parse.
     */
    public int encode(BerEncoder encoder) throws BerException {
        encoder.beginSequence();
        try {
            encoder.writeInt(this.msgVersion);
            this.header.encode(encoder);
            this.securityParams.encode(encoder);
            encoder.writeRaw(this.encodedData, this.encodedOffset);
        } finally {
            encoder.endSequence();
        }

        return encoder.getLength();
    }

    /**
     * Throws when the table has no engine information for the session, so discovery must run
     * before an authenticated send.
     */
    int encodeUsingEngine(SessionInfo session, UserTable table, UserEntry user) throws BerException {
        EngineTimeInfo engineInfo = table.getEngineInfo(session);
        if (engineInfo == null) {
            throw new BerException("Unknown engine id");
        } else {
            return this.encodeWithEngineInfo(engineInfo, table, user);
        }
    }

    int encodeWithEngineInfo(EngineTimeInfo engineInfo, UserTable table, UserEntry user) throws BerException {
        return this.encodeWithUser(engineInfo.getEngineId(), engineInfo.getEngineTime(), engineInfo.getEngineBoots(), table, user);
    }

    int encodeWithUser(byte[] engineId, int engineTime, int engineBoots, UserTable table, UserEntry user) throws BerException {
        // Uses the PDU's request ID as msgId; decodeMessage in mode 0 copies msgId back into the
        // request ID of the reply.
        return this.encodeMessage(engineId, engineTime, engineBoots, table, user, user.getSecurityLevel(), this.pdu.getRequestId(), false);
    }

    int encodeMessage(byte[] engineId, int engineTime, int engineBoots, UserTable table, UserEntry user, byte securityLevel, int msgId, boolean encodeOption) throws BerException {
        BerEncoder encoder = new BerEncoder();
        encoder.writePdu(this.pdu, 3, null, null, encodeOption);
        this.encodedData = encoder.getBytes();
        this.encodedOffset = encoder.getLength();
        // Privacy levels hand an 8-byte privacyParameters buffer to the cipher along with the key.
        // Protocol 0 uses the form without engine boots and time, and other protocols pass both.
        // The ciphertext is then wrapped as an OCTET STRING so it takes the place of the plaintext
        // scoped PDU.
        if (securityLevel > 1) {
            this.securityParams.privacyParameters = new byte[8];
            byte[] encrypted;
            if (user.getPrivProtocol() == 0) {
                encrypted = ProtocolSelector.encrypt(encoder.getBytes(), encoder.getLength(), user.getPrivKey(), this.securityParams.privacyParameters);
            } else {
                encrypted = ProtocolSelector.encrypt(encoder.getBytes(), encoder.getLength(), user.getPrivKey(), this.securityParams.privacyParameters, engineBoots, engineTime);
            }

            encoder = new BerEncoder();
            encoder.writeOctetString(encrypted);
            this.encodedData = encoder.getBytes();
            this.encodedOffset = encoder.getLength();
        } else {
            this.securityParams.privacyParameters = new byte[0];
        }

        this.securityParams.userName = user.getUserName();
        this.header.securityLevel = securityLevel;
        this.securityParams.engineId = engineId;
        if (this.header.securityLevel >= 0) {
            this.securityParams.engineTime = engineTime;
            this.securityParams.engineBoots = engineBoots;
        }

        this.header.msgId = msgId;
        this.header.msgMaxSize = 32768;
        this.header.reportable = isRequestType(this.pdu.getCommand());
        this.header.securityModel = 3;
        byte[] authKey = user.getAuthKey();
        // The digest is taken over the whole message with a 12-byte placeholder of zeros in
        // authParameters, then its first 12 bytes are copied in. Keeping the same length leaves
        // every offset unchanged for the final encode, and verifyDigest zeroes that same field
        // before recomputing. A missing auth key leaves authParameters empty even when the level
        // asks for authentication.
        if (this.header.securityLevel > 0 && authKey != null) {
            this.securityParams.authParameters = new byte[12];
            encoder = new BerEncoder();
            this.encode(encoder);
            byte[] message = encoder.getBytes();
            byte[] digest = null;

            try {
                digest = ProtocolSelector.encryptWithKey(user.getAuthProtocol(), message, encoder.getLength(), user.getAuthKey());
            } catch (Exception e) {
                Logger.error(e);
                throw new BerException("Can't generate message digest.");
            }

            System.arraycopy(digest, 0, this.securityParams.authParameters, 0, 12);
            if (BuildFlags.flowFlag) {
                this.securityParams.authParameters = new byte[0];
            }
        } else {
            this.securityParams.authParameters = new byte[0];
        }

        // Encodes a second time so wholeMessage carries the real digest instead of the zero
        // placeholder.
        BerEncoder messageEncoder = new BerEncoder();
        this.encode(messageEncoder);
        this.wholeMessage = messageEncoder.getBytes();
        return messageEncoder.getLength();
    }

    // responses, reports and traps (0xA2, 0xA8, 0xA4, 0xA7) are not reportable
    static boolean isRequestType(int pduType) {
        return pduType != -88
                && pduType != -92
                && pduType != -89
                && pduType != -94;
    }

    public String getUserName() {
        return this.securityParams.userName;
    }

    public byte[] getEngineId() {
        return this.securityParams.engineId;
    }

    public byte[] getAuthDigest() {
        return this.securityParams.authParameters;
    }

    public String getContextName() {
        SnmpPdu scoped = (SnmpPdu)this.scopedPdu;
        return scoped != null ? scoped.getContextName() : "";
    }

    public byte getSecurityLevel() {
        return this.header.securityLevel;
    }

    public int getMessageId() {
        return this.header.msgId;
    }

    public boolean isReportable() {
        return this.header.reportable;
    }

    public byte[] getAuthEngineId() {
        return this.securityParams.engineId;
    }

    public int getEngineTime() {
        return this.securityParams.engineTime;
    }

    public int getEngineBoots() {
        return this.securityParams.engineBoots;
    }

    public byte[] getEncodedMessage() {
        return this.wholeMessage;
    }

    /**
     * Each call sets the PDU's version to 3 before returning it.
     */
    public SnmpDataType getScopedPdu() {
        if (this.scopedPdu instanceof SnmpPdu) {
            ((SnmpPdu)this.scopedPdu).setVersion(3);
        }

        return this.scopedPdu;
    }

    public static SnmpV3Message decode(int expectedMsgId, byte[] data, int length, UserTable table) {
        return decodeWithKey(expectedMsgId, data, length, table, 0, (byte[])null);
    }

    public static SnmpV3Message decodeWithKey(int expectedMsgId, byte[] data, int length, UserTable table, int mode, byte[] localEngineId) {
        return decodeMessage(expectedMsgId, data, length, table, mode, localEngineId, (InetAddress)null);
    }

    public static SnmpV3Message decodeMessage(int expectedMsgId, byte[] data, int length, UserTable table, int mode, byte[] localEngineId, InetAddress address) {
        // A parse failure returns at once with errorMessage set and errorCode left at -1.
        SnmpV3Message message = parse(data, length);
        if (message.errorMessage != null) {
            return message;
        } else if (message.header.securityModel != 3) {
            message.errorMessage = "Unknown security model";
            message.errorCode = 1005;
            return message;
        } else {
            UsmSecurityParameters params = message.securityParams;
            UserEntry user = null;
            if (mode == 0) {
                // Mode 0 requires the table to be an SnmpSession. During discovery, the received
                // engine values and the session clock replace the session's engine information,
                // and the session's own user is taken without checking msgId.
                SnmpSession session = (SnmpSession)table;
                EngineTimeInfo engineInfo;
                if (table.discovery) {
                    engineInfo = new EngineTimeInfo(params.engineId, params.engineBoots, params.engineTime, session.clock.getStart(), session.clock.getCurrent());
                    session.engineTimeInfo = engineInfo;
                    user = session.usmUser;
                } else {
                    // A reply to another request comes back with no error and no scoped PDU; a
                    // negative expectedMsgId turns this check off.
                    if (expectedMsgId >= 0 && expectedMsgId != message.header.msgId) {
                        return message;
                    }

                    engineInfo = table.findEngineInfo(params.engineId);
                    if (engineInfo == null) {
                        message.errorMessage = "Unknown engine id";
                        message.errorCode = 1004;
                        return message;
                    }

                    user = table.getUser(params.userName, engineInfo.getEngineId());
                    if (user == null) {
                        message.errorMessage = new StringBuffer().append("Unknown user:").append(params.userName).toString();
                        message.errorCode = 1001;
                        return message;
                    }
                }

                // A received level higher than the user's is rejected except during discovery; a
                // lower level is accepted.
                if (message.header.securityLevel > user.getSecurityLevel() && !table.discovery) {
                    message.errorMessage = new StringBuffer().append("Security levels don't match. recved securityLevel:").append(message.header.securityLevel).append("; user's securityLevel:").append(user.getSecurityLevel()).append("; authpasswords empty:").append(user.getAuthPassword() == null).append("; privPassword empty:").append(user.getPrivPassword() == null).toString();
                    message.errorCode = 1007;
                    return message;
                }

                if (message.header.securityLevel > 0) {
                    if (!verifyDigest(message, user, data, length)) {
                        message.errorMessage = "Authentication failed.";
                        message.errorCode = 1002;
                        return message;
                    }

                    // boots and time are read before the update below, so the window check
                    // compares against the values held before this message. The stored latest time
                    // is still updated, even when the check then rejects the message.
                    int boots = engineInfo.getEngineBoots();
                    int time = engineInfo.getEngineTime();
                    if (params.engineBoots > boots || params.engineBoots == boots && params.engineTime > engineInfo.getLatestReceivedTime()) {
                        engineInfo.setEngineBoots(params.engineBoots);
                        engineInfo.setLatestReceivedTime(params.engineTime);
                    }

                    int timeDiff = time - params.engineTime;
                    if (timeDiff < 0) {
                        timeDiff = -timeDiff;
                    }

                    // Example: stored boots 5 and time 1000, received boots 5 and time 1200; the
                    // difference is 200, which is over 150, so the message fails with 1003. Lower
                    // boots, or stored boots at Integer.MAX_VALUE, fail too.
                    if ((boots == Integer.MAX_VALUE || params.engineBoots < boots || params.engineBoots == boots && timeDiff > 150) && !table.discovery) {
                        message.errorMessage = "Out of time windows. Out of sync with the authoritative engine.";
                        message.errorCode = 1003;
                        return message;
                    }
                }
            } else if (mode == 1) {
                // An empty engine ID skips the user lookup. A user that is not found here is
                // rejected as unknown further below, because the engine ID is not empty. A level
                // mismatch counts only when engineTime is above 0, and the digest is checked
                // whenever the user's own level asks for authentication.
                if (params.engineId != null && params.engineId.length > 0) {
                    user = table.getUser(params.userName, localEngineId);
                    if (user != null) {
                        if (message.header.securityLevel != user.getSecurityLevel() && params.engineTime > 0) {
                            message.errorMessage = new StringBuffer().append("Security levels don't match. recved securityLevel:").append(message.header.securityLevel).append("; user's securityLevel:").append(user.getSecurityLevel()).append("; authpasswords empty:").append(user.getAuthPassword() == null).append("; privPassword empty:").append(user.getPrivPassword() == null).toString();
                            message.errorCode = 1007;
                            return message;
                        }

                        if (user.getSecurityLevel() > 0 && !verifyDigest(message, user, data, length)) {
                            Logger.debug((Object) "Authentication failed. Digest is not right.");
                            message.errorMessage = "Authentication failed.";
                            message.errorCode = 1002;
                            return message;
                        }
                    }
                }
            } else if (mode == 2 && params.engineId != null && params.engineId.length > 0) {
                // The local engine ID is used for lookup when the message carries it, and the
                // message's engine ID is used otherwise. If no user matches, a user with the same
                // name is rebuilt from its passwords with the received engine ID.
                if (FileUtils.isEqual(params.engineId, localEngineId)) {
                    user = table.findUser(params.userName, localEngineId, address);
                } else {
                    user = table.findUser(params.userName, params.engineId, address);
                }

                if (user == null) {
                    user = table.getUserByName(params.userName);
                    if (user != null) {
                        user = new UserEntry(user.getUserName(), user.getAuthProtocol(), user.getAuthPassword(), user.getPrivProtocol(), user.getPrivPassword(), params.engineId);
                    }
                }

                // An unknown user is accepted only for noAuthNoPriv messages.
                if (user == null && message.header.securityLevel != 0) {
                    message.errorMessage = new StringBuffer().append("Unknown user:").append(params.userName).toString();
                    message.errorCode = 1001;
                    return message;
                }

                if (user != null && message.header.securityLevel > 0 && !verifyDigest(message, user, data, length)) {
                    message.errorMessage = "Authentication failed.";
                    message.errorCode = 1002;
                    return message;
                }
            }

            // Reached by every mode. When no user was found and the engine ID is not empty, the
            // message is rejected as an unknown user.
            if (user == null && params.engineId.length > 0) {
                Logger.debug((Object) "usmuser is null and engineID is not null, unknown user.");
                message.errorMessage = new StringBuffer().append("Unknown user or engineID. UserName=").append(params.userName).append(", engineID=").append(StringUtil.byteToString(params.engineId)).toString();
                message.errorCode = 1001;
                return message;
            } else {
                int decrypted = 0;
                if (user != null && message.header.securityLevel > 1) {
                    Logger.debug((Object) new StringBuffer().append("usmuser:").append(user.name).toString());
                    if (user.getPrivKey() == null) {
                        message.errorMessage = "No privacy key to decrypt authPriv packet";
                        message.errorCode = 1006;
                        return message;
                    }

                    // Marks that decryption ran, so a decoding failure below is reported as a
                    // likely wrong password or algorithm (1006) rather than with the decoder's own
                    // code.
                    decrypted = 1;
                    if (!decryptPayload(message, user.getPrivKey(), params.engineBoots, params.engineTime, user.getPrivProtocol())) {
                        return message;
                    }
                }

                SnmpDataType decoded;
                try {
                    decoded = decodeScopedPdu(message);
                } catch (DecodeException e) {
                    if (decrypted != 0) {
                        Logger.info(e);
                        message.errorMessage = "Decrytion failed. Probably user name or password are not correct or encryption algorithm doesn't match.";
                        message.errorCode = 1006;
                        return message;
                    }

                    message.errorCode = e.getErrorCode();
                    message.errorMessage = "Decoding scopedPDU failed";
                    return message;
                }

                message.scopedPdu = decoded;
                // An absent PDU is replaced by an empty SnmpPdu, so a successful decode always
                // gives a non-null scoped PDU.
                if (decoded == null) {
                    message.scopedPdu = new SnmpPdu();
                }

                if (mode == 0 && message.scopedPdu instanceof SnmpPdu) {
                    ((SnmpPdu)message.scopedPdu).setRequestId(message.header.msgId);
                }

                message.user = user;
                return message;
            }
        }
    }

    /**
     * Reads contextEngineID and contextName ahead of the PDU. They are attached only when the
     * value is an SnmpPdu, and any other value is returned without them.
     */
    static SnmpDataType decodeScopedPdu(SnmpV3Message message) throws DecodeException {
        byte[] data = message.encodedData;
        BerDecoder decoder = new BerDecoder(data, data.length);
        decoder.readSequence();
        byte[] contextEngineId = decoder.readOctetString();
        byte[] contextName = decoder.readOctetString();
        SnmpDataType decoded = decoder.readValue(true);
        if (decoded instanceof SnmpPdu) {
            SnmpPdu scoped = (SnmpPdu)decoded;
            scoped.setContextEngineId(contextEngineId);
            scoped.setContextName(StringUtil.byteToString(contextName));
        }

        return decoded;
    }

    static boolean decryptPayload(SnmpV3Message message, byte[] privKey, int engineBoots, int engineTime, int privProtocol) {
        // The salt is the privacyParameters received with the message, the value encodeMessage
        // filled when sending.
        byte[] salt = message.securityParams.privacyParameters;

        try {
            BerDecoder decoder = new BerDecoder(message.encodedData, message.encodedData.length);
            byte[] encrypted = decoder.readOctetString();
            // Protocol 0 needs ciphertext in whole 8-byte blocks; for example, 20 bytes is
            // rejected before decrypting.
            if (privProtocol == 0 && encrypted.length % 8 != 0) {
                message.errorMessage = "Invalid encrypted data.";
                message.errorCode = 1006;
                Logger.warn("Invalid encrypted data.");
                return false;
            }

            byte[] plain;
            if (privProtocol == 0) {
                plain = ProtocolSelector.decrypt(encrypted, encrypted.length, privKey, salt);
            } else {
                plain = ProtocolSelector.decrypt(encrypted, encrypted.length, privKey, salt, engineBoots, engineTime);
            }

            message.encodedData = plain;
            return true;
        } catch (DecodeException e) {
            message.errorMessage = e.getMessage();
            message.errorCode = 1006;
            return false;
        }
    }

    static boolean verifyDigest(SnmpV3Message message, UserEntry user, byte[] data, int length) {
        boolean flag = BuildFlags.flowFlag;
        byte[] receivedDigest = message.securityParams.authParameters;
        if (receivedDigest.length != 12) {
            Logger.warn(new StringBuffer().append("Message digest length is invalid:").append(receivedDigest.length).toString());
            return false;
        } else {
            byte[] digest = null;

            try {
                // Works on a copy so the caller's buffer keeps its received digest.
                byte[] copy = new byte[length];
                System.arraycopy(data, 0, copy, 0, length);
                // skip the tag and length bytes, then zero the digest field before recomputing
                int start = message.securityParams.spare + 2;
                int index = start;

                while(index < start + message.securityParams.authParameters.length) {
                    copy[index] = 0;
                    ++index;
                    if (flag) {
                        break;
                    }
                }

                // Recomputes the digest over the first length bytes, the same span encodeMessage
                // signed, and compares only the first 12 bytes.
                digest = ProtocolSelector.encryptWithKey(user.getAuthProtocol(), copy, length, user.getAuthKey());
            } catch (Exception e) {
                Logger.warn(new StringBuffer().append("Can't generate message digest.\n").append(e).toString());
                return false;
            }

            return FileUtils.isRegionEqual(digest, 0, 12, receivedDigest, 0, 12);
        }
    }

    static SnmpV3Message parse(byte[] data, int length) {
        SnmpV3Message message = new SnmpV3Message(null);

        try {
            BerDecoder decoder = new BerDecoder(data, length);
            decoder.readSequence();
            message.msgVersion = decoder.readInt();
            message.header = parseHeader(decoder);
            message.securityParams = parseSecurityParams(decoder);
            // encodedOffset ends up as the number of bytes readRemaining consumed, counted from
            // the decoder position.
            int start = decoder.getPosition();
            message.encodedData = decoder.readRemaining();
            message.encodedOffset = decoder.getPosition() - start;
        } catch (DecodeException e) {
            message.errorMessage = e.getMessage();
        }

        return message;
    }

    static UsmSecurityParameters parseSecurityParams(BerDecoder decoder) throws DecodeException {
        byte[] encoded = decoder.readOctetString();
        BerDecoder paramsDecoder = new BerDecoder(encoded, encoded.length);
        paramsDecoder.readSequence();
        UsmSecurityParameters params = new UsmSecurityParameters();
        params.engineId = paramsDecoder.readOctetString();
        params.engineBoots = paramsDecoder.readInt();
        params.engineTime = paramsDecoder.readInt();
        params.userName = StringUtil.byteToString(paramsDecoder.readOctetString());
        // Turns the position inside the nested octet string into an absolute offset in the
        // message. Example: the outer decoder is at 100 after reading 60 bytes of parameters, so
        // they start at 40; an inner position of 22 gives spare = 22 + 100 - 60 = 62, where the
        // authParameters tag sits.
        params.spare = paramsDecoder.getPosition() + decoder.getPosition() - encoded.length;
        params.authParameters = paramsDecoder.readOctetString();
        params.privacyParameters = paramsDecoder.readOctetString();
        return params;
    }

    static MsgGlobalData parseHeader(BerDecoder decoder) throws DecodeException {
        MsgGlobalData header = new MsgGlobalData();
        decoder.readSequence();
        header.msgId = decoder.readInt();
        header.msgMaxSize = decoder.readInt();
        byte[] flags = decoder.readOctetString();
        // The flags octet must be exactly one byte. Bits 0 and 1 give the security level and bit 2
        // the reportable flag.
        if (flags.length != 1) {
            throw new DecodeException("Invalid msgFlag");
        } else {
            byte flagByte = flags[0];
            header.securityLevel = (byte)(flagByte & 3);
            header.reportable = (flagByte & 4) != 0;
            header.securityModel = decoder.readInt();
            return header;
        }
    }
}
