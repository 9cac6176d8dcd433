package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.HexDump;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p> This class represents a SNMPv3 USM user.
 *
 */
public class UsmUser implements Serializable {
    String _userName;
    private byte[] _engineID;
    byte _securityLevel;
    String _authProtocol = null;
    /**
     * Takes the values listed at getPriv, 0 to 4.
     */
    int _privProtocol = 0;
    // Be default, key expansion is done over a user provided password and engine id
    boolean _keyExpansionWithEngineID = true;

    //Security: Transient
    transient String _authPassword;
    transient String _privPassword;
    /**
     * After deserialization the keys and passwords are null while the level keeps its stored
     * value.
     */
    transient byte[] _authKey;
    transient byte[] _privKey;

    transient String _contextName = "";

    /** SNMP v3 securityLevel, no auth and no priv. */
    public static final byte NO_AUTH_NO_PRIV = 0;
    /** SNMP v3 securityLevel, auth but no priv. */
    public static final byte AUTH_NO_PRIV = 1;
    /** SNMP v3 securityLevel, auth and priv. */
    public static final byte AUTH_PRIV = 3;

    UsmUser() {
    }

    /**
     * This method is used for testing key generation by a password and an engine ID.
     * It is not nessessary to use this method in applications.
     *
     * @param args arguments
     */
    public static void main(String[] args) {
        //this can be used for general key generation
        try {
            // AES256 with HMAC-SHA-1 prints 32 bytes: 20 localized bytes followed by 12 from the
            // expansion.
            byte[] ekey = UsmUser.generateKey("HMAC-SHA-1", "1234567890",
                                       new byte[] {0, 0, 29, 59, 0, 0, 0, -95, -121, -2, -20, -40},
                                       3, true);
            HexDump.hexDump(ekey, 0, ekey.length);
        }
        catch (NoSuchAlgorithmException nex) {
            nex.printStackTrace();
        }
    }

    /**
     * Constructs a usm user. Security level will be set according to whether authPassword and
     * privPassword is empty.
     *
     * @param userName user name
     * @param authProtocol
     *            authentication protocol, which can be "HMAC-MD5", "HMAC-SHA-1", "SHA-224",
     *            "SHA-256", "SHA-384", or "SHA-512"
     * @param authPassword  authentication password, case sensitive
     * @param privPassword  privacy password, case sensitive
     * @param engineID  engine ID
     *
     */
    public UsmUser(String userName, String authProtocol,
                   String authPassword, String privPassword, byte[] engineID) {
        // Uses DES (0) and key expansion with the engine ID.
        this(userName, authProtocol, 0, securityLevelFromPasswords(authPassword,
                privPassword), authPassword, privPassword, engineID, true);
    }

    /**
     * Constructs a usm user. Security level will be set according to whether authPassword and
     * privPassword is empty.
     *
     * <p>keyExpansionWithEngineID is only used if privProtocol is 2 (AES192) or 3 (AES256).
     *
     * @param userName user name
     * @param authProtocol
     *            authentication protocol, which can be "HMAC-MD5", "HMAC-SHA-1", "SHA-224",
     *            "SHA-256", "SHA-384", or "SHA-512"
     * @param authPassword  authentication password, case sensitive
     * @param privProtocol privacy protocol, see {@link #getPriv(String)}
     * @param privPassword  privacy password, case sensitive
     * @param engineID  engine ID
     * @param keyExpansionWithEngineID Specifies whether to do the key expansion algorithm with a
     * user provided password and an engine ID.
    */
    public UsmUser(String userName, String authProtocol,
                   String authPassword, int privProtocol, String privPassword, byte[] engineID,
                   boolean keyExpansionWithEngineID) {
        this(userName, authProtocol, privProtocol, securityLevelFromPasswords(authPassword,
                privPassword), authPassword, privPassword, engineID, keyExpansionWithEngineID);
    }

    /**
     * Constructs a usm user. Security level will be set according to whether authPassword and
     * privPassword is empty.
     *
     * @param userName user name
     * @param authProtocol
     *            authentication protocol, which can be "HMAC-MD5", "HMAC-SHA-1", "SHA-224",
     *            "SHA-256", "SHA-384", or "SHA-512"
     * @param authPassword  authentication password, case sensitive
     * @param privProtocol privacy protocol, see {@link #getPriv(String)}
     * @param privPassword  privacy password, case sensitive
     * @param engineID  engine ID
     *
     */
    public UsmUser(String userName, String authProtocol,
            String authPassword, int privProtocol, String privPassword, byte[] engineID) {
        this(userName, authProtocol, privProtocol, securityLevelFromPasswords(authPassword,
                privPassword), authPassword, privPassword, engineID, true);
    }

    /**
     * Constructs a usm user. The given security level is replaced by the one derived
     * from the passwords when they are set.
     *
     * @param userName user name
     * @param authProtocol
     *            authentication protocol, which can be "HMAC-MD5", "HMAC-SHA-1", "SHA-224",
     *            "SHA-256", "SHA-384", or "SHA-512"
     * @param privProtocol
     *          privacy protocol, see {@link #getPriv(String)}
     * @param securityLevel
     *          security level, which can be {@link #NO_AUTH_NO_PRIV}, {@link #AUTH_NO_PRIV}, or
     * {@link #AUTH_PRIV}
     * @param authPassword  authentication password, case sensitive
     * @param privPassword  privacy password, case sensitive
     * @param engineID  engine ID
     * @param keyExpansionWithEngineID Specifies whether to do the key expansion algorithm with a
     * user provided password and an engine ID.
    */
    public UsmUser(String userName, String authProtocol, int privProtocol,
            byte securityLevel, String authPassword, String privPassword, byte[] engineID, boolean keyExpansionWithEngineID) {
        // Every field read by setKeys must be set before setEngineID runs. Otherwise no keys would
        // be derived.
        _userName = userName;
        _securityLevel = securityLevel;
        _authProtocol = authProtocol;
        _privProtocol = privProtocol;
        _keyExpansionWithEngineID = keyExpansionWithEngineID;

        // These setters recompute _securityLevel from the passwords, because _authKey is still
        // null here. This replaces the securityLevel argument.
        setAuthPassword(authPassword);
        setPrivPassword(privPassword);
        setEngineID(engineID);
    }

    /**
     * Constructs a usm user using localized keys. Security level will be set according to
     * whether authKey and privKey is empty.
     *
     * @param userName user name
     * @param authProtocol
     *            authentication protocol, which can be "HMAC-MD5", "HMAC-SHA-1", "SHA-224",
     *            "SHA-256", "SHA-384", or "SHA-512"
     * @param authKey       authentication key
     * @param privKey       encryption key
     * @param engineID  engine ID
     *
     */
    public UsmUser(String userName, String authProtocol,
                   byte[] authKey, byte[] privKey, byte[] engineID) {
        this(userName, authProtocol, 0, authKey,privKey,engineID);
    }

    /**
     * Constructs a usm user using localized keys. Security level will be set according to
     * whether authKey and privKey is empty.
     *
     * @param userName user name
     * @param authProtocol
     *            authentication protocol, which can be "HMAC-MD5", "HMAC-SHA-1", "SHA-224",
     *            "SHA-256", "SHA-384", or "SHA-512"
     * @param privProtocol privacy protocol, see {@link #getPriv(String)}
     * @param authKey       authentication key
     * @param privKey       encryption key
     * @param engineID  engine ID
     *
     */
    public UsmUser(String userName, String authProtocol, int privProtocol,
                   byte[] authKey, byte[] privKey, byte[] engineID) {
        _userName = userName;
        _securityLevel = getSecurityLevel(authKey,privKey);
        _authProtocol = authProtocol;
        _authKey = authKey;
        _privProtocol = privProtocol;
        _privKey = privKey;
        updateSecurityLevel();
        // The passwords are null, so setKeys derives nothing and the supplied keys stay as given.
        setEngineID(engineID);
    }


    /**
     * Gets authentication key.
     * @return authentication key
     */
    public byte[] getAuthKey() {
        return _authKey;
    }

    /**
     * Sets localized authentication key.
     * @param key the key to set
     */
    public void setAuthKey(byte[] key) {
        // A non-null auth key switches the level to follow the keys.
        _authKey = key;
        updateSecurityLevel();
    }

    /**
     * Gets authentication password.
     * @return authentication password
     */
    public String getAuthPassword() {
        return _authPassword;
    }

    /**
     * Gets authentication protocol.
     * @return authentication protocol
     */
    public String getAuthProtocol() {
        return _authProtocol;
    }

    /**
     * Gets the length in bytes of the authentication parameter for the authentication protocol.
     * @return authentication parameter length
     */
    public int getAuthLength() {

        // Lengths are the truncated HMAC sizes: SHA-224 16, SHA-256 24, SHA-384 32, SHA-512 48,
        // and 12 for HMAC-MD5, HMAC-SHA-1 or any other name. _authProtocol must be non-null here.
        boolean signCheck = _authProtocol.equals("SHA-256");
        if (signCheck) return 24;
        signCheck = _authProtocol.equals("SHA-512");
        if (signCheck) return 48;
        signCheck = _authProtocol.equals("SHA-384");
        if (signCheck) return 32;
        signCheck = _authProtocol.equals("SHA-224");
        if (signCheck) return 16;

        return 12;
    }

    /**
     * Gets privacy protocol.
     * @return privacy protocol
     */
    public int getPrivProtocol() {
        return _privProtocol;
    }

    /**
     * Sets privacy protocol.
     * @param prot the protocol to set
     */
    public void setPrivProtocol(int prot) {
        _privProtocol = prot;
    }

    /**
     * Gets encryption key.
     * @return encryption key
     */
    public byte[] getPrivKey() {
        return _privKey;
    }

    /**
     * Sets localized encryption key.
     * @param key the key to set
     */
    public void setPrivKey(byte[] key) {
        _privKey = key;
        updateSecurityLevel();
    }

    /**
     * Gets privacy password.
     * @return privacy password
     */
    public String getPrivPassword() {
        return _privPassword;
    }

    /**
     * Gets security level.
     * @return security level
     */
    public byte getSecurityLevel() {
        return _securityLevel;
    }

    /**
     * Gets user name.
     * @return user name
     */
    public String getUserName() {
        return _userName;
    }

    /**
     * Sets user name.
     * @param userName user name
     */
    public void setUserName(String userName) {
        _userName = userName;
    }


    /**
     * Gets engine ID associated with this user.
     * @return engine ID
     */
    public byte[] getEngineID() {
        return _engineID;
    }

    /**
     * Sets security level.
     * @param securityLevel the level to set
     */
    public void setSecurityLevel(byte securityLevel) {
        _securityLevel = securityLevel;
    }

    /**
     * Sets authentication protocol.<br>
     *
     * @param authProtocol case sensitive
     */
    public void setAuthProtocol(String authProtocol) {
        _authProtocol = authProtocol;
    }

    /**
     * Sets authentication password. A blank password is stored as null.
     * @param authPassword authentication password
     */
    public void setAuthPassword(String authPassword) {

        // Setting a password does not regenerate keys. Call updateKeys or setEngineID afterwards.
        if (authPassword == null) {
            _authPassword = authPassword;
            updateSecurityLevel();
            return;
        }

        // A whitespace-only password is stored as null. Other passwords are stored untrimmed.
        if (authPassword.trim().length() == 0) {
            _authPassword = null;
        }
        else {
            _authPassword = authPassword;
        }

        updateSecurityLevel();
    }

    /**
     * Sets privacy password. A blank password is stored as null.
     * @param prvPassword privacy password
     */
    public void setPrivPassword(String prvPassword) {

        if (prvPassword == null) {
            _privPassword = prvPassword;
            updateSecurityLevel();
            return;
        }

        // Same blank-to-null rule as the auth password, and the keys are likewise not regenerated.
        if (prvPassword.trim().length() == 0) {
            _privPassword = null;
        }
        else {
            _privPassword = prvPassword;
        }

        updateSecurityLevel();
    }

    /**
     * Sets engine ID and regenerates the keys from the passwords.
     * @param engineID engine ID
     */
    public void setEngineID(byte[] engineID) {
        _engineID = engineID;
        setKeys();
    }

    @Override
    public String toString() {
        return "user name:" + _userName + ", engineID:"
                + (_engineID == null ? null : new String(_engineID));
    }

    /**
     * Specifies whether to do the key expansion algorithm with a user provided password and an engine
     * ID.
     * @param k boolean
     */
    public void setKeyExpansionWithEngineID(boolean k) {
        _keyExpansionWithEngineID = k;
    }

    /**
     * Gets whether to apply the key expansion algorithm with the user provided password and engine ID
     * for localized key generation
     * @return boolean
     */
    public boolean getKeyExpansionWithEngineID() {
        return _keyExpansionWithEngineID;
    }

    /**
     * Updates security keys if using passwords.
     */
    public void updateKeys() {
        setKeys();
    }

    private void updateSecurityLevel() {
        // Once an auth key exists, the level follows the keys and the passwords no longer count.
        if (_authKey != null) {
            _securityLevel = getSecurityLevel(_authKey, _privKey);
            return;
        }
        // update local user's security level
        _securityLevel =
            securityLevelFromPasswords(_authPassword, _privPassword);
    }

    private void setKeys() {
        try {
            // A null engine ID leaves any existing keys unchanged.
            if (_engineID == null)
                return;

            // An empty engine ID or noAuthNoPriv also leaves the keys untouched.
            if (_engineID.length != 0 && _securityLevel > 0) {
                if (_authPassword != null && _authPassword.length() > 0 && _authProtocol != null) {
                    _authKey = generateKey(_authProtocol,
                                           StringUtil.toBytes(_authPassword),
                                           _engineID);
                }

                // The privacy key is derived with the auth hash, so it depends on _authProtocol as
                // well.
                if (_privPassword != null && _privPassword.length() > 0) {
                    _privKey = generateKey(_authProtocol,
                                           _privPassword,
                                           _engineID,
                                           _privProtocol,
                                           _keyExpansionWithEngineID);
                }
            }
        }
        catch (NoSuchAlgorithmException e) {
            // Existing keys remain when the protocol name is not recognised.
            Logger2.error(e);
        }
    }

  /**
   * Generates USM keys.
   *
   * <p><b>Do not use this method in application codes</b>
   * @param authProtocol
   * @param password
   * @param engineID
   * @param privProtocol
   * @param keyExpansionWithEngineID
   * @return byte[]
   * @throws NoSuchAlgorithmException
   */
  public static byte[] generateKey(String authProtocol, String password,
             byte[] engineID, int privProtocol, boolean keyExpansionWithEngineID) throws
     NoSuchAlgorithmException {

      byte[] pwd = null;
      byte[] ret = null;
      byte[] ekey = null;
      pwd = StringUtil.toBytes(password);
      // This localized key is the starting point for every privacy protocol. An unknown auth
      // protocol throws here, before any branch.
      byte[] ekey3 = generateKey(authProtocol, pwd, engineID);

      // DES and AES use the localized key unchanged
      if (privProtocol == 0 || privProtocol == 1) {
          return ekey3;
      }

      // A short digest is topped up from the extension key. MD5 gives 16 + 16 and SHA-1 20 + 12.
      // SHA-256, 384 and 512 already have 32 bytes or more, and SHA-224 gives 28 + 4.
      if (privProtocol == 4) { // 3DES, 32 bytes
          ret = new byte[32];
          ekey = expandKeyFor3DES(authProtocol, ekey3, engineID);
          // Any copy failure yields a null key instead of an exception.
          try {
              if ("HMAC-MD5".equals(authProtocol)) {
                  System.arraycopy(ekey3, 0, ret, 0, 16);
                  System.arraycopy(ekey, 0, ret, 16, 16);
              }
              else if ("HMAC-SHA-1".equals(authProtocol)) {
                  System.arraycopy(ekey3, 0, ret, 0, 20);
                  System.arraycopy(ekey, 0, ret, 20, 12);
              }
              else if ("SHA-256".equals(authProtocol)
                       || "SHA-384".equals(authProtocol)
                       || "SHA-512".equals(authProtocol)) {
                  System.arraycopy(ekey3, 0, ret, 0, 32);
              }
              else if ("SHA-224".equals(authProtocol)) {
                  System.arraycopy(ekey3, 0, ret, 0, 28);
                  System.arraycopy(ekey, 0, ret, 28, 4);
              }
              return ret;
          }
          catch (Exception e) {
              return null;
          }
      }

      // MD5 gives 16 + 8 and SHA-1 20 + 4. Every SHA-2 digest is at least 24 bytes long, so ekey3
      // alone fills the key.
      if (privProtocol == 2) { // AES192, 24 bytes
          ret = new byte[24];
          ekey = expandKey(authProtocol, ekey3, engineID, keyExpansionWithEngineID);
          try {
              if ("HMAC-MD5".equals(authProtocol)) {
                  System.arraycopy(ekey3, 0, ret, 0, 16);
                  System.arraycopy(ekey, 0, ret, 16, 8);
              }
              else if ("HMAC-SHA-1".equals(authProtocol)) {
                  System.arraycopy(ekey3, 0, ret, 0, 20);
                  System.arraycopy(ekey, 0, ret, 20, 4);
              }
              else {
                  System.arraycopy(ekey3, 0, ret, 0, 24);
              }
              return ret;
          }
          catch (Exception e) {
              return null;
          }
      }

      // A privacy protocol outside 0 to 4 gets a null key.
      if (privProtocol != 3) {
          return null;
      }

      // AES256, 32 bytes
      ret = new byte[32];
      // Same byte split as 3DES, but the extension comes from expandKey instead of
      // expandKeyFor3DES.
      ekey = expandKey(authProtocol, ekey3, engineID, keyExpansionWithEngineID);
      try {
          if ("HMAC-MD5".equals(authProtocol)) {
              System.arraycopy(ekey3, 0, ret, 0, 16);
              System.arraycopy(ekey, 0, ret, 16, 16);
          }
          else if ("HMAC-SHA-1".equals(authProtocol)) {
              System.arraycopy(ekey3, 0, ret, 0, 20);
              System.arraycopy(ekey, 0, ret, 20, 12);
          }
          else if ("SHA-256".equals(authProtocol)
                   || "SHA-384".equals(authProtocol)
                   || "SHA-512".equals(authProtocol)) {
              System.arraycopy(ekey3, 0, ret, 0, 32);
          }
          else if ("SHA-224".equals(authProtocol)) {
              System.arraycopy(ekey3, 0, ret, 0, 28);
              System.arraycopy(ekey, 0, ret, 28, 4);
          }
          return ret;
      }
      catch (Exception e) {
          return null;
      }
    }

    /**
     * The accepted names map to JCA digest names, with the HMAC- names reduced to their plain
     * hash. Any other name throws NoSuchAlgorithmException, which setKeys logs.
     */
    private static MessageDigest getDigestObject(String protocol) throws
            NoSuchAlgorithmException {
        if (protocol.equals("HMAC-MD5")) {
            protocol = "MD5";
        }
        else if (protocol.equals("HMAC-SHA-1")) {
            protocol = "SHA-1";
        }
        else if (protocol.equals("SHA-256")) {
            protocol = "SHA-256";
        }
        else if (protocol.equals("SHA-224")) {
            protocol = "SHA-224";
        }
        else if (protocol.equals("SHA-384")) {
            protocol = "SHA-384";
        }
        else if (protocol.equals("SHA-512")) {
            protocol = "SHA-512";
        }else {
            throw new NoSuchAlgorithmException("Unknown algorithm");
        }
        return MessageDigest.getInstance(protocol);
    }

    /**
     * 128 for SHA-384 and SHA-512, 64 for every other name. This matches each hash's internal
     * block size.
     */
    private static int getBlockSize(String protocol) {
    int ret =  (protocol.equals("SHA-384"))? 128:64;
    ret =  (protocol.equals("SHA-512"))? 128:ret;
	return ret;
    }

    /**
     * generate a localized auth key for a minimum set of data from the user
     * @param protocol
     * @param passwordKey
     * @param engineID
     * @return byte[]
     * @throws NoSuchAlgorithmException
     */
    public static byte[] generateKey(String protocol, byte[] passwordKey,
                                     byte[] engineID) throws
            NoSuchAlgorithmException {

        StringBuffer sb = new StringBuffer(protocol);
        sb.append(',').append(passwordKey).append(',');
        for (int i = 0; i < engineID.length; i++) {
            sb.append(engineID[i]).append('.');
        }
        String k = sb.toString();
        // An empty engine ID returns a one-byte array without any hashing.
        if (engineID.length == 0) {
            return new byte[1];
        }
        // The chunk size equals the hash block size. 1 MB divides evenly by 64 and by 128, so the
        // loop hashes exactly 16384 or 8192 full chunks.
        int blockSize = getBlockSize(protocol);

        // hash 1 MB of the repeated password, then localize the digest with the engine ID
        MessageDigest digestObj = getDigestObject(protocol);
        byte[] pwdTemp = passwordKey;
        byte[] t = new byte[blockSize];
        int index = 0;
        int count = 0;
        int newBufSize = 1024 * 1024;
        while (count < newBufSize) {
            for (int i = 0; i < blockSize; i++) {
                // The password is repeated across chunks without restarting. For a 3-byte password
                // "abc", chunk one is "abcabc...a" (64 bytes) and chunk two starts at index 64 % 3
                // = 1, at 'b'. An empty passwordKey makes the modulo throw ArithmeticException.
                t[i] = pwdTemp[index++ % pwdTemp.length];
            }
            digestObj.update(t, 0, blockSize);
            count += blockSize;
        }

        // digest() resets the object, so it can be reused for localization as hash(Ku || engineID
        // || Ku). With MD5 and a 12-byte engine ID, that input is 16 + 12 + 16 = 44 bytes.
        byte[] ekey3 = digestObj.digest();
        byte[] pwd = ekey3;
        ekey3 = new byte[pwd.length + engineID.length + pwd.length];
        System.arraycopy(pwd, 0, ekey3, 0, pwd.length);
        System.arraycopy(engineID, 0, ekey3, pwd.length, engineID.length);
        System.arraycopy(pwd, 0, ekey3, pwd.length + engineID.length,
                         pwd.length);
        // The result has the digest length: MD5 16, SHA-1 20, SHA-224 28, SHA-256 32, SHA-384 48,
        // SHA-512 64.
        return digestObj.digest(ekey3);
    }

    private static byte[] expandKey(String protocol, byte[] ekey3,
                                    byte[] engineID,
                                    boolean keyExpansionWithEngineID) throws
            NoSuchAlgorithmException {
        // a non-empty system property overrides the user's setting
        String keyExpansionWithoutEngineID =
                System.getProperty("expansionWithoutEngineID");
        boolean keyExpansionWOEngineID =
                (keyExpansionWithoutEngineID != null &&
                 keyExpansionWithoutEngineID.length() > 0) ?
                keyExpansionWithoutEngineID.equalsIgnoreCase("true") :
                keyExpansionWithEngineID;

        // When true, ekey3 goes through the full 1 MB password-to-key and localization as if it
        // were a password. When false, it is hashed once and cut to 16 bytes.
        if (keyExpansionWOEngineID) {
            return generateKey(protocol, ekey3, engineID);
        }
        else {
            MessageDigest digestObj = getDigestObject(protocol);
            return digestTruncated(digestObj, ekey3);
        }
    }

    /**
     * Keeps the first 16 bytes of the digest, which every supported digest has. A failure returns
     * null.
     */
    private static byte[] digestTruncated(MessageDigest digest,
                                          byte[] ekey3) throws
            NoSuchAlgorithmException {
        byte[] ret2 = null;
        try {
            byte[] ret = digest.digest(ekey3);

            if (ret != null) {
                ret2 = new byte[16];
                System.arraycopy(ret, 0, ret2, 0, 16);
            }
        } catch (Exception e) {
        }
        return ret2;
    }

    /**
     * Runs the same 1 MB stretching and localization as generateKey, with ekey3 as the password.
     * Unlike generateKey, an empty engine ID is not special-cased.
     */
    private static byte[] expandKeyFor3DES(String protocol, byte[] ekey3,
                                           byte[] engineID) throws
            NoSuchAlgorithmException {
        MessageDigest digestObj = getDigestObject(protocol);
        int blockSize = getBlockSize(protocol);
        byte[] t = new byte[blockSize];
        byte[] pwdTemp = ekey3;
        int index = 0;
        int count = 0;
        int newBufSize = 1024 * 1024;

        while (count < newBufSize) {
            for (int i = 0; i < blockSize; i++) {
                t[i] = pwdTemp[index++ % pwdTemp.length];
            }
            digestObj.update(t);
            count += blockSize;
        }

        ekey3 = digestObj.digest();
        digestObj.reset();
        digestObj.update(ekey3);
        digestObj.update(engineID);
        digestObj.update(ekey3);
        return digestObj.digest();
    }

    /**
     * Only 0, 1 or 3 is returned, never 2. An empty auth key gives 0 even when a privacy key is
     * present.
     */
    private static byte getSecurityLevel(byte[] authKey, byte[] privKey) {

        if (authKey == null) {
            return 0;
        }

        if (authKey.length <= 0) {
            return 0;
        }

        if (privKey != null) {
            if (privKey.length > 0) {
                return 3;
            }
        }

        return (byte) 1;
    }

    static byte securityLevelFromPasswords(String authPassword,
                                           String privPassword) {
        // Only a zero-length string counts as absent here. The setters have already turned blank
        // strings into null.
        if (authPassword == null) {
            return 0;
        }
        if (authPassword.length() <= 0) {
            return 0;
        }
        if (privPassword != null) {
            if (privPassword.length() > 0) {
                return 3;
            }
        }

        return (byte) 1;
    }

    /**
     * Matching is case-insensitive. Null, empty and unknown names all give noAuthNoPriv.
     */
    static byte parseSecurityLevel(String description) {
        if (description == null) {
            return NO_AUTH_NO_PRIV;
        }
        if (description.length() == 0) {
            return NO_AUTH_NO_PRIV;
        }
        if (description.equalsIgnoreCase("noAuthNoPriv")) {
            return NO_AUTH_NO_PRIV;
        }
        if (description.equalsIgnoreCase("authNoPriv")) {
            return AUTH_NO_PRIV;
        }
        if (description.equalsIgnoreCase("authPriv")) {
            return AUTH_PRIV;
        }
        return NO_AUTH_NO_PRIV;
    }

    String getContextName() {
        return _contextName;
    }

    void setContextName(String contextName) {
        _contextName = contextName;
    }

    /**
     * Maps a privacy protocol name to its value: DES 0, AES 1, AES192 2, AES256 3, 3DES 4.
     * Unknown names map to DES.
     * @param descr privacy protocol name
     * @return privacy protocol
     */
    public static int getPriv(String descr) {
        int priv = 0;
        if (descr == null) {
            return priv;
        }
        if (descr.equalsIgnoreCase("DES")) {
            return 0;
        }
        if (descr.equalsIgnoreCase("AES")) {
            return 1;
        }
        if (descr.equalsIgnoreCase("AES192")) {
            return 2;
        }
        if (descr.equalsIgnoreCase("AES256")) {
            return 3;
        }
        if (descr.equalsIgnoreCase("3DES")) {
            return 4;
        }
        return 0;
    }
}
