/*
 * Builds and parses SNMPv3 messages: a version number, a MsgHeader, USM SecurityParams and a
 * scoped-PDU payload that may be encrypted. When sending, encodeForEngineId, encodeForEngine and
 * encodeForUser narrow down to encodeMessage. It encodes the scoped PDU, optionally encrypts it,
 * fills the header and security fields, and then calls encode once or twice to produce result.
 * When receiving, decodePduMsg calls parseMessage, which uses parseHeader and parseSecurityParams.
 * It then resolves a UsmUser, checks the digest with verifyDigest and the time window, decrypts
 * with decryptPayload and finally runs parseScopedPdu. Decode failures are never thrown to the
 * caller; they are reported through errorMessage and errorCode on the returned message.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.ArrayUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * this class represents the SNMP V3 message.
 */
class V3Message implements Serializable
{
  int msgVersion = 3;
  MsgHeader header = new MsgHeader();
  SecurityParams securityParams = new SecurityParams();
  /**
   * The PDU to send; it is null for messages built by parseMessage, so the encode paths must not
   * be used on a parsed message.
   */
  Pdu scopedPdu;
  /**
   * Set only by decodePduMsg after the payload is decoded; if that decoding yields null it is
   * replaced by an empty Pdu.
   */
  AsnValue resultPdu = null;
  /**
   * encoded payload or encrypted payload
   */
  byte[] payload;
  /**
   * The length of the payload or encrypted payload
   */
  int payloadLength;
  
  /**
   * Final wire bytes written by encodeMessage; the int returned alongside gives how many of them
   * are valid.
   */
  byte[] result;

  /**
   * The user the message was verified against; set only at the end of a decode that completes
   * without throwing.
   */
  UsmUser usmUser;
  String errorMessage;
  /**
   * Stays -1 when decoding succeeds and also when parseMessage records a low-level parse error, so
   * callers should test errorMessage for null rather than rely on this code.
   */
  int errorCode = -1;

  /**
   * This constructor is used to encode the message that need to be sent out.
   */
  public V3Message(Pdu pdu)
  {
    scopedPdu = pdu;
    if (pdu != null)
    {
      // This value is provisional: encodeMessage always overwrites msgID with its own argument
      // before encoding.
      header.msgID = pdu.getRequestID() + 2;
    }
  }

  /**
   * This returns error message of parsing the message.
   */
  public String getErrorMessage()
  {
    return errorMessage;
  }

  /**
   * This returns error code of parsing the message.
   */
  public int getErrorCode()
  {
    return errorCode;
  }

  public String toString()
  {
    return new StringBuilder().append("header:\n")
        .append(header)
        .append("\n")
        .append("secParams:\n")
        .append(securityParams)
        .toString();
  }

  /**
   * This encodes message including header field, security params field and the scopedPDU.
   *
   * @return the length of the message.
   */
  public int encode(BerEncoder encoder) throws CryptoException
  {
    ///////////////////////////////////////////////////////////
    //     securityParams
    //    ::= OCTET STRING, whose value is a BER-encoded value of a UsmSecurityParameters
    //      UsmSecurityParameters ::=
    //         SEQUENCE {
    //             engineID OCTET STRING,
    //             engineBoots INTEGER,
    //             engineTime INTEGER,
    //             userName OCTET STRING,
    //             authenticationParameters OCTET STRING,
    //             privacyParameters OCTET STRING }
    //
    //
    //   scopedPDU ::=
    //              SEQUENCE {
    //                  engineID OCTET STRING,
    //                  name OCTET STRING,
    //                  data ANY }
    ///////////////////////////////////////////////////////////
    encoder.begin();
    // Fields are written in wire order: version, header, security parameters, then the payload as
    // already prepared by encodeMessage.
    try
    {
      encoder.writeInt(msgVersion);
      header.encode(encoder);
      securityParams.encode(encoder);
      encoder.writeBytes(payload, payloadLength);
    }
    finally
    {
      // Placed in a finally block so the begin call is always matched, even when a field encoder
      // throws partway through.
      encoder.finish();
    }

    return encoder.length();
  }

  /**
   * Encodes the message accoring to the engine id.
   *
   * @return the length of the message.
   */
  int encodeForEngineId(EngineAddress engineAddr, SnmpEngineRegistry session, UsmUser user)
      throws CryptoException
  {
    // The engine must already be registered in the session; there is no discovery here.
    AuthoritativeEngine engine = session.lookupEngine(engineAddr);
    if (engine == null)
    {
      throw new CryptoException("Unknown engine id");
    }
    return encodeForEngine(engine, session, user);
  }

  int encodeForEngine(AuthoritativeEngine engine, SnmpEngineRegistry session,
      UsmUser user) throws CryptoException
  {
    return encodeForUser(engine.getEngineID(), engine.getEngineTime(),
        engine.getEngineBoots(), session, user);
  }

  int encodeForUser(byte[] engineID, int engineTime, int engineBoot,
      SnmpEngineRegistry session, UsmUser user) throws CryptoException
  {
    byte securityLevel = user.getSecurityLevel();
    // The PDU's request ID becomes the message ID. decodePduMsg with scideptid 0 copies it back
    // into the parsed PDU's request ID.
    return encodeMessage(engineID, engineTime, engineBoot, session, user,
        securityLevel, scopedPdu.getRequestID(), false);
  }

  int encodeMessage(byte[] engineID, int engineTime, int engineBoot,
      SnmpEngineRegistry session, UsmUser user, byte securityLevel, int msgID,
      boolean reportable) throws CryptoException
  {
    BerEncoder encoder = new BerEncoder();
    byte[] digestKey = null;
    // The plaintext scoped PDU is encoded first, because the payload must be final (and encrypted,
    // if needed) before any digest is computed over the whole message.
    encoder.encodeScopedPdu(scopedPdu, 3, null, null, reportable);
    payload = encoder.getBytes();
    payloadLength = encoder.length();
    // Levels above 1 mean privacy. The plaintext payload is replaced by the encrypted bytes,
    // wrapped by a second encoder so that decryptPayload can read them back with readOctets.
    if (securityLevel > 1)
    {
      // A fresh 8-byte buffer is handed to the encrypt call on every encode; the same array is
      // then encoded as the privacyParameters field.
      securityParams.privacyParameters = new byte[8];
      byte[] encryptedMsg;
      // Protocol 0 uses the four-argument encrypt. Every other protocol also passes engineBoot and
      // engineTime.
      if (user.getPrivProtocol() == 0)
      {
         encryptedMsg = CryptoFactory.encrypt(encoder.getBytes(),
             encoder.length(), user.getPrivKey(),
             securityParams.privacyParameters);
      }
      else
      {
        encryptedMsg = CryptoFactory.encrypt(encoder.getBytes(),
            encoder.length(), user.getPrivKey(),
            securityParams.privacyParameters, engineBoot, engineTime);
      }
      BerEncoder encryptedEncoder = new BerEncoder();
      encryptedEncoder.writeBytes(encryptedMsg);
      payload = encryptedEncoder.getBytes();
      payloadLength = encryptedEncoder.length();
    }
    else
    { //no encrypt
      securityParams.privacyParameters = new byte[0];
    }

    securityParams.userName = user.getUserName();
    header.securityLevel = securityLevel;
    securityParams.authoritativeEngineID = engineID;
    if (header.securityLevel >= 0) // noAuthNoPriv
    {
      securityParams.engineTime = engineTime;
      securityParams.engineBoots = engineBoot;
    }
    header.msgID = msgID;
    header.maxSize = 32768;
    // The reportable flag comes from the PDU command via testFlagBit, not from the reportable
    // argument; that argument only goes to encodeScopedPdu.
    header.reportable = testFlagBit(scopedPdu.getCommand());
    header.securityModel = 3;

    digestKey = user.getAuthKey();
    // Authentication uses two passes. The first encodes the message with a 12-byte zeroed
    // authenticationParameters field and digests the result. The first 12 digest bytes are then
    // copied into that field, and the message is encoded again. verifyDigest zeroes the same field
    // before recomputing, so the two sides match.
    if (header.securityLevel > 0 && digestKey != null)
    {
      securityParams.authenticationParameters = new byte[12];

      encoder = new BerEncoder();

      encode(encoder);

      byte[] buffer = encoder.getBytes();
      byte[] digest;
      try
      {
        digest = CryptoFactory.digest(user.getAuthProtocol(), buffer,
            encoder.length(), user.getAuthKey());
      }
      catch (Exception ex)
      {
        Logger2.error(ex);
        // The original cause is only logged; callers see a generic CryptoException.
        throw new CryptoException("Can't generate message digest.");
      }
      System.arraycopy(digest, 0, securityParams.authenticationParameters, 0,
          12);
    }
    else
    {
      // With no authentication, or with no auth key, the field is encoded as an empty octet
      // string.
      securityParams.authenticationParameters = new byte[0];
    }

    // The final pass always runs, so result reflects the filled-in digest or the empty fields.
    encoder = new BerEncoder();
    encode(encoder);

    result = encoder.getBytes();
    return encoder.length();
  }

  /**
   * Responses, reports and traps are not reportable; every other command is.
   */
  static boolean testFlagBit(int command)
  {
    switch (command)
    {
      case -88:
      case -92:
      case -89:
      case -94:
        return false;
    }
    return true;
  }

  /**
   * Returns authentication user name.
   */
  public String getUserName()
  {
    return securityParams.userName;
  }

  /**
   * Returns authoritative engine id.
   */
  public byte[] getAuthoritiveEngineID()
  {
    return securityParams.authoritativeEngineID;
  }

  public byte[] getAuthenticationParameters()
  {
    return securityParams.authenticationParameters;
  }

  /**
   * This returns context name
   *
   * @return the context name, if it has a message, otherwise returns an empty string.
   */
  public String getContextName()
  {
    String rst = "";
    // This cast assumes resultPdu is a Pdu whenever it is non-null.
    Pdu pdu = (Pdu) resultPdu;
    if (pdu != null)
    {
      rst = pdu.getContextName();
    }
    return rst;
  }

  /**
   * This returns context engine id field
   *
   * @return the context engine id, if it has a message, otherwise returns an empty array.
   */
  public byte[] getContextEngineID()
  {
    byte[] rst = new byte[0];
    Pdu pdu = (Pdu) resultPdu;
    if (pdu != null)
    {
      rst = pdu.getContextEngineID();
    }
    return rst;
  }

  public byte getSecurityLevel()
  {
    return header.securityLevel;
  }

  public int getMsgID()
  {
    return header.msgID;
  }

  public boolean isReportable()
  {
    return header.reportable;
  }

  public byte[] getEngineID()
  {
    return securityParams.authoritativeEngineID;
  }

  public int getEngineTime()
  {
    return securityParams.engineTime;
  }

  public int getEngineBoots()
  {
    return securityParams.engineBoots;
  }

  public byte[] getResult()
  {
    return result;
  }

  public AsnValue getResultPdu()
  {
    // The version is set on each call rather than at decode time, so any PDU handed out through
    // this getter reports version 3.
    if (resultPdu instanceof Pdu)
    {
      ((Pdu) resultPdu).setVersion(3);
    }
    return resultPdu;
  }

  public static V3Message decodePduMsg(int msgId, byte[] data, int length,
      SnmpEngineRegistry session)
  {
    return decodePduMsg(msgId, data, length, session, 0, null);
  }

  /**
   * @param scideptid how the user is found: 0 through the session, 1 or 2 by
   *                  the engine id scideptid_org.
   */
  public static V3Message decodePduMsg(int msgId, byte[] data, int length,
      SnmpEngineRegistry session, int scideptid, byte[] scideptid_org)
  {
    return decodePduMsg(msgId, data, length, session, scideptid, scideptid_org, null);
    
  }

  /**
   * @param scideptid how the user is found: 0 through the session, 1 or 2 by
   *                  the engine id scideptid_org.
   */
  public static V3Message decodePduMsg(int msgId, byte[] data, int length,
      SnmpEngineRegistry session, int scideptid, byte[] scideptid_org, InetAddress addr)
  {
    // Parse errors come back as a message with errorMessage set; they are returned unchanged, with
    // no further checks.
    V3Message message = parseMessage(data, length);

    if (message.errorMessage != null)
    {
      return message;
    }

    if (message.header.securityModel != 3)
    {
      message.errorMessage = "Unknown security model";
      message.errorCode = 1005;
      return message;
    }

    AuthoritativeEngine engine;
    SecurityParams sp = message.securityParams;
    UsmUser user=null;
    boolean decryptFail = false;
    // scideptid 0 resolves the engine and user through the session. scideptid 1 and 2 resolve the
    // user by engine ID, as described in the javadoc.
    if(scideptid == 0 )
    {
      Session sessionImpl = (Session) session;
      // An initialized session trusts the engine ID, boots and time received in the message. It
      // replaces the session's engine with them and uses the session's own user. The
      // security-level check and the time-window error below are then skipped.
      if(session.initialized)
      {
        // take the engine parameters reported by the peer
        engine = new AuthoritativeEngine(sp.authoritativeEngineID, sp.engineBoots,
            sp.engineTime, sessionImpl.peer.getHost(), sessionImpl.peer.getPort());
        sessionImpl.engine = engine;
        user = sessionImpl.usmUser;
      }
      else
      {
        // A message ID that differs from an expected non-negative msgId is returned with no error
        // and no resultPdu, leaving the caller to discard it.
        if (msgId >= 0 && msgId != message.header.msgID)
        {
          return message;
        }

        engine = session.lookupEngine(sp.authoritativeEngineID);

        if (engine == null)
        {
          message.errorMessage = "Unknown engine id";
          message.errorCode = 1004;
          return message;
        }

        user = session.findUsmUser(sp.userName, engine.getEngineID());
        if (user == null)
        {
          message.errorMessage = "Unknown user:" + sp.userName;
          message.errorCode = 1001;
          return message;
        }
      }

      // A message may use a lower security level than the user is configured for, but not a higher
      // one. For example, a user at level 1 rejects a received level 2 with code 1007.
      if ( (message.header.securityLevel > user.getSecurityLevel())
          && !session.initialized)
      {
        StringBuilder sb = new StringBuilder("Security levels don't match. recved securityLevel:");
        sb.append(message.header.securityLevel).append("; user's securityLevel:")
            .append(user.getSecurityLevel()).append("; authpasswords empty:").append(
                user.getAuthPassword() == null).append(
                "; privPassword empty:").append(user.getPrivPassword() == null);
        message.errorMessage = sb.toString();
        message.errorCode = 1007;
        return message;
      }
      if (message.header.securityLevel > 0)
      {
        // The digest is checked before the engine clock is touched, so unauthenticated messages
        // cannot move the stored boots or time.
        if (!verifyDigest(message, user, data, length))
        {
          message.errorMessage = "Authentication failed.";
          message.errorCode = 1002;
          return message;
        }

        // timeliness check against the local copy of the engine's clock
        int engineBoot = engine.getEngineBoots();
        // engineBoot and engineTime are read before any update, so the window check compares
        // against the clock as it was before this message.
        int engineTime = engine.getEngineTime();
        // The stored clock moves forward only for a newer boot count, or for the same boot count
        // with a later time than the latest received.
        if (sp.engineBoots > engineBoot
            || (sp.engineBoots == engineBoot && sp.engineTime > engine.getLatestReceivedTime()))
        {
          engine.setEngineBoots(sp.engineBoots);
          engine.setEngineTime(sp.engineTime);
        }
        int deltaTime = engineTime - sp.engineTime;
        if (deltaTime < 0)
        {
          deltaTime = -deltaTime;
        }
        // For example, with stored boots 5 and time 1000, a message carrying boots 5 and time 1200
        // gives a delta of 200 and fails the 150 window. Boots 4 always fails. The error is
        // recorded but processing continues, so the PDU is still parsed with errorMessage set.
        if ((engineBoot == Integer.MAX_VALUE || sp.engineBoots < engineBoot
            || (sp.engineBoots == engineBoot && deltaTime > 150))
            && !session.initialized)
        {
          message.errorMessage = "Out of time windows. Out of sync with the authoritative engine.";
          message.errorCode = 1003;
        }
      }
    }
    else
    {
      if (scideptid == 1)
      {
        // When the engine ID is empty, or no user is found, user stays null, and the shared
        // null-user check below decides the outcome.
        if (sp.authoritativeEngineID != null && sp.authoritativeEngineID.length > 0)
        {
          user = session.findUsmUser(sp.userName, scideptid_org);
          if (user != null)
          {
            // Unlike the scideptid 0 path, any difference in level is rejected, but only when the
            // received engineTime is positive.
            if (message.header.securityLevel != user.getSecurityLevel() && sp.engineTime > 0)
            {
              StringBuilder sb = new StringBuilder("Security levels don't match. recved securityLevel:");
              sb.append(message.header.securityLevel).append("; user's securityLevel:")
                  .append(user.getSecurityLevel()).append("; authpasswords empty:").append(
                      user.getAuthPassword() == null).append(
                      "; privPassword empty:").append(user.getPrivPassword() == null);
              message.errorMessage = sb.toString();
              message.errorCode = 1007;
              return message;
            }
            // The digest is checked whenever either the user or the message claims authentication.
            if ((user.getSecurityLevel() > 0 || message.header.securityLevel > 0) &&
              !verifyDigest(message, user, data, length))
            {
              Logger2.debug("Authentication failed. Digest is not right.");
              message.errorMessage = "Authentication failed.";
              message.errorCode = 1002;
              return message;
            }
          }
        }
      }
      else if (scideptid == 2 && (sp.authoritativeEngineID != null)
            && (sp.authoritativeEngineID.length > 0))
        {
          // The caller-supplied engine ID is preferred when it equals the received one; otherwise
          // the received ID is used for the lookup.
          if (ArrayUtil.compareArray(sp.authoritativeEngineID, scideptid_org))
          {
            user = session.lookupUsmUser(sp.userName, scideptid_org, addr);
          }
          else
          {
            user = session.lookupUsmUser(sp.userName, sp.authoritativeEngineID, addr);
          }
          if (user == null)
          {
            // fall back to a user with this name, bound to the received engine id
            user = session.findUsmUserByName(sp.userName);
            if (user != null)
            {
              user = new UsmUser(user.getUserName(),
                  user.getAuthProtocol(),
                  user.getAuthPassword(),
                  user.getPrivProtocol(),
                  user.getPrivPassword(),
                  sp.authoritativeEngineID);
            }
          }
          // A missing user is tolerated only for level 0 messages, which then go through the
          // null-user check below.
          if (user == null && message.header.securityLevel != 0)
          {
            message.errorMessage = "Unknown user:" + sp.userName;
            message.errorCode = 1001;
            return message;
          }
          if (user != null)
          {
            if (message.header.securityLevel > 0)
            {
              if (!verifyDigest(message, user, data, length))
              {
                message.errorMessage = "Authentication failed.";
                message.errorCode = 1002;
                return message;
              }
            }
          }
        }
    }

    if (user == null)
    {
      // Continuing without a user is allowed only when the engine ID is empty and the level is 0,
      // so that an unauthenticated plaintext message can still be parsed.
      if (sp.authoritativeEngineID.length > 0 || message.header.securityLevel > 0)
      {
        // no user matches the received name and engine id
        Logger2.debug("usmuser is null and engineID is not null, unknown user.");
        message.errorMessage = "Unknown user or engineID. UserName=" + sp.userName +
            ", engineID=" + StringUtil.byteToString(sp.authoritativeEngineID);
        message.errorCode = 1001;
        return message;
      }
    }

    try
    {
      if (user != null && message.header.securityLevel > 1)
      { //PRIV
        Logger2.debug("usmuser:" + user.label);

        byte[] prikeyTmp = user.getPrivKey();
        if (prikeyTmp == null)
        {
          message.errorMessage = "No privacy key to decrypt authPriv packet";
          message.errorCode = 1006;
          return message;
        }

        decryptFail = true; //a later parse failure means decryption failed
        // On failure, decryptPayload has already set errorMessage and errorCode.
        if (!decryptPayload(message, user.getPrivKey(), sp.engineBoots,
            sp.engineTime, user.getPrivProtocol()))
        {
          return message;
        }
      }

      // After decryption, message.payload holds the plaintext scoped PDU; otherwise it still holds
      // the received bytes.
      AsnValue tmp = parseScopedPdu(message);
      message.resultPdu = tmp;

      if (message.resultPdu == null)
      {
        message.resultPdu = new Pdu();
      }

      // Only the session path replaces the request ID with the header's message ID, mirroring
      // encodeForUser, which sends the request ID as the message ID.
      if (scideptid == 0 && message.resultPdu instanceof Pdu)
      {
        ((Pdu)message.resultPdu).setRequestID(message.header.msgID);
      }
      message.usmUser = user;
      return message;
    }
    catch (AsnException e)
    {
      // With privacy in use, a decode failure is reported as a decryption failure (1006).
      // Otherwise the decoder's own error code is kept.
      if (decryptFail)
      { //decrypt failed
        Logger2.warn(e);
        message.errorMessage = "Decrytion failed. Probably user name or password are not correct or encryption algorithm doesn't match.";
        message.errorCode = 1006;
        return message;
      }
      message.errorCode = e.getErrorCode();
      message.errorMessage = "Decoding scopedPDU failed";
    }
    return message;
  }

  /**
   * parses the scopedPDU from the payload and sets its context fields
   */
  static AsnValue parseScopedPdu(V3Message message) throws AsnException
  {
    // payload.length is used rather than payloadLength, because decryptPayload replaces payload
    // without updating payloadLength.
    BerDecoder decoder = new BerDecoder(message.payload, message.payload.length);
    // Skips the scopedPDU sequence header so the next reads land on contextEngineID and
    // contextName.
    decoder.readLength();
    byte[] contextEngineID = decoder.readOctets();
    byte[] contextName = decoder.readOctets();
    AsnValue tmp = decoder.readPdu(true);

    if (tmp instanceof Pdu)
    {
      Pdu pdu = (Pdu) tmp;
      pdu.setContextEngineID(contextEngineID);
      pdu.setContextName(StringUtil.byteToString(contextName));
    }

    return tmp;
  }

  static boolean decryptPayload(V3Message message, byte[] decryptKey,
      int engineBoot, int engineTime, int priv)
  {
    byte[] privacyParameters = message.securityParams.privacyParameters;
    try
    {
      //message is PRIV packets
      BerDecoder decoder = new BerDecoder(message.payload, message.payload.length);
      // The encrypted data is read as an octet string from the start of the payload.
      byte[] encryptedBuf = decoder.readOctets();

      // For protocol 0, the ciphertext length must be a multiple of 8. For example, 45 bytes is
      // rejected before any decrypt call.
      if (priv == 0 && (encryptedBuf.length % 8) != 0)
      {
        message.errorMessage = "Invalid encrypted data.";
        message.errorCode = 1006;
        Logger2.warn("Invalid encrypted data.");
        return false;
      }
      byte[] decrypted;
      if (priv == 0)
      {
        decrypted = CryptoFactory.decrypt(encryptedBuf, encryptedBuf.length,
            decryptKey, privacyParameters);
      }
      else
      {
        decrypted = CryptoFactory.decrypt(encryptedBuf, encryptedBuf.length,
            decryptKey, privacyParameters, engineBoot, engineTime);
      }
      message.payload = decrypted;
    }
    catch (AsnException e)
    {
      message.errorMessage = e.getMessage();
      message.errorCode = 1006;
      return false;
    }
    return true;
  }

  static boolean verifyDigest(V3Message message, UsmUser user, byte[] transferedMsg,
      int offset)
  {
    // Use transferedMsg to verify digest value
    byte[] digestparam = message.securityParams.authenticationParameters;
    // Only a 12-byte field is accepted. The zeroing offset below depends on this fixed size.
    if (digestparam.length != 12)
    {
      Logger2.warn("Message digest length is invalid:" + digestparam.length);
      return false;
    }

    byte[] digest;
    try
    {
      // The offset parameter is really the number of leading bytes of transferedMsg to digest;
      // decodePduMsg passes the full message length. The bytes are copied so that zeroing does not
      // alter the caller's buffer.
      byte[] buf = new byte[offset];
      System.arraycopy(transferedMsg, 0, buf, 0, offset);

      // set the authentication part to be zero before digest operation.
      int authOffset = message.securityParams.offset + 2;
      for (int i = authOffset;
           i < authOffset + message.securityParams.authenticationParameters.length; i++)
      {
        buf[i] = 0;
      }

      digest = CryptoFactory.digest(user.getAuthProtocol(), buf,
          offset, user.getAuthKey());
    }
    catch (Exception ex)
    {
      Logger2.warn("Can't generate message digest.\n" + ex);
      return false;
    }
    // Only the first 12 digest bytes are compared, matching the truncated field written by
    // encodeMessage.
    return ArrayUtil.compareArray(digest, 0, 12, digestparam, 0, 12); //96 bits of auth data
  }

  /**
   * parse common Fields
   */
  static V3Message parseMessage(byte[] result, int length)
  {
    V3Message message = new V3Message(null);

    try
    {
      BerDecoder decoder = new BerDecoder(result, length);
      decoder.readLength(); //get length
      // The version is stored as read and is not checked here.
      message.msgVersion = decoder.readInt();
      message.header = parseHeader(decoder);
      message.securityParams = parseSecurityParams(decoder);

      // payloadLength is measured from decoder positions rather than from the array, so it counts
      // exactly the bytes consumed by readRemainingBytes.
      int beforePayload = decoder.position();
      message.payload = decoder.readRemainingBytes();
      message.payloadLength = decoder.position() - beforePayload;
    }
    catch (AsnException e)
    {
      message.errorMessage = e.getMessage();
    }

    return message;
  }

  /**
   * parse security paramters in the message
   */
  static SecurityParams parseSecurityParams(BerDecoder decoder)
      throws AsnException
  {
    byte[] buf = decoder.readOctets();
    // The security parameters are an octet string whose contents are decoded again by a nested
    // decoder; positions in spDecoder are relative to buf.
    BerDecoder spDecoder = new BerDecoder(buf, buf.length);
    spDecoder.readLength();
    SecurityParams param = new SecurityParams();
    param.authoritativeEngineID = spDecoder.readOctets();
    param.engineBoots = spDecoder.readInt();
    param.engineTime = spDecoder.readInt();
    param.userName = StringUtil.newString(spDecoder.readOctets());

    int outterOffset = decoder.position(); //outer message position
    int spOffset = spDecoder.position(); //security parameter only
    // This converts the inner position to an absolute one. outterOffset is just past the octet
    // string, so subtracting buf.length gives where buf starts. For example, an outer position of
    // 100, a buf of 60 bytes and spOffset 30 give 70, the tag of authenticationParameters in the
    // full message.
    param.offset = spOffset + outterOffset - buf.length; //calculate total offset

    param.authenticationParameters = spDecoder.readOctets();
    param.privacyParameters = spDecoder.readOctets();

    return param;
  }

  static MsgHeader parseHeader(BerDecoder decoder) throws AsnException
  {
    MsgHeader header = new MsgHeader();
    decoder.readLength();
    header.msgID = decoder.readInt();
    header.maxSize = decoder.readInt();

    byte[] transferedData = decoder.readOctets();
    // msgFlags must be exactly one byte.
    if (transferedData.length != 1)
    {
      throw new AsnException("Invalid msgFlag");
    }
    int data = transferedData[0];
    // The low two bits give the security level (0 to 3) and bit 4 gives the reportable flag. For
    // example, a flags byte of 7 gives level 3 and reportable true.
    header.securityLevel = (byte) (data & 3);
    header.reportable = (data & 4) != 0;
    header.securityModel = decoder.readInt();

    return header;
  }
}
