/*
 * Holds one SNMP user's security settings and turns its passwords into localized authentication
 * and privacy keys. Passwords and explicit keys feed updateSecurityLevel, which keeps
 * _securityLevel in step with whichever credentials are present, with explicit keys winning over
 * passwords. Keys are produced by setKeys, reached through setEngineID or updateKeys, so the
 * passwords, protocols and level must be in place before the engine ID is set. generateKey
 * stretches a password by hashing 1 MB of it and localizes the digest with the engine ID. For
 * privacy codes 2, 3 and 4 it lengthens that key with an extension from expandKey or
 * expandKeyFor3DES.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.util.HexDump;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Serialization keeps the name, engine ID, protocols, level and expansion flag. The transient
 * passwords, keys and context name are not written, so a deserialized user has none of them until
 * they are set again, and its context name comes back null rather than empty.
 */
public class UsmUser implements Serializable {
    String _userName;

    private byte[] _engineID;

    /**
     * Holds one of NO_AUTH_NO_PRIV, AUTH_NO_PRIV or AUTH_PRIV. Most setters recompute it, but
     * setSecurityLevel stores any byte as given.
     */
    byte _securityLevel;

    String _authProtocol = null;

    /**
     * Privacy code as returned by getPriv: 0 and 1 use the plain localized key, 2 gives a 24-byte
     * key, 3 and 4 give 32-byte keys, and any other value makes generateKey return null.
     */
    int _privProtocol = 0;

    /**
     * Passed to expandKey when building AES192 and AES256 keys; a non-empty
     * expansionWithoutEngineID system property overrides it there.
     */
    boolean _keyExpansionWithEngineID = true;

    transient String _authPassword;

    transient String _privPassword;

    transient byte[] _authKey;

    transient byte[] _privKey;

    transient String _contextName = "";


    public static final byte NO_AUTH_NO_PRIV = 0;
    public static final byte AUTH_NO_PRIV    = 1;
    /**
     * AUTH_PRIV is 3, not 2; getSecurityLevel, deriveSecurityLevel and parseSecurityLevel return
     * only these three values.
     */
    public static final byte AUTH_PRIV       = 3;


    /**
     * Leaves every field at its default, so the user has no name, engine ID, credentials or keys
     * and a level of NO_AUTH_NO_PRIV.
     */
    UsmUser() {}

    /**
     * Prints the key derived from password 1234567890 for HMAC-SHA-1 with privacy code 3 and
     * engine-ID expansion, using the fixed engine ID below.
     */
    public static void main(String args[]) {
        byte[] ba = new byte[]{0, 0, 29, 59, 0, 0, 0, -95, -121, -2, -20, -40};
        try {
            byte[] key = UsmUser.generateKey("HMAC-SHA-1", "1234567890", ba, 3, true);
            HexDump.hexDump(key, 0, key.length);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public UsmUser(String userName,
                   String authProtocol,
                   String authPassword,
                   String privPassword,
                   byte[] engineID) {
        // Uses privacy code 0 and engine-ID expansion. The level passed on counts blank passwords,
        // but the setters clear them afterwards and the lower level wins.
        this(userName, authProtocol, 0, deriveSecurityLevel(authPassword, privPassword), authPassword, privPassword, engineID, true);
    }

    public UsmUser(String userName,
                   String authProtocol,
                   String authPassword,
                   int privProtocol,
                   String privPassword,
                   byte[] engineID,
                   boolean keyExpansion) {
        this(userName, authProtocol, privProtocol, deriveSecurityLevel(authPassword, privPassword), authPassword, privPassword, engineID, keyExpansion);
    }

    public UsmUser(String userName,
                   String authProtocol,
                   String authPassword,
                   int privProtocol,
                   String privPassword,
                   byte[] engineID) {
        this(userName, authProtocol, privProtocol, deriveSecurityLevel(authPassword, privPassword), authPassword, privPassword, engineID, true);
    }

    public UsmUser(String userName,
                   String authProtocol,
                   int privProtocol,
                   byte securityLevel,
                   String authPassword,
                   String privPassword,
                   byte[] engineID,
                   boolean keyExpansion) {
        this._userName = userName;
        this._securityLevel = securityLevel;
        this._authProtocol = authProtocol;
        this._privProtocol = privProtocol;
        this._keyExpansionWithEngineID = keyExpansion;
        // Both password setters recompute the level from the passwords; an explicit lower
        // securityLevel is then kept. They run before setEngineID so that key generation sees
        // them.
        setAuthPassword(authPassword);
        setPrivPassword(privPassword);
        // Example: with both passwords set the setters reach AUTH_PRIV (3), and an argument of
        // AUTH_NO_PRIV (1) replaces it; an argument of 3 with only an auth password leaves the
        // derived 1.
        if (securityLevel < this._securityLevel) {
            this._securityLevel = securityLevel;
        }
        // Key generation reads the final level, so a level lowered to NO_AUTH_NO_PRIV here makes
        // setKeys skip generation entirely.
        setEngineID(engineID);
    }


    public UsmUser(String userName, String authProtocol, byte[] authKey, byte[] privKey, byte[] engineID) {
        this(userName, authProtocol, 0, authKey, privKey, engineID);
    }

    public UsmUser(String userName,
                   String authProtocol,
                   int privProtocol,
                   byte[] authKey,
                   byte[] privKey,
                   byte[] engineID) {
        this._userName = userName;
        // A null or empty authKey gives NO_AUTH_NO_PRIV; privKey counts only when authKey is
        // non-empty.
        this._securityLevel = getSecurityLevel(authKey, privKey);
        this._authProtocol = authProtocol;
        this._authKey = authKey;
        this._privProtocol = privProtocol;
        this._privKey = privKey;

        // With a non-null authKey this recomputes the same level; with a null one, the level falls
        // back to the unset passwords and becomes NO_AUTH_NO_PRIV.
        updateSecurityLevel();
        // setKeys finds no passwords here, so the given keys are kept rather than regenerated.
        setEngineID(engineID);
    }


    public byte[] getAuthKey() {
        return _authKey;
    }

    /**
     * A non-null key makes the level follow the keys from now on, ignoring passwords; setting null
     * hands the level back to the passwords.
     */
    public void setAuthKey(byte[] authKey) {
        _authKey = authKey;
        updateSecurityLevel();
    }


    public String getAuthPassword() {
        return _authPassword;
    }

    public String getAuthProtocol() {
        return _authProtocol;
    }

    /**
     * Returns 12 for any protocol not listed, including HMAC-MD5 and HMAC-SHA-1; _authProtocol
     * must be non-null, or equals throws NullPointerException.
     */
    public int getAuthLength() {
        int authLength = 12;
        if (_authProtocol.equals("SHA-256")) {
            authLength = 24;
        } else if (_authProtocol.equals("SHA-512")) {
            authLength = 48;
        } else if (_authProtocol.equals("SHA-384")) {
            authLength = 32;
        } else if (_authProtocol.equals("SHA-224")) {
            authLength = 16;
        }
        return authLength;
    }

    public int getPrivProtocol() {
        return _privProtocol;
    }

    /**
     * Changing the code does not regenerate the privacy key; call updateKeys afterwards.
     */
    public void setPrivProtocol(int priv) {
        _privProtocol = priv;
    }


    public byte[] getPrivKey() {
        return _privKey;
    }

    /**
     * The level follows the keys only while an auth key is set; a privacy key alone leaves it at
     * NO_AUTH_NO_PRIV.
     */
    public void setPrivKey(byte[] privKey) {
        _privKey = privKey;
        updateSecurityLevel();
    }


    public String getPrivPassword() {
        return _privPassword;
    }


    public byte getSecurityLevel() {
        return _securityLevel;
    }

    public String getUserName() {
        return _userName;
    }

    public void setUserName(String userName) {
        _userName = userName;
    }

    public byte[] getEngineID() {
        return _engineID;
    }

    /**
     * Stores the byte unchecked; any later password or key setter overwrites it.
     */
    public void setSecurityLevel(byte level) {
        _securityLevel = level;
    }

    public void setAuthProtocol(String authProtocol) {
        this._authProtocol = authProtocol;
    }

    /**
     * A null or blank password becomes null, which drops the level to NO_AUTH_NO_PRIV unless an
     * auth key is present. No key is regenerated until setEngineID or updateKeys runs.
     */
    public void setAuthPassword(String authPassword) {
        if (authPassword == null) {
            _authPassword = authPassword;
            updateSecurityLevel();
            return;
        }
        // blank passwords are treated as no password
        if (authPassword.trim().length() == 0)
            _authPassword = null;
        else
            _authPassword = authPassword;

        updateSecurityLevel();
    }

    /**
     * Affects the level only when an auth password is set too, because deriveSecurityLevel ignores
     * a privacy password on its own.
     */
    public void setPrivPassword(String privPassword) {
        if (privPassword == null) {
            _privPassword = privPassword;
            updateSecurityLevel();
            return;
        }
        // blank passwords are treated as no password
        if (privPassword.trim().length() == 0)
            _privPassword = null;
        else
            _privPassword = privPassword;

        updateSecurityLevel();
    }


    /**
     * A null or empty engine ID is stored but produces no keys, so any existing keys stay as they
     * were.
     */
    public void setEngineID(byte[] engineID) {
        _engineID = engineID;
        setKeys();
    }


    @Override
    public String toString() {
        // Engine-ID bytes are decoded with the platform default charset, so bytes that are not
        // text may print as replacement characters.
        return "user name:" + this._userName + ", engineID:"
                + (this._engineID == null ? null : new String(this._engineID));
    }


    public void setKeyExpansionWithEngineID(boolean expansion) {
        _keyExpansionWithEngineID = expansion;
    }

    public boolean getKeyExpansionWithEngineID() {
        return _keyExpansionWithEngineID;
    }

    /**
     * Regenerates keys from the current passwords, protocols, level and engine ID. Call it after
     * changing a protocol or the expansion flag, because those setters do not.
     */
    public void updateKeys() {
        setKeys();
    }

    private void updateSecurityLevel() {
        // explicit keys take precedence over passwords
        if (this._authKey != null) {
            this._securityLevel = getSecurityLevel(this._authKey, this._privKey);
            return;
        }
        this._securityLevel = deriveSecurityLevel(this._authPassword, this._privPassword);
    }

    /**
     * Keys are generated only with a non-empty engine ID and a positive level.
     */
    private void setKeys() {
        if ((this._engineID == null) || (this._engineID.length == 0)) {
            return;
        }
        if (this._securityLevel <= 0) {
            return;
        }

        try {
            // An auth key is made only when both an auth password and an auth protocol exist;
            // otherwise the current auth key stays.
            if ((this._authPassword != null) && (this._authPassword.length() > 0)) {
                if (this._authProtocol != null)
                    this._authKey = generateKey(this._authProtocol, StringUtil.toBytes(this._authPassword), this._engineID);
            }

            if ((this._privPassword == null) || (this._privPassword.length() <= 0)) {
                return;
            }

            // The privacy key is stretched with the auth protocol's digest, and the privacy code
            // and expansion flag decide its length.
            this._privKey = generateKey(this._authProtocol, this._privPassword, this._engineID, this._privProtocol, this._keyExpansionWithEngineID);
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(e);
        }
    }


    /**
     * Builds the localized key, then sizes it for the privacy code. Example for code 3 with
     * HMAC-SHA-1: the 20-byte localized key fills bytes 0 to 19, and the first 12 extension bytes
     * fill bytes 20 to 31.
     */
    public static byte[] generateKey(String authProtocol, String userPwd, byte[] engineId, int privProtocol, boolean keyExpansion)
            throws NoSuchAlgorithmException {
        byte[] passwordSequence = generateKey(authProtocol, StringUtil.toBytes(userPwd), engineId);

        if ((privProtocol == 0) || (privProtocol == 1)) {
            return passwordSequence;
        }

        // 3DES takes its extension from expandKeyFor3DES, which ignores keyExpansion and the
        // system property.
        if (privProtocol == 4) {
            // 3DES needs 32 bytes: localized key followed by an extension
            byte[] newKey = new byte[32];
            byte[] extensionKey = expandKeyFor3DES(authProtocol, passwordSequence, engineId);
            try {
                if ("HMAC-MD5".equals(authProtocol)) {
                    System.arraycopy(passwordSequence, 0, newKey, 0, 16);
                    System.arraycopy(extensionKey, 0, newKey, 16, 16);
                } else if ("HMAC-SHA-1".equals(authProtocol)) {
                    System.arraycopy(passwordSequence, 0, newKey, 0, 20);
                    System.arraycopy(extensionKey, 0, newKey, 20, 12);
                } else if ("SHA-256".equals(authProtocol) || "SHA-384".equals(authProtocol) || "SHA-512".equals(authProtocol)) {
                    // SHA-256 and longer digests already give at least 32 bytes, so their first 32
                    // are used without the extension.
                    System.arraycopy(passwordSequence, 0, newKey, 0, 32);
                } else if ("SHA-224".equals(authProtocol)) {
                    // SHA-224 gives 28 bytes, so 4 extension bytes complete the 32.
                    System.arraycopy(passwordSequence, 0, newKey, 0, 28);
                    System.arraycopy(extensionKey, 0, newKey, 28, 4);
                }
                return newKey;
            } catch (Exception ee) {
                return null;
            }
        }

        // AES192 example with HMAC-MD5: 16 localized bytes plus 8 extension bytes make 24. Digests
        // of 24 bytes or more are simply truncated.
        if (privProtocol == 2) {
            // AES192 needs 24 bytes
            byte[] newKey = new byte[24];
            byte[] extensionKey = expandKey(authProtocol, passwordSequence, engineId, keyExpansion);
            try {
                if ("HMAC-MD5".equals(authProtocol)) {
                    System.arraycopy(passwordSequence, 0, newKey, 0, 16);
                    System.arraycopy(extensionKey, 0, newKey, 16, 8);
                    return newKey;
                }
                if ("HMAC-SHA-1".equals(authProtocol)) {
                    System.arraycopy(passwordSequence, 0, newKey, 0, 20);
                    System.arraycopy(extensionKey, 0, newKey, 20, 4);
                    return newKey;
                }
                System.arraycopy(passwordSequence, 0, newKey, 0, 24);
                return newKey;
            } catch (Exception ee) {
                return null;
            }
        }

        // Codes outside 0 to 4 give null.
        if (privProtocol != 3) {
            return null;
        }

        // AES256 needs 32 bytes
        byte[] newKey = new byte[32];
        byte[] extensionKey = expandKey(authProtocol, passwordSequence, engineId, keyExpansion);
        try {
            if ("HMAC-MD5".equals(authProtocol)) {
                System.arraycopy(passwordSequence, 0, newKey, 0, 16);
                System.arraycopy(extensionKey, 0, newKey, 16, 16);
            } else if ("HMAC-SHA-1".equals(authProtocol)) {
                System.arraycopy(passwordSequence, 0, newKey, 0, 20);
                System.arraycopy(extensionKey, 0, newKey, 20, 12);
            } else if ("SHA-256".equals(authProtocol) || "SHA-384".equals(authProtocol) || "SHA-512".equals(authProtocol)) {
                System.arraycopy(passwordSequence, 0, newKey, 0, 32);
            } else if ("SHA-224".equals(authProtocol)) {
                System.arraycopy(passwordSequence, 0, newKey, 0, 28);
                System.arraycopy(extensionKey, 0, newKey, 28, 4);
            }
            return newKey;
        } catch (Exception ee) {
            return null;
        }
    }


    /**
     * Matches protocol names exactly and case-sensitively to JCA digest names; any other name
     * throws NoSuchAlgorithmException.
     */
    private static MessageDigest getDigestObject(String authProtocol)
            throws NoSuchAlgorithmException {
        String algorithm;
        if (authProtocol.equals("HMAC-MD5")) {
            algorithm = "MD5";
        } else if (authProtocol.equals("HMAC-SHA-1")) {
            algorithm = "SHA-1";
        } else if (authProtocol.equals("SHA-256")) {
            algorithm = "SHA-256";
        } else if (authProtocol.equals("SHA-224")) {
            algorithm = "SHA-224";
        } else if (authProtocol.equals("SHA-384")) {
            algorithm = "SHA-384";
        } else if (authProtocol.equals("SHA-512")) {
            algorithm = "SHA-512";
        } else {
            throw new NoSuchAlgorithmException("Unknown algorithm");
        }

        return MessageDigest.getInstance(algorithm);
    }

    /**
     * Input block size for password stretching: 128 bytes for SHA-384 and SHA-512, and 64 for
     * every other name.
     */
    private static int getBlockSize(String authProtocol) {
        int blockSize = 64;
        if (authProtocol.equals("SHA-384")) {
            blockSize = 128;
        } else if (authProtocol.equals("SHA-512")) {
            blockSize = 128;
        }
        return blockSize;
    }


    /**
     * Stretches userKey by hashing 1,048,576 bytes of it repeated, then hashes digest, engine ID
     * and digest together. An empty engine ID returns a one-byte array instead.
     */
    public static byte[] generateKey(String authProtocol, byte[] userKey, byte[] engineId)
            throws NoSuchAlgorithmException {
        int index = 0;

        StringBuffer sbuf = new StringBuffer(authProtocol);
        sbuf.append(',').append(userKey).append(',');
        for (int i = 0; i < engineId.length; i++) {
            sbuf.append(engineId[i]).append('.');
        }
        sbuf.toString();

        if (engineId.length == 0) {
            return new byte[1];
        }
        int blockSize = getBlockSize(authProtocol);
        MessageDigest digest = getDigestObject(authProtocol);

        // hash 1 MB of the repeated password
        byte[] passwordSequence = new byte[blockSize];

        // userKey must be non-empty, or the modulo throws ArithmeticException. With a 64-byte
        // block the outer loop runs 16384 times, and 8192 times for 128-byte blocks. For the
        // password abc each block cycles a, b, c, and index carries across blocks so the pattern
        // continues unbroken.
        for (int count = 0; count < 1048576; ) {
            for (int i = 0; i < blockSize; i++) {
                passwordSequence[i] = userKey[(index++ % userKey.length)];
            }
            digest.update(passwordSequence, 0, blockSize);
            count += blockSize;
        }


        byte[] digested = digest.digest();

        // localize the key with the engine ID
        byte[] hash = new byte[digested.length + engineId.length + digested.length];

        // Example with MD5 and a 12-byte engine ID: 16 + 12 + 16 = 44 bytes are hashed into a
        // 16-byte key.
        int position = 0;
        System.arraycopy(digested, 0, hash, position, digested.length);
        position += digested.length;
        System.arraycopy(engineId, 0, hash, position, engineId.length);
        position += engineId.length;
        System.arraycopy(digested, 0, hash, position, digested.length);

        return digest.digest(hash);
    }


    /**
     * Produces the extension key for AES192 and AES256. With expansion on, the localized key goes
     * back through generateKey as if it were a password; with it off, the key is digested once and
     * cut to 16 bytes.
     */
    private static byte[] expandKey(String authProtocol, byte[] userKey, byte[] engineId, boolean keyExpansionWithEngineId)
            throws NoSuchAlgorithmException {
        String property = System.getProperty("expansionWithoutEngineID");
        // a non-empty system property overrides the given flag
        if ((property != null) && (property.length() > 0)) {
            // Any value other than true, ignoring case, switches expansion off.
            keyExpansionWithEngineId = property.equalsIgnoreCase("true");
        }

        if (keyExpansionWithEngineId) {
            return generateKey(authProtocol, userKey, engineId);
        }

        return digestAndTruncate(getDigestObject(authProtocol), userKey);
    }

    /**
     * Returns the first 16 digest bytes, and every supported digest is at least that long.
     * Failures are swallowed and give null.
     */
    private static byte[] digestAndTruncate(MessageDigest digest, byte[] userKey) throws NoSuchAlgorithmException {
        byte[] keyExt = null;
        try {
            byte[] dig = digest.digest(userKey);
            if (dig == null) {
                return keyExt;
            }
            keyExt = new byte[16];
            System.arraycopy(dig, 0, keyExt, 0, 16);
        } catch (Exception ee) {
        }
        return keyExt;
    }


    /**
     * Repeats the stretching of generateKey on the localized key, then localizes the result with
     * the engine ID again by feeding digest, engine ID and digest one after another. Unlike
     * generateKey, it has no shortcut for an empty engine ID.
     */
    private static byte[] expandKeyFor3DES(String authProtocol, byte[] userKey, byte[] engineId)
            throws NoSuchAlgorithmException {
        MessageDigest digest = getDigestObject(authProtocol);
        int blockSize = getBlockSize(authProtocol);
        int index = 0;

        byte[] passwordSequence = new byte[blockSize];

        for (int count = 0; count < 1048576; ) {
            for (int i = 0; i < blockSize; i++) {
                passwordSequence[i] = userKey[(index++ % userKey.length)];
            }
            digest.update(passwordSequence);
            count += blockSize;
        }


        byte[] hash = digest.digest();
        digest.reset();
        digest.update(hash);
        digest.update(engineId);
        digest.update(hash);

        return digest.digest();
    }

    /**
     * A null or empty authKey gives NO_AUTH_NO_PRIV whatever privKey holds.
     */
    private static byte getSecurityLevel(byte[] authKey, byte[] privKey) {
        byte level = NO_AUTH_NO_PRIV;

        if (authKey == null) {
            return level;
        }
        if (authKey.length > 0) {
            level = AUTH_NO_PRIV;

            if ((privKey != null) && (privKey.length > 0)) {
                level = AUTH_PRIV;
            }
        }

        return level;
    }

    /**
     * Applies the same rule as getSecurityLevel to passwords. Lengths are not trimmed, so a single
     * space counts as a password here.
     */
    static byte deriveSecurityLevel(String authPassword, String privPassword) {
        byte level = NO_AUTH_NO_PRIV;

        if (authPassword == null) {
            return level;
        }
        if (authPassword.length() > 0) {
            level = AUTH_NO_PRIV;

            if ((privPassword != null) && (privPassword.length() > 0)) {
                level = AUTH_PRIV;
            }
        }

        return level;
    }

    /**
     * Matches case-insensitively; null, empty and unrecognized names all give 0, the same as
     * NO_AUTH_NO_PRIV.
     */
    static byte parseSecurityLevel(String securityLevel) {
        if (securityLevel == null) {
            return 0;
        }
        if (securityLevel.length() == 0) {
            return 0;
        }
        if (securityLevel.equalsIgnoreCase("noAuthNoPriv")) {
            return NO_AUTH_NO_PRIV;
        }
        if (securityLevel.equalsIgnoreCase("authNoPriv")) {
            return AUTH_NO_PRIV;
        }
        if (securityLevel.equalsIgnoreCase("authPriv")) {
            return AUTH_PRIV;
        }
        return 0;
    }

    String getContextName() {
        return _contextName;
    }

    void setContextName(String str) {
        _contextName = str;
    }

    /**
     * Maps privacy names, case-insensitively, to the codes generateKey understands. Null, DES and
     * unknown names give 0, so DES and AES keys are both the plain localized key.
     */
    public static int getPriv(String priv) {
        if (priv == null) {
            return 0;
        }
        if (priv.equalsIgnoreCase("DES")) {
            return 0;
        }
        if (priv.equalsIgnoreCase("AES")) {
            return 1;
        }
        if (priv.equalsIgnoreCase("AES192")) {
            return 2;
        }
        if (priv.equalsIgnoreCase("AES256")) {
            return 3;
        }
        if (priv.equalsIgnoreCase("3DES")) {
            return 4;
        }
        return 0;
    }
}
