/*
 * Builds and parses SNMPv3 messages under the user-based security model. On the sending side,
 * encodeForTarget, encodeForEngine and encodeWithEngine all end in encodeScopedMessage. It
 * BER-encodes the PDU as a scoped PDU and encrypts it when needed. It then fills the header and
 * security parameters, signs an encoding whose authentication bytes are zeroed, and re-encodes
 * into _result. On the receiving side, decodePduMsg runs parseHeaders and resolves the user and
 * engine according to a mode. It then checks authentication and the time window, decrypts, and
 * hands the plaintext to parseScopedPdu. The steps share the instance fields as working state.
 * Decode problems are never thrown; they are left in _errorMessage and _errorCode.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import java.io.Serializable;

/**
 * One instance holds either an outgoing message being encoded or an incoming one being decoded;
 * its fields are overwritten step by step, so results are read only after the encode or decode
 * call has finished.
 */
class V3Message implements Serializable 
{
    //    ScopedPDU ::=
//              SEQUENCE {
//                  contextEngineID  OCTET STRING,
//                  contextName      OCTET STRING,
//                  data              ANY
//              }

     int _msgVersion =3; 
     /**
      * Replaced wholesale by parseHeaderData when decoding; filled field by field by
      * encodeScopedMessage when encoding.
      */
     MessageHeader _msgHeader = new MessageHeader();
     /**
      * Written by encode in the order engine ID, boots, time, user name, auth params, privacy
      * params; parseSecurityParameters reads them back in the same order.
      */
     UsmSecurityParameters _msgSecurityParameters = new UsmSecurityParameters();
     /**
      * Null for messages created only to be parsed; encodeWithEngine and encodeScopedMessage
      * dereference it, so encoding needs a non-null PDU.
      */
     SnmpPdu _pdu;
     /**
      * Set only at the end of a decode that got past every check; it stays null when decodePduMsg
      * returns early.
      */
     CustomHashMap _retPdu = null;

     /**
      * Holds the plaintext scoped PDU encoding, or an OCTET STRING wrapping the ciphertext when
      * privacy is used; after a successful decryption it holds the decrypted bytes.
      */
     byte [] _scopedPdu;
     /**
      * Number of valid bytes in _scopedPdu that encode writes; the decrypt path replaces
      * _scopedPdu without updating this, and parseScopedPdu uses the array length instead.
      */
     int _scopedPduLength;
     /**
      * Final encoded message produced by encodeScopedMessage; getResult returns it.
      */
     byte [] _result;
     /**
      * Filled only when decodePduMsg reaches its end; stays null on any early return.
      */
     UsmUser _user;

     String _errorMessage;
     /**
      * -1 means no error code; parseHeaders can set a message while leaving this at -1, so callers
      * check getErrorMessage as well.
      */
     int _errorCode = -1;

     public String getErrorMessage() {
         return _errorMessage;
     }
     
     public int getErrorCode(){
         return _errorCode;
     }
     

     public String toString() {
         return "header:\n" + _msgHeader + "\n"+
               "secParams:\n"+_msgSecurityParameters;
     }

    /**
    * Creates a message for sending the given SNMPv3 PDU.
    */
    public V3Message(SnmpPdu pdu) {
        // A null PDU marks a message built only to receive parsed data; the header keeps its
        // default msgID.
        _pdu = pdu;
        if (pdu == null) {
            return; //for parsing the PDU only
        }
        // encodeScopedMessage later overwrites this msgID with the msgid it is given.
        _msgHeader._msgID = pdu.getRequestID()+2;
    }

    public int encode(BerEncoder enc) throws EncodingException {
        // Outer SEQUENCE: version, header, security parameters, then the scoped PDU bytes as they
        // stand, already encoded or encrypted.
        enc.startSequence();
        try {
            enc.writeInteger(_msgVersion);
            //header
            _msgHeader.encode(enc);
            // security parameters
            _msgSecurityParameters.encode(enc);
            enc.writeRaw(_scopedPdu,_scopedPduLength);
        } finally {
            // Closing in finally keeps the encoder's sequence nesting balanced even when a write
            // throws.
            enc.endSequence();
        }
        // The encoder's total length, which is the message length when the encoder starts out
        // empty.
        return enc.getLength();
    }

   /**
    * Encodes the message for the engine known for the given target.
    */
    int encodeForTarget(CommunityTarget target,SnmpTrapSender tc,UsmUser user) throws EncodingException {
        // The target must already have a known engine; this path never triggers discovery.
        SnmpEngine engine = tc.lookupEngine(target);
        if (engine == null) {
            throw new EncodingException("Unknown engine id");
        }
        return encodeForEngine(engine,tc,user);
    }

    int encodeForEngine(SnmpEngine engine,SnmpTrapSender tc,UsmUser user) throws EncodingException {
        return encodeWithEngine(engine.getEngineID(),engine.getEngineTime(),engine.getEngineBoots(),tc,user);
    }

    int encodeWithEngine(byte [] id,int time,int boots,SnmpTrapSender tc, UsmUser user) throws EncodingException {
        // No user means security level 0, so the message goes out without authentication or
        // privacy.
        byte level = (user==null ? 0 :user.getSecurityLevel());
        // The PDU's request ID doubles as the message ID; decodePduMsg in mode 0 copies the msgID
        // back into the request ID of the reply.
        return encodeScopedMessage(id,time,boots,tc,user,level,_pdu.getRequestID(),false);
    }

    /**
     * When level is above 0 the caller must pass a non-null user, because its keys and protocols
     * are read without a null check.
     */
    int encodeScopedMessage(byte [] id,int time,int boots,SnmpTrapSender tc,UsmUser user,byte level,int msgid,
                            boolean sequenceStarted) throws EncodingException {
        // encode scoped pdu
        BerEncoder berEncoder = new BerEncoder();
        // Encoded as version 3; sequenceStarted is passed straight through to the encoder.
        berEncoder.writeScopedPduWithFlag(_pdu,3/*version*/,null,null, sequenceStarted);
        _scopedPdu = berEncoder.getBytes();
        _scopedPduLength = berEncoder.getLength();

        // encrypt the scoped pdu if privacy is needed
        if (level > 1) {
            // An 8-byte array is handed to every encrypt call below; whatever it holds afterwards
            // is what encode writes as the privacy parameters.
            _msgSecurityParameters._msgPrivacyParameters = new byte[8];
            // 1. choose algorithm
            int privp = user.getPrivProtocol();
            byte [] a_enc = null; // encrypted pdu
        	// Privacy protocol 0 goes to encrypt and 4 to encryptAes with boots; any other value
        	// goes to encryptWithProtocol, which also takes the auth protocol, boots and time.
        	if (privp == 0) {
                a_enc = EngineIdInit.encrypt(berEncoder.getBytes(),berEncoder.getLength(),user.getPrivKey(),
                        _msgSecurityParameters._msgPrivacyParameters);
        	} else if (privp == 4) {
        		a_enc = EngineIdInit.encryptAes(berEncoder.getBytes(),berEncoder.getLength(),user.getPrivKey(),
        				_msgSecurityParameters._msgPrivacyParameters,boots);
        	} else {
        		a_enc = EngineIdInit.encryptWithProtocol(user.getAuthProtocol(), privp, berEncoder.getBytes(),berEncoder.getLength(), user.getPrivKey(),
                        _msgSecurityParameters._msgPrivacyParameters,boots,time);
        	}

            // 2. encode the octetstring
            BerEncoder  berEnc = new BerEncoder();
            // The ciphertext is wrapped as an OCTET STRING, which is the form the decode side
            // unwraps with decodeBytes.
            berEnc.writeOctetString(a_enc);
            _scopedPdu = berEnc.getBytes();
            _scopedPduLength = berEnc.getLength();
        } else {
            // An empty array still encodes as a zero-length OCTET STRING, so the field order stays
            // fixed.
            _msgSecurityParameters._msgPrivacyParameters = new byte[0];
        }

        // A null user name is written when there is no user.
        _msgSecurityParameters._msgUserName=(user==null?null:user.getUserName());

        // encode msg header
        _msgHeader._securityLevel=(level);
        _msgSecurityParameters._msgAuthoritativeEngineID = id;
        if(_msgHeader._securityLevel >= 0) {
            _msgSecurityParameters._msgAuthoritativeEngineTime = time;
            _msgSecurityParameters._msgAuthoritativeEngineBoots = boots;
         }
         _msgHeader._msgID = msgid;
         // Every outgoing message advertises the same fixed maximum size.
         _msgHeader._msgMaxSize = 32768;
         // The reportable flag follows the PDU type; see isCommandReportable.
         _msgHeader._reportable = isCommandReportable(_pdu.getCommand());
         _msgHeader._msgSecurityModel = 3; // usm
         byte [] authKey = (user==null?null:user.getAuthKey());
        // encode authentication (all packet only the authentication part zero-filled)
        if(_msgHeader._securityLevel>0 && authKey != null)
        {
            int al = user.getAuthLength();
            // Zero-filled placeholder of the final length, so the bytes being signed have the same
            // layout as the final encoding.
            _msgSecurityParameters._msgAuthenticationParameters = new byte[al];

            // encode message, with the message digest zero-filled
            BerEncoder berEnc = new BerEncoder();
            // This first encoding exists only to be hashed; it carries the zeroed auth parameters.
            this.encode(berEnc);
            byte [] tmp = berEnc.getBytes();

            byte[] digest;
            // calculate the digest
            try
            {
                digest = EngineIdInit.digest(user.getAuthProtocol(),tmp, berEnc.getLength(), user.getAuthKey());
            }
            catch (Exception e)
            {
                 Logger2.error( e);
                throw new EncodingException("Can't generate message digest.");
            }

            // Only the first al bytes of the digest are kept. For example, with al 12 a longer
            // digest is cut to 12 bytes, which is the length the receiver compares.
            System.arraycopy(digest,0,_msgSecurityParameters._msgAuthenticationParameters,0,al);
        } else {
            _msgSecurityParameters._msgAuthenticationParameters = new byte[0];
        }

        // encode result
        berEncoder = new BerEncoder();
        // Second encoding with the real digest in place; same field lengths as the signed one, so
        // the receiver can zero the same span and recompute the digest.
        this.encode(berEncoder);
        _result = berEncoder.getBytes();
        return berEncoder.getLength();
    }

    /**
     * Report (0xA8), response (0xA2) and trap (0xA4, 0xA7) PDUs are not reportable,
     * all other PDU types are.
     */
    static boolean isCommandReportable(int pduType) {
        // The negative constants are the signed byte values of the tags above: 0xA8 is 168, and
        // 168 - 256 = -88. Likewise 0xA4 gives -92, 0xA7 gives -89 and 0xA2 gives -94.
        return (   pduType == -88
                || pduType == -92
                || pduType == -89
                || pduType == -94)?false:true;
    }

    // getters
    public String getUserName() {
        return _msgSecurityParameters._msgUserName;
    }

    public byte[] getAuthoritiveEngineID() {
        return _msgSecurityParameters._msgAuthoritativeEngineID;
    }

    public byte[] getAuthenticationParameters() {
        return _msgSecurityParameters._msgAuthenticationParameters;
    }

    /**
     * Get context name from pdu. Default value is "".
     */
    public String getContextName() {
        // Returns "" until a decode has produced _retPdu; the value is cast to SnmpPdu without a
        // type check.
        return ((SnmpPdu)_retPdu)!=null?((SnmpPdu)_retPdu).getContextName():"";
    }


    /**
     * Get context engine id from pdu. If pdu is null, returns an empty byte array.
     */
    public byte[] getContextEngineID() {
        return ((SnmpPdu)_retPdu)!=null?((SnmpPdu)_retPdu).getContextEngineID():new byte[0];
    }

    public byte getSecurityLevel() {
        return _msgHeader._securityLevel;
    }

    public int getMsgID() {
        return _msgHeader._msgID;
    }

    public boolean isReportable() {
        return _msgHeader._reportable;
    }

    public byte[] getEngineID() {
        return _msgSecurityParameters._msgAuthoritativeEngineID;
    }

    public int getEngineTime() {
        return _msgSecurityParameters._msgAuthoritativeEngineTime;
    }

    public int getEngineBoots() {
        return _msgSecurityParameters._msgAuthoritativeEngineBoots;
    }

    public byte [] getResult() {
        return _result;
    }

    public CustomHashMap getResultPdu() {
        // The version is forced to 3 on each call, because the scoped PDU decoder does not carry
        // the message version.
        if(_retPdu !=null&&_retPdu instanceof SnmpPdu)
            ((SnmpPdu)_retPdu).setVersion(3);
        return _retPdu;
    }

   /**
    * Parse request of V3.
    * Errors found while processing are reported through the message's error message and code.
    */
    public static V3Message decodePduMsg(int reqid,byte[] buf, int len,SnmpTrapSender tc) {
       // Mode 0 with no own engine ID: the session path, where tc must be an SnmpSession.
       return decodePduMsg(reqid,buf,len,tc,0,null);
    }

    /**
     * decode buf into V3 message object. The mode selects how the user and engine are looked up.
     */
    public static V3Message decodePduMsg(int reqid,byte[] buf, int len,SnmpTrapSender tc,int mode,byte[] ownEid) {
        // A header parse failure returns at once with only the message set; its error code stays
        // -1.
        V3Message msg = parseHeaders(buf,len);
        if(msg._errorMessage != null) {
            return msg;
        }
        // Only security model 3 is handled; anything else stops before any user lookup.
        if(msg._msgHeader._msgSecurityModel != 3) {
            // only the user-based security model is supported
            msg._errorMessage = "Unknown security model";
            msg._errorCode = 1005;
            return msg;
        }

        UsmSecurityParameters p = msg._msgSecurityParameters;
        UsmUser user = null;
        if (mode == 0) {
            // The cast assumes tc is a session whenever mode is 0.
            SnmpSession starget = (SnmpSession)tc;
            SnmpEngine engine;

            // During discovery, the engine is built from the received security parameters and
            // stored as the session's current engine. The user is the session's current user, and
            // the user lookup and level check are skipped.
            if (tc._inDiscovery)
            {
                //response to engine discovery process
                engine = new SnmpEngine(p._msgAuthoritativeEngineID, p._msgAuthoritativeEngineBoots,
                                        p._msgAuthoritativeEngineTime,starget._starget.getHost(),starget._starget.getPort());
                starget._currentEngine = engine;
                user = starget._currentUser;
            }
            else
            {
                // A negative reqid accepts any msgID. On a mismatch the message is returned with
                // no error set and no result PDU, so getResultPdu yields null.
                if (reqid >= 0 && reqid != msg._msgHeader._msgID) {
                    return msg; //don't process this msg which is not sent to itself.
                }

                engine = tc.lookupEngine(p._msgAuthoritativeEngineID);

                if(engine == null) {
                    msg._errorMessage = "Unknown engine id";
                    msg._errorCode = 1004;
                    return msg;
                }

                // The user is looked up by name under the engine's ID, so the same name under
                // another engine does not match.
                user = tc.lookupUsmUser(p._msgUserName,engine.getEngineID());

                if(user == null) {
                    // then the username must be wrong
                    msg._errorMessage = "Unknown user:" + p._msgUserName;
                    msg._errorCode = 1001;
                    return msg;
                }
            }

            // Only a message level higher than the user's is rejected. For example, a level 1
            // message for a level 2 user passes this check.
            if(!tc._inDiscovery && msg._msgHeader._securityLevel > user.getSecurityLevel())
            {
                // then the user's securitylevel doesn't match that of the incoming message
                msg._errorMessage = "Security levels don't match. recved securityLevel:"
                        + msg._msgHeader._securityLevel + "; user's securityLevel:" + user.getSecurityLevel()
                        + "; authpasswords empty:" +(user.getAuthPassword() == null)
                        + "; privPassword empty:" +(user.getPrivPassword() == null);

                msg._errorCode = 1007;
                return msg;
            }

            // The engine clock is checked only for authenticated messages; level 0 skips both the
            // digest and the time window.
            if (msg._msgHeader._securityLevel > 0)
            {
                if (!verifyAuthentication(msg,user,buf,len))
                {
                    msg._errorMessage = "Authentication failed.";
                    msg._errorCode = 1002;
                    return msg;
                }

                // These locals are read before the update below, so the window check compares
                // against the engine values held before this message.
                int boots = engine.getEngineBoots();
                int time = engine.getEngineTime();
                // newer boots or time from the authoritative engine update the local copy
                if (p._msgAuthoritativeEngineBoots > boots ||
                        (p._msgAuthoritativeEngineBoots == boots
                                && p._msgAuthoritativeEngineTime > engine.getLatestReceivedEngineTime()))
                {
                    engine.setEngineBoots(p._msgAuthoritativeEngineBoots);
                    engine.setEngineTime(p._msgAuthoritativeEngineTime);
                }
                // Absolute gap between the local and the received engine time. For example, local
                // 1000 and received 1200 give 200.
                int elapsed = time - p._msgAuthoritativeEngineTime;
                if (elapsed < 0)
                    elapsed = -elapsed;

                // out of window: boots latched at the maximum, older boots,
                // or same boots with more than 150 seconds difference
                if (boots == Integer.MAX_VALUE || p._msgAuthoritativeEngineBoots < boots
                        || (p._msgAuthoritativeEngineBoots == boots && elapsed > 150))
                {
                    // This error does not return. Decoding continues and the PDU is still
                    // attached, so callers must check the error code even when a result PDU is
                    // present.
                    if (!tc._inDiscovery)
                    {
                        msg._errorMessage = "Out of time windows. Out of sync with the authoritative engine.";
                        msg._errorCode = 1003;
                    }
                }
            }
        }

        else if (mode == 1) {
            // Mode 1 looks users up under ownEid and does nothing at all when the received engine
            // ID is empty.
            if (p._msgAuthoritativeEngineID != null && p._msgAuthoritativeEngineID.length > 0) {
                user = tc.lookupUsmUser(p._msgUserName,ownEid);

                // An unknown user is let through here; the check after the mode branches rejects
                // it if the message is authenticated.
                if (user == null)
                {
                    //user isn't known for ownEid
                    ;
                }
                else if(msg._msgHeader._securityLevel != user.getSecurityLevel() && p._msgAuthoritativeEngineTime > 0)
                {
                    // then the user's securitylevel doesn't match that of the incoming message
                    msg._errorMessage = "Security levels don't match. recved securityLevel:"
                            + msg._msgHeader._securityLevel + "; user's securityLevel:" + user.getSecurityLevel()
                            + "; authpasswords empty:" +(user.getAuthPassword() == null)
                            + "; privPassword empty:" +(user.getPrivPassword() == null);
                    msg._errorCode = 1007;
                    return msg;
                }
                else if (user.getSecurityLevel() > 0 &&
                        !verifyAuthentication(msg,user,buf,len))
                {
                    Logger2.debug("Authentication failed. Digest is not right.");
                    msg._errorMessage = "Authentication failed.";
                    msg._errorCode = 1002;
                    return msg;
                }
            }
        }

        else if (mode == 2) {
            if (p._msgAuthoritativeEngineID != null && p._msgAuthoritativeEngineID.length > 0) {
                // Mode 2 uses ownEid when the received engine ID equals it, and otherwise looks
                // the user up under the sender's engine ID.
                if (GeneralUtil.compareArray(p._msgAuthoritativeEngineID, ownEid)) {
                    user = tc.lookupUsmUser(p._msgUserName,ownEid);
                } else {
                    user = tc.lookupUsmUser(p._msgUserName,p._msgAuthoritativeEngineID);
                }
                if (user == null) {
                    // fall back to a user known by name only, localized to the sender's engine id
                    user = tc.lookupUser(p._msgUserName);
                    if (user != null) {
                        // A fresh user is built from the name-only match, with the same passwords
                        // and protocols but localized to the sender's engine ID.
                        user = new UsmUser(user.getUserName(), user.getAuthProtocol(), user.getAuthPassword(),
                                user.getPrivProtocol(), user.getPrivPassword(), p._msgAuthoritativeEngineID);
                    }
                }
                if (user == null) {
                    // An unknown user is tolerated only for level 0 messages.
                    if (msg._msgHeader._securityLevel != 0) {
                        msg._errorMessage = "Unknown user:" + p._msgUserName;
                        msg._errorCode = 1001;
                        return msg;
                    }
                } else if (msg._msgHeader._securityLevel > 0) {
                    if (!verifyAuthentication(msg,user,buf,len))
                    {
                        //authentication failed
                        msg._errorMessage = "Authentication failed.";
                        msg._errorCode = 1002;
                        return msg;
                    }
                }
            }
        }

        // Catches authenticated messages that still have no user, as in mode 1 with an unknown
        // name or a mode other than 0, 1 and 2. It reads the engine ID's length without a null
        // check.
        if( msg._msgHeader._securityLevel > 0 && user==null && (p._msgAuthoritativeEngineID.length > 0)) {
            Logger2.debug("usmuser is null and engineID is not null, unknown user.");
            msg._errorMessage = "Unknown user or engineID. UserName=" + p._msgUserName + ", engineID=" + StringUtil.byteToString(p._msgAuthoritativeEngineID);
            msg._errorCode = 1001;
            return msg;
        }

        boolean privacyUsed = false;
        // Level 2 and above with a known user means the scoped PDU holds ciphertext that must be
        // decrypted before parsing.
        if (msg._msgHeader._securityLevel > 1 && user!= null) {
            if (user.getPrivKey() == null) {
                msg._errorMessage = "No privacy key to decrypt authPriv packet";
                msg._errorCode = 1006;
                return msg;
            }
            privacyUsed = true;
            // This overload decrypts rather than checks a digest. On failure it has already set
            // the error message and code 1006.
            if (!verifyAuthentication(msg,user.getPrivKey(),
                    p._msgAuthoritativeEngineBoots,
                    p._msgAuthoritativeEngineTime,
                    user.getPrivProtocol(),
                    user.getAuthProtocol())) {
                // Only mode 2 gets a second attempt; other modes keep the error set by the decrypt
                // call.
                if (mode != 2) {
                    return msg;
                }
                int privp = user.getPrivProtocol();
                // auth key shorter than expected: retry with the other key localization
                if ((privp == 3 && user._authKey != null && user._authKey.length < 32)
                        || (privp == 2 && user._authKey != null && user._authKey.length < 24)) {
                    // Flips the key localization on the user object itself and rebuilds its keys;
                    // the flip is not undone afterwards, even if the retry fails.
                    user._keyExpansionWithEngineID = !user._keyExpansionWithEngineID;
                    user.updateKeys();
                    if (!verifyAuthentication(msg,user.getPrivKey(),
                        p._msgAuthoritativeEngineBoots,
                        p._msgAuthoritativeEngineTime,
                        user.getPrivProtocol(),
                        user.getAuthProtocol())) {
                        return msg;
                    }
                    // The first attempt's error is cleared only when the retry succeeds.
                    msg._errorMessage = null;
                    msg._errorCode = -1;
                }
            }
        }

        CustomHashMap ret = null;
        try {
            ret =  parseScopedPdu(msg);
        }
        catch (AsnException e)
        {
            // When privacy was used, a parse failure most likely means a wrong key or algorithm,
            // so it is reported as a decryption failure rather than the decoder's own code.
            if (privacyUsed) {
                Logger2.warn( "SNMPv3 packet couldn't be decoded. " +
                                e.getMessage());
                msg._errorMessage = "Decryption failed. Probably user name or password are not correct or encryption algorithm doesn't match.";
                msg._errorCode = 1006;
                return msg;
            }
            msg._errorCode = e.getErrorCode();
            msg._errorMessage = "Decoding scopedPDU failed";
            return msg;
        }
        // construct retpdu
        if (ret instanceof SnmpPdu) {
            ((SnmpPdu)ret)._v3MsgHeader = msg._msgHeader;
            ((SnmpPdu)ret)._v3MsgParameters = msg._msgSecurityParameters;
        }
        msg._retPdu = ret;
        // An empty PDU stands in for a null decode result, so a decode that reaches this point
        // always yields a non-null result PDU.
        if (ret == null) {
            msg._retPdu = new SnmpPdu();
        }
        // Pairs with encodeWithEngine, which sends the request ID as the msgID, so replies can be
        // matched by request ID.
        if(mode ==0 && msg._retPdu instanceof SnmpPdu) {
                //because the scoped pdu doesn't contain reqid information,
                //we're using the msg header.
                ((SnmpPdu)msg._retPdu).setRequestID(msg._msgHeader._msgID);
        }
        msg._user = user;
        return msg;
    }



    static CustomHashMap parseScopedPdu(V3Message msg) throws AsnException {
        byte [] pdu;
        // Uses the array length, not _scopedPduLength, because after decryption the array is
        // replaced and the stored length no longer matches it.
        SnmpDecoder dec = new SnmpDecoder(pdu=msg._scopedPdu,pdu.length);
        // The scoped PDU is a SEQUENCE of context engine ID, context name and the PDU, read in
        // that order.
        dec .decodeHeader();
        byte [] b_contextEngineId =  dec.decodeBytes();
        byte [] b_contextName =  dec.decodeBytes();
        CustomHashMap ret = dec.decodeMessage(true);
        // The context values are kept only when the decoded message is an SnmpPdu; other results
        // drop them.
        if(ret instanceof SnmpPdu) {
            SnmpPdu p = (SnmpPdu)ret;
            p.setContextEngineID(b_contextEngineId);
            p.setContextName(StringUtil.byteToString(b_contextName));
        }
        return ret;
    }


    /**
     * Used to verify the session packet request\response
     *
     * @param msg the v3Message object to be verified
     * @param buf the packet to be verified
     * @param len buf length
     */
     static boolean verifyAuthentication(V3Message msg,UsmUser user,byte[] buf, int len) {
        // check the auth params' length
        int al = user.getAuthLength();
        byte[] MsgAuthentication = msg._msgSecurityParameters._msgAuthenticationParameters;
        // A wrong-length digest fails before any hashing. For example, with al 12, auth parameters
        // of 16 bytes are rejected.
        if(MsgAuthentication.length != al) {
            Logger2.warn( "Message digest length is invalid:"
                                +MsgAuthentication.length);
            return false;
        }

        // fill auth params with 0
        byte[] digest ;
        try {
            // Works on a copy so the caller's buffer keeps the received digest.
            digest = new byte[len];
            System.arraycopy(buf,0,digest,0,len);
            // The absolute offset of the auth parameters' tag in buf, as computed by
            // parseSecurityParameters.
            int pos= msg._msgSecurityParameters._msgAuthenticationParametersPos;
            // 2 is for header of authpara, which is the (byte (4) + length)
            for(int i=pos+2; i<pos+2+msg._msgSecurityParameters._msgAuthenticationParameters.length;i++)
                digest[i] = 0;
            // calculate digest for received packet
            digest = EngineIdInit.digest(user.getAuthProtocol(),digest, len,user.getAuthKey());
        } catch (Exception e) {
             Logger2.warn( "Can't generate message digest.\n"+e);
            // error in generating the digest
            return false;
        }

        // Only the first al bytes of the computed digest are compared, matching the truncation
        // done when signing.
        return GeneralUtil.compareArray(digest,0,al, MsgAuthentication, 0,al);
    }

    /**
     * Decrypts the scoped pdu with the given privacy key; on success the decrypted
     * bytes replace the scoped pdu.
     */
    static boolean verifyAuthentication(V3Message msg, byte[] privKey,
                                                int boots, int time, int privProtocol,String authProtocol) {
        byte[] privParams = msg._msgSecurityParameters._msgPrivacyParameters;
        try {
            SnmpDecoder dec2 = new SnmpDecoder(msg._scopedPdu, msg._scopedPdu.length);
            // The scoped PDU here is an OCTET STRING whose content is the ciphertext.
            byte [] b_encrypted =  dec2.decodeBytes();
            if (privProtocol == 0){
	            // Protocol 0 ciphertext must be a multiple of 8 bytes. For example, 40 bytes pass
	            // and 37 bytes are rejected before decrypting.
	            if ((b_encrypted.length % 8) != 0) {
	                msg._errorMessage = "Invalid encrypted data.";
	                msg._errorCode = 1006;
	                Logger2.warn("Invalid encrypted data.");
	                return false;
	            }
            }
            byte [] b_decrypted = null;
            if (privProtocol == 0) {
            	b_decrypted = EngineIdInit.decrypt(b_encrypted, b_encrypted.length, privKey, privParams);
            }else if(privProtocol == 4){
            	b_decrypted = EngineIdInit.decryptAes(b_encrypted, b_encrypted.length, privKey, privParams);
            } else {
            	b_decrypted = EngineIdInit.decryptWithProtocol(authProtocol,privProtocol,b_encrypted,b_encrypted.length, privKey, privParams,boots,time);
            }
            SnmpDecoder dec = new SnmpDecoder(b_decrypted,b_decrypted.length);
            // A wrong key usually yields bytes that do not start with a valid header, which is how
            // failure is detected here.
            int headerLength = dec.decodeHeader();

            // 48 is SEQUENCE
            if(dec._asnType != 48 ||
                dec._offset + headerLength > b_decrypted.length   /* a probable decryption problem */) {
                // invalid header out of message boundary
                msg._errorMessage = "Invalid header";
                msg._errorCode = 1006;
                return false;
            }

            // Only on success is the ciphertext replaced, so parseScopedPdu then sees the
            // plaintext; the error fields are left untouched.
            msg._scopedPdu = b_decrypted;
            return true;
        } catch (AsnException exp) {
            Logger2.debug( "Decode failed: " +exp.getMessage());
            msg._errorMessage = exp.getMessage();
            msg._errorCode = 1006;
            return false;
        }
    }


     static V3Message parseHeaders(byte[] buf, int len) {
        V3Message msg = null;
        // A null PDU makes the constructor return early, so no msgID is taken from a request.
        msg = new V3Message(null);
        try {
            SnmpDecoder dec = new SnmpDecoder(buf,len);
            dec.decodeHeader();
            // The version is read but not checked here.
            msg._msgVersion = dec.decodeInteger();
            msg._msgHeader = parseHeaderData(dec);
            msg._msgSecurityParameters = parseSecurityParameters(dec);
            int start = dec.getPosition();
            // Everything after the security parameters is taken as the scoped PDU, whether
            // plaintext or encrypted.
            msg._scopedPdu = dec.readRemaining();
            msg._scopedPduLength = dec.getPosition() - start;
        } catch (AsnException e) {
            // Only the message is set; _errorCode stays -1, and fields parsed before the failure
            // keep their values.
            msg._errorMessage = e.getMessage();
        }
        return msg;
    }

     static UsmSecurityParameters parseSecurityParameters(SnmpDecoder dec) throws AsnException {
        // The security parameters arrive as an OCTET STRING that wraps their own SEQUENCE, so they
        // are decoded with a second decoder.
        byte []Encoded = dec.decodeBytes();
        SnmpDecoder dec2 = new SnmpDecoder(Encoded,Encoded.length);
        dec2.decodeHeader();
        UsmSecurityParameters p = new UsmSecurityParameters();
        // parse data
        p._msgAuthoritativeEngineID = dec2.decodeBytes();
        p._msgAuthoritativeEngineBoots = dec2.decodeInteger();
        p._msgAuthoritativeEngineTime = dec2.decodeInteger();
        p._msgUserName = StringUtil.newString(dec2.decodeBytes());
        //the pos here is relative, need to add an offset
        p._msgAuthenticationParametersPos = dec2.getPosition() + dec.getPosition() - Encoded.length;
        p._msgAuthenticationParameters = dec2.decodeBytes();
        p._msgPrivacyParameters = dec2.decodeBytes();
        return p;
    }


     static MessageHeader parseHeaderData(SnmpDecoder dec) throws AsnException {
        MessageHeader p = new MessageHeader();
        // Skips the header's own SEQUENCE header before reading its fields in order.
        dec.decodeHeader();
        p._msgID = dec.decodeInteger();
        p._msgMaxSize = dec.decodeInteger();
        byte [] flags = dec.decodeBytes();
        //there should be only one msg flag
        if(flags.length != 1)
            throw new AsnException("Invalid msgFlag");

        // The low two bits give the security level and bit 0x4 the reportable flag. For example,
        // flags 0x05 give level 1 and reportable true, and 0x03 gives level 3 and reportable
        // false.
        p._securityLevel = (byte)(flags[0] & 0x3);
        p._reportable = (((flags[0] & 0x4) !=0)?true:false);

        p._msgSecurityModel = dec.decodeInteger();
        return p;
    }



}
