/*
 * Builds and parses SNMPv3 messages under the user-based security model. On the send side,
 * processForEngineLookup or processForEngine pass an engine's ID, boots and time to
 * buildSecureMessage. It encodes the PDU as a scopedPDU, encrypts it if needed, fills the header
 * and security parameters, signs a copy whose digest field is zeroed, and leaves the final bytes
 * in _result. On the receive side, decodePduMsg runs parseMessage, finds the engine and user,
 * checks security level, digest and time window, decrypts if needed and extracts the scoped PDU
 * into _retPdu. Decode failures are not thrown but recorded in _errorMessage and _errorCode, so
 * callers must check these before using the result PDU.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.GeneralUtils;
import com.fenbetix.util.StringUtil;
import java.io.Serializable;

/**
 * Holds the state of one SNMPv3 message, either an outgoing one being built from _pdu or an
 * incoming one decoded from bytes. The same fields serve both directions, so which ones are
 * meaningful depends on whether buildSecureMessage or decodePduMsg filled them.
 */
class V3Message implements Serializable
{
    /**
     * Header fields (msgID, max size, flags, security model). parseMessage replaces this whole
     * object with a freshly parsed one.
     */
    MsgGlobalData _msgHeader;
    /**
     * Security parameters sent inside the msgSecurityParameters OCTET STRING. Like the header,
     * this object is replaced as a whole when a message is parsed.
     */
    SecurityParameters _msgSecurityParameters;
    /*
     * From RFC3412:
     *    ScopedPDU ::=
     *    SEQUENCE {
     *    contextEngineID  OCTET STRING,
     *    contextName      OCTET STRING,
     *    data             ANY -- e.g., PDUs as defined in RFC3416
     *    }
     *
     */
    byte[] _scopedPdu;
    /**
     * Number of valid bytes in _scopedPdu, and the count that encode appends. After
     * decryptScopedPdu succeeds this is left unchanged, and extractScopedPdu reads by array length
     * instead.
     */
    int _scopedPduLength;
    /**
     * A non-null value marks failure. decodePduMsg tests this field, not the code, to decide
     * whether parsing went wrong.
     */
    String _errorMessage;
    /**
     * Stays -1 unless a check sets a specific code. parseMessage records only a message, so a bare
     * parse failure keeps -1 here.
     */
    int _errorCode;
    SnmpPdu _pdu;
    /**
     * Set to 3 when building, and overwritten with the decoded version number when parsing.
     */
    int _msgVersion = 3;
    /**
     * Complete encoded message, set only at the end of buildSecureMessage.
     */
    byte[] _result;
    /**
     * Decoded PDU from an incoming message. It stays null when decodePduMsg returns early.
     */
    SnmpValue _retPdu = null;
    UsmUser _user;
    /**
     * With a null PDU (as parseMessage passes) the header keeps its defaults. Otherwise msgID
     * starts at the request ID plus 2, but buildSecureMessage later overwrites it with its msgId
     * argument.
     */
    public V3Message(SnmpPdu pdu)
    {
        _msgHeader = new MsgGlobalData();
        _msgSecurityParameters = new SecurityParameters();
        _errorCode = -1;
        _pdu = pdu;
        if (pdu == null)
        {
            return;
        }
        _msgHeader._msgID = pdu.getRequestID() + 2;
    }
    public String getErrorMessage()
    {
        return _errorMessage;
    }
    public int getErrorCode()
    {
        return _errorCode;
    }
    public String toString()
    {
        return "header:\n"+_msgHeader+"\nsecParams:\n"+_msgSecurityParameters;

    }
    /**
     * Writes msgVersion, header, security parameters and the already encoded scopedPDU as one
     * SEQUENCE. endSequence sits in finally so the sequence is closed even when a nested encode
     * throws. _scopedPdu is appended raw, so it must already be valid BER: either the plain
     * scopedPDU or the OCTET STRING that wraps the ciphertext. The return value is the buffer's
     * total length.
     */
    public int encode(BerEncoder buf) throws EncodeException
    {
        buf.beginSequence();
        try
        {
            buf.encodeInteger(_msgVersion);
            _msgHeader.encode(buf);
            _msgSecurityParameters.encode(buf);

            // scopedPdu
            buf.appendRaw(_scopedPdu, _scopedPduLength);
        }
        finally
        {
            buf.endSequence();
        }
        return buf.getLength();
    }
    /**
     * Looks up the engine for the target in the session's registry. An unknown target fails with
     * EncodeException instead of building a message with no engine data.
     */
    int processForEngineLookup(CommunityTarget starget,
                                EngineRegistrySession session,UsmUser usmUser)
        throws EncodeException
    {
        SnmpEngine matchedEngine = session.lookupEngine(starget);
        if(matchedEngine==null)
        {
            throw new EncodeException("Unknown engine id");
        }
        return processForEngine(matchedEngine,session, usmUser);
    }

    /**
     * Passes the engine's stored ID, time and boots on, so the message carries the values this
     * side last knew for that engine.
     */
    int processForEngine(SnmpEngine engine,EngineRegistrySession session,UsmUser usmUser)
        throws EncodeException
    {
        int result = processSecured(engine.getEngineID(),engine.getEngineTime(),engine.getEngineBoots(),session, usmUser);
        return result;
    }
    /**
     * build a secured message
     */
    int processSecured(byte[] engineID, int engineTime, int engineBoots,
                        EngineRegistrySession session,UsmUser usmUser)
        throws EncodeException
    {
        boolean inDiscovery = false;
        byte securityLevel = usmUser==null?0:usmUser.getSecurityLevel();
        int msgId = _pdu.getRequestID();
        return buildSecureMessage(engineID,engineTime,engineBoots,session,usmUser,securityLevel,msgId,inDiscovery);
    }
    /**
     * build a secured message
     */
    int buildSecureMessage(byte[] engineID, int engineTime, int engineBoots,
                        EngineRegistrySession session,UsmUser usmUser,byte securityLevel,int msgId,boolean inDiscovery)
        throws EncodeException
    {
        BerEncoder buf = new BerEncoder();
        // encode the PDU as version 3
        buf.encodePdu(_pdu, 3, null, null, inDiscovery);
        // Plain scopedPDU bytes. They are what gets sent when the security level is 1 or lower.
        _scopedPdu = buf.getBytes();
        _scopedPduLength = buf.getLength();

        // Levels above 1 turn on privacy. A user must be present here, since its privacy protocol
        // and key are read without a null check.
        if(securityLevel > 1)
        {
            // The 8-byte array is handed to the encrypt call and later encoded as
            // msgPrivacyParameters, so whatever the call writes into it is what the receiver gets.
            _msgSecurityParameters._msgPrivacyParameters = new byte[8];
            // scopedPdu -> encryptedPdu, _scopedPdu&_scopedPduLength is changed here
            int privProtocol = usmUser.getPrivProtocol();
            byte[] encryptedBytes = null;
            // Protocol 0 goes through encryptDes and protocol 4 through encryptTripleDes. Every
            // other value goes to encryptPrivacy, which also gets the auth protocol, boots and
            // time.
            if(privProtocol == 0)
            {
                encryptedBytes = EngineStarter.encryptDes(buf.getBytes(), buf.getLength(),
                                                    usmUser.getPrivKey(), _msgSecurityParameters._msgPrivacyParameters);
            }
            else if(privProtocol == 4)
            {
                encryptedBytes = EngineStarter.encryptTripleDes(buf.getBytes(), buf.getLength(),
                                                    usmUser.getPrivKey(), _msgSecurityParameters._msgPrivacyParameters, engineBoots);
            }
            else
            {
                encryptedBytes = EngineStarter.encryptPrivacy(usmUser.getAuthProtocol(), privProtocol, buf.getBytes(), buf.getLength(),
                                                    usmUser.getPrivKey(), _msgSecurityParameters._msgPrivacyParameters, engineBoots, engineTime);
            }

            // The ciphertext is wrapped in an OCTET STRING. encode then appends it in place of the
            // plain scopedPDU.
            BerEncoder buf1 = new BerEncoder();
            buf1.encodeOctetString(encryptedBytes);
            _scopedPdu = buf1.getBytes();
            _scopedPduLength = buf1.getLength();
        }
        else
        {
            // Without privacy an empty privacy-parameters string is still sent, because encode
            // writes the field in every case.
            _msgSecurityParameters._msgPrivacyParameters = new byte[0];
        }

        _msgSecurityParameters._msgUserName=usmUser==null?null:usmUser.getUserName();
        _msgHeader._securityLevel = securityLevel;

        _msgSecurityParameters._msgAuthoritativeEngineID = engineID;
        if(_msgHeader._securityLevel>=0)
        {
            _msgSecurityParameters._msgAuthoritativeEngineTime = engineTime;
            _msgSecurityParameters._msgAuthoritativeEngineBoots = engineBoots;
        }

        _msgHeader._msgID = msgId;
        // Advertises 32768 as the largest message this side accepts.
        _msgHeader._msgMaxSize = 32768 ;
        // The reportable flag is cleared for the command codes isReportableFlag lists and set for
        // all others.
        _msgHeader._reportable = isReportableFlag(_pdu.getCommand());
        _msgHeader._msgSecurityModel = 3;

        //Now generate authentication params
        byte[] authKey = usmUser==null?null:usmUser.getAuthKey();
        // Authentication needs both a level above 0 and an auth key. When either is missing, an
        // empty auth-parameters field is sent instead.
        if(_msgHeader._securityLevel>0 && authKey!=null)
        {
            int authLength = usmUser.getAuthLength() ;
            // A zero-filled array of the final digest length keeps the encoded layout identical
            // between the signing pass and the final encode. Only the bytes change, not the
            // offsets.
            _msgSecurityParameters._msgAuthenticationParameters = new byte[authLength];

            BerEncoder buf2 = new BerEncoder();
            // encode the message with zeroed authentication parameters
            encode(buf2);
            byte[] digest;
            try
            {
                // Any failure in the digest routine is logged and turned into EncodeException, so
                // callers see one exception type.
                digest = EngineStarter.computeDigest(usmUser . getAuthProtocol(),buf2.getBytes(), buf2.getLength(), usmUser.getAuthKey());
            }
            catch(Exception e)
            {
                Logger2.error(e);
                throw new EncodeException("Can't generate message digest.");
            }
            // Only the first authLength bytes of the digest are kept. For example, with authLength
            // 12 a longer digest is cut to 12 bytes.
            System.arraycopy(digest,0,_msgSecurityParameters._msgAuthenticationParameters,0,authLength);
        }
        else
        {
            _msgSecurityParameters._msgAuthenticationParameters = new byte[0];
        }
        // Second full encode, now with the real digest in place. Its bytes become _result and its
        // length is the return value.
        BerEncoder buf3 = new BerEncoder();
        encode(buf3);
        int len = buf3.getLength();
        _result = buf3.getBytes();
        return len;
    }
    /**
     * Returns false only for the four command codes in the switch, and true for every other
     * command.
     */
    static boolean isReportableFlag(int command)
    {
        int myLowReporatblePdu = 0x1;
        // report, trap, SNMPv2 trap and response PDUs are not reportable
        switch(command)
        {
            case -88:
            case -92:
            case -89:
            case -94:
                myLowReporatblePdu = 0x0;
                break;
        }
        return (myLowReporatblePdu&0x1) != 0;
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
     *  get contextName, a text string
     * @return _contextName
     */
    public String getContextName()
    {
        // Returns an empty string while no PDU has been decoded.
        SnmpPdu pdu =(SnmpPdu) _retPdu;
        if(pdu==null)
        {
            return "";
        }
        return pdu.getContextName();
    }
    /**
     *  get contextEngineID, a binary string
     * @return _contextEngineID
     */
    public byte[] getContextEngineID()
    {
        // Returns an empty array while no PDU has been decoded.
        SnmpPdu pdu =(SnmpPdu) _retPdu;
        if(pdu==null)
        {
            return new byte[0];
        }
        return pdu.getContextEngineID();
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
     * get result PDU
     * @return PDU object
     */
    public SnmpValue getResultPdu()
    {
        // Forces version 3 on the decoded PDU each time it is fetched.
        if(_retPdu instanceof SnmpPdu)
        {
            ((SnmpPdu) _retPdu).setVersion(3);
        }
        return _retPdu;
    }
    /**
     * decode an encoded SNMPv3 message
     */
    public static V3Message decodePduMsg(int msgType, byte[] result,
                                         int len, EngineRegistrySession session)
    {
        // Uses engLength 0 (session mode) with no engine ID.
        return decodePduMsg(msgType,result,len,session,0,null);
    }
    /**
     * decode an encoded SNMPv3 message
     */
    public static V3Message decodePduMsg(int msgType, byte[] result,
                                         int len, EngineRegistrySession session,
                                         int engLength, byte[] engineID)
    {
        // Parsing errors are returned at once with only _errorMessage set. The engLength mode then
        // decides how the engine and user are found. Mode 0 uses the session's discovery state or
        // engine registry. Mode 1 uses the given engineID. Mode 2 compares the given engineID with
        // the received one and falls back to a lookup by name.
        V3Message message = parseMessage(result,len);
        if (message._errorMessage != null)
        {
            return message;
        }
        if (message._msgHeader._msgSecurityModel != 3)
        {
            message._errorMessage = "Unknown security model";
            message._errorCode = 1005;
            return message;
        }
        SecurityParameters params = message._msgSecurityParameters;
        UsmUser usmUser = null;
        int authLevel = message._msgHeader._securityLevel;
        if (engLength == 0)
        {
            // In this mode the session must be an SnmpSession, since its target, current engine
            // and current user are read directly.
            SnmpSession sSession = (SnmpSession) (session);
            SnmpEngine engine;
            if ((session._inDiscovery))
            {
                // During discovery the received engine ID, boots and time are stored as the
                // session's current engine, and the session's current user is taken without any
                // registry lookup.
                engine = new SnmpEngine(params._msgAuthoritativeEngineID,
                                                   params._msgAuthoritativeEngineBoots,
                                                   params._msgAuthoritativeEngineTime,
                                                   sSession._starget.getHost(),
                                                   sSession._starget.getPort());
                sSession._currentEngine = engine;
                usmUser = sSession._currentUser;
            }
            else
            {
                // A non-negative msgType that differs from the received msgID ends decoding with
                // no error set and no result PDU. Callers can only tell this case apart by the
                // null _retPdu.
                if ((msgType >= 0) && msgType != message._msgHeader._msgID)
                {
                    return message;
                }
                //   search the engineRegistry to find the result engine
                engine = session.lookupEngine(params._msgAuthoritativeEngineID);
                if (engine == null)
                {
                    message._errorMessage = "Unknown engine id";
                    message._errorCode = 1004;
                    return message;
                }
                usmUser = session.lookupUsmUser(params._msgUserName,
                        engine.getEngineID());
                if (usmUser == null)
                {
                    message._errorMessage = "Unknown user:" + params._msgUserName;
                    message._errorCode = 1001;
                    return message;
                }
            }
            boolean inDiscovery = (session._inDiscovery);
            if (!inDiscovery)
            {
                // Rejects a message whose security level is above the user's level. For example,
                // received level 3 against a user with level 1 gives error 1007.
                if (authLevel > usmUser.getSecurityLevel())
                {
                    message._errorMessage = "Security levels don't match."
                            + " recved securityLevel:"
                            + message._msgHeader._securityLevel
                            + "; user's securityLevel:"
                            + usmUser.getSecurityLevel()
                            + "; authpasswords empty:"
                            + (usmUser.getAuthPassword()==null)
                            + "; privPassword empty:"
                            + (usmUser.getPrivPassword()==null)
                            ;
                    message._errorCode = 1007;
                    return message;
                }
            }

            // authenticate
            if (authLevel > 0)
            {
                // The digest is checked before the time window, so an unauthenticated message
                // never updates the engine's boots or time.
                boolean verified = verifyDigest(message,usmUser,result,len);
                if (!verified)
                {
                    message._errorMessage = "Authentication failed.";
                    message._errorCode = 1002;
                    return message;
                }

                // check the time window
                int boots = engine.getEngineBoots();
                int engineTime = engine.getEngineTime();
                // The stored boots and time move forward only for a later boots value, or for the
                // same boots with a time above the latest received time.
                if ((params._msgAuthoritativeEngineBoots > boots)
                    || ((params._msgAuthoritativeEngineBoots == boots)
                    && (params._msgAuthoritativeEngineTime >  engine.getLatestReceivedEngineTime())))
                {
                    // update boots and time
                    engine.setEngineBoots(params._msgAuthoritativeEngineBoots);
                    engine.setEngineTime(params._msgAuthoritativeEngineTime);
                }

                // Absolute time difference. For example, local time 1000 and received 1200 give
                // 200, which exceeds 150 and is out of window at equal boots.
                int tm = engineTime - params._msgAuthoritativeEngineTime;
                if (tm < 0)
                {
                    tm = -tm;
                }

                // Also out of window are a stored boots of Integer.MAX_VALUE and a received boots
                // lower than the stored one. For example, stored 5 and received 4 fails even at
                // equal times.
                if ((boots == Integer.MAX_VALUE) ||
                    (params._msgAuthoritativeEngineBoots < boots) ||
                    ((params._msgAuthoritativeEngineBoots == boots) &&
                    (tm > 150)))
                {
                    // During discovery the out-of-window case is ignored. Otherwise only an error
                    // is recorded, and the PDU is still decoded and returned with error 1003 set.
                    boolean inDis = session._inDiscovery;
                    if (!inDis)
                    {
                        // the error is recorded, but decoding goes on
                        message._errorMessage = "Out of time windows. Out of sync with the"
                                + " authoritative engine.";
                        message._errorCode = 1003;
                    }
                }
            }
        } // end of if (engLength == 0)
        else if (engLength == 1)
        {
            // Only a non-empty received engine ID triggers a user lookup. An unknown user here
            // falls through to the generic check after the mode branches.
            if (params._msgAuthoritativeEngineID != null
                && params._msgAuthoritativeEngineID.length > 0)
            {
                usmUser =
                    session.lookupUsmUser(
                        params._msgUserName,
                        engineID);
                if (usmUser != null)
                {
                    // A level mismatch is rejected only when the received engine time is positive.
                    // Whether the digest is checked depends on the user's level, not the received
                    // level.
                    if (authLevel != usmUser.getSecurityLevel()
                        && (params._msgAuthoritativeEngineTime > 0))
                    {
                        message._errorMessage = "Security levels don't match."
                                + " recved securityLevel:" + message._msgHeader._securityLevel
                                + "; user's securityLevel:" + usmUser.getSecurityLevel()
                                    + "; authpasswords empty:"
                                    + (usmUser.getAuthPassword()==null)
                                    + "; privPassword empty:"
                                    + (usmUser.getPrivPassword()==null)
                                ;
                            message._errorCode = 1007;
                        return message;
                    }
                    if (usmUser.getSecurityLevel() > 0)
                    {
                        boolean verified = verifyDigest(message,usmUser,result,len);
                        if (!verified)
                        {
                            Logger2.debug("Authentication failed. Digest is not right.");
                            message._errorMessage = "Authentication failed.";
                            message._errorCode = 1002;
                            return message;
                        }
                    }
                }
            }
        }
        else if (engLength == 2)
        {
            if (params._msgAuthoritativeEngineID != null)
            {
                int length = params._msgAuthoritativeEngineID.length;
                if(length>0)
                {
                    // The user is looked up under the given engineID when it equals the received
                    // one. Otherwise the received engine ID is used.
                    boolean samePrepared = GeneralUtils.compareArray(params._msgAuthoritativeEngineID, engineID);
                    if(samePrepared)
                    {
                        usmUser = session.lookupUsmUser(
                                    params._msgUserName,
                                    engineID);

                    }
                    else
                    {
                        usmUser = session.lookupUsmUser(
                                    params._msgUserName,
                                    params._msgAuthoritativeEngineID);
                    }
                    if(usmUser==null)
                    {
                        // get the first user with the name
                        usmUser = session.lookupUsmUserByName(params._msgUserName);
                        if(usmUser!=null)
                        {
                            // copy and set the engineID
                            usmUser = new UsmUser(usmUser.getUserName(),usmUser.getAuthProtocol(),
                                usmUser.getAuthPassword(), usmUser.getPrivProtocol(),usmUser.getPrivPassword(),params._msgAuthoritativeEngineID);
                        }
                    }
                    // An unknown user is an error only for authenticated messages. At level 0
                    // decoding goes on with a null user.
                    if(usmUser==null)
                    {
                        if(authLevel!=0)
                        {
                            message._errorMessage = "Unknown user:" + params._msgUserName;
                            message._errorCode = 1001;
                            return message;
                        }
                    }
                    else
                    {
                        if(authLevel > 0)
                        {
                            // verify digest
                            boolean verified = verifyDigest(message, usmUser, result, len);
                            if (!verified)
                            {
                                message._errorMessage = "Authentication failed.";
                                message._errorCode = 1002;
                                return message;
                            }
                        }
                    }
                }
            }
        }
        // Shared check for every mode: an authenticated message with a non-empty engine ID and no
        // user gives error 1001.
        if (authLevel > 0 && usmUser == null)
        {
            if (params._msgAuthoritativeEngineID.length > 0)
            {
                Logger2.debug("usmuser is null and engineID is not null, unknown user.");
                message._errorMessage = "Unknown user or engineID. UserName="
                        + params._msgUserName + ", engineID="
                        + StringUtil.byteToString(params._msgAuthoritativeEngineID);
                message._errorCode = 1001;
                return message;
            }
        }
        // set once the scopedPdu is expected to be encrypted
        boolean encrypted = false;
        // Privacy needs both a user and a level above 1. Without a privacy key the message is
        // rejected before any decryption is tried.
        if (usmUser != null && authLevel > 1)
        {
            byte[] privKey = usmUser.getPrivKey();
            if (privKey == null)
            {
                message._errorMessage = "No privacy key to decrypt authPriv packet";
                message._errorCode = 1006;
                return message;
            }
            encrypted = true;
            if (!decryptScopedPdu(message, usmUser.getPrivKey(),
                                  params._msgAuthoritativeEngineBoots,
                                  params._msgAuthoritativeEngineTime,usmUser.getPrivProtocol(),
                                  usmUser.getAuthProtocol()))
            {
                // Outside mode 2 a failed decryption returns with the error that decryptScopedPdu
                // recorded.
                if (engLength != 2)
                {
                    return message;
                }
                int privProtocol = usmUser.getPrivProtocol();
                // key shorter than the privacy protocol needs: try the other key expansion
                if ((privProtocol == 3 && usmUser._authKey != null && usmUser._authKey.length < 32) ||
                    (privProtocol == 2 && usmUser._authKey != null && usmUser._authKey.length < 24))
                {
                    // For privacy protocol 3 with an auth key under 32 bytes, or protocol 2 with
                    // one under 24 bytes, the key expansion flag is flipped and the keys are
                    // rebuilt. The flipped flag stays on the user object. If the retry succeeds,
                    // the earlier error is cleared.
                    usmUser._keyExpansionWithEngineID = !usmUser._keyExpansionWithEngineID;
                    usmUser.updateKeys();
                    if (!decryptScopedPdu(message, usmUser.getPrivKey(),
                                          params._msgAuthoritativeEngineBoots,
                                          params._msgAuthoritativeEngineTime,usmUser.getPrivProtocol(),
                                          usmUser.getAuthProtocol()))
                    {
                        return message;
                    }
                    message._errorMessage = null;
                    message._errorCode = -1;
                }
            }
        }
        SnmpValue pduNode;
        try
        {
            // Parses the scopedPdu field, which is the plain scopedPDU or the decrypted one put
            // there by decryptScopedPdu.
            pduNode = extractScopedPdu(message);
        }
        catch (DecodeException ex)
        {
            if (encrypted)
            {
                Logger2.warn("SNMPv3 packet couldn't be decoded. " + ex.getMessage());
                message._errorMessage = "Decryption failed. Probably user name or password are not correct or encryption algorithm doesn't match.";
                message._errorCode = 1006;
                return message;
            }
            message._errorCode = ex.getErrorCode();
            message._errorMessage = "Decoding scopedPDU failed";
            return message;
        }
        // Gives the PDU the received header and security parameters, so code holding only the PDU
        // can still read the v3 fields.
        if (pduNode instanceof SnmpPdu)
        {
            SnmpPdu pdu = (SnmpPdu) pduNode;
            pdu._v3MsgHeader = message._msgHeader;
            pdu._v3MsgParameters = message._msgSecurityParameters;
        }
        message._retPdu = (pduNode);
        if (pduNode == null)
        {
            // A missing PDU is replaced by an empty one, so a message that gets this far always
            // has a non-null result PDU.
            message._retPdu = new SnmpPdu();
        }
        // In mode 0 the response's request ID is set to the received msgID. Since
        // buildSecureMessage sends the request ID as msgID, the two values agree.
        if (engLength == 0)
        {
            if ( (message._retPdu instanceof SnmpPdu))
            {
                ((SnmpPdu) message._retPdu).setRequestID(message._msgHeader._msgID);
            }
        }
        // Records the user that passed the checks. It is null for unauthenticated messages with an
        // unknown user.
        message._user = usmUser;
        return message;

    }
   /**
    *   ScopedPdu ::=
    *   SEQUENCE {
    *   contextEngineID  OCTET STRING,
    *   contextName      OCTET STRING,
    *   data             ANY -- e.g., PDUs as defined in RFC3416
    *   }
     */
    static SnmpValue extractScopedPdu(V3Message message)
        throws DecodeException
    {
        // Decodes over the whole array rather than _scopedPduLength. This also works after
        // decryption, when the array holds the decrypted bytes.
        byte[] data = message._scopedPdu;
        SnmpBerDecoder decoder = new SnmpBerDecoder(data, data.length);
        byte[] contextEngineID;
        byte[] contextName;
        // Order follows the scopedPDU SEQUENCE: header, contextEngineID, contextName, then the
        // PDU.
        decoder.decodeHeader();
        contextEngineID = decoder.decodeOctets();
        contextName = decoder.decodeOctets();

        // Context values are attached only when the decoded value is an SnmpPdu.
        SnmpValue pduValue = decoder.decodePdu(true);
        if (pduValue instanceof SnmpPdu)
        {
            ( (SnmpPdu) pduValue).setContextEngineID(contextEngineID);
            ( (SnmpPdu) pduValue).setContextName(StringUtil.byteToString(contextName));
        }
        return pduValue;
    }
    /**
     * decrypt the scopedPdu
     */
    static boolean decryptScopedPdu(V3Message message, byte[] privacyKey,
                                    int ianEB, int ianET,int privacyProtocol,String authProtocol)
    {
        byte[] privParams = message._msgSecurityParameters._msgPrivacyParameters;
        byte[] decrypt = null;
        byte[] encryptedScopedPdu;

        try
        {
            // read the encrypted scopedPdu octets
            SnmpBerDecoder ber = new SnmpBerDecoder(message._scopedPdu,message._scopedPdu.length);
            encryptedScopedPdu = ber.decodeOctets();
            // Protocol 0 needs whole 8-byte blocks. For example, 44 bytes of ciphertext are
            // rejected before decryption, while 48 would pass.
            if (privacyProtocol == 0 && (encryptedScopedPdu.length % 8 != 0))
            {
                message._errorMessage = "Invalid encrypted data.";
                message._errorCode = 1006;
                Logger2.warn("Invalid encrypted data.");
                return false;
            }
            if(privacyProtocol == 0)
            {
                decrypt = EngineStarter.decryptDes(encryptedScopedPdu, encryptedScopedPdu.length, privacyKey, privParams);
            }
            else if(privacyProtocol == 4)
            {
                decrypt = EngineStarter.decryptTripleDes(encryptedScopedPdu, encryptedScopedPdu.length, privacyKey, privParams);
            }
            else
            {
                decrypt = EngineStarter.decryptPrivacy(authProtocol,privacyProtocol,encryptedScopedPdu, encryptedScopedPdu.length, privacyKey, privParams,ianEB,ianET);
            }
            SnmpBerDecoder decoder2 = new SnmpBerDecoder(decrypt, decrypt.length);
            int contentLength = decoder2.decodeHeader();
            // the decrypted data must be a complete SEQUENCE
            if ( decoder2._asnType != 0x30
                 || (decoder2._offset + contentLength) > decrypt.length)
            {
                message._errorMessage = "Invalid header";
                message._errorCode = 1006;
                return false;
            }
            message._scopedPdu = decrypt;
            return true;

        }
        catch (DecodeException ex)
        {
            Logger2.debug("Decode failed: "+ex.getMessage());
            message._errorMessage = ex.getMessage();
            message._errorCode = 1006;
        }
        return false;
    }
    // verify the msg Digest
    static boolean verifyDigest(V3Message message,UsmUser usmUser, byte[] encodeBytes, int encodeLen)
    {
        int authParamLenth = usmUser.getAuthLength();
        byte[] authParam =message._msgSecurityParameters._msgAuthenticationParameters;
        // A wrong-length auth field fails at once. This also keeps the zeroing loop below within
        // the expected field.
        if (authParam.length != authParamLenth)
        {
            Logger2.warn("Message digest length is invalid:" + authParam.length);
            return false;
        }
        // zero out authparameters
        byte[] messageBytes;
        try
        {
            // Working on a copy leaves the caller's buffer untouched for later use.
            messageBytes = new byte[encodeLen];
            System.arraycopy(encodeBytes, 0, messageBytes, 0, encodeLen);
            // The stored position points at the auth-parameters tag in the full message. Adding 2
            // steps over the tag and its one-byte length to reach the digest bytes.
            int authOffset = message._msgSecurityParameters._msgAuthenticationParametersPos + 2;
            for (int i = authOffset; i < authOffset +
                     message._msgSecurityParameters._msgAuthenticationParameters.length; i++)
            {
                messageBytes[i] = (byte) 0;
            }
            // messageBytes is reused to hold the computed digest.
            messageBytes = EngineStarter.computeDigest(usmUser . getAuthProtocol(),messageBytes, encodeLen, usmUser.getAuthKey());
        }
        catch (Exception ex)
        {
            Logger2.warn("Can't generate message digest.\n"+ex);
            return false;
        }
        // Only the first authParamLenth bytes of the computed digest are compared, which matches
        // how the sender cut its digest.
        return (GeneralUtils.compareArray(messageBytes, 0, authParamLenth, authParam, 0, authParamLenth));
    }
   /**
    *  SnmpMessage:: =
    *   SEQUENCE{
    *   msgVersion     INTEGER,
    *   msgGlobalData  MsgGlobalData,
    *   msgSecurityParameters OCTET STRING,
    *   msgData        ScopedPdu
    *   }
     */
    static V3Message parseMessage(byte[] data, int len)
    {
        // A null PDU keeps the constructor from reading a request ID. Any DecodeException is
        // caught and leaves the fields parsed so far.
        V3Message message = new V3Message(null);
        try
        {
            SnmpBerDecoder decoder = new SnmpBerDecoder(data, len);
            decoder.decodeHeader();
            // Fields are read in wire order: version, header, security parameters, then the rest
            // as the scopedPDU.
            message._msgVersion = decoder.decodeInt();
            message._msgHeader = parseHeader(decoder);
            message._msgSecurityParameters = parseSecurityParameters(decoder);
            int offset = decoder.getOffset();
            message._scopedPdu = decoder.remainingBytes();
            // The length is how far remainingBytes moved the decoder's offset.
            message._scopedPduLength = decoder.getOffset() - offset;
        }
        catch (DecodeException ex)
        {
            message._errorMessage = ex.getMessage();
        }
        return message;
    }

    static SecurityParameters parseSecurityParameters(SnmpBerDecoder decoder)
        throws DecodeException
    {
        // The security parameters arrive as an OCTET STRING wrapping their own SEQUENCE, so a
        // second decoder parses the inner bytes.
        byte[] buffer = decoder.decodeOctets();
        SnmpBerDecoder paramDecoder = new SnmpBerDecoder(buffer, buffer.length);
        paramDecoder.decodeHeader();
        SecurityParameters params = new SecurityParameters();
        params._msgAuthoritativeEngineID = paramDecoder.decodeOctets();
        params._msgAuthoritativeEngineBoots = paramDecoder.decodeInt();
        params._msgAuthoritativeEngineTime = paramDecoder.decodeInt();
        params._msgUserName = StringUtil.newString(paramDecoder.decodeOctets());
        // Turns the inner offset into a position in the whole message. After decodeOctets the
        // outer offset is the end of the wrapped bytes, and subtracting their length gives their
        // start. For example, an outer offset of 120 with a 60-byte buffer and an inner offset of
        // 30 gives 90.
        params._msgAuthenticationParametersPos = paramDecoder.getOffset()
            + decoder.getOffset() - buffer.length;
        // Must be decoded right after the position is taken, so that the position names this
        // field.
        params._msgAuthenticationParameters = paramDecoder.decodeOctets();
        params._msgPrivacyParameters = paramDecoder.decodeOctets();
        return params;
    }
/**
 * MsgGlobalData ::= SEQUENCE { msgID INTEGER, msgMaxSize INTEGER,
 * msgFlags OCTET STRING, msgSecurityModel INTEGER }
 *     msgFlags:
 *              this octet string contains three flags,
 *              reportableFlag, privFlag, and authFlag, as follows:
 *                  the least significant bit (LSB) of this octet string contains
 *                  the authFlag.  If this bit is set to 1, then authentication
 *                  is to be performed on this message.  If this bit is set to 0,
 *                  then this is an unauthenticated message.
 *
 *                  the second least significant bit (LSB) of this octet string
 *                  contains the privFlag.  If this bit is set to 1, then privacy
 *                  is to be performed on this message.  If this bit is set to 0,
 *                  then this is an unencrypted message.
 *
 *                  If the privFlag is set to 1 then the authFlag must also be
 *                  set to 1.
 *
 *                  the third least significant bit (LSB) of this octet string
 *                  contains the reportableFlag.  If this bit is set to 1, then
 *                  the receiver of the message is to send report on the message
 *                  if needed.  If this bit is set to 0, then no report is to be
 *                  sent in response to this message.
 */
    static MsgGlobalData parseHeader(SnmpBerDecoder decoder) throws DecodeException
    {
        MsgGlobalData header = new MsgGlobalData();
        decoder.decodeHeader();
        header._msgID = decoder.decodeInt();
        header._msgMaxSize = decoder.decodeInt();
        byte[] flags = decoder.decodeOctets();
        // msgFlags must be exactly one octet. Any other length rejects the whole message.
        if(flags.length!=1)
        {
            throw new DecodeException("Invalid msgFlag");
        }
        int flag = flags[0];
        // The low two bits give the security level and bit 0x04 gives reportable. For example,
        // flags 0x07 give level 3 and reportable true.
        header._securityLevel = (byte) (flag & 0x03);
        header._reportable = (flag & 0x04) != 0;
        header._msgSecurityModel = decoder.decodeInt();
        return header;
    }
}
