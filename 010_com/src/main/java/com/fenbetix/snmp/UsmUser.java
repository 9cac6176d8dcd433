package com.fenbetix.snmp;

import com.fenbetix.util.HexUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SNMP v3 usm user info.
 */
public class UsmUser implements Serializable {
  String _userName;
  private byte[] _engineID;
  /**
   * Holds 0, 1 or 3. Since AUTH_PRIV is 3, any value above 0 includes authentication.
   */
  byte _securityLevel;
  String _authProtocol = null;
  int _privProtocol = 0;
  boolean _keyExpansionWithEngineID = true;
  /**
   * Passwords, keys and the context name are not serialized. A deserialized user keeps its level
   * and engine id, but its keys are null until the passwords are set again and updateKeys runs.
   */
  transient String _authPassword;
  transient String _privPassword;
  transient byte[] _authKey;
  transient byte[] _privKey;

  /**
   * After deserialization this is null rather than "", because field initializers do not run then.
   */
  transient String _contextName = "";
  /**No auth and no priv.*/
  public final static byte NO_AUTH_NO_PRIV = 0;
  /**Authentication and no priv.*/
  public final static byte AUTH_NO_PRIV = 1;
  /**Authentication and priv.*/
  public final static byte AUTH_PRIV = 3;

  UsmUser() {
  }

  public static void main(String[] args) {
    try {
      // privProtocol 3 with SHA-1 gives 20 bytes of the localized key plus 12 from its expansion,
      // so 32 bytes are printed.
      byte[] key = generateKey("HMAC-SHA-1", "1234567890",
                               new byte[] {0, 0, 29, 59, 0, 0, 0, (byte) 0xa1,
                               (byte) 0x87, (byte) 0xfe, (byte) 0xec, (byte) 0xd8}, 3, true);
      HexUtil.hexDump(key, 0, key.length);
    }catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
  }

  /**
   * Create a <code>UsmUser</code> object using specified authentication and
   * privacy passwords.
   * <p>In this constructor, DES is used for privacy.</p>
   * @param userName  user's name
   * @param authProtocol authentication protocol, such as "HMAC-MD5" or "HMAC-SHA-1"
   * @param authPassword authentication password
   * @param privPassword privacy password
   * @param engineID authoritative engine id
   */
  public UsmUser(String userName, String authProtocol, String authPassword,
                 String privPassword, byte[] engineID) {
    this(userName, authProtocol, 0,
         securityLevelFor(authPassword, privPassword), authPassword,
         privPassword, engineID, true);
  }

  /**
   * Create a <code>UsmUser</code> object using specified authentication and privacy passwords.
   * @param userName          name of the user.
   * @param authProtocol      authentication protocol, one of "HMAC-MD5", "HMAC-SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512"
   * @param authPassword      authentication password.
   * @param privProtocol      privacy protocol, 0 (DES), 1 (AES), 2 (AES192), 3 (AES256) or 4 (3DES)
   * @param privPassword      privacy password.
   * @param engineID          user's engineID
   * @param keyExpansionWithEngineID    whether or not to generate key expansion using engine id
   */
  public UsmUser(String userName, String authProtocol, String authPassword, int privProtocol,
                  String privPassword, byte[] engineID, boolean keyExpansionWithEngineID) {
    this(userName, authProtocol, privProtocol,
         securityLevelFor(authPassword, privPassword), authPassword,
         privPassword, engineID, keyExpansionWithEngineID);
  }

  /**
   * Create a <code>UsmUser</code> object using specified authentication and
   * privacy passwords.
   * @param userName  user's name
   * @param authProtocol authentication protocol, such as "HMAC-MD5" or "HMAC-SHA-1"
   * @param authPassword authentication password
   * @param privProtocol privacy protocol, 0 (DES), 1 (AES), 2 (AES192), 3 (AES256) or 4 (3DES)
   * @param privPassword privacy password
   * @param engineID authoritative engine id
   */
  public UsmUser(String userName, String authProtocol, String authPassword,
                 int privProtocol,
                 String privPassword, byte[] engineID) {
      this(userName, authProtocol, privProtocol,
         securityLevelFor(authPassword, privPassword), authPassword,
         privPassword, engineID, true);
  }

  /**
   * Create a <code>UsmUser</code> object using specified security level,
   * authentication and privacy passwords.
   * @param userName          name of the user.
   * @param authProtocol      authentication protocol
   * @param privProtocol      privacy protocol
   * @param securityLevel     initial security level
   * @param authPassword      authentication password.
   * @param privPassword      privacy password.
   * @param engineID          user's engineID
   * @param keyExpansionWithEngineID    whether or not to generate key expansion using engine id
   */
  public UsmUser(String userName, String authProtocol, int privProtocol,
                 byte securityLevel, String authPassword, String privPassword,
                 byte[] engineID, boolean keyExpansionWithEngineID) {
    _userName = userName;
    // The level set here is recomputed from the passwords by the two setters below, so it does not
    // survive construction.
    _securityLevel = securityLevel;
    _authProtocol = authProtocol;
    _privProtocol = privProtocol;
    _keyExpansionWithEngineID = keyExpansionWithEngineID;
    setAuthPassword(authPassword);
    setPrivPassword(privPassword);
    // Must come last. setKeys needs the passwords and a level above zero, and it only derives keys
    // when the engine id is non-empty.
    setEngineID(engineID);
  }

  /**
   * Create a <code>UsmUser</code> object using specified authentication and
   * privacy keys.
   * <p>In this constructor, DES is used for privacy.</p>
   * @param userName user's name
   * @param authProtocol authentication protocol
   * @param authKey authentication key
   * @param privKey privacy key
   * @param engineID authoritative engine id
   */
  public UsmUser(String userName, String authProtocol, byte[] authKey,
                 byte[] privKey, byte[] engineID) {
    this(userName, authProtocol, 0, authKey, privKey, engineID);
  }

  /**
   * Create a <code>UsmUser</code> object using specified authentication and
   * privacy keys.
   * @param userName user's name
   * @param authProtocol authentication protocol
   * @param privProtocol privacy protocol, 0 (DES), 1 (AES), 2 (AES192), 3 (AES256) or 4 (3DES)
   * @param authKey authentication key
   * @param privKey privacy key
   * @param engineID authoritative engine id
   */
  public UsmUser(String userName, String authProtocol, int privProtocol, byte[] authKey,
                 byte[] privKey, byte[] engineID) {
    _userName = userName;
    _securityLevel = getSecurityLevel(authKey, privKey);
    _authProtocol = authProtocol;
    _authKey = authKey;
    _privProtocol = privProtocol;
    _privKey = privKey;
    updateSecurityLevel();
    // Passwords are null in this constructor, so setKeys generates nothing and the given keys are
    // kept.
    setEngineID(engineID);
  }

  /**
   * Return authentication key of this user.
   */
  public byte[] getAuthKey() {
    return _authKey;
  }

  /**
   * Set new authentication key to this user.
   * @param authKey new authentication key
   */
  public void setAuthKey(byte[] authKey) {
    _authKey = authKey;
    updateSecurityLevel();
  }

  /**
   * Return authentication password of this user.
   * @return null if no authentication password is set.
   */
  public String getAuthPassword() {
    return _authPassword;
  }

  /**
   * Return authentication protocol of this user.
   * @return authentication protocol name, or null if none is set
   */
  public String getAuthProtocol() {
    return _authProtocol;
  }

  /**
   * Get authentication code length for the authentication protocol
   */
  public int getAuthLength(){
  	// _authProtocol must be non-null here. These are truncated MAC lengths in bytes. MD5, SHA-1
  	// and any other name get 12.
  	if (_authProtocol.equals("SHA-256")){
  		return 24;
  	}
  	if (_authProtocol.equals("SHA-512")){
  		return 48;
  	}
  	if (_authProtocol.equals("SHA-384")){
  		return 32;
  	}
  	if (_authProtocol.equals("SHA-224")){
  		return 16;
  	}
  	return 12;
  }

  /**
   * Return privacy protocol of this user.
   */
  public int getPrivProtocol(){
  	return _privProtocol;
  }
  
  public void setPrivProtocol(int privProtocol){
  	_privProtocol = privProtocol;
  }


  /**
   * Return privacy key of this user.
   * @return the generated key based on the privacy password
   */
  public byte[] getPrivKey() {
    return _privKey;
  }

  /**
   * Set new privacy key to this user.
   * @param privKey new privacy key
   */
  public void setPrivKey(byte[] privKey) {
    _privKey = privKey;
    updateSecurityLevel();
  }

  /**
   * Return privacy password of this user.
   * @return null if no privacy password is set.
   */
  public String getPrivPassword() {
    return _privPassword;
  }

  /**
   * Return security level of this user.
   * @return one of NO_AUTH_NO_PRIV, AUTH_NO_PRIV, AUTH_PRIV
   */
  public byte getSecurityLevel() {
    return _securityLevel;
  }

  /**
   * Return the name of this user
   * @return user name
   */
  public String getUserName() {
    return _userName;
  }

  /**
   * Set name of this user.
   * @param name the new name
   */
  public void setUserName(String name) {
    _userName = name;
  }

  /**
   * Returns authoritative engine id for this user
   * @return engine id
   */
  public byte[] getEngineID() {
    return _engineID;
  }

  /**
   * Set security level of this user
   * @param securityLevel one of NO_AUTH_NO_PRIV, AUTH_NO_PRIV, AUTH_PRIV
   */
  public void setSecurityLevel(byte securityLevel) {
    _securityLevel = securityLevel;
  }

  /**
   * Set authentication protocol.
   * @param authProtocol authentication protocol name
   */
  public void setAuthProtocol(String authProtocol) {
    _authProtocol = authProtocol;
  }

  /**
   * Set authentication password.
   * @param password If it is blank, it is reset to null.
   */
  public void setAuthPassword(String password) {
    // Blank means whitespace only. A non-blank password is stored untrimmed.
    if (password != null && password.trim().length() == 0)
      _authPassword = null;
    else
      _authPassword = password;
    updateSecurityLevel();
  }

  /**
   * Set privacy password
   * @param password null or blank string to set AUTH_NO_PRIV (ie, no priv)
   */
  public void setPrivPassword(String password) {
    if (password != null && password.trim().length() == 0)
      _privPassword = null;
    else
      _privPassword = password;
    updateSecurityLevel();
  }

  /**
   * Set new engine ID for this user. It will generate key(s) using the specified engineID.
   * @param engineID authoritative engine id
   */
  public void setEngineID(byte[] engineID) {
    _engineID = engineID;
    setKeys();
  }

  public String toString() {
    return "user name:" + _userName + ", engineID:" +
        (_engineID == null ? null : new String(_engineID));
  }

  /**
   * Set if key expansion is generated by engine id.
   * @param keyExpansionWithEngineID whether or not to use engine id
   */
  public void setKeyExpansionWithEngineID(boolean keyExpansionWithEngineID) {
    _keyExpansionWithEngineID = keyExpansionWithEngineID;
  }

  /**
   * Find out if we generate key expansion using engine id.
   * @return true if using engine id, otherwise false
   */
  public boolean getKeyExpansionWithEngineID() {
    return _keyExpansionWithEngineID;
  }

  /**
   * Update keys
   */
  public void updateKeys() {
    // The password setters only update the level. Call this or setEngineID to derive new keys from
    // them.
    setKeys();
  }


  private void updateSecurityLevel(){
    // Once an auth key exists, the level follows the keys. Password changes no longer affect it
    // until the keys are regenerated.
    if(_authKey != null){
      _securityLevel = getSecurityLevel(_authKey, _privKey);
    }
    else
      _securityLevel = securityLevelFor(_authPassword, _privPassword);
  }

  private void setKeys() {
    try {
      // Keys are derived only with a non-empty engine id and a level above NO_AUTH_NO_PRIV.
      // Otherwise, or when the algorithm is unknown and only logged, the existing keys stay as
      // they are.
      if (_engineID != null && _engineID.length != 0 && _securityLevel > 0) {
        if (this._authPassword != null &&
            _authPassword.length() > 0 &&
            _authProtocol != null)
          _authKey = generateKey(
              _authProtocol, StringUtil.toBytes(_authPassword), _engineID);
        if (this._privPassword != null &&
            this._privPassword.length() > 0) {
          // The priv key is hashed with the auth protocol's digest, so changing the auth protocol
          // also changes the priv key.
          this._privKey = generateKey(
              _authProtocol, this._privPassword, this._engineID, _privProtocol, _keyExpansionWithEngineID);
        }
        updateSecurityLevel();
      }
    }
    catch (NoSuchAlgorithmException ex) {
      Logger2.error(ex);
    }
  }

  /**
   * Generate a privacy key from a password.
   * @param authType authentication protocol, one of "HMAC-MD5", "HMAC-SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512"
   * @param password password
   * @param engineId engineId
   * @param privProtocol privacy protocol, 0 (DES), 1 (AES), 2 (AES192), 3 (AES256) or 4 (3DES)
   * @param keyExpansionWithEngineID whether or not expand priv key using engine ID
   * @throws NoSuchAlgorithmException if the authentication protocol is unknown
   * @return key, or null for an unknown privacy protocol or a failed key expansion
   */
  public static byte[] generateKey(String authType, String password,
                                   byte[] engineId, int privProtocol, boolean keyExpansionWithEngineID) throws NoSuchAlgorithmException {
    byte[] authKey = generateKey(authType, StringUtil.toBytes(password), engineId);
    if(privProtocol == 0 || privProtocol == 1){  // DES and AES use the localized key itself
      return authKey;
    }else if(privProtocol == 2){ //PrivAESProtocol_PrivAES192
      // AES192 needs 24 bytes. MD5 gives 16 plus 8 from the expansion, SHA-1 gives 20 plus 4, and
      // the longer digests supply all 24 from the localized key alone.
      byte[] key = new byte[24];
      byte[] extKey = expandKey(authType, authKey, engineId, keyExpansionWithEngineID);
      try {
        if ( "HMAC-MD5".equals( authType ) )
        {
          System.arraycopy( authKey, 0, key, 0, 16 );
          System.arraycopy( extKey, 0, key, 16, 8 );
        }
        else if ( "HMAC-SHA-1".equals( authType ) )
        {
          System.arraycopy( authKey, 0, key, 0, 20 );
          System.arraycopy( extKey, 0, key, 20, 4 );
        }
        else
        {
          System.arraycopy( authKey, 0, key, 0, 24 );
        }
        return key;
      } catch (Exception ex) {
        return null;
      }
    }else if(privProtocol == 3 || privProtocol == 4){   //PrivAESProtocol_PrivAES256 or 3DES
      // Both AES256 and 3DES take a 32-byte key array.
      int size = 0;
      if(privProtocol == 3)
        size = 32;   //PrivAESProtocol_PrivAES256
      else if(privProtocol == 4)
        size = 32;
      byte[] key = new byte[size];
      byte[] extKey;
      if(4 == privProtocol){
        extKey = expandKeyFor3DES(authType, authKey, engineId);
      }else{
        extKey = expandKey(authType, authKey, engineId, keyExpansionWithEngineID);
      }
      try {
        // MD5 gives 16 + 16, SHA-1 gives 20 + 12 and SHA-224 gives 28 + 4. SHA-256 and longer
        // supply all 32 bytes from the localized key. A failed copy returns null.
        if ( "HMAC-MD5".equals( authType ) )
        {
          System.arraycopy( authKey, 0, key, 0, 16 );
          System.arraycopy( extKey, 0, key, 16, 16 );
        }
        else if ( "HMAC-SHA-1".equals( authType ) )
        {
          System.arraycopy( authKey, 0, key, 0, 20 );
          System.arraycopy( extKey, 0, key, 20, 12 );
        }
        else if ( "SHA-256".equals( authType ) )
        {
          System.arraycopy( authKey, 0, key, 0, 32);
        }
        else if ( "SHA-384".equals( authType ) )
        {
          System.arraycopy( authKey, 0, key, 0, 32);
        }
        else if ( "SHA-512".equals( authType ) )
        {
          System.arraycopy( authKey, 0, key, 0, 32);
        }
        else if ( "SHA-224".equals( authType ) )
        {
          System.arraycopy( authKey, 0, key, 0, 28 );
          System.arraycopy( extKey, 0, key, 28, 4 );
        }
        return key;
      } catch (Exception ex) {
        return null;
      }
    }

    return null;
  }

  private static MessageDigest getDigestObject(String authType) throws
      NoSuchAlgorithmException {
    // Only these six names are accepted. The HMAC names map to their underlying digest.
    if (authType.equals("HMAC-MD5")) {
      authType = "MD5";
    }
    else if (authType.equals("HMAC-SHA-1")) {
      authType = "SHA-1";
    } else if (authType.equals("SHA-256")) {
      authType = "SHA-256";
    } else if (authType.equals("SHA-224")) {
      authType = "SHA-224";
    } else if (authType.equals("SHA-384")) {
      authType = "SHA-384";
    } else if (authType.equals("SHA-512")) {
      authType = "SHA-512";
    }
    else {
      throw new NoSuchAlgorithmException("Unknown algorithm");
    }
    return MessageDigest.getInstance(authType);
  }

  private static int getBlockSize(String authType) {
    // SHA-384 and SHA-512 work on 128-byte blocks. MD5, SHA-1, SHA-224 and SHA-256 work on 64-byte
    // blocks.
    return (authType.equals("SHA-384") || authType.equals("SHA-512")) ? 128 : 64;
  }

  /**
   * Generate a key from a password, localized with the engine id.
   * @param authType authentication protocol
   * @param password password bytes
   * @param engineId engine id
   * @return key, or a one-byte array if the engine id is empty
   * @throws NoSuchAlgorithmException if the authentication protocol is unknown
   */
  public static byte[] generateKey(String authType, byte[] password,
                                   byte[] engineId) throws
      NoSuchAlgorithmException {
    //debug
    StringBuffer sb = new StringBuffer(authType);
    sb.append(',').append(password).append(',');
    for (int i = 0; i < engineId.length; i++)
      sb.append(engineId[i]).append('.');
    sb.toString();
    //end debug

    if (engineId.length == 0) {
      return new byte[1];
    }

    //extract the first 1048576 bytes (1Mbyte) of the expanded password.
    int blockSize = getBlockSize(authType);
    MessageDigest digest = getDigestObject(authType);
    byte[] padbuf = new byte[blockSize];
    int pos = 0;
    int bufPos = 0;
    // Hashes exactly 1048576 bytes of the password repeated end to end. That length is a multiple
    // of both block sizes, so it takes 16384 blocks of 64 bytes or 8192 blocks of 128. An empty
    // password makes the modulo divide by zero, which is why setKeys skips empty passwords.
    while (bufPos < 1024 * 1024) {
      for (int i = 0; i < blockSize; i++) {
        padbuf[i] = password[pos++ % password.length];
      }
      digest.update(padbuf, 0, blockSize);
      bufPos += blockSize;
    }
    // digest() also resets the MessageDigest, so the same object can hash the localized key below.
    byte[] passwordDigest = digest.digest();

    //localize the key with engineID
    byte[] key = new byte[
        passwordDigest.length + engineId.length + passwordDigest.length];
    pos = 0;
    System.arraycopy(passwordDigest, 0, key, pos, passwordDigest.length);
    pos += passwordDigest.length;
    System.arraycopy(engineId, 0, key, pos, engineId.length);
    pos += engineId.length;
    System.arraycopy(passwordDigest, 0, key, pos, passwordDigest.length);
    byte[] keyDigest = digest.digest(key);

    return keyDigest;
  }

  private static byte[] expandKey(String authType, byte[] authKey, byte[] engineID, boolean withEngineId) throws NoSuchAlgorithmException {
    // the system property, when set, overrides the flag
    String expansionFlag = System.getProperty("expansionWithoutEngineID");
    // Any non-empty value other than "true", in any case, turns expansion with the engine id off.
    if(expansionFlag != null && expansionFlag.length() > 0){
      withEngineId = expansionFlag.equalsIgnoreCase("true");
    }
    if(withEngineId){
      return generateKey(authType, authKey, engineID);
    }
    return digestKey(getDigestObject(authType), authKey);
  }

  private static byte[] digestKey(MessageDigest digest, byte[] authKey) throws NoSuchAlgorithmException {
    byte[] digestedKey = null;
    try {
      byte[] fullDigest = digest.digest(authKey);
      if (fullDigest != null) {
        // Keeps only the first 16 bytes of the digest, whatever the algorithm, so this expansion
        // supplies at most 16 bytes.
        digestedKey = new byte[16];
        System.arraycopy(fullDigest, 0, digestedKey, 0, 16);
      }
    }catch (Exception ignored) {}

    return digestedKey;
  }

  private static byte[] expandKeyFor3DES(String authType, byte[] authKey, byte[] engineId) throws NoSuchAlgorithmException {
    MessageDigest digest = getDigestObject(authType);

    //extract the first 1048576 bytes (1Mbyte) of the expanded password.
    int blockSize = getBlockSize(authType);
    byte[] padbuf = new byte[blockSize];
    int pos = 0;
    int bufPos = 0;
    // Repeats the 1 MB stretch of generateKey, but over the localized key instead of the password.
    // The result is then localized again with engineId.
    while (bufPos < (1024 * 1024)) {
      for (int i = 0; i < blockSize; i++) {
        padbuf[i] = authKey[pos++ % authKey.length];
      }
      digest.update(padbuf);
      bufPos += blockSize;
    }
    byte[] passwordDigest = digest.digest();
    digest.reset();
    digest.update(passwordDigest);
    digest.update(engineId);
    digest.update(passwordDigest);
    return digest.digest();
  }

  private static byte getSecurityLevel(byte[] authKey,
                                       byte[] privKey) {
    // Empty arrays count as missing keys, the same as null.
    if (authKey == null) {
      return NO_AUTH_NO_PRIV;
    }
    else if (authKey.length <= 0) {
      return NO_AUTH_NO_PRIV;
    }
    else if (privKey == null) {
      return AUTH_NO_PRIV;
    }
    else {
      return privKey.length <= 0 ? AUTH_NO_PRIV : AUTH_PRIV;
    }
  }

  /**
   * Unlike the setters, this does not trim, so a whitespace-only password counts as present here.
   */
  static byte securityLevelFor(String authPassword, String privPassword) {
    if (authPassword == null) {
      return NO_AUTH_NO_PRIV;
    }
    else if (authPassword.length() <= 0) {
      return NO_AUTH_NO_PRIV;
    }
    else if (privPassword == null) {
      return AUTH_NO_PRIV;
    }
    else {
      return (byte)(privPassword.length() <= 0 ? AUTH_NO_PRIV:
        AUTH_PRIV );
    }
  }

  /**
   * Matching is case-insensitive. Null, empty or unknown text maps to 0, NO_AUTH_NO_PRIV.
   */
  static byte parseSecurityLevel(String s) {
    if (s == null || s.length() == 0)
      return 0;
    if (s.equalsIgnoreCase("noAuthNoPriv"))
      return 0;
    else if (s.equalsIgnoreCase("authNoPriv"))
      return 1;
    else
      // any other string is treated as noAuthNoPriv
      return (byte) (s.equalsIgnoreCase("authPriv") ?
              AUTH_PRIV : NO_AUTH_NO_PRIV);
  }

  String getContextName() {
    return _contextName;
  }

  void setContextName(String contextName) {
    _contextName = contextName;
  }
  
  /**
   * Null or unknown names map to 0, DES. Matching ignores case.
   */
  public static int getPriv(String priv) {
	  if(priv == null) {
	      return 0;
	    }

	    if (priv.equalsIgnoreCase("DES")) return 0;
	    if (priv.equalsIgnoreCase("AES")) return 1;
	    if (priv.equalsIgnoreCase("AES192")) return 2;
	    if (priv.equalsIgnoreCase("AES256")) return 3;
	    if (priv.equalsIgnoreCase("3DES")) return 4;

	    return 0;
  }
}
