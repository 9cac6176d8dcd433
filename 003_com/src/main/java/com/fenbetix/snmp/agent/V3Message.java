/*
 * Builds and parses SNMPv3 messages under the user-based security model: outgoing messages wrap
 * one PDU, and incoming bytes are decoded into a V3Message that carries either a decoded PDU or an
 * error message and code. On the sending side, processWithEngineLookup or processForEngine supply
 * the engine ID, boots and time. buildSecuredMessage then encodes and optionally encrypts the
 * scoped PDU, signs it through encode, and leaves the bytes in _result. On the receiving side,
 * decodePduMsg runs parseMessage, checks user, level, digest and time window according to its
 * mode, decrypts when needed and finishes with parseScopedPdu. Decoding failures are recorded on
 * the returned object rather than thrown, so results must be checked through getErrorMessage or
 * getErrorCode.
 */
package com.fenbetix.snmp.agent;

import java.io.Serializable;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.GeneralUtil;

class V3Message
    implements Serializable
{
    int _msgVersion;
	SnmpMessageHeader _msgHeader;
	SecurityParameters _msgSecurityParameters;
	Pdu _pdu;
	Pdu2 _retPdu;
	/**
	 * Encoded scoped PDU: the plain BER sequence, or the ciphertext wrapped by a second encoder
	 * when privacy is used; after a successful decryptScopedPdu it is replaced by the plaintext.
	 */
	byte[] _scopedPdu;
	/**
	 * Count of valid bytes in _scopedPdu, which encode writes instead of the whole array because
	 * encoder buffers are read through getBytes and getLength separately.
	 */
	int _scopedPduLength;
    /**
     * Complete signed message produced by buildSecuredMessage, to be read together with the length
     * that method returns.
     */
    byte[] _result;
    UsmUser _user;
    String _errorMessage;
    /**
     * -1 pairs with no error; decode paths set codes such as 1001 for an unknown user or 1002 for
     * failed authentication, while parse failures in parseMessage leave it at -1 with only the
     * message set.
     */
    int _errorCode;

    public String getErrorMessage()
    {
        return _errorMessage;
    }

    public int getErrorCode()
    {
        return _errorCode;
    }

    /**
     * A null PDU, as parseMessage passes, leaves _pdu null and msgID at its default, and the build
     * methods then cannot run because they dereference _pdu. With request ID 10 the msgID starts
     * as 12, but buildMessage later overwrites it with 10 through buildSecuredMessage's msgID
     * argument.
     */
    public V3Message(Pdu pdu)
    {
        _msgVersion = 3;
        _msgHeader = new SnmpMessageHeader();
        _msgSecurityParameters = new SecurityParameters();
        _retPdu = null;
        _errorCode = -1;
        if((_pdu = pdu) == null)
            return;
        _msgHeader._msgID = pdu.getRequestID() + 2;
    }

    @Override
    public String toString()
    {
        return "header:\n" + _msgHeader + "\n" + "secParams" + ":\n" + _msgSecurityParameters;
    }

    /**
     * Writes the message SEQUENCE of version, header, security parameters and scoped PDU, and
     * returns the encoder's total length; endSequence runs in finally so the sequence is closed
     * even when a write throws. buildSecuredMessage calls it twice: once with zeroed
     * authentication parameters to compute the digest, then with the digest in place.
     */
    public int encode(BerEncoder encoder)
        throws SnmpException
    {
        encoder.beginSequence();
        try
        {
            encoder.writeInt(_msgVersion);
            _msgHeader.writeTo(encoder);
            _msgSecurityParameters.writeTo(encoder);
            encoder.writeBytes(_scopedPdu, _scopedPduLength);
        }
        finally
        {
            encoder.endSequence();
        }
        return encoder.getLength();
    }

    /**
     * An unknown engine is a thrown SnmpException here, unlike the decode path, which records
     * errors on the message instead.
     */
    int processWithEngineLookup(TrapSenderConfig trapsenderconfig, TrapEngineRegistry trapengineregistry, UsmUser usmuser)
        throws SnmpException
    {
        EngineEntry engineentry = trapengineregistry.lookupEngine(trapsenderconfig);
        if(engineentry == null)
            throw new SnmpException("Unknown engine id");
        else
            return processForEngine(engineentry, trapengineregistry, usmuser);
    }

    int processForEngine(EngineEntry engineentry, TrapEngineRegistry trapengineregistry, UsmUser usmuser)
        throws SnmpException
    {
        return buildMessage(engineentry.getEngineID(), engineentry.getEngineTime(), engineentry.getEngineBoots(), trapengineregistry, usmuser);
    }

    /**
     * Without a user the message goes out at security level 0, so neither encryption nor a digest
     * is attempted; the PDU's request ID becomes the msgID and flag is passed as false.
     */
    int buildMessage(byte engineID[], int engineTime, int engineBoots, TrapEngineRegistry trapengineregistry, UsmUser usmuser)
        throws SnmpException
    {
        int securityLevel = usmuser != null ? usmuser.getSecurityLevel() : 0;
        return buildSecuredMessage(engineID, engineTime, engineBoots, trapengineregistry, usmuser, (byte)securityLevel, _pdu.getRequestID(), false);
    }

    int buildSecuredMessage(byte engineID[], int engineTime, int engineBoots, TrapEngineRegistry trapengineregistry, UsmUser usmuser, byte securityLevel, int msgID, boolean flag)
        throws SnmpException
    {
        // The PDU is BER-encoded first because both the plaintext scoped PDU and the encryption
        // input come from this one encoding.
        BerEncoder berencoder = new BerEncoder();
        berencoder.writePdu(_pdu, 3, null, null, flag);
        _scopedPdu = berencoder.getBytes();
        _scopedPduLength = berencoder.getLength();
        // Levels 0 and 1 send the scoped PDU in clear with empty privacy parameters; higher levels
        // need a non-null usmuser, since its privacy protocol and key are read without a check.
        if(securityLevel <= 1)
        {
            _msgSecurityParameters._msgPrivacyParameters = new byte[0];
        } else
        {
            // The same 8-byte array is handed to every encrypt call, so whatever the call writes
            // there is what encode later emits as msgPrivacyParameters.
            _msgSecurityParameters._msgPrivacyParameters = new byte[8];
            int privProtocol = usmuser.getPrivProtocol();
            byte encrypted[];
            // Privacy protocols 0 and 4 have their own encrypt overloads; any other value goes to
            // the general overload, which also takes the auth protocol and engine time.
            if(privProtocol == 0)
                encrypted = UsmCrypto.encrypt(berencoder.getBytes(), berencoder.getLength(), usmuser.getPrivKey(), _msgSecurityParameters._msgPrivacyParameters);
            else
            if(privProtocol == 4)
                encrypted = UsmCrypto.encrypt(berencoder.getBytes(), berencoder.getLength(), usmuser.getPrivKey(), _msgSecurityParameters._msgPrivacyParameters, engineBoots);
            else
                encrypted = UsmCrypto.encrypt(usmuser.getAuthProtocol(), privProtocol, berencoder.getBytes(), berencoder.getLength(), usmuser.getPrivKey(), _msgSecurityParameters._msgPrivacyParameters, engineBoots, engineTime);
            // The ciphertext is wrapped by a separate encoder, the form that decryptScopedPdu
            // reads back with decodeOctets.
            BerEncoder encryptedEncoder = new BerEncoder();
            encryptedEncoder.writeBytes(encrypted);
            _scopedPdu = encryptedEncoder.getBytes();
            _scopedPduLength = encryptedEncoder.getLength();
        }
        _msgSecurityParameters._msgUserName = usmuser == null ? null : usmuser.getUserName();
        _msgHeader._securityLevel = securityLevel;
        _msgSecurityParameters._msgAuthoritativeEngineID = engineID;
        if(_msgHeader._securityLevel >= 0)
        {
            _msgSecurityParameters._msgAuthoritativeEngineTime = engineTime;
            _msgSecurityParameters._msgAuthoritativeEngineBoots = engineBoots;
        }
        _msgHeader._msgID = msgID;
        // msgMaxSize is fixed at 32768 for every message built here.
        _msgHeader._msgMaxSize = 32768;
        // Any command other than the four listed in isConfirmedCommand sets the reportable flag; a
        // trap (-92) is sent with it cleared.
        _msgHeader._reportable = isConfirmedCommand(_pdu.getCommand());
        _msgHeader._msgSecurityModel = 3;
        byte authKey[] = usmuser != null ? usmuser.getAuthKey() : null;
        // Authentication needs both a level above 0 and an auth key; a user without a key gets
        // empty authentication parameters and an unsigned message.
        boolean authenticate = _msgHeader._securityLevel > 0 && authKey != null;
        if(authenticate)
        {
            int authLength = usmuser.getAuthLength();
            // The zero-filled array already has its final length, so the digest is computed over
            // the message exactly as it will be sent but with these bytes zeroed, which is what
            // verifyAuthentication reconstructs on receipt.
            _msgSecurityParameters._msgAuthenticationParameters = new byte[authLength];
            BerEncoder digestEncoder = new BerEncoder();
            encode(digestEncoder);
            byte message[] = digestEncoder.getBytes();
            byte digest[];
            try
            {
                digest = UsmCrypto.digest(usmuser.getAuthProtocol(), message, digestEncoder.getLength(), usmuser.getAuthKey());
            }
            catch(Exception exception)
            {
                Logger2.error(exception);
                throw new SnmpException("Can't generate message digest.");
            }
            // Only the first authLength bytes of the digest are kept, copied into the same array
            // that encode writes, so the second encode carries the signature without changing any
            // lengths or offsets.
            System.arraycopy(digest, 0, _msgSecurityParameters._msgAuthenticationParameters, 0, authLength);
        } else
        {
            _msgSecurityParameters._msgAuthenticationParameters = new byte[0];
        }
        // The final encoding is separate from the digest encoding; the returned length tells how
        // many bytes of _result form the message.
        BerEncoder resultEncoder = new BerEncoder();
        encode(resultEncoder);
        _result = resultEncoder.getBytes();
        return resultEncoder.getLength();
    }

    // Report (-88), trap (-92), SNMPv2 trap (-89) and response (-94) PDUs are not reportable
    static boolean isConfirmedCommand(int command)
    {
        boolean flag = command != -88 && command != -92 && command != -89 && command != -94;
        return flag;
    }

    public String getUserName()
    {
        return _msgSecurityParameters._msgUserName;
    }

    public byte[] getAuthoritiveEngineID()
    {
        return _msgSecurityParameters._msgAuthoritativeEngineID;
    }

    public byte[] getAuthenticationParameters()
    {
        return _msgSecurityParameters._msgAuthenticationParameters;
    }

    /**
     * Both context getters return an empty name or an empty engine ID until decodePduMsg has
     * stored a PDU.
     */
    public String getContextName()
    {
    	if(_retPdu == null)
            return "";
        else
            return ((Pdu) (_retPdu)).getContextName();
    }

    public byte[] getContextEngineID()
    {
    	if(_retPdu == null)
            return new byte[0];
        else
            return ((Pdu) (_retPdu)).getContextEngineID();
    }

    public byte getSecurityLevel()
    {
        return _msgHeader._securityLevel;
    }

    public int getMsgID()
    {
        return _msgHeader._msgID;
    }

    public boolean isReportable()
    {
        return _msgHeader._reportable;
    }

    public byte[] getEngineID()
    {
        return _msgSecurityParameters._msgAuthoritativeEngineID;
    }

    public int getEngineTime()
    {
        return _msgSecurityParameters._msgAuthoritativeEngineTime;
    }

    public int getEngineBoots()
    {
        return _msgSecurityParameters._msgAuthoritativeEngineBoots;
    }

    public byte[] getResult()
    {
        return _result;
    }

    /**
     * Marks a decoded Pdu as version 3 on each call before returning it; other Pdu2 types are
     * returned unchanged, and the value is null until decodePduMsg stores one.
     */
    public Pdu2 getResultPdu()
    {
    	if(_retPdu instanceof Pdu)
    		((Pdu) (_retPdu)).setVersion(3);
        return _retPdu;
    }

    /**
     * Uses mode 0 with no local engine ID, the session path that checks msgID, engine table, user,
     * level, digest and time window.
     */
    public static V3Message decodePduMsg(int expectedMsgID, byte data[], int length, TrapEngineRegistry trapengineregistry)
    {
        return decodePduMsg(expectedMsgID, data, length, trapengineregistry, 0, null);
    }

    public static V3Message decodePduMsg(int expectedMsgID, byte data[], int length, TrapEngineRegistry trapengineregistry, int mode, byte localEngineID[])
    {
        // Errors in the outer structure end decoding at once, with the error code still -1.
        V3Message v3message = parseMessage(data, length);
        if(v3message._errorMessage != null)
            return v3message;
        // Only security model 3 is handled; any other value returns error 1005 before any user
        // lookup.
        if(v3message._msgHeader._msgSecurityModel != 3)
        {
            v3message._errorMessage = "Unknown security model";
            v3message._errorCode = 1005;
            return v3message;
        }
        SecurityParameters securityparameters = v3message._msgSecurityParameters;
        UsmUser usmuser = null;
        if(mode == 0)
        {
            // Mode 0 requires the registry to be an SnmpSession, because discovery reads the
            // session's target and current user and writes its current engine.
            SnmpSession snmpsession = (SnmpSession)trapengineregistry;
            EngineEntry engineentry;
            // During discovery the engine entry is built from the values in the message and stored
            // as the session's current engine, and the msgID, engine table and user table checks
            // are all skipped.
            if(trapengineregistry._inDiscovery)
            {
                engineentry = new EngineEntry(securityparameters._msgAuthoritativeEngineID, securityparameters._msgAuthoritativeEngineBoots, securityparameters._msgAuthoritativeEngineTime, snmpsession._starget.getHost(), snmpsession._starget.getPort());
                snmpsession._currentEngine = engineentry;
                usmuser = snmpsession._currentUser;
            } else
            {
                // a negative expected message id accepts any message id
                if(expectedMsgID >= 0 && expectedMsgID != v3message._msgHeader._msgID)
                    return v3message;
                engineentry = trapengineregistry.lookupEngine(securityparameters._msgAuthoritativeEngineID);
                if(engineentry == null)
                {
                    v3message._errorMessage = "Unknown engine id";
                    v3message._errorCode = 1004;
                    return v3message;
                }
                usmuser = trapengineregistry.lookupUsmUser(securityparameters._msgUserName, engineentry.getEngineID());
                if(usmuser == null)
                {
                    v3message._errorMessage = "Unknown user:" + securityparameters._msgUserName;
                    v3message._errorCode = 1001;
                    return v3message;
                }
            }
            // A message claiming a higher level than the user is configured for is rejected with
            // 1007, and the message text reports whether the user's passwords are null.
            if(!trapengineregistry._inDiscovery && v3message._msgHeader._securityLevel > usmuser.getSecurityLevel())
            {
                byte receivedLevel = v3message._msgHeader._securityLevel;
                byte userLevel = usmuser.getSecurityLevel();
                boolean authPasswordEmpty = usmuser.getAuthPassword() == null;
                boolean privPasswordEmpty = usmuser.getPrivPassword() == null;
                v3message._errorMessage = "Security levels don't match. recved securityLevel:" + receivedLevel + "; user's securityLevel:" + userLevel + "; authpasswords empty:" + authPasswordEmpty + "; privPassword empty:" + privPasswordEmpty;
                v3message._errorCode = 1007;
                return v3message;
            }
            // The digest is checked before the engine clock is updated, so a message that fails
            // authentication never advances the stored boots or time.
            if(v3message._msgHeader._securityLevel > 0)
            {
                boolean authenticated = verifyAuthentication(v3message, usmuser, data, length);
                if(!authenticated)
                {
                    v3message._errorMessage = "Authentication failed.";
                    v3message._errorCode = 1002;
                    return v3message;
                }
                // The stored boots and time are read before the update below, so the window check
                // compares the message against the previous values.
                int engineBoots = engineentry.getEngineBoots();
                int engineTime = engineentry.getEngineTime();
                // The stored clock only moves forward: stored boots 5 and message boots 6 update
                // both values, while equal boots update only when the message time exceeds the
                // latest engine time.
                if(securityparameters._msgAuthoritativeEngineBoots > engineBoots || securityparameters._msgAuthoritativeEngineBoots == engineBoots && securityparameters._msgAuthoritativeEngineTime > engineentry.getLatestEngineTime())
                {
                    engineentry.setEngineBoots(securityparameters._msgAuthoritativeEngineBoots);
                    engineentry.setEngineTime(securityparameters._msgAuthoritativeEngineTime);
                }
                // With stored time 1000 and message time 1200 the difference is 200, beyond 150,
                // so equal boots are out of window; message boots below the stored value are
                // always out of window, as is stored boots at Integer.MAX_VALUE.
                int timeDifference = engineTime - securityparameters._msgAuthoritativeEngineTime;
                if(timeDifference < 0)
                    timeDifference = -timeDifference;
                // the message must lie within the 150 second time window
                boolean outOfWindow = engineBoots == Integer.MAX_VALUE || securityparameters._msgAuthoritativeEngineBoots < engineBoots || securityparameters._msgAuthoritativeEngineBoots == engineBoots && timeDifference > 150;
                // This error is recorded without returning, so decoding continues and the PDU is
                // still parsed and stored alongside error 1003 unless a later error overwrites it.
                if(outOfWindow && !trapengineregistry._inDiscovery)
                {
                    v3message._errorMessage = "Out of time windows. Out of sync with the authoritative engine.";
                    v3message._errorCode = 1003;
                }
            }
        } else
        if(mode == 1)
        {
            // Mode 1 looks the user up under localEngineID whenever the message carries an engine
            // ID; an empty ID or an unknown user skips every check in this branch.
            if(securityparameters._msgAuthoritativeEngineID != null && securityparameters._msgAuthoritativeEngineID.length > 0)
            {
                usmuser = trapengineregistry.lookupUsmUser(securityparameters._msgUserName, localEngineID);
                if(usmuser != null)
                {
                    // A level mismatch in either direction is rejected, but only when the
                    // message's engine time is above 0.
                    if(v3message._msgHeader._securityLevel != usmuser.getSecurityLevel() && securityparameters._msgAuthoritativeEngineTime > 0)
                    {
                        byte receivedLevel = v3message._msgHeader._securityLevel;
                        byte userLevel = usmuser.getSecurityLevel();
                        boolean authPasswordEmpty = usmuser.getAuthPassword() == null;
                        boolean privPasswordEmpty = usmuser.getPrivPassword() == null;
                        v3message._errorMessage = "Security levels don't match. recved securityLevel:" + receivedLevel + "; user's securityLevel:" + userLevel + "; authpasswords empty:" + authPasswordEmpty + "; privPassword empty:" + privPasswordEmpty;
                        v3message._errorCode = 1007;
                        return v3message;
                    }
                    // In this mode authentication is driven by the user's configured level rather
                    // than the level in the message.
                    if(usmuser.getSecurityLevel() > 0)
                    {
                        boolean authenticated = verifyAuthentication(v3message, usmuser, data, length);
                        if(!authenticated)
                        {
                            Logger2.debug("Authentication failed. Digest is not right.");
                            v3message._errorMessage = "Authentication failed.";
                            v3message._errorCode = 1002;
                            return v3message;
                        }
                    }
                }
            }
        } else
        if(mode == 2 && securityparameters._msgAuthoritativeEngineID != null && securityparameters._msgAuthoritativeEngineID.length > 0)
        {
            // A message addressed to the local engine is matched under the local ID; otherwise the
            // user is looked up under the sender's engine ID.
            if(GeneralUtil.compareArray(securityparameters._msgAuthoritativeEngineID, localEngineID))
                usmuser = trapengineregistry.lookupUsmUser(securityparameters._msgUserName, localEngineID);
            else
                usmuser = trapengineregistry.lookupUsmUser(securityparameters._msgUserName, securityparameters._msgAuthoritativeEngineID);
            if(usmuser == null)
            {
                // localize a user known only by name to the sender's engine id
                usmuser = trapengineregistry.lookupUsmUserByName(securityparameters._msgUserName);
                // The copy is built with the sender's engine ID, so its keys are localized to that
                // engine rather than to the stored entry's.
                if(usmuser != null)
                    usmuser = new UsmUser(usmuser.getUserName(), usmuser.getAuthProtocol(), usmuser.getAuthPassword(), usmuser.getPrivProtocol(), usmuser.getPrivPassword(), securityparameters._msgAuthoritativeEngineID);
            }
            // Without a user, mode 2 still accepts level-0 messages.
            if(usmuser == null && v3message._msgHeader._securityLevel != 0)
            {
                v3message._errorMessage = "Unknown user:" + securityparameters._msgUserName;
                v3message._errorCode = 1001;
                return v3message;
            }
            if(usmuser != null && v3message._msgHeader._securityLevel > 0)
            {
                boolean authenticated = verifyAuthentication(v3message, usmuser, data, length);
                if(!authenticated)
                {
                    v3message._errorMessage = "Authentication failed.";
                    v3message._errorCode = 1002;
                    return v3message;
                }
            }
        }
        // Applies to every mode: a message above level 0 with a non-empty engine ID but no user is
        // rejected with 1001, which also covers mode 1 with an unknown user and any unrecognized
        // mode value.
        if(v3message._msgHeader._securityLevel > 0 && usmuser == null && securityparameters._msgAuthoritativeEngineID.length > 0)
        {
            Logger2.debug("usmuser is null and engineID is not null, unknown user.");
            v3message._errorMessage = "Unknown user or engineID. UserName=" + securityparameters._msgUserName + ", engineID=" + StringUtil.byteToString(securityparameters._msgAuthoritativeEngineID);
            v3message._errorCode = 1001;
            return v3message;
        }
        boolean decryptionAttempted = false;
        // Only levels above 1 decrypt, and only with a known user; decryptionAttempted later
        // changes how a scoped PDU parse failure is reported.
        if(usmuser != null && v3message._msgHeader._securityLevel > 1)
        {
            byte privKey[] = usmuser.getPrivKey();
            if(privKey == null)
            {
                v3message._errorMessage = "No privacy key to decrypt authPriv packet";
                v3message._errorCode = 1006;
                return v3message;
            }
            decryptionAttempted = true;
            boolean decrypted = decryptScopedPdu(v3message, usmuser.getPrivKey(), securityparameters._msgAuthoritativeEngineBoots, securityparameters._msgAuthoritativeEngineTime, usmuser.getPrivProtocol(), usmuser.getAuthProtocol());
            if(!decrypted)
            {
                // Outside mode 2 a failed decryption returns with the error decryptScopedPdu
                // recorded.
                if(mode != 2)
                    return v3message;
                int privProtocol = usmuser.getPrivProtocol();
                // The retry applies only to protocol 3 with an auth key under 32 bytes or protocol
                // 2 with one under 24 bytes; other failures fall through to parseScopedPdu with
                // the error already set.
                boolean shortKey = privProtocol == 3 && usmuser._authKey != null && usmuser._authKey.length < 32 || privProtocol == 2 && usmuser._authKey != null && usmuser._authKey.length < 24;
                if(shortKey)
                {
                    // retry with the other key expansion mode
                    usmuser._keyExpansionWithEngineID = !usmuser._keyExpansionWithEngineID;
                    // The flipped expansion flag and the recomputed keys stay on the user whether
                    // or not the second attempt succeeds.
                    usmuser.updateKeys();
                    decrypted = decryptScopedPdu(v3message, usmuser.getPrivKey(), securityparameters._msgAuthoritativeEngineBoots, securityparameters._msgAuthoritativeEngineTime, usmuser.getPrivProtocol(), usmuser.getAuthProtocol());
                    if(!decrypted)
                        return v3message;
                    // A successful retry clears the error the first attempt left.
                    v3message._errorMessage = null;
                    v3message._errorCode = -1;
                }
            }
        }
        Pdu2 pdu2;
        try
        {
            pdu2 = parseScopedPdu(v3message);
        }
        catch(AsnException asnexception)
        {
            // After decryption a parse failure is reported as decryption failure 1006; without
            // decryption the decoder's own error code is kept.
            if(decryptionAttempted)
            {
                Logger2.warn("SNMPv3 packet couldn't be decoded. " + asnexception.getMessage());
                v3message._errorMessage = "Decryption failed. Probably user name or password are not correct or encryption algorithm doesn't match.";
                v3message._errorCode = 1006;
                return v3message;
            }
            v3message._errorCode = asnexception.getErrorCode();
            v3message._errorMessage = "Decoding scopedPDU failed";
            return v3message;
        }
        // below the user's level only a report (RFC 3412 7.2) is taken
        if(mode == 0 && !trapengineregistry._inDiscovery && v3message._msgHeader._securityLevel < usmuser.getSecurityLevel() && !(pdu2 instanceof Pdu && ((Pdu)pdu2).getCommand() == -88))
        {
            v3message._errorMessage = "Security levels don't match. recved securityLevel:" + v3message._msgHeader._securityLevel + "; user's securityLevel:" + usmuser.getSecurityLevel();
            v3message._errorCode = 1007;
            return v3message;
        }
        // The decoded PDU holds references to this message's header and security parameters, so
        // later changes to either are visible through it.
        if(pdu2 instanceof Pdu)
        {
            Pdu pdu = (Pdu)pdu2;
            pdu._v3MsgHeader = v3message._msgHeader;
            pdu._v3MsgParameters = v3message._msgSecurityParameters;
        }
        v3message._retPdu = pdu2;
        // A null parse result is replaced by an empty Pdu, so getResultPdu does not return null
        // after a decode that reached this point.
        if(pdu2 == null)
            v3message._retPdu = new Pdu();
        // In mode 0 the request ID is set from the msgID, the reverse of building, where the msgID
        // comes from the request ID.
        if(mode == 0 && v3message._retPdu instanceof Pdu)
            ((Pdu) (v3message._retPdu)).setRequestID(v3message._msgHeader._msgID);
        v3message._user = usmuser;
        return v3message;
    }

    /**
     * Reads the scoped PDU sequence in order: context engine ID, context name, then the PDU. It
     * uses the whole array length, which after decryption is the plaintext length, and attaches
     * the context fields only to Pdu results.
     */
    static Pdu2 parseScopedPdu(V3Message v3message)
        throws AsnException
    {
        byte scopedPdu[] = v3message._scopedPdu;
        BerDecoder berdecoder = new BerDecoder(scopedPdu, scopedPdu.length);
        berdecoder.decodeHeader();
        byte contextEngineID[] = berdecoder.decodeOctets();
        byte contextName[] = berdecoder.decodeOctets();
        Pdu2 pdu2 = berdecoder.decodePdu(true);
        if(pdu2 instanceof Pdu)
        {
            Pdu pdu = (Pdu)pdu2;
            pdu.setContextEngineID(contextEngineID);
            pdu.setContextName(StringUtil.byteToString(contextName));
        }
        return pdu2;
    }

	/**
	 * Unwraps the octet string holding the ciphertext, decrypts with the protocol-specific
	 * routine, and replaces _scopedPdu with the plaintext only when it begins with a complete
	 * SEQUENCE; each failure records error 1006 and returns false with _scopedPdu untouched.
	 */
	static boolean decryptScopedPdu(V3Message v3message, byte privKey[], int engineBoots, int engineTime, int privProtocol, String authProtocol)
    {
        byte privParams[] = v3message._msgSecurityParameters._msgPrivacyParameters;
        try
        {
            BerDecoder berdecoder = new BerDecoder(v3message._scopedPdu, v3message._scopedPdu.length);
            byte encrypted[] = berdecoder.decodeOctets();
            // Protocol 0 needs ciphertext in whole 8-byte blocks; 100 bytes leaves a remainder of
            // 4 and is rejected before decrypting.
            if(privProtocol == 0 && encrypted.length % 8 != 0)
            {
                v3message._errorMessage = "Invalid encrypted data.";
                v3message._errorCode = 1006;
                Logger2.warn("Invalid encrypted data.");
                return false;
            }
            byte decrypted[];
            if(privProtocol == 0)
                decrypted = UsmCrypto.decrypt(encrypted, encrypted.length, privKey, privParams);
            else
            if(privProtocol == 4)
                decrypted = UsmCrypto.decryptProtocol4(encrypted, encrypted.length, privKey, privParams);
            else
                decrypted = UsmCrypto.decrypt(authProtocol, privProtocol, encrypted, encrypted.length, privKey, privParams, engineBoots, engineTime);
            BerDecoder decryptedDecoder = new BerDecoder(decrypted, decrypted.length);
            int contentLength = decryptedDecoder.decodeHeader();
            // the decrypted data must be a complete SEQUENCE (0x30)
            if(decryptedDecoder._asnType != 48 || decryptedDecoder._offset + contentLength > decrypted.length)
            {
                // Bytes after the sequence end are not rejected; only a non-SEQUENCE header or a
                // length running past the buffer fails.
                v3message._errorMessage = "Invalid header";
                v3message._errorCode = 1006;
                return false;
            }
            // _scopedPduLength is not updated here; parseScopedPdu reads the array length instead.
            v3message._scopedPdu = decrypted;
            return true;
        }
        catch(AsnException asnexception)
        {
            Logger2.debug("Decode failed: " + asnexception.getMessage());
            v3message._errorMessage = asnexception.getMessage();
            v3message._errorCode = 1006;
            return false;
        }
    }

	/**
	 * Recomputes the digest over a copy of the received bytes with the authentication field zeroed
	 * and compares it with the received field; any length mismatch or hashing exception yields
	 * false.
	 */
	static boolean verifyAuthentication(V3Message v3message, UsmUser usmuser, byte data[], int length)
    {
        int authLength = usmuser.getAuthLength();
        byte receivedDigest[] = v3message._msgSecurityParameters._msgAuthenticationParameters;
        // A received digest of the wrong length is rejected before any hashing.
        if(receivedDigest.length != authLength)
        {
            Logger2.warn("Message digest length is invalid:" + receivedDigest.length);
            return false;
        }
        byte digest[];
        try
        {
            // The message is copied so the caller's buffer keeps its received digest while the
            // copy is altered.
            digest = new byte[length];
            System.arraycopy(data, 0, digest, 0, length);
            // zero the authentication parameters before computing the digest
            int start = v3message._msgSecurityParameters._msgAuthenticationParametersPos + 2;
            // The +2 skips the tag and a single length byte; a field at position 45 holding 12
            // bytes zeroes positions 47 to 58.
            for(int pos = start; pos < start + v3message._msgSecurityParameters._msgAuthenticationParameters.length; pos++)
                digest[pos] = 0;
            digest = UsmCrypto.digest(usmuser.getAuthProtocol(), digest, length, usmuser.getAuthKey());
        }
        catch(Exception exception)
        {
            Logger2.warn("Can't generate message digest.\n" + exception);
            return false;
        }
        // Only the first authLength bytes of the computed digest are compared with the received
        // ones.
        boolean flag = GeneralUtil.compareArray(digest, 0, authLength, receivedDigest, 0, authLength);
        return flag;
    }

    /**
     * Decodes the outer SEQUENCE of version, header and security parameters, then keeps everything
     * left as the scoped PDU; any AsnException becomes the error message with the code left at -1,
     * and fields already decoded stay set.
     */
    static V3Message parseMessage(byte data[], int length)
    {
    	V3Message v3message = new V3Message(null);
        try
        {
	        BerDecoder berdecoder = new BerDecoder(data, length);
	        berdecoder.decodeHeader();
	        v3message._msgVersion = berdecoder.decodeInt();
	        v3message._msgHeader = parseHeader(berdecoder);
	        v3message._msgSecurityParameters = parseSecurityParameters(berdecoder);
	        // The scoped PDU length is the distance the decoder moved, not the array length.
	        int scopedPduStart = berdecoder.getOffset();
	        v3message._scopedPdu = berdecoder.readRemaining();
	        v3message._scopedPduLength = berdecoder.getOffset() - scopedPduStart;
        }
        catch(AsnException asnexception)
        {
        	v3message._errorMessage = asnexception.getMessage();
        }
        return v3message;
    }

    /**
     * Security parameters arrive as an octet string holding their own SEQUENCE, so a second
     * decoder walks that inner encoding.
     */
    static SecurityParameters parseSecurityParameters(BerDecoder berdecoder)
        throws AsnException
    {
        byte encoded[] = berdecoder.decodeOctets();
        BerDecoder innerDecoder = new BerDecoder(encoded, encoded.length);
        innerDecoder.decodeHeader();
        SecurityParameters securityparameters = new SecurityParameters();
        securityparameters._msgAuthoritativeEngineID = innerDecoder.decodeOctets();
        securityparameters._msgAuthoritativeEngineBoots = innerDecoder.decodeInt();
        securityparameters._msgAuthoritativeEngineTime = innerDecoder.decodeInt();
        byte value[] = innerDecoder.decodeOctets();
        securityparameters._msgUserName = StringUtil.newString(value);
        // Converts the inner offset of the authentication field into an offset in the whole
        // message: the outer offset now points past the octet string, so subtracting its length
        // gives where its contents begin. Outer offset 60, 40 content bytes and inner offset 25
        // give position 45.
        securityparameters._msgAuthenticationParametersPos = innerDecoder.getOffset() + berdecoder.getOffset() - encoded.length;
        value = innerDecoder.decodeOctets();
        securityparameters._msgAuthenticationParameters = value;
        value = innerDecoder.decodeOctets();
        securityparameters._msgPrivacyParameters = value;
        return securityparameters;
    }

	/**
	 * Reads the header SEQUENCE of msgID, max size, flags and security model; flags must be
	 * exactly one byte or an AsnException ends the parse.
	 */
	static SnmpMessageHeader parseHeader(BerDecoder berdecoder)
        throws AsnException
    {
        SnmpMessageHeader snmpmessageheader = new SnmpMessageHeader();
        berdecoder.decodeHeader();
        snmpmessageheader._msgID = berdecoder.decodeInt();
        snmpmessageheader._msgMaxSize = berdecoder.decodeInt();
        byte msgFlags[] = berdecoder.decodeOctets();
        if(msgFlags.length != 1)
            throw new AsnException("Invalid msgFlag");
        int flags = msgFlags[0];
        // bits 0-1: security level, bit 2: reportable
        snmpmessageheader._securityLevel = (byte) (flags & 3);
        // Flags 5 give level 1 with reportable set; flags 3 give level 3 with reportable cleared.
        boolean reportable = (flags & 4) != 0;
        snmpmessageheader._reportable = reportable;
        snmpmessageheader._msgSecurityModel = berdecoder.decodeInt();
        return snmpmessageheader;
    }
}
