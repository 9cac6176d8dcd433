/*
 * Builds and parses SNMPv3 messages under the user-based security model. On the sending side,
 * buildMessage encodes the scoped PDU and may encrypt it. It then fills the header and security
 * parameters, signs the message with an HMAC and stores the final bytes in _result, using encode
 * for both the signing pass and the final pass. On the receiving side, decodePduMsg calls
 * decodeMessage to split the header, security parameters and scoped PDU, then resolves the engine
 * and user according to the mode. It then verifies the digest and time window, decrypts, and
 * decodes the scoped PDU. Failures are reported through _errorMessage and _errorCode on the
 * returned instance rather than thrown, so callers must check them before using the PDU.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import java.io.Serializable;

/**
 * One instance serves a single message: the build or decode path fills the fields step by step,
 * and the getters read them back.
 */
public class SnmpV3Message implements Serializable
{
  int _msgVersion;
  SnmpV3MessageHeader _msgHeader;
  UsmSecurityParameters _msgSecurityParameters;
  SnmpPdu _pdu; // outgoing pdu
  SnmpValue _retPdu; // incoming pdu
  /**
   * Holds the encoded scoped PDU. It holds the encrypted OCTET STRING when privacy is used for
   * sending or before decryption on receipt, and the plaintext after decryptScopedPdu succeeds.
   */
  byte [] _scopedPdu;
  /**
   * Count of bytes from _scopedPdu that encode copies out through writeRaw.
   */
  int _scopedPduLength;
  byte [] _result; // complete message
  UsmUser _user; // the engaged user from the decoding process
  String _errorMessage;
  /**
   * Stays -1 while no error code has been set, and is reset to -1 after a successful key-expansion
   * retry.
   */
  int _errorCode;

  public SnmpV3Message(SnmpPdu pdu)
  {
    _msgVersion = 3;
    _msgHeader = new SnmpV3MessageHeader();
    _msgSecurityParameters = new UsmSecurityParameters();
    _retPdu = null;
    _errorCode = -1;
    _pdu = pdu;
    if(pdu!=null)
    {
      // Provisional msgID that buildMessage overwrites with its msgID argument. For requestID 100
      // this gives 102 until buildWithSecurityLevel sets 100.
      _msgHeader._msgID = pdu.getRequestID()+2;
    }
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
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("header:\n");
    stringbuffer.append(_msgHeader);
    stringbuffer.append("\nsecParams:\n");
    stringbuffer.append(_msgSecurityParameters);
    return stringbuffer.toString();
  }

  /**
   * Writes the version, header, security parameters and the prepared scoped PDU bytes as one
   * SEQUENCE and returns the encoder's length. _scopedPdu must already be set, which buildMessage
   * does.
   */
  public int encode(SnmpEncoder snmpencoder)
    throws SnmpException
  {
    snmpencoder.beginSequence();
    try
    {
      snmpencoder.encodeInteger(_msgVersion);
      _msgHeader.encode(snmpencoder);
      _msgSecurityParameters.encode(snmpencoder);
      snmpencoder.writeRaw(_scopedPdu, _scopedPduLength);
    }
    finally
    {
      // Closing in finally keeps the encoder's sequence nesting balanced even when one of the
      // parts throws.
      snmpencoder.endSequence();
    }
    return snmpencoder.getLength();
  }

  /**
   * Resolves the engine for the target through the sender and fails with an SnmpException when
   * none is known. It then builds with that engine's ID, time and boots.
   */
  int processWithLookup(CommunityTarget communitytarget, SnmpTrapSender trapSender, UsmUser user)
    throws SnmpException
  {
    SnmpEngine snmpengine;
    try
    {
      snmpengine = trapSender.lookupEngine(communitytarget);
      if(snmpengine==null)
      {
        throw new SnmpException("Unknown engine id");
      }
    }
    catch(SnmpException snmpexception)
    {
      throw snmpexception;
    }
    return processWithEngine(snmpengine, trapSender, user);
  }

  int processWithEngine(SnmpEngine snmpengine, SnmpTrapSender snmptrapsender, UsmUser user)
    throws SnmpException
  {
    return buildWithSecurityLevel(snmpengine.getEngineID(), snmpengine.getEngineTime(), snmpengine.getEngineBoots(), snmptrapsender, user);
  }

  /**
   * Uses level 0 when no user is given. The msgID passed on is the PDU's own request ID.
   */
  int buildWithSecurityLevel(byte engineID[], int engineTime, int engineBoots, SnmpTrapSender snmptrapsender, UsmUser user)
    throws SnmpException
  {
    byte securityLevel = 0;
    if(user != null)
    {
      securityLevel = user.getSecurityLevel();
    }
    return buildMessage(engineID, engineTime, engineBoots, snmptrapsender, user, securityLevel, _pdu.getRequestID(), false);
  }

  /**
   * Order matters: the scoped PDU is encoded and, at levels above 1, encrypted first, because the
   * digest computed later covers the encrypted bytes. The message is then encoded twice: once with
   * zero-filled authentication parameters for the HMAC, and once with the digest in place.
   */
  int buildMessage(byte engineID[], int engineTime, int engineBoots, SnmpTrapSender snmptrapsender, UsmUser usmuser, byte securityLevel, int msgID, boolean flag)
    throws SnmpException
  {
    int authLength;
    byte authKey[];
    byte encryptedPdu[];
    SnmpEncoder snmpencoder = new SnmpEncoder();
    snmpencoder.encodeScopedPduWithFlag(_pdu, 3, null, null, flag);
    _scopedPdu = snmpencoder.getBytes();
    _scopedPduLength = snmpencoder.getLength();
    if(securityLevel > 1)
    {
      // The cipher helpers fill this 8-byte array. It travels in the security parameters so the
      // receiver can decrypt.
      _msgSecurityParameters._msgPrivacyParameters = new byte[8];
      int privProtocol = usmuser.getPrivProtocol();
      if(privProtocol == 0)
      {
        encryptedPdu = CipherHelper.encryptWithDes(snmpencoder.getBytes(), snmpencoder.getLength(), usmuser.getPrivKey(), _msgSecurityParameters._msgPrivacyParameters);
      }
      else if(privProtocol == 4)
      {
        encryptedPdu = CipherHelper.encryptBlock(snmpencoder.getBytes(), snmpencoder.getLength(), usmuser.getPrivKey(), _msgSecurityParameters._msgPrivacyParameters, engineBoots);
      }
      else
      {
        encryptedPdu = CipherHelper.encryptWithKey(usmuser.getAuthProtocol(), privProtocol, snmpencoder.getBytes(), snmpencoder.getLength(), usmuser.getPrivKey(), _msgSecurityParameters._msgPrivacyParameters, engineBoots, engineTime);
      }

      // The ciphertext, wrapped as an OCTET STRING, replaces the plaintext scoped PDU.
      SnmpEncoder encryptedEncoder = new SnmpEncoder();
      encryptedEncoder.encodeOctetStringBytes(encryptedPdu);
      _scopedPdu = encryptedEncoder.getBytes();
      _scopedPduLength = encryptedEncoder.getLength();
    }
    else
    {
      _msgSecurityParameters._msgPrivacyParameters = new byte[0];
    }
    _msgSecurityParameters._msgUserName = usmuser != null ? usmuser.getUserName() : null;
    _msgHeader._securityLevel = securityLevel;
    _msgSecurityParameters._msgAuthoritativeEngineID = engineID;
    if(_msgHeader._securityLevel >= 0)
    {
      _msgSecurityParameters._msgAuthoritativeEngineTime = engineTime;
      _msgSecurityParameters._msgAuthoritativeEngineBoots = engineBoots;
    }
    _msgHeader._msgID = msgID;
    // Advertised maximum message size, 0x8000 = 32768 bytes.
    _msgHeader._msgMaxSize = 0x8000;
    // The reportable flag is cleared only for the command codes listed in isReportableCommand.
    _msgHeader._reportable = isReportableCommand(_pdu.getCommand());
    _msgHeader._msgSecurityModel = 3;
    authKey = usmuser != null ? usmuser.getAuthKey() : null;
    // Authentication needs both a level above 0 and a non-null auth key. Otherwise empty
    // authentication parameters are sent.
    if(_msgHeader._securityLevel > 0 && authKey != null)
    {
      authLength = usmuser.getAuthLength();
      // the digest is computed over the message with zeroed authentication parameters
      _msgSecurityParameters._msgAuthenticationParameters = new byte[authLength];
      SnmpEncoder digestEncoder = new SnmpEncoder();
      // The zeroed field has the same length as the final digest, so the digest later lands on
      // exactly these bytes and the encoded length doesn't change between the two passes.
      encode(digestEncoder);
      byte []message = digestEncoder.getBytes();
      byte digest[];
      try
      {
        digest = CipherHelper.computeHmac(usmuser.getAuthProtocol(), message, digestEncoder.getLength(), usmuser.getAuthKey());
      }
      catch(Exception exception)
      {
        Logger2.error(exception);
        throw new SnmpException("Can't generate message digest.");
      }
      // Only the first authLength bytes of the HMAC are kept; for example, an auth length of 12
      // truncates a longer digest to 12 bytes.
      System.arraycopy(digest, 0, _msgSecurityParameters._msgAuthenticationParameters, 0, authLength);
    }
    else
    {
      _msgSecurityParameters._msgAuthenticationParameters = new byte[0];
    }
    // The second encoding carries the real digest and becomes the message returned by getResult.
    SnmpEncoder messageEncoder = new SnmpEncoder();
    encode(messageEncoder);
    _result = messageEncoder.getBytes();
    return messageEncoder.getLength();
  }

  /**
   * Returns false for the four listed command codes and true for every other code.
   */
  static boolean isReportableCommand(int i)
  {
    return ((i != -88) && (i != -92) && (i != -89) && (i != -94));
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

  public String getContextName()
  {
    SnmpPdu snmppdu = (SnmpPdu)_retPdu;
    return snmppdu == null ? "" : snmppdu.getContextName();
  }

  public byte[] getContextEngineID()
  {
    SnmpPdu snmppdu = (SnmpPdu)_retPdu;
    return snmppdu == null ? new byte[0] : snmppdu.getContextEngineID();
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
   * Marks a decoded PDU as version 3 on every call before handing it out.
   */
  public SnmpValue getResultPdu()
  {
    if(_retPdu instanceof SnmpPdu)
    {
      ((SnmpPdu)_retPdu).setVersion(3);
    }
    return _retPdu;
  }

  /**
   * Convenience overload using mode 0 and no local engine ID.
   */
  public static SnmpV3Message decodePduMsg(int expectedMsgID, byte data[], int length, SnmpTrapSender snmptrapsender)
  {
    return decodePduMsg(expectedMsgID, data, length, snmptrapsender, 0, null);
  }

  /**
   * Mode 0 treats the sender as an SnmpSession and checks against its engines and users. Modes 1
   * and 2 look users up by the supplied engineID, and mode 2 falls back to the message's engine ID
   * and then to a name-only lookup. Any other mode skips user lookup, so a message above level 0
   * then fails as an unknown user or engine.
   */
  public static SnmpV3Message decodePduMsg(int expectedMsgID, byte data[], int length, SnmpTrapSender snmptrapsender, int mode, byte engineID[])
  {
    SnmpV3Message msgSnmpV3 = decodeMessage(data, length);
    boolean flag = true;
    // Structural decoding errors carry only a message, and _errorCode stays -1.
    if(msgSnmpV3._errorMessage != null)
    {
      return msgSnmpV3;
    }
    if(msgSnmpV3._msgHeader._msgSecurityModel != 3)
    {
      msgSnmpV3._errorMessage = "Unknown security model";
      msgSnmpV3._errorCode = SnmpException.UNKNOWN_SECURITY_MODEL;
      return msgSnmpV3;
    }
    UsmSecurityParameters securityParameters = msgSnmpV3._msgSecurityParameters;
    UsmUser user = null;
    if(mode == 0)
    {
      SnmpSession session = (SnmpSession)snmptrapsender;
      SnmpEngine snmpengine;
      // During discovery, the engine values reported by the peer become the session's current
      // engine. The session's current user is then used without lookup or level checks.
      if(snmptrapsender._inDiscovery)
      {
        snmpengine = new SnmpEngine(securityParameters._msgAuthoritativeEngineID, securityParameters._msgAuthoritativeEngineBoots,
                     securityParameters._msgAuthoritativeEngineTime, session._starget.getHost(), session._starget.getPort());
        session._currentEngine = snmpengine;
        user = session._currentUser;
      }
      else
      {
        if(expectedMsgID >= 0)
        {
          // A msgID mismatch returns the message with no error set and no PDU. A negative
          // expectedMsgID disables this check.
          flag = expectedMsgID == msgSnmpV3._msgHeader._msgID;
          if(!flag)
          {
            return msgSnmpV3;
          }
        }
        snmpengine = snmptrapsender.lookupEngine(securityParameters._msgAuthoritativeEngineID);
        if(snmpengine == null)
        {
          msgSnmpV3._errorMessage = "Unknown engine id";
          msgSnmpV3._errorCode = SnmpException.UNKNOWN_ENGINE_ID;
          return msgSnmpV3;
        }
        user = snmptrapsender.lookupUsmUser(securityParameters._msgUserName, snmpengine.getEngineID());
        if(user == null)
        {
          msgSnmpV3._errorMessage = "Unknown user:" + securityParameters._msgUserName;
          msgSnmpV3._errorCode = SnmpException.UNKNOWN_USER;
          return msgSnmpV3;
        }
        // A received level above the user's configured level is rejected here. Lower levels pass
        // and are checked again once the PDU type is known.
        flag = snmptrapsender._inDiscovery || msgSnmpV3._msgHeader._securityLevel <= user.getSecurityLevel();
        if(!flag)
        {
          msgSnmpV3._errorMessage =
                  "Security levels don't match. recved securityLevel:" + msgSnmpV3._msgHeader._securityLevel + "; user's securityLevel:" + user.getSecurityLevel() + "; authpasswords empty:" + (user.getAuthPassword() == null) + "; privPassword empty:" + ((user.getPrivPassword() == null));
          msgSnmpV3._errorCode = SnmpException.UNSUPPORTED_SEC_LEVELS;
          return msgSnmpV3;
        }
      }
      if(msgSnmpV3._msgHeader._securityLevel > 0)
      {
        if(!verifyAuthentication(msgSnmpV3, user, data, length))
        {
          msgSnmpV3._errorMessage = "Authentication failed.";
          msgSnmpV3._errorCode = SnmpException.AUTHENTICATION_FAILED;
          return msgSnmpV3;
        }
        // Local boots and time are captured before the engine is updated, so the window check
        // below compares against the previous values.
        int engineBoots = snmpengine.getEngineBoots();
        int engineTime = snmpengine.getEngineTime();
        // Adopts the received clock when boots is higher, or when boots is equal and the time is
        // later than the latest received time.
        if(securityParameters._msgAuthoritativeEngineBoots > engineBoots || securityParameters._msgAuthoritativeEngineBoots == engineBoots && securityParameters._msgAuthoritativeEngineTime > snmpengine.getLatestReceivedEngineTime())
        {
          snmpengine.setEngineBoots(securityParameters._msgAuthoritativeEngineBoots);
          snmpengine.setEngineTime(securityParameters._msgAuthoritativeEngineTime);
        }
        // For example, local time 1000 and received time 1200 give a difference of 200, beyond the
        // 150 tolerance when the boots match.
        int timeDiff = engineTime - securityParameters._msgAuthoritativeEngineTime;
        if(timeDiff < 0)
        {
          timeDiff = -timeDiff;
        }
        // outside the time window; tolerated while discovery is in progress
        if(
                engineBoots == 0x7fffffff
                        || securityParameters._msgAuthoritativeEngineBoots < engineBoots
                        || (securityParameters._msgAuthoritativeEngineBoots == engineBoots && timeDiff > 150)
                )
        {
          // This sets the error but doesn't return: decryption and decoding continue, so callers
          // must still check the error code.
          if(!snmptrapsender._inDiscovery)
          {
            msgSnmpV3._errorMessage = "Out of time windows. Out of sync with the authoritative engine.";
            msgSnmpV3._errorCode = SnmpException.OUT_OF_TIME_WINDOWS;
          }
        }
      }
    }
    else
    {
      // Reached for every mode other than 0. flag is reused as the running outcome of each check.
      flag = mode == 1;
      if(flag && securityParameters._msgAuthoritativeEngineID != null)
      {
        flag = securityParameters._msgAuthoritativeEngineID.length > 0;
        if(flag)
        {
          user = snmptrapsender.lookupUsmUser(securityParameters._msgUserName, engineID);
          if(user == null)
          {
            flag = false;
          }
          else
          {
            // The level must match exactly unless the received engine time is 0 or negative.
            flag = msgSnmpV3._msgHeader._securityLevel == user.getSecurityLevel() || securityParameters._msgAuthoritativeEngineTime <= 0;
            if(!flag)
            {
              msgSnmpV3._errorMessage =
                      "Security levels don't match. recved securityLevel:" + msgSnmpV3._msgHeader._securityLevel + "; user's securityLevel:" + user.getSecurityLevel() + "; authpasswords empty:" + (user.getAuthPassword() == null) + "; privPassword empty:" + ((user.getPrivPassword() == null));
              msgSnmpV3._errorCode = SnmpException.UNSUPPORTED_SEC_LEVELS;
              return msgSnmpV3;
            }
          }
        }
        if(flag)
        {
          // Here verification is driven by the user's level, not by the received level.
          flag = user.getSecurityLevel() > 0 ? verifyAuthentication(msgSnmpV3, user, data, length) : true;
          if(!flag)
          {
            Logger2.debug("Authentication failed. Digest is not right.");
            msgSnmpV3._errorMessage = "Authentication failed.";
            msgSnmpV3._errorCode = SnmpException.AUTHENTICATION_FAILED;
            return msgSnmpV3;
          }
        }
      }
      else
      {
        flag = mode == 2 && securityParameters._msgAuthoritativeEngineID != null && securityParameters._msgAuthoritativeEngineID.length > 0;
        if(flag)
        {
          // Uses the caller's engineID when it equals the message's. Otherwise the user is looked
          // up under the message's engine ID.
          flag = GeneralUtil.compareArray(securityParameters._msgAuthoritativeEngineID, engineID);
          if(flag)
          {
            user = snmptrapsender.lookupUsmUser(securityParameters._msgUserName, engineID);
          }
          else
          {
            user = snmptrapsender.lookupUsmUser(securityParameters._msgUserName, securityParameters._msgAuthoritativeEngineID);
          }
          if(user == null)
          {
            // using snmp user only
            user = snmptrapsender.lookupUsmUserByName(securityParameters._msgUserName);
            if(user != null)
            {
              // A user found by name alone is rebuilt with the message's engine ID, so its keys
              // are derived for that engine.
              user = new UsmUser(user.getUserName(), user.getAuthProtocol(), user.getAuthPassword(), user.getPrivProtocol(), user.getPrivPassword(), securityParameters._msgAuthoritativeEngineID);
            }
          }
          if(user == null)
          {
            // Unknown users are tolerated only at level 0.
            if(msgSnmpV3._msgHeader._securityLevel != 0)
            {
              msgSnmpV3._errorMessage = "Unknown user:" + securityParameters._msgUserName;
              msgSnmpV3._errorCode = SnmpException.UNKNOWN_USER;
              return msgSnmpV3;
            }
          }
          else
          {
            flag = msgSnmpV3._msgHeader._securityLevel > 0 ? verifyAuthentication(msgSnmpV3, user, data, length) : true;
            if(!flag)
            {
              msgSnmpV3._errorMessage = "Authentication failed.";
              msgSnmpV3._errorCode = SnmpException.AUTHENTICATION_FAILED;
              return msgSnmpV3;
            }
          }
        }
      }
    }
    // Catches every path that left no user for an authenticated message. An empty engine ID is
    // reported as an unknown engine, and a non-empty one as an unknown user.
    if(msgSnmpV3._msgHeader._securityLevel > 0 && user == null)
    {
      if(securityParameters._msgAuthoritativeEngineID.length > 0)
      {
        Logger2.debug("usmuser is null and engineID is not null, unknown user.");
        msgSnmpV3._errorMessage = "Unknown user or engineID. UserName=" + securityParameters._msgUserName + ", engineID=" + StringUtil.byteToString(securityParameters._msgAuthoritativeEngineID);
        msgSnmpV3._errorCode = SnmpException.UNKNOWN_USER;
        return msgSnmpV3;
      }
      msgSnmpV3._errorMessage = "Unknown engine id";
      msgSnmpV3._errorCode = SnmpException.UNKNOWN_ENGINE_ID;
      return msgSnmpV3;
    }
    boolean decryptionTried = false;
    // Decryption replaces _scopedPdu with plaintext before decodeScopedPdu runs. decryptionTried
    // lets a later decode failure be reported as a decryption error.
    if(user != null && msgSnmpV3._msgHeader._securityLevel > 1)
    {
      byte privKey[] = user.getPrivKey();
      if(privKey == null)
      {
        msgSnmpV3._errorMessage = "No privacy key to decrypt authPriv packet";
        msgSnmpV3._errorCode = SnmpException.DECRYPTION_ERROR;
        return msgSnmpV3;
      }
      decryptionTried = true;
      flag = decryptScopedPdu(msgSnmpV3, user.getPrivKey(), securityParameters._msgAuthoritativeEngineBoots, securityParameters._msgAuthoritativeEngineTime, user.getPrivProtocol(), user.getAuthProtocol());
      if(!flag)
      {
        // Only mode 2 retries. Other modes return with the error set by decryptScopedPdu.
        if(mode != 2)
        {
          return msgSnmpV3;
        }
        int privProtocol = user.getPrivProtocol();
        // For privacy protocol 3 with an auth key under 32 bytes, or protocol 2 with one under 24,
        // this toggles the user's key-expansion setting, derives the keys again and decrypts once
        // more. The toggle stays on the user whether or not the retry succeeds.
        if((privProtocol == 3 && user._authKey != null && user._authKey.length < 32)
                || (privProtocol == 2 && user._authKey != null && user._authKey.length < 24))
        {
          // key extension
          user._keyExpansionWithEngineID = !user._keyExpansionWithEngineID;
          // update the right keys
          user.updateKeys();
          //decrypt packet
          flag = decryptScopedPdu(msgSnmpV3, user.getPrivKey(), securityParameters._msgAuthoritativeEngineBoots, securityParameters._msgAuthoritativeEngineTime, user.getPrivProtocol(), user.getAuthProtocol());
          if(!flag)
          {
            return msgSnmpV3;
          }
          // A successful retry clears the error left by the first attempt.
          msgSnmpV3._errorMessage = null;
          msgSnmpV3._errorCode = -1;
        }
      }
    }
    SnmpValue resultPdu = null;
    try
    {
      resultPdu = decodeScopedPdu(msgSnmpV3);
      // only a report may come at a lower level than the user's (RFC 3414, 3.2)
      if(mode == 0 && !snmptrapsender._inDiscovery && msgSnmpV3._msgHeader._securityLevel < user.getSecurityLevel()
              && !(resultPdu instanceof SnmpPdu && ((SnmpPdu)resultPdu).getCommand() == -88))
      {
        msgSnmpV3._errorMessage = "Security levels don't match. recved securityLevel:" + msgSnmpV3._msgHeader._securityLevel + "; user's securityLevel:" + user.getSecurityLevel();
        msgSnmpV3._errorCode = SnmpException.UNSUPPORTED_SEC_LEVELS;
        return msgSnmpV3;
      }
      // The decoded PDU keeps references to the received header and security parameters.
      if(resultPdu instanceof SnmpPdu)
      {
        SnmpPdu snmppdu = (SnmpPdu)resultPdu;
        snmppdu._v3MsgHeader = msgSnmpV3._msgHeader;
        snmppdu._v3MsgParameters = msgSnmpV3._msgSecurityParameters;
      }
      msgSnmpV3._retPdu = resultPdu;
    }
    catch(AsnException decodeException)
    {
      // After decryption, malformed contents point to a wrong key or algorithm, so the decode
      // error is reported as a decryption error.
      if(decryptionTried)
      {
        Logger2.warn("SNMPv3 packet couldn't be decoded. " + decodeException.getMessage());
        msgSnmpV3._errorMessage = "Decryption failed. Probably user name or password are not correct or encryption algorithm doesn't match.";
        msgSnmpV3._errorCode = SnmpException.DECRYPTION_ERROR;
        return msgSnmpV3;
      }
      else
      {
        msgSnmpV3._errorCode = decodeException.getErrorCode();
        msgSnmpV3._errorMessage = "Decoding scopedPDU failed";
        return msgSnmpV3;
      }
    }
    // Guarantees a non-null result PDU on the success path.
    if(resultPdu == null)
    {
      msgSnmpV3._retPdu = new SnmpPdu();
    }
    // In session mode the PDU's request ID is taken from the msgID, so responses are matched to
    // requests by msgID.
    if(mode == 0)
    {
      if(msgSnmpV3._retPdu instanceof SnmpPdu)
      {
        ((SnmpPdu)msgSnmpV3._retPdu).setRequestID(msgSnmpV3._msgHeader._msgID);
      }
    }
    // The user is recorded only on this successful path.
    msgSnmpV3._user = user;
    return msgSnmpV3;
  }

  /**
   * The scoped PDU is a SEQUENCE of context engine ID, context name and the PDU. The first two are
   * copied onto the PDU when it decodes as an SnmpPdu.
   */
  static SnmpValue decodeScopedPdu(SnmpV3Message msgSnmpV3)
    throws AsnException
  {
    AsnDecoder asndecoder = new AsnDecoder(msgSnmpV3._scopedPdu, msgSnmpV3._scopedPdu.length);
    asndecoder.decodeHeader();
    byte[] contextEngineID = asndecoder.decodeOctetString();
    byte[] contextName = asndecoder.decodeOctetString();
    SnmpValue snmpvalue = asndecoder.decodeMessage(true);
    if(snmpvalue instanceof SnmpPdu)
    {
      SnmpPdu pdu = (SnmpPdu)snmpvalue;
      pdu.setContextEngineID(contextEngineID);
      pdu.setContextName(StringUtil.byteToString(contextName));
    }
    return snmpvalue;
  }

  /**
   * Reads the OCTET STRING from _scopedPdu and decrypts it with the helper chosen by privProtocol.
   * The plaintext is accepted only if it starts with a SEQUENCE (tag 48) whose declared length
   * fits. Trailing bytes beyond that length are allowed.
   */
  static boolean decryptScopedPdu(SnmpV3Message msgSnmpV3, byte[] key, int engineBoots, int engineTime, int privProtocol, String authProtocol)
  {
    byte[] privPaParas = msgSnmpV3._msgSecurityParameters._msgPrivacyParameters;
    try
    {
      byte []encryptedData = null;
      AsnDecoder asnDecoder = new AsnDecoder(msgSnmpV3._scopedPdu, msgSnmpV3._scopedPdu.length);
      encryptedData = asnDecoder.decodeOctetString();
      if(privProtocol == 0)
      {
        // Protocol 0 needs whole 8-byte blocks: 20 bytes fails and 24 bytes passes.
        if(encryptedData.length%8 != 0)
        {
          msgSnmpV3._errorMessage = "Invalid encrypted data.";
          msgSnmpV3._errorCode = SnmpException.DECRYPTION_ERROR;
          Logger2.warn("Invalid encrypted data.");
          return false;
        }
      }
      byte [] decryptedData;
      if(privProtocol == 0)
      {
        decryptedData = CipherHelper.decryptWithDes(encryptedData, encryptedData.length, key, privPaParas);
      }
      else if(privProtocol == 4)
      {
        decryptedData = CipherHelper.decryptBlock(encryptedData, encryptedData.length, key, privPaParas);
      }
      else
      {
        decryptedData = CipherHelper.decryptWithKey(authProtocol, privProtocol, encryptedData, encryptedData.length, key, privPaParas, engineBoots, engineTime);
      }
      AsnDecoder plainDecoder = new AsnDecoder(decryptedData, decryptedData.length);
      int headerLength = plainDecoder.decodeHeader();
      // For example, a 2-byte header declaring 40 content bytes needs at least 42 decrypted bytes.
      if(plainDecoder._asnType != 48 || plainDecoder._offset+headerLength > decryptedData.length)
      {
        msgSnmpV3._errorMessage = "Invalid header";
        msgSnmpV3._errorCode = SnmpException.DECRYPTION_ERROR;
        return false;
      }
      else
      {
        msgSnmpV3._scopedPdu = decryptedData;
        return true;
      }
    }
    catch(AsnException exception)
    {
      Logger2.debug("Decode failed: " + exception.getMessage());
      msgSnmpV3._errorMessage = exception.getMessage();
      msgSnmpV3._errorCode = SnmpException.DECRYPTION_ERROR;
      return false;
    }
  }

  /**
   * Copies the received bytes, zeroes the digest field, recomputes the HMAC with the user's auth
   * key and compares its first authLen bytes to the received digest. A wrong digest length fails
   * before any hashing.
   */
  static boolean verifyAuthentication(SnmpV3Message msgSnmpV3, UsmUser user, byte data[], int length)
  {
    int authLen = user.getAuthLength();
    byte authParams[] = msgSnmpV3._msgSecurityParameters._msgAuthenticationParameters;
    if(authParams.length != authLen)
    {
      Logger2.warn("Message digest length is invalid:" + authParams.length);
      return false;
    }
    byte out[] = null;
    try
    {
      out = new byte[length];
      System.arraycopy(data, 0, out, 0, length);
      // The stored position is that of the digest's tag, so +2 skips the tag byte and a one-byte
      // length. With position 60 and a 12-byte digest, bytes 62 to 73 are zeroed.
      int paramPos = msgSnmpV3._msgSecurityParameters._msgAuthenticationParametersPos;
      // zero the received digest before recomputing it
      for(int i = paramPos+2; i < paramPos+2+msgSnmpV3._msgSecurityParameters._msgAuthenticationParameters.length; i++)
      {
        out[i] = 0;
      }
      out = CipherHelper.computeHmac(user.getAuthProtocol(), out, length, user.getAuthKey());
    }
    catch(Exception exception)
    {
      Logger2.warn("Can't generate message digest.\n" + exception);
      return false;
    }
    return GeneralUtil.compareArray(out, 0, authLen, authParams, 0, authLen);
  }

  /**
   * A decoding failure leaves the partially filled message with only _errorMessage set.
   */
  static SnmpV3Message decodeMessage(byte []data, int length)
  {
    SnmpV3Message msgSnmpV3 = new SnmpV3Message(null);
    try
    {
      AsnDecoder asnDecoder = new AsnDecoder(data, length);
      asnDecoder.decodeHeader();
      msgSnmpV3._msgVersion = asnDecoder.decodeInt();
      msgSnmpV3._msgHeader = decodeMsgHeader(asnDecoder);
      msgSnmpV3._msgSecurityParameters = decodeSecurityParameters(asnDecoder);
      int currentPos = asnDecoder.getPosition();
      // Everything after the security parameters is kept as the scoped PDU. Its length is how far
      // the decoder advanced while taking those bytes.
      msgSnmpV3._scopedPdu = asnDecoder.getRemainingBytes();
      msgSnmpV3._scopedPduLength = asnDecoder.getPosition()-currentPos;
    }
    catch(AsnException exception)
    {
      msgSnmpV3._errorMessage = exception.getMessage();
    }
    return msgSnmpV3;
  }

  /**
   * The security parameters arrive as an OCTET STRING holding their own SEQUENCE, so a second
   * decoder parses the inner bytes.
   */
  static UsmSecurityParameters decodeSecurityParameters(AsnDecoder asnDecoder)
    throws AsnException
  {
    byte octs[] = asnDecoder.decodeOctetString();
    AsnDecoder asnDecoder1 = new AsnDecoder(octs, octs.length);
    asnDecoder1.decodeHeader();
    UsmSecurityParameters securityParameters = new UsmSecurityParameters();
    securityParameters._msgAuthoritativeEngineID = asnDecoder1.decodeOctetString();
    securityParameters._msgAuthoritativeEngineBoots = asnDecoder1.decodeInt();
    securityParameters._msgAuthoritativeEngineTime = asnDecoder1.decodeInt();
    securityParameters._msgUserName = StringUtil.newString(asnDecoder1.decodeOctetString());
    // Converts the inner position into an offset in the whole message. The outer decoder already
    // stands past octs, so its position minus octs.length is where octs starts.
    // verifyAuthentication zeroes the digest from this offset.
    securityParameters._msgAuthenticationParametersPos = asnDecoder1.getPosition()+asnDecoder.getPosition()-octs.length;
    securityParameters._msgAuthenticationParameters = asnDecoder1.decodeOctetString();
    securityParameters._msgPrivacyParameters = asnDecoder1.decodeOctetString();
    return securityParameters;
  }

  static SnmpV3MessageHeader decodeMsgHeader(AsnDecoder asnDecoder)
    throws AsnException
  {
    SnmpV3MessageHeader msgHeader = new SnmpV3MessageHeader();
    asnDecoder.decodeHeader();
    msgHeader._msgID = asnDecoder.decodeInt();
    msgHeader._msgMaxSize = asnDecoder.decodeInt();
    byte msgFlag[] = asnDecoder.decodeOctetString();
    int flag = 0;
    // msgFlags must be exactly one byte. Any other length throws, and decodeMessage turns that
    // into an error message.
    if(msgFlag.length == 1)
    {
      flag = msgFlag[0];
    }
    else
    {
      throw new AsnException("Invalid msgFlag");
    }
    // The low two bits carry the authentication and privacy flags, and bit value 4 carries the
    // reportable flag.
    msgHeader._securityLevel = (byte)(flag&3);
    msgHeader._reportable = (flag&4) != 0;
    msgHeader._msgSecurityModel = asnDecoder.decodeInt();
    return msgHeader;
  }
}
