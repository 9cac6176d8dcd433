package com.fenbetix.snmp;

import com.fenbetix.util.HexDump;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Represents a USM user.
 */
public class UsmUser implements Serializable {
	String _userName;
	private byte[] _engineID;
	byte _securityLevel;
	String _authProtocol = null;
	int _privProtocol = 0;
	boolean _keyExpansionWithEngineID = true;

	// If user localizes keys manually these may be null.
	transient String _authPassword;
	transient String _privPassword;

	/**
	 * The localized authentication key.
	 */
	transient byte[] _authKey;
	transient byte[] _privKey;
	transient String _contextName = "";
	/**
	 * Indicates that no authentication and no privacy situation.
	 */
	public static final byte NO_AUTH_NO_PRIV = 0;

	/**
	 * Indicates that authentication will be used for communication.
	 */
	public static final byte AUTH_NO_PRIV = 1;

	/**
	 * Indicates that both authentication and privacy will be used for
	 * communication with the target.
	 */
	public static final byte AUTH_PRIV = 3;

	UsmUser() {
	}

	/**
	 * Constructs a UsmUser with user name, authentication password,
	 * authentication protocol (SHA-1/MD5/SHA-224/SHA-256/SHA-384/SHA-512),
	 * privacy password and authoritative engine ID. The privacy protocol is DES.
	 * If the password provided are not blank, then the appropriate
	 * authentication keys are formed using the password (passed to this
	 * String) and the given engine ID (passed to this byte array).
	 * The
	 * security level is also set depending upon whether password are
	 * provided or not. If both passwords are provided then the
	 * security level is AUTH_PRIV, AUTH_NO_PRIV if only authentication
	 * password provided. Otherwise the
	 * security level is set to NO_AUTH_NO_PRIV.
	 *
	 * @param userName     User name.
	 * @param authPassword Authentication password.
	 * @param authProtocol Authentication protocol (SHA-1/MD5/SHA-224/SHA-256/SHA-384/SHA-512)
	 * @param privKey      Privacy password.
	 * @param engineID     Engine ID of the authoritative Agent.
	 */
	public UsmUser(String userName, String authProtocol, String authPassword,
			String privKey, byte[] engineID) {
		// Privacy protocol 0 selects DES. The level comes from which passwords are non-empty.
		this(userName, authProtocol, 0,
			 deriveSecurityLevel(authPassword, privKey),
			 authPassword, privKey, engineID, true);
	}

	/**
	 * Constructs a UsmUser with user name, authentication password,
	 * authentication protocol (SHA-1/MD5/SHA-224/SHA-256/SHA-384/SHA-512), encryption protocol,
	 * privacy key, authoritative engine ID
	 * and keyExpansionWithEngineID.If the password provided are not
	 * blank, then the appropriate authentication keys are formed using
	 * the privacy key (passed to this String) and the given engine ID
	 * (passed to this byte array).
	 *
	 * @param userName                Name of the User.
	 * @param authProtocol            Authentication protocol (SHA-1/MD5/SHA-224/SHA-256/SHA-384/SHA-512).
	 * @param auth_keyPassword        Authentication key password.
	 * @param privProtocol            Privacy protocol (DES/AES/AES192/AES256).
	 * @param privacyKeyPassword      Privacy key (password).
	 * @param authoritativeEngineID   Engine ID of the authoritative Agent.
	 * @param keyExpansionWithEngineID If we need expand the key with authoritativeEngineID.
	 */
	public UsmUser(String userName, String authProtocol,
			String auth_keyPassword, int privProtocol, String privacyKeyPassword, byte[] authoritativeEngineID, boolean keyExpansionWithEngineID) {
		this(userName, authProtocol, privProtocol,
			 deriveSecurityLevel(auth_keyPassword, privacyKeyPassword), auth_keyPassword,
			 privacyKeyPassword, authoritativeEngineID,keyExpansionWithEngineID);
	}

	/**
	 * Constructs a UsmUser with user name, authentication password,
	 * authentication protocol (SHA-1/MD5/SHA-224/SHA-256/SHA-384/SHA-512), encryption protocol,
	 * privacy key and authoritative engine ID. If the
	 * password provided are not blank, then the appropriate
	 * authentication keys are formed using the privacy key (passed to
	 * this String) and the given engine ID (passed to this byte array).
	 *
	 * @param userName              Name of the User.
	 * @param authProtocol          Authentication protocol (SHA-1/MD5/SHA-224/SHA-256/SHA-384/SHA-512).
	 * @param auth_key_Password     Authentication key password.
	 * @param privProtocolMethod    Privacy protocol (DES/AES/AES192/AES256).
	 * @param privacyKeyPassword    Privacy key (password).
	 * @param authoritativeEngineID Engine ID of the authoritative Agent.
	 */
	public UsmUser(String userName, String authProtocol, String auth_key_Password, int privProtocolMethod, String privacyKeyPassword, byte[] authoritativeEngineID) {
		this(userName, authProtocol, privProtocolMethod,
			 deriveSecurityLevel(auth_key_Password, privacyKeyPassword),
			 auth_key_Password, privacyKeyPassword, authoritativeEngineID, true);
	}

	/**
	 * Constructs a UsmUser with user name, security Level, authentication
	 * password, authentication protocol (SHA-1/MD5/SHA-224/SHA-256/SHA-384/SHA-512),
	 * encryption protocol, privacy password and authoritative engine ID. If
	 * the password provided are not blank, then the appropriate
	 * authentication keys are formed using the privacy key (passed to
	 * this String) and the given engine ID (passed to this byte array).
	 *
	 * @param userName              name of the User.
	 * @param authProtocol          authentication protocol (SHA-1/MD5/SHA-224/SHA-256/SHA-384/SHA-512)
	 * @param securityLevel         Security level (NO_AUTH_NO_PRIV, AUTH_NO_PRIV, AUTH_PRIV).
	 * @param authPassword          authentication password.
	 * @param privProtocol          privacy protocol (DES/AES/AES192/AES256).
	 * @param privacyPassword       privacy password.
	 * @param authoritativeEngineID engine ID of the authoritative Agent.
	 * @param keyExpansionWithEngineID If we need expand the key with the authoritative EngineID.
	 */
	public UsmUser(String userName, String authProtocol, int privProtocol, byte securityLevel, String authPassword, String privacyPassword, byte[] authoritativeEngineID, boolean keyExpansionWithEngineID) {
		_userName = userName;
		_securityLevel = securityLevel;
		_authProtocol = authProtocol;
		_privProtocol = privProtocol;
		_keyExpansionWithEngineID = keyExpansionWithEngineID ;
		// The passwords must be set before the engine ID, because setEngineID builds the keys from
		// them and from the security level.
		setAuthPassword(authPassword);
		setPrivPassword(privacyPassword);
		// An explicit lower level is kept; the setters' level caps it when a password is blank.
		if (securityLevel < _securityLevel) {
			_securityLevel = securityLevel;
		}
		setEngineID(authoritativeEngineID);
	}

	/**
	 * Constructs a UsmUser with user name, authentication key,
	 * authentication protocol (SHA-1/MD5/SHA-224/SHA-256/SHA-384/SHA-512),
	 * privacy key, and authoritative engine ID.
	 *
	 * @param userName      User name.
	 * @param authProtocol  Authentication protocol.
	 * @param authKey       Authentication key.
	 * @param privKey       privacy key.
	 * @param authoritativeEngineID Engine ID of the authoritative Agent.
	 */
	public UsmUser(String userName, String authProtocol,
			byte[] authKey, byte[] privKey, byte[] authoritativeEngineID) {
		this(userName, authProtocol, 0, authKey, privKey, authoritativeEngineID);
	}

	/**
	 * Constructs a UsmUser with user name, authentication key,
	 * authentication protocol (SHA-1/MD5/SHA-224/SHA-256/SHA-384/SHA-512), encryption protocol, privacy key, and
	 * authoritative engine ID.
	 *
	 * @param userName              User name.
	 * @param authProtocol          Authentication protocol.
	 * @param privProtocol          Privacy protocol (DES/AES/AES192/AES256).
	 * @param authKey               Authentication key.
	 * @param privKey               privacy key.
	 * @param authoritativeEngineID Engine ID of the authoritative Agent.
	 */
	public UsmUser(String userName, String authProtocol, int privProtocol, byte[] authKey, byte[] privKey, byte[] authoritativeEngineID) {
		_userName = userName;
		_securityLevel = getSecurityLevel(authKey, privKey);
		_authProtocol = authProtocol;
		_authKey = authKey;
		_privProtocol = privProtocol;
		_privKey = privKey;
		updateSecurityLevel();

		// The passwords are null here, so setKeys leaves the given keys as they are.
		setEngineID(authoritativeEngineID);
	}

	/**
	 * Get authentication key.
	 *
	 * @return Authentication key.
	 */
	public byte[] getAuthKey() {
		return _authKey;
	}

	/**
	 * @param authKey the authKey to set
	 */
	public void setAuthKey(byte[] authKey) {
		_authKey = authKey;
		updateSecurityLevel();
	}

	/**
	 * Retrieve authentication password.
	 *
	 * @return authentication password.
	 */
	public String getAuthPassword() {
		return _authPassword;
	}

	/**
	 * Retrieve authentication protocol.
	 *
	 * @return authentication protocol.
	 */
	public String getAuthProtocol() {
		return _authProtocol;
	}

	/**
	 * Retrieve the length in bytes of the authentication code for the
	 * authentication protocol.
	 *
	 * @return authentication code length.
	 */
	public int getAuthLength() {
		// Any protocol not listed, including MD5 and SHA-1, gets 12. A null protocol throws
		// NullPointerException.
		if (_authProtocol.equals("SHA-256")) {
			return 24;
		}
		if (_authProtocol.equals("SHA-512")) {
			return 48;
		}
		if (_authProtocol.equals("SHA-384")) {
			return 32;
		}
		if (_authProtocol.equals("SHA-224")) {
			return 16;
		}
		return 12;
	}

	/**
	 * Retrieve privacy protocol.
	 *
	 * @return privacy protocol.
	 */
	public int getPrivProtocol() {
		return _privProtocol;
	}

	/**
	 * Set the privacy protocol (DES/AES/AES192/AES256/3DES).
	 *
	 * @param protocol
	 */
	public void setPrivProtocol(int protocol) {
		_privProtocol = protocol;
	}

	/**
	 * Retrieve privacy key.
	 *
	 * @return privacy key.
	 */
	public byte[] getPrivKey() {
		return _privKey;
	}

	/**
	 * @param privKey the privKey to set
	 */
	public void setPrivKey(byte[] privKey) {
		_privKey = privKey;
		updateSecurityLevel();
	}

	/**
	 * Retrieve privacy password.
	 *
	 * @return privacy password.
	 */
	public String getPrivPassword() {
		return _privPassword;
	}

	/**
	 * Get security level. It is any one of NO_AUTH_NO_PRIV, AUTH_NO_PRIV, or
	 * AUTH_PRIV.
	 */
	public byte getSecurityLevel() {
		return _securityLevel;
	}

	/**
	 * Retrieve user name.
	 *
	 * @return user name.
	 */
	public String getUserName() {
		return _userName;
	}

	/**
	 * Set user name.
	 *
	 * @param userName User name.
	 */
	public void setUserName(String userName) {
		_userName = userName;
	}

	/**
	 * Get the engine ID of the Agent.
	 *
	 * @return engine ID of the Agent.
	 */
	public byte[] getEngineID() {
		return _engineID;
	}

	/**
	 * Set the security level.
	 *
	 * @param level security level. It is either AUTH_NO_PRIV, NO_AUTH_NO_PRIV,
	 * or AUTH_PRIV.
	 */
	public void setSecurityLevel(byte level) {
		_securityLevel = level;
	}

	/**
	 * Set the authentication protocol (SHA-1/MD5/SHA-224/SHA-256/SHA-384/SHA-512).
	 *
	 * @param authProtocol
	 */
	public void setAuthProtocol(String authProtocol) {
		_authProtocol = authProtocol;
	}

	/**
	 * Set the authentication password. A blank password is stored as null.
	 *
	 * @param authPassword
	 */
	public void setAuthPassword(String authPassword) {
		// Blank is stored as null so that level derivation and key generation treat it as absent.
		if (authPassword != null && authPassword.trim().length() == 0) {
			_authPassword = null;
		} else {
			_authPassword = authPassword;
		}
		updateSecurityLevel();
	}

	/**
	 * Set the privacy password. A blank password is stored as null.
	 *
	 * @param privPassword
	 */
	public void setPrivPassword(String privPassword) {
		if (privPassword != null && privPassword.trim().length() == 0) {
			_privPassword = null;
		} else {
			_privPassword = privPassword;
		}
		updateSecurityLevel();
	}

	/**
	 * Set the Agent's engine ID.
	 *
	 * @param engineID
	 */
	public void setEngineID(byte[] engineID) {
		_engineID = engineID;
		setKeys();
	}

	@Override
	public String toString() {
		// The engine ID bytes are decoded with the platform default charset.
		return "user name:" + _userName + ", engineID:" + (_engineID == null ? null : new String(_engineID));
	}

	public void setKeyExpansionWithEngineID(boolean b){
		_keyExpansionWithEngineID = b;
	}

	public boolean getKeyExpansionWithEngineID(){
		return _keyExpansionWithEngineID;
	}
	/**
	 * Recomputes the localized keys from the passwords and the engine ID.
	 */
	public void updateKeys() {
		setKeys();
	}

	/**
	 * Once an auth key exists, the level follows the keys rather than the passwords. Keys made by
	 * setKeys therefore keep deciding the level after a password changes.
	 */
	private void updateSecurityLevel() {
		if (_authKey != null) {
			_securityLevel = getSecurityLevel(_authKey, _privKey);
			return;
		}
		_securityLevel = deriveSecurityLevel(_authPassword, _privPassword);
	}

	/**
	 * Keys are built only when there is a non-empty engine ID and a security level above
	 * NO_AUTH_NO_PRIV. A missing algorithm is logged, and the keys then keep their previous
	 * values.
	 */
	private void setKeys() {
		try {
			if (_engineID == null) {
				return;
			}
			if (_engineID.length == 0) {
				return;
			}
			if (_securityLevel <= 0) {
				return;
			}
			if (_authPassword != null) {
				if (_authPassword.length() > 0) {
					if (_authProtocol != null) {
						_authKey = generateKey(_authProtocol,
								StringUtil.toBytes(_authPassword), _engineID);
					}
				}
			}
			if (_privPassword != null) {
				if (_privPassword.length() > 0) {
					// The privacy key is hashed with the authentication protocol; _privProtocol
					// only selects how the result is sized.
					_privKey = generateKey(_authProtocol,
							_privPassword, _engineID, _privProtocol, _keyExpansionWithEngineID);
				}
			}
		} catch (NoSuchAlgorithmException e) {
			Logger2.error(e);
		}
	}

	public static void main(String[] args) {
		byte[] hash = null;
		try {
			byte[] engineID = {0, 0, 0x1D, 0x3B, 0, 0, 0, (byte) 0xA1,
					(byte) 0x87, (byte) 0xFE, (byte) 0xEC, (byte) 0xD8};
			hash = generateKey("HMAC-SHA-1", "1234567890", engineID, 3, true);
			HexDump.hexDump(hash, 0, hash.length);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Generates a privacy key for the given privacy protocol.
	 *
	 * @param algorithm HMAC-MD5, HMAC-SHA-1, SHA-224, SHA-256, SHA-384 or SHA-512.
	 * @param password  password from which key digest is to be generated.
	 * @param kuEngineID Engine ID.
	 * @param privProtocol Privacy protocol (0 = DES, 1 = AES, 2 = AES192, 3 = AES256, 4 = 3DES).
	 * @param expandWithEngineID For AES192/AES256, whether the key is expanded with the engine ID.
	 *                       The system property expansionWithoutEngineID, if set, takes precedence.
	 * @return key digest used as privacy key, or null for an unknown privacy protocol.
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] generateKey(String algorithm, String password,
			byte[] kuEngineID, int privProtocol, boolean expandWithEngineID) throws
			NoSuchAlgorithmException {
		byte[] authProtocolKey = null;
		authProtocolKey = UsmUser.generateKey(algorithm,
				StringUtil.toBytes(password),
				kuEngineID);
		// DES
		if (privProtocol == 0) {
			return authProtocolKey;
		}
		// AES
		if (privProtocol == 1) {
			return authProtocolKey;
		}
		// 3DES
		if (privProtocol == 4) {
			// 3DES needs 32 bytes: the localized key followed by bytes from expandKeyFor3DES. MD5
			// uses 16 + 16, SHA-1 20 + 12 and SHA-224 28 + 4. SHA-256, SHA-384 and SHA-512 give
			// the first 32 bytes of the localized key alone.
			byte[] privKey = new byte[32];
			byte[] extension = UsmUser.expandKeyFor3DES(algorithm,
					authProtocolKey, kuEngineID);
			try {
				if ("HMAC-MD5".equals(algorithm)) {
					System.arraycopy(authProtocolKey, 0, privKey, 0, 16);
					System.arraycopy(extension, 0, privKey, 16, 16);
					return privKey;
				}
				if ("HMAC-SHA-1".equals(algorithm)) {
					System.arraycopy(authProtocolKey, 0, privKey, 0, 20);
					System.arraycopy(extension, 0, privKey, 20, 12);
					return privKey;
				}
				if ("SHA-256".equals(algorithm)) {
					System.arraycopy(authProtocolKey, 0, privKey, 0, 32);
					return privKey;
				}
				if ("SHA-384".equals(algorithm)) {
					System.arraycopy(authProtocolKey, 0, privKey, 0, 32);
					return privKey;
				}
				if ("SHA-512".equals(algorithm)) {
					System.arraycopy(authProtocolKey, 0, privKey, 0, 32);
					return privKey;
				}
				if ("SHA-224".equals(algorithm)) {
					System.arraycopy(authProtocolKey, 0, privKey, 0, 28);
					System.arraycopy(extension, 0, privKey, 28, 4);
					return privKey;
				}
				return privKey;
			} catch (Exception e) {
				// Any copy that runs past a source array, such as the one-byte key from an empty
				// engine ID, yields null.
				return null;
			}
		}
		// AES192
		if (privProtocol == 2) {
			// AES192 needs 24 bytes. MD5 uses 16 + 8 and SHA-1 20 + 4. Longer digests give the
			// first 24 bytes of the localized key.
			byte[] privKey = new byte[24];
			byte[] extension = UsmUser.expandKey(algorithm, authProtocolKey, kuEngineID, expandWithEngineID);
			try {
				if ("HMAC-MD5".equals(algorithm)) {
					System.arraycopy(authProtocolKey, 0, privKey, 0, 16);
					System.arraycopy(extension, 0, privKey, 16, 8);
					return privKey;
				}
				if ("HMAC-SHA-1".equals(algorithm)) {
					System.arraycopy(authProtocolKey, 0, privKey, 0, 20);
					System.arraycopy(extension, 0, privKey, 20, 4);
					return privKey;
				}
				System.arraycopy(authProtocolKey, 0, privKey, 0, 24);
				return privKey;
			} catch (Exception e) {
				return null;
			}
		}
		// AES256
		if (privProtocol != 3) {
			return null;
		}
		// AES256 needs 32 bytes, split the same way as for 3DES.
		byte[] privKey = new byte[32];
		byte[] extension = UsmUser.expandKey(algorithm, authProtocolKey, kuEngineID, expandWithEngineID);
		try {
			if ("HMAC-MD5".equals(algorithm)) {
				System.arraycopy(authProtocolKey, 0, privKey, 0, 16);
				System.arraycopy(extension, 0, privKey, 16, 16);
				return privKey;
			}
			if ("HMAC-SHA-1".equals(algorithm)) {
				System.arraycopy(authProtocolKey, 0, privKey, 0, 20);
				System.arraycopy(extension, 0, privKey, 20, 12);
				return privKey;
			}
			if ("SHA-256".equals(algorithm)) {
				System.arraycopy(authProtocolKey, 0, privKey, 0, 32);
				return privKey;
			}
			if ("SHA-384".equals(algorithm)) {
				System.arraycopy(authProtocolKey, 0, privKey, 0, 32);
				return privKey;
			}
			if ("SHA-512".equals(algorithm)) {
				System.arraycopy(authProtocolKey, 0, privKey, 0, 32);
				return privKey;
			}
			if ("SHA-224".equals(algorithm)) {
				System.arraycopy(authProtocolKey, 0, privKey, 0, 28);
				System.arraycopy(extension, 0, privKey, 28, 4);
				return privKey;
			}
			return privKey;
		} catch (Exception e) {
			return null;
		}
	}

	private static MessageDigest getDigestObject(String algorithm)
			throws NoSuchAlgorithmException {
		// The HMAC- names map to plain digest names. The SHA-2 names pass through, and any other
		// name throws.
		if (algorithm.equals("HMAC-MD5")) {
			algorithm = "MD5";
		} else if (algorithm.equals("HMAC-SHA-1")) {
			algorithm = "SHA-1";
		} else if (!algorithm.equals("SHA-256") && !algorithm.equals("SHA-224")
				&& !algorithm.equals("SHA-384") && !algorithm.equals("SHA-512")) {
			throw new NoSuchAlgorithmException("Unknown algorithm");
		}
		return MessageDigest.getInstance(algorithm);
	}

	/**
	 * Block size used when feeding the password into the digest: 128 for SHA-384 and SHA-512, 64
	 * for all others.
	 */
	private static int getBlockSize(String algorithm) {
		if (algorithm.equals("SHA-384")) {
			return 128;
		}
		if (algorithm.equals("SHA-512")) {
			return 128;
		}
		return 64;
	}

	/**
	 * Generates a key digest required for the parameter algorithm.
	 *
	 * @param algorithm HMAC-MD5, HMAC-SHA-1, SHA-224, SHA-256, SHA-384 or SHA-512.
	 * @param password target password from which key digest is to be generated.
	 * @param kuEngineID target engine ID.
	 * @return key digest of engine ID and password.
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] generateKey(String algorithm, byte[] password,
			byte[] kuEngineID) throws NoSuchAlgorithmException {
		StringBuffer sb = null;
		sb = new StringBuffer(algorithm);
		sb.append(',').append(password).append(',');
		for (int i = 0; i < kuEngineID.length; i++) {
			sb.append(kuEngineID[i]).append('.');
		}
		sb.toString();
		// An empty engine ID yields a single zero byte instead of a digest, so no hashing is done.
		if (kuEngineID.length == 0) {
			return new byte[1];
		}
		int blockSize = getBlockSize(algorithm);
		MessageDigest digester = getDigestObject(algorithm);
		int passwdLen = password.length;

		byte[] block = new byte[blockSize];
		int i = 0;
		// Hashes exactly 1048576 bytes of the password repeated end to end, fed one block at a
		// time. With MD5 (64-byte block) the loop runs 16384 times; with SHA-512 (128-byte block)
		// it runs 8192 times. A zero-length password makes the modulo divide by zero.
		for (int k = 0; k < 1048576; ) {
			for (int l = 0; l < blockSize; l++) {
				block[l] = password[i++ % passwdLen];
			}
			digester.update(block, 0, blockSize);
			k += blockSize;
		}
		// digest() also resets the digester, so the digest(tmp) call below starts from a fresh
		// state.
		byte[] digest = digester.digest();
		// Localizes the key by hashing digest, engine ID and digest joined. With SHA-1 and a
		// 12-byte engine ID this is 20 + 12 + 20 = 52 bytes.
		byte[] tmp = new byte[digest.length + kuEngineID.length + digest.length];
		int pos = 0;
		System.arraycopy(digest, 0, tmp, pos, digest.length);
		pos += digest.length;
		System.arraycopy(kuEngineID, 0, tmp, pos, kuEngineID.length);
		pos += kuEngineID.length;
		System.arraycopy(digest, 0, tmp, pos, digest.length);
		return digester.digest(tmp);
	}

	/**
	 * Expands the Key with the parameter passed Engine ID
	 * passed to it.
	 *
	 * @param algorithm
	 * @param password
	 * @param kuEngineID
	 * @param expandWithEngineID
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	private static byte[] expandKey(String algorithm, byte[] password,
			byte[] kuEngineID, boolean expandWithEngineID) throws NoSuchAlgorithmException {
		// The system property overrides the flag. If it is unset or empty, the flag decides. If it
		// is "true" in any case, the key is localized with the engine ID. Any other value gives
		// the plain truncated digest.
		String s = System.getProperty("expansionWithoutEngineID");
		if (s == null || s.length() <= 0) {
			if (expandWithEngineID) {
				return UsmUser.generateKey(algorithm, password, kuEngineID);
			}
		} else if (s.equalsIgnoreCase("true")) {
			return UsmUser.generateKey(algorithm, password, kuEngineID);
		}
		MessageDigest digester = getDigestObject(algorithm);
		return truncateDigest(digester, password);
	}

	/**
	 * Returns the first 16 bytes of one digest of the input. An exception thrown here is
	 * swallowed, and the result may then be null.
	 */
	private static byte[] truncateDigest(MessageDigest digester, byte[] input) throws NoSuchAlgorithmException {
		byte[] output = null;
		try {
			byte[] digest = digester.digest(input);
			if (digest != null) {
				output = new byte[16];
			} else {
				return output;
			}
			System.arraycopy(digest, 0, output, 0, 16);
		}
		catch (Exception e) {
		}
		return output;
	}

	/**
	 * Compute the key used for 3DES algorithm from password and target
	 * engine ID.
	 * @param algorithm
	 */
	private static byte[] expandKeyFor3DES(String algorithm, byte[] password,
			byte[] authoritativeEngineID) throws NoSuchAlgorithmException {

		// Runs the same password-to-key steps as generateKey, here on the already localized key,
		// to produce the extra bytes for 3DES.
		MessageDigest digester = getDigestObject(algorithm);
		int blockSize = getBlockSize(algorithm);

		int passwdLen = password.length;
		byte[] block = new byte[blockSize];
		int i = 0;
		for (int k = 0; k < 1048576;) {
			for (int l = 0; l < blockSize; l++) {
				block[l] = password[i++ % passwdLen];
			}
			digester.update(block);
			k += blockSize;
		}
		byte[] digest = digester.digest();
		digester.reset();
		digester.update(digest);
		digester.update(authoritativeEngineID);
		digester.update(digest);

		return digester.digest();
	}

	/**
	 * A privacy key counts only together with a non-empty auth key. A privacy key alone gives
	 * NO_AUTH_NO_PRIV.
	 */
	private static byte getSecurityLevel(byte[] authKey, byte[] privKey) {
		byte level = NO_AUTH_NO_PRIV;
		if (authKey != null) {
			if (authKey.length > 0) {
				level = AUTH_NO_PRIV;
				if (privKey != null && privKey.length > 0) {
					level = AUTH_PRIV;
				}
			}
		}
		return level;
	}

	/**
	 * Applies the same rule to passwords. A whitespace-only password counts as present here,
	 * although the setters store it as null.
	 */
	static byte deriveSecurityLevel(String authPassword, String privPassword) {
		byte level = NO_AUTH_NO_PRIV;
		if (authPassword != null) {
			if (authPassword.length() > 0) {
				level = AUTH_NO_PRIV;
				if (privPassword != null && privPassword.length() > 0) {
					level = AUTH_PRIV;
				}
			}
		}
		return level;
	}

	/**
	 * Matching ignores case. Null, empty or unrecognized text gives NO_AUTH_NO_PRIV.
	 */
	static byte parseSecurityLevel(String level) {
		byte secLevel = NO_AUTH_NO_PRIV;
		if (level == null) {
			return secLevel;
		}
		if (level.length() == 0) {
			return secLevel;
		}
		if (level.equalsIgnoreCase("noAuthNoPriv")) {
			return NO_AUTH_NO_PRIV;
		}
		if (level.equalsIgnoreCase("authNoPriv")) {
			return AUTH_NO_PRIV;
		}
		if (level.equalsIgnoreCase("authPriv")) {
			secLevel = AUTH_PRIV;
		}
		return secLevel;
	}

	String getContextName() {
		return _contextName;
	}

	void setContextName(String contextName) {
		_contextName = contextName;
	}

	/**
	 * The codes match those in generateKey. Null and unrecognized names fall back to 0, the same
	 * as DES.
	 */
	public static int getPriv(String privProtocol) {
		if (privProtocol == null) {
			return 0;
		}
		if (privProtocol.equalsIgnoreCase("DES")) {
			return 0;
		}
		if (privProtocol.equalsIgnoreCase("AES")) {
			return 1;
		}
		if (privProtocol.equalsIgnoreCase("AES192")) {
			return 2;
		}
		if (privProtocol.equalsIgnoreCase("AES256")) {
			return 3;
		}
		if (privProtocol.equalsIgnoreCase("3DES")) {
			return 4;
		}
		return 0;
	}
}
