package com.fenbetix.snmp;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The USM privacy and authentication functions, with the JDK's crypto providers: DES-CBC (RFC
 * 3414), 3DES-EDE-CBC (privacy protocol 4), AES-CFB128 with 128, 192 and 256 bit keys (RFC 3826),
 * and the HMAC digests of HMAC-MD5, HMAC-SHA-1 (RFC 3414) and the SHA-2 family (RFC 7860).
 */
class EngineInit
{
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * The low half of the salt; counts up for each encrypted message (RFC 3414, 8.1.1.1).
	 */
	private static int saltCounter = RANDOM.nextInt();

	private static boolean initialized = false;

	/**
	 * Makes sure the providers are ready; the JDK's own are always present.
	 */
	static synchronized void initialize()
	{
		initialized = true;
	}

	static void ensureInitialized()
	{
		if (!initialized)
			initialize();
	}

	private static synchronized int nextSalt()
	{
		return saltCounter++;
	}

	private static void putInt(byte[] b, int off, int v)
	{
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	private static byte[] part(byte[] key, int off, int len) throws SnmpException
	{
		if (key == null || key.length < off + len)
			throw new SnmpException("Privacy key is too short", SnmpException.DECRYPTION_ERROR);
		byte[] b = new byte[len];
		System.arraycopy(key, off, b, 0, len);
		return b;
	}

	/**
	 * Fills the 8-byte privacy parameters with a new salt: engineBoots and a counter.
	 */
	private static void newSalt(byte[] privParams, int engineBoots)
	{
		putInt(privParams, 0, engineBoots);
		putInt(privParams, 4, nextSalt());
	}

	/**
	 * IV of the CBC protocols: the pre-IV (last 8 bytes of the key part) XOR the salt.
	 */
	private static byte[] cbcIv(byte[] preIv, byte[] salt)
	{
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++)
			iv[i] = (byte) (preIv[i] ^ salt[i]);
		return iv;
	}

	/**
	 * Pads to a multiple of 8 bytes; the receiver ignores the padding after the BER sequence.
	 */
	private static byte[] pad8(byte[] data, int len)
	{
		int n = (len + 7) / 8 * 8;
		byte[] b = new byte[n];
		System.arraycopy(data, 0, b, 0, len);
		return b;
	}

	private static byte[] run(String transformation, String keyAlgorithm, int mode, byte[] key, byte[] iv,
			byte[] data, int off, int len) throws Exception
	{
		Cipher c = Cipher.getInstance(transformation);
		c.init(mode, new SecretKeySpec(key, keyAlgorithm), new IvParameterSpec(iv));
		return c.doFinal(data, off, len);
	}

	/**
	 * CBC-DES (privacy protocol 0). The salt is written to privParams.
	 */
	static byte[] encrypt(byte[] data, int len, byte[] privKey, byte[] privParams) throws SnmpException
	{
		byte[] key = part(privKey, 0, 8);
		byte[] preIv = part(privKey, 8, 8);
		newSalt(privParams, RANDOM.nextInt());
		try
		{
			byte[] in = pad8(data, len);
			return run("DES/CBC/NoPadding", "DES", Cipher.ENCRYPT_MODE, key, cbcIv(preIv, privParams), in, 0,
					in.length);
		}
		catch (Exception e)
		{
			throw new SnmpException("DES encryption failed: " + e.getMessage());
		}
	}

	static byte[] decrypt(byte[] data, int len, byte[] privKey, byte[] privParams) throws AsnException
	{
		try
		{
			byte[] key = part(privKey, 0, 8);
			byte[] preIv = part(privKey, 8, 8);
			if (privParams == null || privParams.length != 8 || len % 8 != 0)
				throw new AsnException("Invalid privacy parameters", SnmpException.DECRYPTION_ERROR);
			return run("DES/CBC/NoPadding", "DES", Cipher.DECRYPT_MODE, key, cbcIv(preIv, privParams), data, 0, len);
		}
		catch (AsnException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new AsnException("DES decryption failed: " + e.getMessage(), SnmpException.DECRYPTION_ERROR);
		}
	}

	/**
	 * CBC-3DES-EDE (privacy protocol 4): 24 key bytes, then the 8-byte pre-IV.
	 */
	static byte[] encryptWithBoots(byte[] data, int len, byte[] privKey, byte[] privParams, int engineBoots)
			throws SnmpException
	{
		byte[] key = part(privKey, 0, 24);
		byte[] preIv = part(privKey, 24, 8);
		newSalt(privParams, engineBoots);
		try
		{
			byte[] in = pad8(data, len);
			return run("DESede/CBC/NoPadding", "DESede", Cipher.ENCRYPT_MODE, key, cbcIv(preIv, privParams), in, 0,
					in.length);
		}
		catch (Exception e)
		{
			throw new SnmpException("3DES encryption failed: " + e.getMessage());
		}
	}

	static byte[] decryptForProtocol4(byte[] data, int len, byte[] privKey, byte[] privParams) throws AsnException
	{
		try
		{
			byte[] key = part(privKey, 0, 24);
			byte[] preIv = part(privKey, 24, 8);
			if (privParams == null || privParams.length != 8 || len % 8 != 0)
				throw new AsnException("Invalid privacy parameters", SnmpException.DECRYPTION_ERROR);
			return run("DESede/CBC/NoPadding", "DESede", Cipher.DECRYPT_MODE, key, cbcIv(preIv, privParams), data, 0,
					len);
		}
		catch (AsnException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new AsnException("3DES decryption failed: " + e.getMessage(), SnmpException.DECRYPTION_ERROR);
		}
	}

	/**
	 * @return the AES key length in bytes of privacy protocols 1 (AES), 2 (AES192), 3 (AES256)
	 */
	private static int aesKeyLength(int privProtocol)
	{
		if (privProtocol == 2)
			return 24;
		if (privProtocol == 3)
			return 32;
		return 16;
	}

	/**
	 * IV of AES-CFB128: engineBoots, engineTime and the 8-byte salt (RFC 3826, 3.1.2.1).
	 */
	private static byte[] aesIv(int engineBoots, int engineTime, byte[] salt)
	{
		byte[] iv = new byte[16];
		putInt(iv, 0, engineBoots);
		putInt(iv, 4, engineTime);
		System.arraycopy(salt, 0, iv, 8, 8);
		return iv;
	}

	/**
	 * AES-CFB128 (privacy protocols 1, 2, 3). The salt is written to privParams.
	 */
	static byte[] encryptWithProtocols(String authProtocol, int privProtocol, byte[] data, int len, byte[] privKey,
			byte[] privParams, int engineBoots, int engineTime) throws SnmpException
	{
		byte[] key = part(privKey, 0, aesKeyLength(privProtocol));
		long salt = ((long) RANDOM.nextInt() << 32) | (nextSalt() & 0xFFFFFFFFL);
		putInt(privParams, 0, (int) (salt >>> 32));
		putInt(privParams, 4, (int) salt);
		try
		{
			return run("AES/CFB/NoPadding", "AES", Cipher.ENCRYPT_MODE, key, aesIv(engineBoots, engineTime,
					privParams), data, 0, len);
		}
		catch (Exception e)
		{
			throw new SnmpException("AES encryption failed: " + e.getMessage());
		}
	}

	static byte[] decryptWithProtocols(String authProtocol, int privProtocol, byte[] data, int len, byte[] privKey,
			byte[] privParams, int engineBoots, int engineTime) throws AsnException
	{
		try
		{
			byte[] key = part(privKey, 0, aesKeyLength(privProtocol));
			if (privParams == null || privParams.length != 8)
				throw new AsnException("Invalid privacy parameters", SnmpException.DECRYPTION_ERROR);
			return run("AES/CFB/NoPadding", "AES", Cipher.DECRYPT_MODE, key, aesIv(engineBoots, engineTime,
					privParams), data, 0, len);
		}
		catch (AsnException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new AsnException("AES decryption failed: " + e.getMessage(), SnmpException.DECRYPTION_ERROR);
		}
	}

	/**
	 * @return the JDK name of the HMAC of an authentication protocol
	 */
	static String macName(String authProtocol)
	{
		if ("HMAC-MD5".equals(authProtocol) || "MD5".equalsIgnoreCase(authProtocol))
			return "HmacMD5";
		if ("SHA-224".equals(authProtocol))
			return "HmacSHA224";
		if ("SHA-256".equals(authProtocol))
			return "HmacSHA256";
		if ("SHA-384".equals(authProtocol))
			return "HmacSHA384";
		if ("SHA-512".equals(authProtocol))
			return "HmacSHA512";
		return "HmacSHA1";
	}

	/**
	 * The HMAC of the message with the localized authentication key; the caller keeps the first
	 * 12 (MD5, SHA-1), 16, 24, 32 or 48 bytes.
	 */
	static byte[] digest(String authProtocol, byte[] message, int len, byte[] authKey) throws Exception
	{
		String name = macName(authProtocol);
		Mac mac = Mac.getInstance(name);
		mac.init(new SecretKeySpec(authKey, name));
		mac.update(message, 0, len);
		return mac.doFinal();
	}
}
