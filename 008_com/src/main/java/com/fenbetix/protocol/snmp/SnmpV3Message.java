/*
 * Builds and parses SNMPv3 messages under security model 3 (USM). On the sending side,
 * generateMessage encodes the PDU, encrypts it if asked, signs the whole message and stores the
 * result in wholeMessage. The decodeWith* methods only look up engine ID, boots and time and pass
 * them on to generateMessage. On the receiving side, fromBytes splits raw bytes into header,
 * security parameters and payload. parseMessageWithAddress then rewrites that same instance step
 * by step: it resolves engine and user, checks level, digest and time window, decrypts, and
 * decodes the scoped PDU. Parse failures come back in errorMessage and errorCode on the returned
 * message, not as exceptions.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;

import java.io.Serializable;
import java.net.InetAddress;

class SnmpV3Message implements Serializable {
    int version;
    HeaderData header;
    SecurityParams securityParams;
    /**
     * Filled only by parsing: the decoded scoped PDU, or an empty SnmpPdu when decoding yields
     * nothing.
     */
    SnmpDataType scopedPdu = null;
    SnmpPdu pdu;
    /**
     * When sending, holds the encoded scoped PDU, or the octet string that wraps its ciphertext.
     * After fromBytes, holds the bytes that follow the security parameters. decryptPayload
     * replaces it with plaintext.
     */
    byte[] msgData;
    int msgDataLength;
    byte[] wholeMessage;
    /**
     * Set only at the end of a successful parseMessageWithAddress.
     */
    SnmpV3Context user;
    String errorMessage;
    /**
     * Stays -1 unless a parse step assigns a code. fromBytes failures set only errorMessage, so
     * the code is still -1 then.
     */
    int errorCode;

    public SnmpV3Message(SnmpPdu pdu) {
        errorCode = -1;
        version = 3;
        header = new HeaderData();
        securityParams = new SecurityParams();
        this.pdu = pdu;
        if (pdu != null) {
            // generateMessage overwrites this ID with its msgId argument, so this value matters
            // only if a message is encoded without going through generateMessage.
            this.header.msgID = pdu.getRequestID() + 2;
        }
    } //SnmpV3Message

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Only header and security parameters are shown; payload bytes are left out.
        sb.append("header:\n").append(header).append("\n").append("secParams:\n").append(securityParams);
        return sb.toString();
    } //toStr

    /**
     * Writes version, header, security parameters and msgData into one sequence. The finally block
     * closes the sequence even when a write throws. The return value is the encoder's total
     * length. generateMessage calls this twice: once to produce the bytes for the digest and once
     * for the final message.
     */
    public int encode(PduEncoder encoder) throws EncodingException {
        encoder.beginSequence();
        try {
            encoder.writeInt(version);
            header.encode(encoder);
            securityParams.encode(encoder);
            encoder.writeBytes(msgData, msgDataLength);
        } finally {
            encoder.endSequence();
        }
        return encoder.length();
    }

    /**
     * Throws when the session has no engine for the key; otherwise the found engine's ID, time and
     * boots are used.
     */
    int decodeWithEngineId(EngineKey engineId, SnmpTrapSender session, SnmpV3Context user) throws EncodingException {
        EngineEntry engine = null;
        engine = session.findByEngineId(engineId);
        if (engine == null) {
            throw new EncodingException("Unknown engine id");
        }
        return decodeWithEngine(engine, session, user);
    } //decodeWithEngineId


    int decodeWithEngine(EngineEntry engine,
                         SnmpTrapSender session, SnmpV3Context user) throws EncodingException {
        return decodeWithEngineBytes(engine.getEngineId(),
                engine.getEngineTime(),
                engine.getEngineBoots(),
                session,
                user);
    } //decodeWithEngine


    int decodeWithEngineBytes(byte[] engineId, int engineTime, int engineBoots,
                              SnmpTrapSender session, SnmpV3Context user) throws EncodingException {
        // The PDU's request ID becomes the msgID, and the user's own security level is used.
        // Decryption is not forced.
        return generateMessage(engineId, engineTime, engineBoots,
                session, user, user.getSecurityLevel(),
                pdu.getRequestID(), false);
    } //decodeWithEngineBytes

    /**
     * Order matters. The PDU is encoded and optionally encrypted into msgData, then header and
     * security fields are filled. For authentication the whole message is encoded once with a
     * 12-byte zero authParams placeholder and digested. The first 12 digest bytes go into that
     * placeholder and the message is encoded again, so the signed bytes differ from the sent ones
     * only in that field. Returns the length of wholeMessage.
     */
    int generateMessage(byte[] engineId, int engineTime,
                        int engineBoots, SnmpTrapSender session, SnmpV3Context user,
                        byte secLev, int msgId, boolean forceDecrypt) throws EncodingException {
        PduEncoder encoder = new PduEncoder();
        byte[] encryptedData;
        encoder.writeMessage(pdu, 3,
                null,
                null,
                forceDecrypt
        );
        msgData = encoder.toBytes();
        msgDataLength = encoder.length();
        // Levels above 1 mean privacy. Protocol 0 encrypts with key and privParams only; any other
        // protocol also takes engine boots and time.
        if (secLev > 1) {
            securityParams.privParams = new byte[8];
            if (user.getPrivProtocol() == 0) {
                encryptedData = ProviderRegistry.encrypt(encoder.toBytes(),
                        encoder.length(),
                        user.getPrivKey(),
                        securityParams.privParams);
            } else {
                encryptedData = ProviderRegistry.encrypt(encoder.toBytes(),
                        encoder.length(),
                        user.getPrivKey(),
                        securityParams.privParams,
                        engineBoots,
                        engineTime);
            }

            // The ciphertext is re-encoded through a fresh encoder so msgData and msgDataLength
            // describe the wrapped bytes rather than the plaintext PDU.
            encoder = new PduEncoder();
            encoder.writeBytes(encryptedData);
            msgData = encoder.toBytes();
            msgDataLength = encoder.length();
        } else {
            // With no privacy, privParams is an empty array so it is still encoded.
            securityParams.privParams = new byte[0];
        }
        securityParams.userName = user.getUserName();
        header.securityLevel = secLev;
        securityParams.engineId = engineId;
        if (header.securityLevel >= 0) {
            securityParams.engineTime = engineTime;
            securityParams.engineBoots = engineBoots;
        }
        header.msgID = msgId;
        // The advertised maximum message size is fixed at 32768.
        header.msgMaxSize = 32768;
        header.reportable = isSupportedStatus(pdu.getCommand());
        header.msgSecurityModel = 3;
        byte[] authKey = user.getAuthKey();
        if (header.securityLevel > 0 && authKey != null) {
            // A zero-filled 12-byte field must be present before the first encode, so the digested
            // message has the same layout and length as the final one.
            securityParams.authParams = new byte[12];
            // generate whole message
            encoder = new PduEncoder();
            encode(encoder);
            byte[] msgToDigest = encoder.toBytes();
            byte[] digest;
            try {
                digest = ProviderRegistry.computeDigest(user.getAuthProtocol(),
                        msgToDigest,
                        encoder.length(),
                        user.getAuthKey());
            } catch (Exception e) {
                Logger.error(e);
                // Any failure while computing the digest becomes an EncodingException after being
                // logged.
                throw new EncodingException("Can't generate message digest.");
            }
            System.arraycopy(digest, 0,
                    securityParams.authParams, 0, 12);
            if (SnmpPdu2.breakAfterFirst) {
                securityParams.authParams = new byte[0];
            }
        } else {
            // Without authentication, or when the user has no auth key, authParams is empty.
            securityParams.authParams = new byte[0];
        }
        encoder = new PduEncoder();
        encode(encoder);
        wholeMessage = encoder.toBytes();
        return encoder.length();
    } //generateMessage


    /**
     * Used for the reportable flag. It returns false for exactly four command codes (-88, -92,
     * -89, -94) and true for every other value.
     */
    static boolean isSupportedStatus(int status) {
        return
                status != -88 &&
                        status != -92 &&
                        status != -89 &&
                        status != -94 &&
                        true;
    } //isSupportedStatus


    public String getSecurityName() {
        return securityParams.userName;
    }

    public byte[] getAuthKey() {
        return securityParams.engineId;
    }

    public byte[] getDigest() {
        return securityParams.authParams;
    }

    public String getContextName() {
        // Falls back to an empty name when no scoped PDU has been decoded, for example on a
        // message built for sending.
        SnmpPdu snmpPDU = (SnmpPdu) scopedPdu;
        String context;
        if (snmpPDU != null) {
            context = snmpPDU.getContextName();
        } else {
            context = "";
        }

        return context;
    }

    public byte[] getContextEngineId() {
        SnmpPdu snmpPDU = (SnmpPdu) scopedPdu;
        byte[] engineId;
        if (snmpPDU != null) {
            engineId = snmpPDU.getContextEngineID();
        } else {
            // An empty array rather than null is returned when there is no scoped PDU.
            engineId = new byte[0];
        }

        return engineId;
    }

    public byte getSecurityLevelCode() {
        return header.securityLevel;
    }

    public int getMessageId() {
        return header.msgID;
    }

    public boolean isReportable() {
        return header.reportable;
    }

    public byte[] getAuthData() {
        return securityParams.engineId;
    }

    public int getEngineBoots() {
        return securityParams.engineBoots;
    }

    public int getEngineTime() {
        return securityParams.engineTime;
    }

    public byte[] getWholeMessage() {
        return wholeMessage;
    }

    /**
     * Each call marks a decoded SnmpPdu as version 3 before handing it out.
     */
    public SnmpDataType getScopedPdu() {
        if (scopedPdu instanceof SnmpPdu) {
            ((SnmpPdu) scopedPdu).setVersion(3);
        }

        return scopedPdu;
    } //getScopedPdu


    public static SnmpV3Message parseMessage(int expectedMsgId, byte[] inBuff,
                                             int inLen, SnmpTrapSender session) {
        // Uses reqType 0 and no port.
        return parseMessage(expectedMsgId, inBuff, inLen, session, 0, null);
    } //parseMessage


    public static SnmpV3Message parseMessage(int expectedMsgId, byte[] inBuff,
                                             int inLen, SnmpTrapSender session, int reqType,
                                             byte[] port) {
        // Passes no sender address.
        return parseMessageWithAddress(expectedMsgId, inBuff, inLen,
                session, reqType, port,
                null);
    } //parseMessage


    /**
     * Dispatches on reqType. Type 0 is the session path and requires session to be an SnmpSession,
     * since it is cast. Type 1 looks users up by name and the given port bytes. Type 2 looks users
     * up by name, engine ID and sender. Any other reqType skips user lookup entirely. After this,
     * the shared checks, decryption and scoped PDU decoding run.
     */
    public static SnmpV3Message
    parseMessageWithAddress(int expectedMsgId, byte[] inBuff,
                            int inLen, SnmpTrapSender session, int reqType,
                            byte[] port, InetAddress sender) {
        SnmpV3Message msg = null;
        SnmpV3Context user = null;
        EngineEntry engine = null;
        msg = fromBytes(inBuff, inLen);
        // Structural errors from fromBytes stop all further checks.
        if (msg.errorMessage != null) {
            return msg;
        }
        if (msg.header.msgSecurityModel != 3) {
            msg.errorMessage = "Unknown security model";
            msg.errorCode = 1005;
            return msg;
        }
        SecurityParams secParams = msg.securityParams;
        if (reqType == 0) {
            SnmpSession ss = (SnmpSession) session;
            // While the session is running, the received engine ID, boots and time become a new
            // engine entry bound to the session's target. The session's own user is used without
            // lookup.
            if (session.running) {
                engine = new EngineEntry(secParams.engineId,
                        secParams.engineBoots,
                        secParams.engineTime,
                        ss.target.getAddress(),
                        ss.target.getPort());
                ss.engine = engine;
                user = ss.user;
            } else {
                // A negative expectedMsgId turns this check off. On a mismatch the message returns
                // with no error set and no scoped PDU decoded.
                if (expectedMsgId >= 0 &&
                        expectedMsgId != msg.header.msgID) {
                    return msg;
                }
                engine = session.findByAddress(secParams.engineId);
                if (engine == null) {
                    msg.errorMessage = "Unknown engine id";
                    msg.errorCode = 1004;
                    return msg;
                }

                // engine is discovered. Let's find
                // appropriate user
                user = session.lookupRegistration(secParams.userName,
                        engine.getEngineId());
                if (user == null) {
                    msg.errorMessage = "Unknown user:" + secParams.userName;
                    msg.errorCode = 1001;
                    return msg;
                }
            }

            // A received level higher than the user's is rejected only when the session is not
            // running.
            if (msg.header.securityLevel > user.getSecurityLevel()) {
                if (!session.running) {
                    msg.errorMessage = "Security levels don't match. " +
                            "recved securityLevel:" + msg.header.securityLevel +
                            "; user's securityLevel:" + user.getSecurityLevel() +
                            "; authpasswords empty:" + (user.getAuthPassword() == null) +
                            "; privPassword empty:" + (user.getPrivPassword() == null);
                    msg.errorCode = 1007;
                    return msg;
                }
            }
            if (msg.header.securityLevel > 0) {
                if (!verifyDigest(msg, user, inBuff, inLen)) {
                    msg.errorMessage = "Authentication failed.";
                    msg.errorCode = 1002;
                    return msg;
                }
                // The stored boots and time are read before the update below, so the window check
                // compares against the previous values. The engine is advanced only for later
                // boots, or for the same boots with a time past the latest received time.
                int engineBoots = engine.getEngineBoots();
                int engineTime = engine.getEngineTime();
                if (secParams.engineBoots > engineBoots ||
                        (secParams.engineBoots == engineBoots &&
                                secParams.engineTime > engine.getLatestReceivedEngineTime())) {
                    engine.setEngineBoots(secParams.engineBoots);
                    engine.setEngineTime(secParams.engineTime);
                }
                // Example: stored time 1000 and received 1200 give a delta of 200. That is above
                // the 150 limit, so with equal boots error 1003 is recorded.
                int timeDelta = engineTime - secParams.engineTime;
                if (timeDelta < 0) {
                    timeDelta = -timeDelta;
                }

                // now check for time window; the error is recorded but decoding goes on
                if (((engineBoots == Integer.MAX_VALUE) ||
                        secParams.engineBoots < engineBoots ||
                        (secParams.engineBoots == engineBoots &&
                                timeDelta > 150)) && !session.running) {
                    msg.errorMessage = "Out of time windows. Out of sync " +
                            "with the authoritative engine.";
                    msg.errorCode = 1003;
                }
            }
        } else if (reqType == 1) {
            if (secParams.engineId != null &&
                    secParams.engineId.length > 0) {
                // Here the port bytes act as the engine ID for the lookup. An unknown user is not
                // an error at this point; the shared check after the branches handles it.
                user = session.lookupRegistration(secParams.userName,
                        port);

                if (user != null) {
                    // A level mismatch counts only when the received engineTime is positive.
                    if (msg.header.securityLevel != user.getSecurityLevel() &&
                            secParams.engineTime > 0) {
                        msg.errorMessage = "Security levels don't match. " +
                                "recved securityLevel:" + msg.header.securityLevel +
                                "; user's securityLevel:" + user.getSecurityLevel() +
                                "; authpasswords empty:" + (user.getAuthPassword() == null) +
                                "; privPassword empty:" + (user.getPrivPassword() == null);
                        msg.errorCode = 1007;
                        return msg;
                    }
                    // Whether to verify depends on the user's configured level, not the level in
                    // the message.
                    if (user.getSecurityLevel() > 0 &&
                            !verifyDigest(msg, user, inBuff, inLen)) {
                        Logger.debug("Authentication failed. Digest is not right.");
                        msg.errorMessage = "Authentication failed.";
                        msg.errorCode = 1002;
                        return msg;
                    }
                }
            }
        } else if (reqType == 2 && secParams.engineId != null &&
                secParams.engineId.length > 0) {
            // When the received engine ID equals the port bytes, the port bytes are used as the
            // lookup key; otherwise the received engine ID is.
            if (com.fenbetix.util.ByteUtil.isEqual(secParams.engineId, port)) {
                user = session.findRegistration(secParams.userName,
                        port,
                        sender);
            } else {
                user = session.findRegistration(secParams.userName,
                        secParams.engineId,
                        sender);
            }
            if (user == null) {
                // Fallback lookup by name alone. A match is rebuilt with the same protocols and
                // passwords but bound to the received engine ID.
                user = session.findRegistrationByName(secParams.userName);
                if (user != null) {
                    user = new SnmpV3Context(user.getUserName(),
                            user.getAuthProtocol(),
                            user.getAuthPassword(),
                            user.getPrivProtocol(),
                            user.getPrivPassword(),
                            secParams.engineId);
                }
            }
            // A message at level 0 may come from an unknown user.
            if (user == null && msg.header.securityLevel != 0) {
                msg.errorMessage = "Unknown user:" + secParams.userName;
                msg.errorCode = 1001;
                return msg;
            }
            if (user != null && msg.header.securityLevel > 0) {
                if (!verifyDigest(msg, user, inBuff, inLen)) {
                    msg.errorMessage = "Authentication failed.";
                    msg.errorCode = 1002;
                    return msg;
                }
            } // verify digest
        }

        // Catches any authenticated message that is still without a user after the branch above.
        // An empty engine ID is exempt.
        if (msg.header.securityLevel > 0 &&
                user == null &&
                secParams.engineId.length > 0) {
            Logger.debug("usmuser is null and engineID is not null, unknown user.");
            msg.errorMessage = "Unknown user or engineID. " +
                    "UserName=" + secParams.userName + ", " +
                    "engineID=" + com.fenbetix.util.StringUtil.byteToString(secParams.engineId);
            msg.errorCode = 1001;
            return msg;
        }
        boolean isEncrypted = false;
        if (user != null && msg.header.securityLevel > 1) {
            Logger.debug("usmuser:" + user.description);
            // For privacy levels a missing private key is reported as 1006 before any decryption
            // is tried. decryptPayload sets its own error on failure.
            if (user.getPrivKey() == null) {
                msg.errorMessage = "No privacy key to decrypt authPriv packet";
                msg.errorCode = 1006;
                return msg;
            }
            isEncrypted = true;
            if (!decryptPayload(msg, user.getPrivKey(),
                    secParams.engineBoots, secParams.engineTime,
                    user.getPrivProtocol())) {
                return msg;
            }
        }

        SnmpDataType spdu = null;
        try {
            spdu = decodeScopedPdu(msg);
        } catch (ReceiveException e) {
            // A decode failure after decryption usually means a wrong key or algorithm, so it is
            // reported as 1006. A plain decode failure keeps the exception's own code.
            if (isEncrypted) {
                Logger.debug(e);
                msg.errorMessage = "Decrytion failed. Probably user name " +
                        "or password are not correct or encryption " +
                        "algorithm doesn't match.";
                msg.errorCode = 1006;
                return msg;
            } else {
                msg.errorCode = e.getErrorCode();
                msg.errorMessage = "Decoding scopedPDU failed";
                return msg;
            }
        }
        msg.scopedPdu = spdu;
        // A null result is replaced with an empty SnmpPdu, so a successful parse always has a
        // scoped PDU.
        if (spdu == null) {
            msg.scopedPdu = new SnmpPdu();
        }
        // Only the session path copies the message ID into the PDU.
        if (reqType == 0 && (msg.scopedPdu instanceof SnmpPdu)) {
            ((SnmpPdu) msg.scopedPdu).setMessageID(msg.header.msgID);
        }
        msg.user = user;
        return msg;
    } //parseMessageWithAddress

    /**
     * Reads the scoped PDU layout from msgData: a sequence of context engine ID, context name and
     * then the PDU itself. When msgData was decrypted, this reads the plaintext. The context
     * fields are attached only when the result is an SnmpPdu.
     */
    static SnmpDataType decodeScopedPdu(SnmpV3Message msg) throws ReceiveException {
        byte[] msgData = msg.msgData;
        BerDecoder decoder = new BerDecoder(msgData, msgData.length);
        decoder.readHeader();
        byte[] engineId = decoder.readOctetString();
        byte[] ctx = decoder.readOctetString();
        SnmpDataType pdu = decoder.readMessage(true);
        if (pdu instanceof SnmpPdu) {
            SnmpPdu spdu = (SnmpPdu) pdu;
            spdu.setContextEngineID(engineId);
            spdu.setContextName(com.fenbetix.util.StringUtil.byteToString(ctx));
        }
        return pdu;
    } //decodeScopedPdu


    /**
     * msgData must hold one octet string of ciphertext. On success it is replaced by the plaintext
     * and true is returned. On failure errorMessage and code 1006 are set and false is returned.
     */
    static boolean decryptPayload(SnmpV3Message msg, byte[] privKey,
                                  int engineBoots, int engineTime,
                                  int privProtocol) {
        byte[] privParams = msg.securityParams.privParams;
        try {
            BerDecoder decoder =
                    new BerDecoder(msg.msgData,
                            msg.msgData.length);
            byte[] encryptedData = decoder.readOctetString();
            // Protocol 0 accepts only whole 8-byte blocks. A 20-byte ciphertext, for example, is
            // rejected before decryption.
            if (privProtocol == 0 && encryptedData.length % 8 != 0) {
                msg.errorMessage = "Invalid encrypted data.";
                msg.errorCode = 1006;
                Logger.warn("Invalid encrypted data.");
                return false;
            }

            byte[] decryptedData = null;
            if (privProtocol == 0) {
                decryptedData = ProviderRegistry.decrypt(encryptedData,
                        encryptedData.length,
                        privKey,
                        privParams);
            } else {
                decryptedData = ProviderRegistry.decrypt(encryptedData,
                        encryptedData.length,
                        privKey,
                        privParams,
                        engineBoots,
                        engineTime);
            }

            msg.msgData = decryptedData;
            return true;
        } catch (ReceiveException ex) {
            msg.errorMessage = ex.getMessage();
            msg.errorCode = 1006;
            return false;
        }
    } //decryptPayload

    /**
     * Rejects any authParams that is not exactly 12 bytes long. The received message is copied so
     * the caller's buffer keeps its digest bytes. The digest field is zeroed in the copy,
     * mirroring how the sender signed the message. The first 12 bytes of the recomputed digest are
     * then compared. Any exception makes it return false.
     */
    static boolean verifyDigest(SnmpV3Message msg, SnmpV3Context user,
                                byte[] inBuff, int inLen) {
        byte[] authParams = msg.securityParams.authParams;
        if (authParams.length != 12) {
            Logger.warn("Message digest length is invalid:" + authParams.length);
            return false;
        }
        byte[] digest = null;
        try {
            // the following steps are necessary because
            // we need to zero out digest field during
            // calculation.
            byte[] savedMsg = new byte[inLen];
            System.arraycopy(inBuff, 0, savedMsg, 0, inLen);
            // authParamsOffset points at the tag of the authParams field, and adding 2 skips the
            // tag and a one-byte length. Example: an offset of 70 zeroes bytes 72 through 83.
            int offset = msg.securityParams.authParamsOffset + 2;
            for (int i = offset;
                 i < offset + msg.securityParams.authParams.length;
                 i++) {
                savedMsg[i] = 0;
                if (SnmpPdu2.breakAfterFirst) {
                    break;
                }
            }
            digest = ProviderRegistry.computeDigest(user.getAuthProtocol(),
                    savedMsg,
                    inLen,
                    user.getAuthKey());
        } catch (Exception ex) {
            Logger.warn("Can't generate message digest.\n" + ex);
            return false;
        }
        // Only the first 12 bytes of the computed digest count, matching what generateMessage
        // sends.
        return com.fenbetix.util.ByteUtil.regionEquals(digest, 0, 12,
                authParams, 0, 12);
    } //verifyDigest

    /**
     * A null PDU is passed, so the constructor leaves msgID unset and the parsed header replaces
     * it. A ReceiveException is stored as errorMessage, and the partly filled message is still
     * returned.
     */
    static SnmpV3Message fromBytes(byte[] data, int length) {
        SnmpV3Message msg = new SnmpV3Message(null);
        try {
            BerDecoder decoder =
                    new BerDecoder(data, length);
            decoder.readHeader();
            msg.version = decoder.readInt();
            // decode Header Data
            msg.header = parseHeaderData(decoder);
            msg.securityParams = parseSecurityParams(decoder);
            int[] position = new int[1];
            position[0] = decoder.position();
            msg.msgData = decoder.readRemaining();
            // msgDataLength is the count of bytes consumed after the security parameters.
            msg.msgDataLength = decoder.position() - position[0];
        } catch (ReceiveException ex) {
            msg.errorMessage = ex.getMessage();
        }
        return msg;
    }

    /**
     * The security parameters arrive as an octet string whose contents are a second BER sequence,
     * so they are decoded with their own inner decoder.
     */
    static SecurityParams parseSecurityParams(BerDecoder decoder)
            throws ReceiveException {
        byte[] bdata = decoder.readOctetString();
        BerDecoder inner = new BerDecoder(bdata, bdata.length);
        inner.readHeader();
        SecurityParams secParams = new SecurityParams();
        secParams.engineId = inner.readOctetString();
        secParams.engineBoots = inner.readInt();
        secParams.engineTime = inner.readInt();
        byte[] userName = inner.readOctetString();
        secParams.userName = com.fenbetix.util.StringUtil.newString(userName);
        // position of the digest field within the whole message
        secParams.authParamsOffset =
                inner.position() + decoder.position() - bdata.length;
        secParams.authParams = inner.readOctetString();
        secParams.privParams = inner.readOctetString();
        return secParams;
    }

    static HeaderData parseHeaderData(BerDecoder decoder)
            throws ReceiveException {
        HeaderData data = new HeaderData();
        decoder.readHeader();
        data.msgID = decoder.readInt();
        data.msgMaxSize = decoder.readInt();
        byte[] flags = decoder.readOctetString();
        if (flags.length != 1) {
            throw new ReceiveException("Invalid msgFlag");
        }
        int f = flags[0];
        // The low two flag bits give the security level and bit value 4 gives reportable. For
        // example, flags 0x07 yield level 3 and reportable true.
        data.securityLevel = (byte) (f & 3);
        data.reportable = ((f & 4) != 0);
        data.msgSecurityModel = decoder.readInt();
        return data;
    }
} //SnmpV3Message
