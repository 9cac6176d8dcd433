package com.fenbetix.snmp.agent;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An SNMPv3 USM user.
 */
public class UsmUser implements Serializable
{
    String     _userName;

    private byte       _engineID[];

    byte       _securityLevel;

    String     _authProtocol = null;

    int _privProtocol = 0;

    boolean    _keyExpansionWithEngineID = true;

    /**
     * Passwords, keys and the context name are transient. A deserialized user has none of them,
     * and _contextName is null, not empty.
     */
    transient String     _authPassword;

    transient String     _privPassword;

    transient byte       _authKey[];

    transient byte       _privKey[];

    transient String     _contextName      = ""; 

    /**
     * No authentication and no privacy.
     */
    public static final byte NO_AUTH_NO_PRIV = 0;

    /**
     * Authentication but no privacy.
     */
    public static final byte AUTH_NO_PRIV    = 1;

    /**
     * Both authentication and privacy are applied.
     */
    public static final byte AUTH_PRIV       = 3;

    /**
     * Leaves every field at its default, so no keys exist until they are set.
     */
    UsmUser()
    {

    }

    /**
     * Derives and hex-dumps a protocol 3 (AES256 by getPriv) key for an HMAC-SHA-1 user.
     */
    public static void main(String[] args)
    {
        try
        {
            String algorithm = "HMAC-SHA-1";
            String paraphrase = "1234567890";
            byte engineId[] =
            { 0x00, 0x00, 0x1D, 0x3B, 0x00, 0x00, 0x00, (byte) 0xA1,
                    (byte) 0x87, (byte) 0xFE, (byte) 0xEC, (byte) 0xD8 };
            int privProtocol = 3;
            boolean expandWithEngineId = true;
            byte[] key = generateKey(algorithm, paraphrase, engineId,
                    privProtocol, expandWithEngineId);
            com.fenbetix.util.HexUtil.hexDump(key, 0, key.length);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Constructor. 
     * 
     * @param userName String the user name
     * @param authProtocol String Auth protocol
     * @param authPassword String Auth password 
     * @param privPassword String Priv Password
     * @param localEngineID byte[] Local engine ID
     */
    public UsmUser(String userName, String authProtocol, String authPassword,
            String privPassword, byte localEngineID[])
    {
        this(userName, authProtocol, 0, securityLevelFromPasswords(authPassword,
                privPassword), authPassword, privPassword, localEngineID,
                true);
    }

    /**
     * Constructor. 
     *  
     * @param userName String user name
     * @param authProtocol String Auth protocol
     * @param authPassword String Auth password
     * @param privProtocol int Priv protocol
     * @param privPassword String Priv password
     * @param localEngineID byte[] Local engine ID
     * @param keyExpansionWithEngineID boolean whether use engine ID to do key expansion 
     */
    public UsmUser(String userName, String authProtocol, String authPassword,
            int privProtocol, String privPassword, byte localEngineID[],
            boolean keyExpansionWithEngineID)
    {
        this(userName, authProtocol, privProtocol, securityLevelFromPasswords(
                authPassword, privPassword), authPassword, privPassword,
                localEngineID, keyExpansionWithEngineID);
    }

    /**
     * Constructor. 
     * 
     * @param userName String user name
     * @param authProtocol String Auth protocol
     * @param authPassword String Auth password
     * @param privProtocol int Priv protocol
     * @param privPassword String Priv password
     * @param localEngineID byte[] Local engine ID
     */
    public UsmUser(String userName, String authProtocol, String authPassword,
            int privProtocol, String privPassword, byte localEngineID[])
    {
        this(userName, authProtocol, privProtocol, securityLevelFromPasswords(
                authPassword, privPassword), authPassword, privPassword,
                localEngineID, true);
    }

    
    /**
     * Constructor. 
     * 
     * @param userName String
     * @param authProtocol String
     * @param privProtocol int
     * @param securityLevel byte 
     * @param authPassword String
     * @param privPassword String
     * @param localEngineID byte[]
     * @param keyExpansionWithEngineID boolean whether use engine ID to do key expansion
     */
    public UsmUser(String userName, String authProtocol, int privProtocol,
            byte securityLevel, String authPassword, String privPassword,
            byte localEngineID[], boolean keyExpansionWithEngineID)
    {
        _userName = userName;
        _securityLevel = securityLevel;
        _authProtocol = authProtocol;
        _privProtocol = privProtocol;
        _keyExpansionWithEngineID = keyExpansionWithEngineID;

        // Passwords go before the engine ID: each setter recomputes the security level, and
        // setEngineID derives keys only when that level is above zero.
        setAuthPassword(authPassword);
        setPrivPassword(privPassword);
        setEngineID(localEngineID);
    }

    /**
     * Constructor.
     * 
     * @param userName String
     * @param authProtocol String
     * @param authKey byte[]
     * @param privKey byte[]
     * @param localEngineID byte[]
     */
    public UsmUser(String userName, String authProtocol, byte authKey[],
            byte privKey[], byte localEngineID[])
    {
        this(userName, authProtocol, 0, authKey,
                privKey, localEngineID);
    }

    /**
     *  Constructor.
     * 
     * @param userName String
     * @param authProtocol String
     * @param privProtocol int
     * @param authKey byte[]
     * @param privKey byte[]
     * @param localEngineID byte[]
     */
    public UsmUser(String userName, String authProtocol, int privProtocol,
            byte authKey[], byte privKey[], byte localEngineID[])
    {
        _userName = userName;
        _securityLevel = getSecurityLevel(authKey, privKey);
        _authProtocol = authProtocol;
        _authKey = authKey;
        _privProtocol = privProtocol;
        _privKey = privKey;

        updateSecurityLevel();

        // Both passwords are null here, so setKeys leaves the given keys as they are.
        setEngineID(localEngineID);
    }

    /** 
     * Returns the authentication key of this user. 
     * @return byte[] authentication key
     */
    public byte[] getAuthKey()
    {
        return _authKey;
    }

    /**
     * Sets the authentication key for this user.
     * @param authKey byte[]
     */
    public void setAuthKey(byte[] authKey)
    {
        _authKey = authKey;
        updateSecurityLevel();
    }

    /**
     * Returns the authentication password of this user. 
     * @return String
     */
    public String getAuthPassword()
    {
        return _authPassword;
    }

    /** 
     * Returns the authentication protocol of this user
     * @return String the authentication protocol
     */
    public String getAuthProtocol()
    {    	
        return _authProtocol;        
    }

   /**
    * Returns the auth length for this user. 
    * @return int the auth length
    */
    public int getAuthLength()
    {    	    	
    	// Truncated MAC length in bytes: MD5 and SHA-1 12, SHA-224 16, SHA-256 24, SHA-384 32,
    	// SHA-512 48. Any other name gives 12, and a null protocol throws NullPointerException.
    	return _authProtocol.equals("SHA-256") ? 24 :
    		_authProtocol.equals("SHA-512") ? 48 : 
    			_authProtocol.equals("SHA-384") ? 32 : 
    				_authProtocol.equals("SHA-224") ? 16 : 12;    	     	     	    	
    }

    /**
     * Returns the privacy protocol of this user.
     * 
     * @return int
     */
    public int getPrivProtocol()
    {
        return _privProtocol;
    }

    /**
     * Sets the privacy protocol of this user.
     * @param protocol int the privacy protocol
     */
    public void setPrivProtocol(
            int protocol)
    {
        // Does not regenerate the privacy key; call updateKeys afterwards.
        _privProtocol = protocol;
    }

    /**
     * Returns the privacy key of this user.
     * 
     * @return byte[] the privacy key
     */
    public byte[] getPrivKey()
    {
        return _privKey;
    }

    /**
     * Sets the privacy key for this user.
     * @param password byte[] the privacy key
     */
    public void setPrivKey(byte[] password)
    {
        _privKey = password;
        updateSecurityLevel();
    }

    /**
     * Returns the privacy password for this user.
     * 
     * @return String the password
     */
    public String getPrivPassword()
    {
        return _privPassword;
    }

    /**
     * Returns the security level of this user. 
     * 
     * @return byte the security level
     */
    public byte getSecurityLevel()
    {
        return _securityLevel;
    }

    /**
     * Returns the user name of this user. 
     * 
     * @return String the user name.
     */
    public String getUserName() {
        return _userName;
    }
    
    /**
     * Sets the user name of this user. 
     * 
     * @param username
     */
    public void setUserName(String username)
    {
        _userName = username;
    }
    
    /**
     * Returns engine ID for this user.
     * 
     * @return byte[] the engine ID
     */
    public byte[] getEngineID()
    {
        return _engineID;
    }

    /**
     * Sets the security level of this user. 
     * @param securityLevel byte the security level value.
     */
    public void setSecurityLevel(byte securityLevel)
    {
        // Not kept: the next password or key setter recomputes the level.
        _securityLevel = securityLevel;
    }

    /**
     * Sets the authentication protocol for this user. 
     * @param authProtocol String the authentication protocol
     */
    public void setAuthProtocol(String authProtocol)
    {
        // Changing the protocol does not regenerate keys; call updateKeys afterwards.
        _authProtocol = authProtocol;
    }

    /**
     * Sets the authentication password for this user.
     * @param password String the authentication password
     */
    public void setAuthPassword(String password)
    {
        // A blank or whitespace-only password is stored as null. Any other value is kept
        // untrimmed, and null stays null.
        if (password == null || password.trim().length() != 0)
        {
            _authPassword = password;
        }
        else
        {
            _authPassword = null;
        }
        updateSecurityLevel();
    }

    /**
     * Sets the privacy password for this user.
     * @param password String the privacy password
     */
    public void setPrivPassword(String password)
    {
        if (password == null || password.trim().length() != 0)
        {
            _privPassword = password;
        }
        else
        {
            _privPassword = null;
        }
        updateSecurityLevel();
    }

    /**
     * Sets Engine ID for this user.
     * @param engineID byte[] the engine ID
     */
    public void setEngineID(
            byte engineID[])
    {
        _engineID = engineID;
        setKeys();
    }

    /**
     * Returns an user-readable string descriptor of this object.
     * 
     * @return String
     */
    public String toString()
    {
        // Decodes the engine ID bytes with the platform charset; a null engine ID prints as null.
        return "user name:" + _userName + ", engineID:"
                + (_engineID == null ? null : new String(_engineID));
    }

    /** 
     * Sets whether use engine ID to do key expansion
     * @param b boolean whether extend secret key with local engineID
     */
    public void setKeyExpansionWithEngineID(boolean b)
    {
        // Takes effect only on the next key derivation, through updateKeys or setEngineID.
        _keyExpansionWithEngineID = b;
    }

    /**
     * Returns whether use engine ID to do key expansion.
     * 
     * @return boolean whether use engine ID to do key expansion.
     */
    public boolean getKeyExpansionWithEngineID()
    {
        return _keyExpansionWithEngineID;
    }

    /**
     * Update keys. 
     * Regenerates the localized keys from the passwords and the current engine ID.
     */
    public void updateKeys()
    {
        this.setKeys();
    }

    /**
     * Update the security level.
     */
    private void updateSecurityLevel()
    {
        // Once an auth key exists, the level follows the keys and not the passwords, so clearing a
        // password alone does not lower it.
        if (_authKey != null)
        {
            _securityLevel = getSecurityLevel(_authKey, _privKey);
        }
        else
        {
            _securityLevel = securityLevelFromPasswords(_authPassword, _privPassword);
        }
    }

    /**
     * Generate authKey, privKey from the passwords.
     */
    private void setKeys()
    {
        try
        {
            if (_engineID == null || _engineID.length == 0)
            {
                return;
            }

            // Keys are made only for auth levels, so the level must already be set from the
            // passwords before this runs.
            if (_securityLevel <= 0)
            {
                return;
            }

            // generate authKey, privKey from the passwords
            if (_authPassword != null && _authPassword.length() > 0
                    && _authProtocol != null)
            {
                _authKey = generateKey(_authProtocol, com.fenbetix.util.StringUtil
                        .toBytes(_authPassword), _engineID);
            }
            if (_privPassword == null)
            {
                return;
            }
            if (_privPassword.length() <= 0)
            {
                return ;
            }
            // The privacy key is hashed with the auth protocol's digest; _privProtocol only
            // decides how far it is extended.
            _privKey = generateKey(_authProtocol, _privPassword, _engineID,
                    _privProtocol, _keyExpansionWithEngineID);
        }
        catch (NoSuchAlgorithmException e)
        {
            // On an unknown algorithm the error is logged and the keys keep their previous values.
            com.fenbetix.util.Logger.error(e);
        }
    }

    public static byte[] generateKey(String authProtocol,
            String paraphrase, byte[] engineID, int privProtocol,
            boolean withEngineID) throws NoSuchAlgorithmException
    {

        byte passwordBytes[] = com.fenbetix.util.StringUtil.toBytes(paraphrase);
        byte key0[] = generateKey(authProtocol, passwordBytes, engineID);
        byte key1[] = key0;

        // Protocols 0 and 1 (DES and AES by getPriv) take the localized key as is. The branches
        // below lengthen it when the auth digest is shorter than the cipher key.
        if (privProtocol == 0 || privProtocol == 1)
        {
            return key1; // no need to do any key extension
        }

        if (privProtocol == 4)
        {
            // 32-byte key built like the protocol 3 case, but the extension always comes from
            // expandKeyFor3DES. It ignores withEngineID and the system property.
            key1 = new byte[16 + 16];
            byte key2[] = expandKeyFor3DES(authProtocol, key0, engineID);
            try
            {
                if (authProtocol.equals("HMAC-MD5"))
                {
                    System.arraycopy(key0, 0, key1, 0, 16);
                    System.arraycopy(key2, 0, key1, 16, 16);
                }
                else if (authProtocol.equals("HMAC-SHA-1"))
                {
                    System.arraycopy(key0, 0, key1, 0, 20);
                    System.arraycopy(key2, 0, key1, 20, 12);
                }
                else if (authProtocol.equals("SHA-256"))
                {
                    System.arraycopy(key0, 0, key1, 0, 32);
                }
                else if (authProtocol.equals("SHA-512"))
                {
                    System.arraycopy(key0, 0, key1, 0, 32);
                }
                else if (authProtocol.equals("SHA-384"))
                {
                    System.arraycopy(key0, 0, key1, 0, 32);
                }
                else if (authProtocol.equals("SHA-224"))
                {
                    System.arraycopy(key0, 0, key1, 0, 28);
                    System.arraycopy(key2, 0, key1, 28, 4);
                }
            }
            catch (Exception e) {
                return null;
            }
        }
        else if (privProtocol == 2)
        {
            // 24-byte key: MD5 gives 16 bytes and SHA-1 gives 20, so 8 or 4 bytes come from the
            // extension. Any other auth protocol must give at least 24 bytes of its own, or the
            // copy throws and null is returned.
            key1 = new byte[16 + 8];
            byte[] key2 = deriveKeyExtension(authProtocol, key0, engineID,
                    withEngineID);
            try
            {
                if (authProtocol.equals("HMAC-MD5"))
                {
                    System.arraycopy(key0, 0, key1, 0, 16);
                    System.arraycopy(key2, 0, key1, 16, 8);
                }
                else if (authProtocol.equals("HMAC-SHA-1"))
                {
                    System.arraycopy(key0, 0, key1, 0, 20);
                    System.arraycopy(key2, 0, key1, 20, 4);
                }
                else
                {
                    System.arraycopy(key0, 0, key1, 0, 24);
                }
            }
            catch (Exception e) {
                return null;
            }
        }
        else if (privProtocol == 3)
        {
            // 32-byte key: MD5 needs 16 more bytes, SHA-1 12 and SHA-224 4 from the extension,
            // while SHA-256 and longer digests fill it alone. key1 still equals key0 here, so the
            // extension is derived from the localized key.
            byte[] newkey = new byte[32];
            byte[] key2 = deriveKeyExtension(authProtocol, key1, engineID,
                    withEngineID);
            try
            {
                if (authProtocol.equals("HMAC-MD5"))
                {
                    System.arraycopy(key0, 0, newkey, 0, 16);
                    System.arraycopy(key2, 0, newkey, 16, 16);
                }
                else if (authProtocol.equals("HMAC-SHA-1"))
                {
                    System.arraycopy(key0, 0, newkey, 0, 20);
                    System.arraycopy(key2, 0, newkey, 20, 12);
                }
                else if (authProtocol.equals("SHA-256"))
                {
                    System.arraycopy(key0, 0, newkey, 0, 32);
                }
                else if (authProtocol.equals("SHA-512"))
                {
                    System.arraycopy(key0, 0, newkey, 0, 32);
                }
                else if (authProtocol.equals("SHA-384"))
                {
                    System.arraycopy(key0, 0, newkey, 0, 32);
                }
                else if (authProtocol.equals("SHA-224"))
                {
                    System.arraycopy(key0, 0, newkey, 0, 28);
                    System.arraycopy(key2, 0, newkey, 28, 4);
                }
            }
            catch (Exception e) {
                return null;
            }
            key1 = newkey;
        }
        else
        {
            // unknown privacy protocol
            return null;
        }
        return key1;
    }

    /**
     * Maps the auth protocol names used in this class to JCA digest names. Any other name throws
     * NoSuchAlgorithmException.
     */
    private static MessageDigest getDigestObject(String algorithm)
            throws NoSuchAlgorithmException
    {
        boolean isHMAC = algorithm.equals("HMAC-MD5");
        if (isHMAC)
        {
            algorithm = "MD5";
        }
        else
        {
            isHMAC = algorithm.equals("HMAC-SHA-1");
            if (isHMAC)
            {
                algorithm = "SHA-1";
            }
            else
            {
                isHMAC = algorithm.equals("SHA-256");
                if (isHMAC)
                {
                    algorithm = "SHA-256";
                }
                else
                {
                    isHMAC = algorithm.equals("SHA-224");
                    if (isHMAC)
                    {
                        algorithm = "SHA-224";
                    }
                    else
                    {
                        isHMAC = algorithm.equals("SHA-384");
                        if (isHMAC)
                        {
                            algorithm = "SHA-384";
                        }
                        else
                        {
                            isHMAC = algorithm.equals("SHA-512");
                            if (isHMAC)
                            {
                                algorithm = "SHA-512";
                            }
                            else
                            {
                                throw new NoSuchAlgorithmException("Unknown algorithm");
                            }
                        }

                    }
                }
            }
        }
        MessageDigest md = MessageDigest.getInstance(algorithm);
        return md;
    }

    private static int getBlockSize(String algorithm)
    {
        // Digest input block size in bytes: 128 for SHA-384 and SHA-512, 64 for all others.
        return algorithm.equals("SHA-512") ? 128
                     : algorithm.equals("SHA-384") ? 128 : 64;    	               
    }

    public static byte[] generateKey(String algorithm, byte[] passwordBytes,
            byte[] engineID) throws NoSuchAlgorithmException
    {

        StringBuffer key = new StringBuffer(algorithm).append(',')
                .append(passwordBytes).append(',');
        for (int i = 0; i < engineID.length; i++)
        {
            key.append(engineID[i]).append('.');
        }
        key.toString();
        // An empty engine ID yields a one-byte array without hashing; a null engine ID throws
        // NullPointerException in the loop above.
        if (engineID.length == 0)
        {
            return new byte[1];
        }
        final int blockSize = getBlockSize(algorithm);
        MessageDigest md = getDigestObject(algorithm);

        byte input[] = passwordBytes;
        byte b[] = new byte[blockSize];

        // Feeds the password repeated end to end into the digest until 1048576 bytes are hashed;
        // that count divides evenly by 64 and 128, so it is 16384 blocks of 64 or 8192 of 128. j
        // keeps running across blocks, so with a 10-byte password the second 64-byte block starts
        // at its fifth byte. An empty password makes the modulo divide by zero and throw
        // ArithmeticException.
        for (int j = 0, i = 0; i < 1048576;)
        { 
            for (int k = 0; k < blockSize; k++)
            {
                b[k] = input[(j++) % input.length];
            }
            md.update(b, 0, blockSize);

            i += blockSize;
        }

        byte digest[] = md.digest();
        // Localizes the 1 MB digest to the engine: the final hash covers digest, engine ID,
        // digest. With a 20-byte SHA-1 digest and a 12-byte engine ID that input is 52 bytes, and
        // the result is again 20 bytes.
        byte tem[] = new byte[digest.length + engineID.length + digest.length];
        int l = 0;
        System.arraycopy(digest, 0, tem, l, digest.length);
        l += digest.length;
        System.arraycopy(engineID, 0, tem, l, engineID.length);
        l += engineID.length;
        System.arraycopy(digest, 0, tem, l, digest.length);
        return md.digest(tem);
    }

    private static byte[] deriveKeyExtension(String authProtocol,
            byte[] authKey, byte engineID[], boolean setKeyExtWithEngineID)
            throws NoSuchAlgorithmException
    {
        // a system property may override the given setting
        boolean expandWithEngineID = setKeyExtWithEngineID;

        // A non-empty property replaces the caller's choice: expansion uses the engine ID only
        // when the value is "true", ignoring case.
        String s = System.getProperty("expansionWithoutEngineID");

        if (s != null && s.length() > 0)
        {
            expandWithEngineID = s.equalsIgnoreCase("true");
        }

        if (expandWithEngineID)
        {
            return generateKey(authProtocol, authKey, engineID);
        }
        else
        {
            // Without the engine ID the extension is only the first 16 bytes of one digest of the
            // key, so it supplies at most 16 bytes.
            return digestKey16(getDigestObject(authProtocol), authKey);
        }
    }

    private static byte[] digestKey16(MessageDigest digest, byte[] authKey)
            throws NoSuchAlgorithmException
    {
        // Any failure during digesting is swallowed and null is returned.
        byte interKey[] = null;
        try
        {
            byte buf[] = digest.digest(authKey);
            if (buf != null)
            {
                interKey = new byte[16];
                System.arraycopy(buf, 0, interKey, 0, 16);
            }
        }
        catch (Exception e)
        {
        }
        return interKey;
    }

    private static byte[] expandKeyFor3DES(String authProtocol, byte[] authKey,
            byte[] engineID) throws NoSuchAlgorithmException
    {
        MessageDigest md = getDigestObject(authProtocol);
        // MD5 blockSize = 64, SHA1 blockSize = 64
        final int blockSize = getBlockSize(authProtocol);
        byte b[] = new byte[blockSize];
        // Runs the same 1 MB password expansion as generateKey, with the auth key as the password,
        // and then localizes the result with the engine ID.
        for (int j = 0, i = 0; i < 1048576;)
        {
            for (int k = 0; k < blockSize; k++)
            {
                b[k] = authKey[(j++) % authKey.length];
            }
            md.update(b);
            i += blockSize;
        }
        byte digest[] = md.digest();
        md.reset();
        md.update(digest);
        md.update(engineID);
        md.update(digest);
        return md.digest();
    }

    /**
     * From the keys, get the security level
     * @param authKey
     * @param privKey
     * @return the security level
     */
    private static byte getSecurityLevel(byte authKey[], byte privKey[])
    {
        int securityLevel = 0;
        // A privacy key without an auth key still gives NO_AUTH_NO_PRIV.
        if (authKey != null && authKey.length > 0)
        {
            securityLevel = AUTH_NO_PRIV;
            // now determine whether there is a priv key
            if (privKey != null && privKey.length > 0)
            {
                securityLevel = AUTH_PRIV;
            }
        }
        return (byte) securityLevel;
    }

    /**
     * From the passwords, get the security level
     * @param authPassword
     * @param privPassword
     * @return the security level
     */
    static byte securityLevelFromPasswords(String authPassword,
            String privPassword)
    {
        int securityLevel = 0;
        // A privacy password without an auth password still gives NO_AUTH_NO_PRIV.
        if (authPassword != null && authPassword.length() > 0)
        {
            securityLevel = AUTH_NO_PRIV;
            // now determine whether there is a priv password
            if (privPassword != null && privPassword.length() > 0)
            {
                securityLevel = AUTH_PRIV;
            }
        }
        return (byte) securityLevel;
    }

    /**
     * From securityLevelName, get securityLevel
     * @param securityLevelName
     */
    static byte securityLevelFromName(String securityLevelName)
    {
        // Null, empty and unknown names all give 0, the same as noAuthNoPriv. Matching ignores
        // case.
        if (securityLevelName == null)
        {
            return 0;
        }
        else
        {
            int len = securityLevelName.length();
            if (len == 0)
            {
                return 0;
            }
            else
            {
                if (securityLevelName.equalsIgnoreCase("noAuthNoPriv"))
                {
                    return NO_AUTH_NO_PRIV;
                }
                else if (securityLevelName.equalsIgnoreCase("authNoPriv"))
                {
                    return AUTH_NO_PRIV;
                }
                else if (securityLevelName.equalsIgnoreCase("authPriv"))
                {
                    return AUTH_PRIV;
                }
            }
        }
        return 0;
    }

    String getContextName()
    {
        return _contextName;
    }
    
    void setContextName(String contextName)
    {
        _contextName = contextName;
    }
    
    public static int getPriv(String privProStr)
    {
        // Null and unknown names map to 0, the same as DES. These codes are the privProtocol
        // values generateKey expects.
        if (privProStr == null)
            return 0;
        else if (privProStr.equalsIgnoreCase("DES"))
            return 0;
        else if (privProStr.equalsIgnoreCase("AES"))
            return 1;
        else if (privProStr.equalsIgnoreCase("AES192"))
            return 2;
        else if (privProStr.equalsIgnoreCase("AES256"))
            return 3;
        else if (privProStr.equalsIgnoreCase("3DES"))
            return 4;
        else
            return 0;
    }
    
}
