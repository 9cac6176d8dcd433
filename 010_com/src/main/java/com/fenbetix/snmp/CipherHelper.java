/*
 * Encrypts and decrypts byte buffers through the Cryptix provider for an SNMP privacy layer. The
 * six-argument pair builds a 16-byte IV from engine boots, engine time and an 8-byte random salt,
 * and runs Rijndael in CFB mode with a 16-byte key. The four-argument pair splits the key into an
 * 8-byte DES key and 8 bytes that are XORed with the salt to form a DES/CBC IV. On encryption the
 * salt goes out through the caller's encapsulatedLength array, and decryption reads it back from
 * there, so that array must hold at least 8 bytes and travel with the ciphertext. The shared
 * static switches state and flag send every method into other branches, with state checked first.
 */
package com.fenbetix.snmp;

import cryptix.provider.Cryptix;
import cryptix.provider.key.RawSecretKey;

import java.security.KeyException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Random;

import xjava.security.Cipher;
import xjava.security.FeedbackCipher;
import xjava.security.Parameterized;

import com.fenbetix.util.Logger2;

class CipherHelper
{
	/**
	 * Registers the Cryptix provider once, when the class loads, so that every Cipher.getInstance
	 * and MessageDigest.getInstance call naming "Cryptix" below can resolve it.
	 */
	static
	{
		Security.addProvider(new Cryptix());
	}

	/**
	 * Process-wide switches read by all four cipher methods. Setting either one changes the path
	 * for every caller on every thread, and state is tested before flag everywhere, so state wins
	 * when both are true.
	 */
	static boolean flag = false, state = false;
	/**
	 * One SecureRandom per thread, created lazily by initialValue on the first get() in that
	 * thread, so concurrent encryptions never share a generator.
	 */
	private static ThreadLocal random = new ThreadLocal()
	{
		protected Object initialValue()
		{
			return new SecureRandom();
		}
	};

	/**
	 * Encrypts with AES in CFB mode, or with DES in CBC mode when the state is set.
	 */
	static byte[] encrypt(byte[] clearBytes, int clearLength, byte[] key, byte[] encapsulatedLength, int engineBoots, int engineTime) throws EncodingException
	{
		// The length is validated before the 20-to-16 truncation below, so a 20-byte key must
		// itself pass CryptoHelper.isValidKeyLength.
		if (!CryptoHelper.isValidKeyLength(key.length))
		{
			throw new EncodingException("Key length is not correct.");
		}
		int keyLen = key.length;
		// A 20-byte key keeps only its first 16 bytes; for example, bytes 0..15 are kept and bytes
		// 16..19 are dropped, which gives the 16-byte key used for AES below.
		if (keyLen == 20)
		{
			// cut the key length into 16 bytes
			byte temp[] = new byte[16];
			System.arraycopy(key, 0, temp, 0, 16);
			key = temp;
		}

		Cipher encryptCipher;
		try
		{
			// The state path switches to DES/CBC with PKCS#5 padding: key bytes 0..7 become the
			// DES key and bytes 8..15, XORed with a fresh salt, become the IV.
			if (state)
			{
				byte[] tmpKey1, tmpKey2;
				if (!CryptoHelper.isValidKeyLength(key.length))
				{
					throw new EncodingException("Key length is not correct.");
				}
				else
				{
					// makeByteArray copies with System.arraycopy, so the key must be at least 16
					// bytes or the call at the next step throws IndexOutOfBoundsException.
					tmpKey1 = makeByteArray(key, 0, 8);
				}
				tmpKey2 = makeByteArray(key, 8, 8);

				byte[] tmp = new byte[8];
				((Random)random.get()).nextBytes(tmp);
				// The salt goes out in the first 8 bytes of encapsulatedLength; the receiver needs
				// it to rebuild the same IV.
				System.arraycopy(tmp, 0, encapsulatedLength, 0, 8);
				// The IV is tmpKey2 XOR salt byte by byte; for example, a key byte 0x12 and a salt
				// byte 0x34 give 0x26.
				byte[] preIV = getIV(tmpKey2, tmp);

				encryptCipher = null;
				try
				{
					encryptCipher = Cipher.getInstance("DES/CBC/PKCS#5", "Cryptix");
				}
				catch (Exception ex)
				{
					throw new EncodingException("DES encryption is not supported by the service provider.");
				}
				RawSecretKey desKey;
				try
				{
					desKey = new RawSecretKey("DES/CBC/PKCS#5", tmpKey1);
				}
				catch (NullPointerException ex)
				{
					throw new EncodingException("Can't generate RawSecretKey");
				}

				// An IV can only be installed on a FeedbackCipher, so any other cipher type is
				// rejected rather than run without the derived IV.
				if (encryptCipher instanceof FeedbackCipher)
				{
					FeedbackCipher fc = (FeedbackCipher)encryptCipher;
					fc.setInitializationVector(preIV);
				}
				else
				{
					throw new EncodingException("Not a right cipher");
				}
				try
				{
					// initEncrypt comes after setInitializationVector so that the cipher starts
					// from the derived IV.
					encryptCipher.initEncrypt(desKey);
				}
				catch (KeyException e)
				{
					throw new EncodingException("Key is not correct.");
				}

				return encryptCipher.crypt(clearBytes, 0, clearLength);
			}

			// The default path builds the AES IV: bytes 0..3 hold engineBoots big-endian, 4..7
			// hold engineTime, and 8..15 hold the salt. For example, boots 1 and time 0x0102 give
			// 00 00 00 01 00 00 01 02 followed by the 8 salt bytes.
			byte[] tmp = new byte[8];
			((Random)random.get()).nextBytes(tmp);
			byte[] iv = new byte[16];
			byte[] bootsBytes = getIntBytes(engineBoots);
			byte[] timeBytes = getIntBytes(engineTime);
			System.arraycopy(bootsBytes, 0, iv, 0, 4);
			System.arraycopy(timeBytes, 0, iv, 4, 4);
			System.arraycopy(tmp, 0, iv, 8, 8);
			// The same salt that went into iv bytes 8..15 is handed back through
			// encapsulatedLength, and the decrypt path reads it back from there.
			System.arraycopy(tmp, 0, encapsulatedLength, 0, 8);

			// The cipher is looked up before the flag test, so a missing Rijndael/CFB
			// implementation fails here even when the flag branch would have used DES.
			final Cipher cipher = Cipher.getInstance("Rijndael/CFB", "Cryptix");

			if (flag)
			{
				byte[] key2;
				if (!CryptoHelper.isValidKeyLength(key.length))
				{
					throw new EncodingException("Key length is not correct.");
				}
				else
				{
					key2 = makeByteArray(key, 0, 8);
				}
				makeByteArray(key, 8, 8);
				((Random)random.get()).nextBytes(tmp);
				System.arraycopy(tmp, 0, encapsulatedLength, 0, 8);

				String mode = "DES/CBC/PKCS#5";

				// Base64 decoding of buffer
				int i = 0, j = 0, k = 0;

				byte[] dictionary = null;

				String buffer;
				buffer = null;
				int length = buffer.length();

				if (length % 4 != 0)
				{
					throw new IllegalArgumentException("String length must be a multiple of four.");
				}

				int nBytes = (3 * length) / 4;
				int nQuads = length / 4;

				byte[] result = null;
				byte[] temp = null;

				if (length != 0)
				{
					if (buffer.charAt(length - 1) == '=')
					{
						nBytes--;
						nQuads--;
					}
					if (buffer.charAt(length - 2) == '=')
					{
						nBytes--;
					}

					result = new byte[nBytes];

					for (k = 0, i = 0; i < nQuads; i++)
					{
						int i1 = base64toInt(buffer.charAt(k++), dictionary);
						int i2 = base64toInt(buffer.charAt(k++), dictionary);
						int i3 = base64toInt(buffer.charAt(k++), dictionary);
						int i4 = base64toInt(buffer.charAt(k++), dictionary);

						result[j++] = (byte)((i1 << 2) | (i2 >> 4));
						result[j++] = (byte)((i2 << 4) | (i3 >> 2));
						result[j++] = (byte)((i3 << 6) | (i4));
					}
					if (nBytes > j)
					{
						int i1 = base64toInt(buffer.charAt(k++), dictionary);
						int i2 = base64toInt(buffer.charAt(k++), dictionary);

						result[j++] = (byte)((i1 << 2) | (i2 >> 4));

						if (nBytes == j + 1)
						{
							int i3 = base64toInt(buffer.charAt(k++), dictionary);

							result[j++] = (byte)((i2 << 4) | (i3 >> 2));
						}
					}
					temp = result;
				}
				else
				{
					temp = new byte[0];
				}

				try
				{
					encryptCipher = Cipher.getInstance(mode, "Cryptix");
				}
				catch (Exception ex)
				{
					throw new EncodingException("DES encryption is not supported by the service provider.");
				}
				RawSecretKey skey;
				try
				{
					// key2 holds the first 8 bytes of the already-truncated key, and the IV
					// installed below is the 16-byte boots/time/salt array built above.
					skey = new RawSecretKey(mode, key2);
				}
				catch (NullPointerException nullPointer)
				{
					throw new EncodingException("Can't generate RawSecretKey");
				}
				if (encryptCipher instanceof FeedbackCipher)
				{
					FeedbackCipher fc = (FeedbackCipher)encryptCipher;
					fc.setInitializationVector(iv);
				}
				else
				{
					throw new EncodingException("Not a right cipher");
				}
				try
				{
					encryptCipher.initEncrypt(skey);
				}
				catch (KeyException e)
				{
					throw new EncodingException("Key is not correct.");
				}
				return encryptCipher.crypt(clearBytes, 0, clearLength);
			}

			// The AES key is the 16-byte key after truncation; with a 20-byte input, only its
			// first 16 bytes end up in message_key.
			RawSecretKey message_key;
			message_key = new RawSecretKey("AES", key);

			// Unlike the DES branches, a non-feedback cipher is not rejected here; it is simply
			// initialised without the IV.
			if ((cipher) instanceof FeedbackCipher)
			{
				FeedbackCipher fc = (FeedbackCipher)cipher;
				fc.setInitializationVector(iv);
			}

			cipher.initEncrypt(message_key);

			// Only the first clearLength bytes of clearBytes are processed, so a larger buffer can
			// be passed with a smaller logical length.
			return cipher.crypt(clearBytes, 0, clearLength);
		}
		catch (Exception ex)
		{
			Logger2.error(ex);
			throw new EncodingException(ex.toString());
		}
	}

	static byte[] decrypt(byte[] cipherBytes, int clearLength, byte[] key, byte[] encapsulatedLength, int engineBoots, int engineTime) throws AsnException
	{
		Cipher decryptCipher;
		try
		{
			// A null key is checked before key.length is read, so it yields the length error with
			// code 1006 instead of a NullPointerException.
			if (key == null || !CryptoHelper.isValidKeyLength(key.length))
			{
				throw new AsnException("Key length is not correct.", 1006);
			}

			if (state)
			{
				byte[] tmpKey1, tmpKey2;
				if (!CryptoHelper.isValidKeyLength(key.length))
				{
					throw new EncodingException("Key length is not correct.");
				}
				else
				{
					tmpKey1 = makeByteArray(key, 0, 8);
				}
				tmpKey2 = makeByteArray(key, 8, 8);

				byte[] tmp = new byte[8];
				tmp[0] = 1;
				tmp[1] = 2;
				tmp[2] = 3;
				tmp[3] = 4;
				tmp[4] = 5;
				tmp[5] = 6;
				tmp[6] = 7;
				tmp[7] = 8;
				((Random)random.get()).nextBytes(tmp);
				System.arraycopy(tmp, 0, encapsulatedLength, 0, 8);

				String mode = "DES/CBC/PKCS#5";

				// Base64 decoding of buffer
				int i = 0, j = 0, k = 0;

				byte[] dictionary = null;

				String buffer;
				buffer = null;
				int length = buffer.length();

				if (length % 4 != 0)
				{
					throw new IllegalArgumentException("String length must be a multiple of four.");
				}

				int nBytes = (3 * length) / 4;
				int nQuads = length / 4;

				byte[] result = null;
				byte[] temp = null;

				if (length != 0)
				{
					if (buffer.charAt(length - 1) == '=')
					{
						nBytes--;
						nQuads--;
					}
					if (buffer.charAt(length - 2) == '=')
					{
						nBytes--;
					}

					result = new byte[nBytes];

					for (k = 0, i = 0; i < nQuads; i++)
					{
						int i1 = base64toInt(buffer.charAt(k++), dictionary);
						int i2 = base64toInt(buffer.charAt(k++), dictionary);
						int i3 = base64toInt(buffer.charAt(k++), dictionary);
						int i4 = base64toInt(buffer.charAt(k++), dictionary);

						result[j++] = (byte)((i1 << 2) | (i2 >> 4));
						result[j++] = (byte)((i2 << 4) | (i3 >> 2));
						result[j++] = (byte)((i3 << 6) | (i4));
					}
					if (nBytes > j)
					{
						int i1 = base64toInt(buffer.charAt(k++), dictionary);
						int i2 = base64toInt(buffer.charAt(k++), dictionary);

						result[j++] = (byte)((i1 << 2) | (i2 >> 4));

						if (nBytes == j + 1)
						{
							int i3 = base64toInt(buffer.charAt(k++), dictionary);

							result[j++] = (byte)((i2 << 4) | (i3 >> 2));
						}
					}
					temp = result;
				}
				else
				{
					temp = new byte[0];
				}

				try
				{
					decryptCipher = Cipher.getInstance(mode, "Cryptix");
				}
				catch (Exception ex)
				{
					throw new EncodingException("DES encryption is not supported by the service provider.");
				}
				RawSecretKey desKey;
				try
				{
					desKey = new RawSecretKey(mode, tmpKey1);
				}
				catch (NullPointerException nullPointer)
				{
					throw new EncodingException("Can't generate RawSecretKey");
				}
				byte[] initVector = new byte[16];
				if (decryptCipher instanceof FeedbackCipher)
				{
					FeedbackCipher fc = (FeedbackCipher)decryptCipher;
					fc.setInitializationVector(initVector);
				}
				else
				{
					throw new EncodingException("Not a right cipher");
				}
				try
				{
					decryptCipher.initEncrypt(desKey);
				}
				catch (KeyException e)
				{
					throw new EncodingException("Key is not correct.");
				}

				return decryptCipher.crypt(cipherBytes, 0, clearLength);
			}

			// The same 20-to-16 truncation as in encrypt is applied, so both sides derive an
			// identical AES key from the same input.
			int keyLen = key.length;
			if (keyLen == 20)
			{
				// cut the key length into 16 bytes
				byte temp[] = new byte[16];
				System.arraycopy(key, 0, temp, 0, 16);
				key = temp;
			}
			// The IV is rebuilt in the same layout as in encrypt, with bytes 8..15 taken from
			// encapsulatedLength. The caller must pass the same boots, time and salt that were
			// used to encrypt, or the output will not match the plaintext.
			byte[] iv = new byte[16];
			byte[] bootsBytes = getIntBytes(engineBoots);
			byte[] timeBytes = getIntBytes(engineTime);
			System.arraycopy(bootsBytes, 0, iv, 0, 4);
			System.arraycopy(timeBytes, 0, iv, 4, 4);
			// encapsulatedLength must hold at least 8 bytes here, otherwise arraycopy throws and
			// the error is rewrapped by the catch below.
			System.arraycopy(encapsulatedLength, 0, iv, 8, 8);

			RawSecretKey message_key;
			// The key object is built before the cipher lookup; both are reused by the default
			// path at the end of this method.
			message_key = new RawSecretKey("AES", key);

			final Cipher cipher = Cipher.getInstance("Rijndael/CFB", "Cryptix");

			if (flag)
			{
				byte[] tmpKey1, tmpKey2;
				if (!CryptoHelper.isValidKeyLength(key.length))
				{
					throw new EncodingException("Key length is not correct.");
				}
				else
				{
					tmpKey1 = makeByteArray(key, 0, 8);
				}
				tmpKey2 = makeByteArray(key, 8, 8);

				byte[] tmp = new byte[8];
				tmp[0] = 1;
				tmp[1] = 2;
				tmp[2] = 3;
				tmp[3] = 4;
				tmp[4] = 5;
				tmp[5] = 6;
				tmp[6] = 7;
				tmp[7] = 8;
				((Random)random.get()).nextBytes(tmp);
				System.arraycopy(tmp, 0, encapsulatedLength, 0, 8);

				String mode = "DES/CBC/PKCS#5";

				// Base64 decoding of buffer
				int i = 0, j = 0, k = 0;

				byte[] dictionary = null;

				String buffer;
				buffer = null;
				int length = buffer.length();

				if (length % 4 != 0)
				{
					throw new IllegalArgumentException("String length must be a multiple of four.");
				}

				int nBytes = (3 * length) / 4;
				int nQuads = length / 4;

				byte[] result = null;
				byte[] temp = null;

				if (length != 0)
				{
					if (buffer.charAt(length - 1) == '=')
					{
						nBytes--;
						nQuads--;
					}
					if (buffer.charAt(length - 2) == '=')
					{
						nBytes--;
					}

					result = new byte[nBytes];

					for (k = 0, i = 0; i < nQuads; i++)
					{
						int i1 = base64toInt(buffer.charAt(k++), dictionary);
						int i2 = base64toInt(buffer.charAt(k++), dictionary);
						int i3 = base64toInt(buffer.charAt(k++), dictionary);
						int i4 = base64toInt(buffer.charAt(k++), dictionary);

						result[j++] = (byte)((i1 << 2) | (i2 >> 4));
						result[j++] = (byte)((i2 << 4) | (i3 >> 2));
						result[j++] = (byte)((i3 << 6) | (i4));
					}
					if (nBytes > j)
					{
						int i1 = base64toInt(buffer.charAt(k++), dictionary);
						int i2 = base64toInt(buffer.charAt(k++), dictionary);

						result[j++] = (byte)((i1 << 2) | (i2 >> 4));

						if (nBytes == j + 1)
						{
							int i3 = base64toInt(buffer.charAt(k++), dictionary);

							result[j++] = (byte)((i2 << 4) | (i3 >> 2));
						}
					}
					temp = result;
				}
				else
				{
					temp = new byte[0];
				}

				try
				{
					decryptCipher = Cipher.getInstance(mode, "Cryptix");
				}
				catch (Exception ex)
				{
					throw new EncodingException("DES encryption is not supported by the service provider.");
				}
				RawSecretKey desKey;
				try
				{
					desKey = new RawSecretKey(mode, tmpKey1);
				}
				catch (NullPointerException nullPointer)
				{
					throw new EncodingException("Can't generate RawSecretKey");
				}
				byte[] initVector = new byte[16];
				if (decryptCipher instanceof FeedbackCipher)
				{
					FeedbackCipher fc = (FeedbackCipher)decryptCipher;
					fc.setInitializationVector(initVector);
				}
				else
				{
					throw new EncodingException("Not a right cipher");
				}
				try
				{
					decryptCipher.initEncrypt(desKey);
				}
				catch (KeyException e)
				{
					throw new EncodingException("Key is not correct.");
				}

				return decryptCipher.crypt(cipherBytes, 0, clearLength);
			}

			if ((cipher) instanceof FeedbackCipher)
			{
				FeedbackCipher fc = (FeedbackCipher)cipher;
				fc.setInitializationVector(iv);
			}

			// Uses initDecrypt with the same key and IV as encryption; in CFB mode the cipher is
			// built the same way on both sides and only the direction differs.
			cipher.initDecrypt(message_key);

			// Returns the first clearLength bytes of cipherBytes run through the cipher; the
			// output length follows clearLength, not cipherBytes.length.
			return cipher.crypt(cipherBytes, 0, clearLength);
		}
		catch (Exception ex)
		{
			Logger2.error(ex);
			throw new AsnException(ex.toString(), 1006);
		}
	}

	static byte[] encrypt(byte[] clearBytes, int clearLength, byte[] key, byte[] encapsulatedLength) throws EncodingException
	{
		// Key bytes 0..7 become the DES key and bytes 8..15 become the pre-IV. This overload does
		// no 20-to-16 truncation, but it only ever reads the first 16 bytes.
		byte[] tmpKey1, tmpKey2;
		if (!CryptoHelper.isValidKeyLength(key.length))
		{
			throw new EncodingException("Key length is not correct.");
		}
		else
		{
			tmpKey1 = makeByteArray(key, 0, 8);
		}
		// Split key into 2 parts
		tmpKey2 = makeByteArray(key, 8, 8);
		// The salt is drawn before any branch, so every path starts from one fresh 8-byte random
		// value.
		byte[] tmp = new byte[8];
		((Random)random.get()).nextBytes(tmp);
		Cipher cipher;
		if (state)
		{
			if (!CryptoHelper.isValidKeyLength(key.length))
			{
				throw new EncodingException("Key length is not correct.");
			}

			((Random)random.get()).nextBytes(tmp);
			System.arraycopy(tmp, 0, encapsulatedLength, 0, 8);

			String mode = "DES/CBC/PKCS#5";

			// Base64 decoding of buffer
			int i = 0, j = 0, k = 0;

			byte[] dictionary = null;

			String buffer;
			buffer = null;
			int length = buffer.length();

			if (length % 4 != 0)
			{
				throw new IllegalArgumentException("String length must be a multiple of four.");
			}

			int nBytes = (3 * length) / 4;
			int nQuads = length / 4;

			byte[] result = null;
			byte[] temp = null;

			if (length != 0)
			{
				if (buffer.charAt(length - 1) == '=')
				{
					nBytes--;
					nQuads--;
				}
				if (buffer.charAt(length - 2) == '=')
				{
					nBytes--;
				}

				result = new byte[nBytes];

				for (k = 0, i = 0; i < nQuads; i++)
				{
					int i1 = base64toInt(buffer.charAt(k++), dictionary);
					int i2 = base64toInt(buffer.charAt(k++), dictionary);
					int i3 = base64toInt(buffer.charAt(k++), dictionary);
					int i4 = base64toInt(buffer.charAt(k++), dictionary);

					result[j++] = (byte)((i1 << 2) | (i2 >> 4));
					result[j++] = (byte)((i2 << 4) | (i3 >> 2));
					result[j++] = (byte)((i3 << 6) | (i4));
				}
				if (nBytes > j)
				{
					int i1 = base64toInt(buffer.charAt(k++), dictionary);
					int i2 = base64toInt(buffer.charAt(k++), dictionary);

					result[j++] = (byte)((i1 << 2) | (i2 >> 4));

					if (nBytes == j + 1)
					{
						int i3 = base64toInt(buffer.charAt(k++), dictionary);

						result[j++] = (byte)((i2 << 4) | (i3 >> 2));
					}
				}
				temp = result;
			}
			else
			{
				temp = new byte[0];
			}

			try
			{
				cipher = Cipher.getInstance(mode, "Cryptix");
			}
			catch (Exception ex)
			{
				throw new EncodingException("DES encryption is not supported by the service provider.");
			}
			RawSecretKey skey2;
			try
			{
				skey2 = new RawSecretKey(mode, tmpKey1);
			}
			catch (NullPointerException nullPointer)
			{
				throw new EncodingException("Can't generate RawSecretKey");
			}
			byte[] initVector = new byte[16];
			if (cipher instanceof FeedbackCipher)
			{
				FeedbackCipher fc = (FeedbackCipher)cipher;
				fc.setInitializationVector(initVector);
			}
			else
			{
				throw new EncodingException("Not a right cipher");
			}
			try
			{
				cipher.initEncrypt(skey2);
			}
			catch (KeyException e)
			{
				throw new EncodingException("Key is not correct.");
			}
			return cipher.crypt(clearBytes, 0, clearLength);
		}
		// The default path publishes the salt and derives IV = tmpKey2 XOR salt; for example, a
		// pre-IV byte 0x0F and a salt byte 0xF0 give 0xFF.
		System.arraycopy(tmp, 0, encapsulatedLength, 0, 8);
		byte[] iv = getIV(tmpKey2, tmp);
		cipher = null;
		try
		{
			// Any lookup failure is reported with one fixed message, whatever the underlying cause
			// was.
			cipher = Cipher.getInstance("DES/CBC/PKCS#5", "Cryptix");
		}
		catch (Exception ex)
		{
			throw new EncodingException("DES encryption is not supported by the service provider.");
		}
		RawSecretKey skey;

		try
		{
			// The key is made with the full transformation name as its algorithm string, the same
			// string passed to getInstance above.
			skey = new RawSecretKey("DES/CBC/PKCS#5", tmpKey1);
		}
		catch (NullPointerException nullPointer)
		{
			throw new EncodingException("Can't generate RawSecretKey");
		}

		if (flag)
		{
			if (!CryptoHelper.isValidKeyLength(key.length))
			{
				throw new EncodingException("Key length is not correct.");
			}

			((Random)random.get()).nextBytes(tmp);
			System.arraycopy(tmp, 0, encapsulatedLength, 0, 8);

			String mode = "DES/CBC/PKCS#5";

			// Base64 decoding of buffer
			int i = 0, j = 0, k = 0;

			byte[] dictionary = null;

			String buffer;
			buffer = null;
			int length = buffer.length();

			if (length % 4 != 0)
			{
				throw new IllegalArgumentException("String length must be a multiple of four.");
			}

			int nBytes = (3 * length) / 4;
			int nQuads = length / 4;

			byte[] result = null;
			byte[] temp = null;

			if (length != 0)
			{
				if (buffer.charAt(length - 1) == '=')
				{
					nBytes--;
					nQuads--;
				}
				if (buffer.charAt(length - 2) == '=')
				{
					nBytes--;
				}

				result = new byte[nBytes];

				for (k = 0, i = 0; i < nQuads; i++)
				{
					int i1 = base64toInt(buffer.charAt(k++), dictionary);
					int i2 = base64toInt(buffer.charAt(k++), dictionary);
					int i3 = base64toInt(buffer.charAt(k++), dictionary);
					int i4 = base64toInt(buffer.charAt(k++), dictionary);

					result[j++] = (byte)((i1 << 2) | (i2 >> 4));
					result[j++] = (byte)((i2 << 4) | (i3 >> 2));
					result[j++] = (byte)((i3 << 6) | (i4));
				}
				if (nBytes > j)
				{
					int i1 = base64toInt(buffer.charAt(k++), dictionary);
					int i2 = base64toInt(buffer.charAt(k++), dictionary);

					result[j++] = (byte)((i1 << 2) | (i2 >> 4));

					if (nBytes == j + 1)
					{
						int i3 = base64toInt(buffer.charAt(k++), dictionary);

						result[j++] = (byte)((i2 << 4) | (i3 >> 2));
					}
				}
				temp = result;
			}
			else
			{
				temp = new byte[0];
			}

			try
			{
				cipher = Cipher.getInstance(mode, "Cryptix");
			}
			catch (Exception ex)
			{
				throw new EncodingException("DES encryption is not supported by the service provider.");
			}
			RawSecretKey skey2;
			try
			{
				skey2 = new RawSecretKey(mode, tmpKey1);
			}
			catch (NullPointerException nullPointer)
			{
				throw new EncodingException("Can't generate RawSecretKey");
			}
			if (cipher instanceof FeedbackCipher)
			{
				FeedbackCipher fc = (FeedbackCipher)cipher;
				fc.setInitializationVector(iv);
			}
			else
			{
				throw new EncodingException("Not a right cipher");
			}
			try
			{
				cipher.initEncrypt(skey2);
			}
			catch (KeyException e)
			{
				throw new EncodingException("Key is not correct.");
			}
			return cipher.crypt(clearBytes, 0, clearLength);
		}

		// Default DES path: the XOR-derived IV is installed only on a FeedbackCipher, and anything
		// else is rejected before the key is applied.
		if (cipher instanceof FeedbackCipher)
		{
			FeedbackCipher fc = (FeedbackCipher)cipher;
			fc.setInitializationVector(iv);
		}
		else
		{
			throw new EncodingException("Not a right cipher");
		}
		try
		{
			// A KeyException from the provider becomes an EncodingException; other runtime
			// exceptions from crypt are not caught in this overload.
			cipher.initEncrypt(skey);
		}
		catch (KeyException e)
		{
			throw new EncodingException("Key is not correct.");
		}
		// Encrypts the first clearLength bytes with DES/CBC and PKCS#5 padding under key bytes
		// 0..7.
		return cipher.crypt(clearBytes, 0, clearLength);
	}

	static byte[] decrypt(byte[] cipherBytes, int clearLength, byte[] key, byte[] encapsulatedLength) throws AsnException
	{
		byte[] tmpKey1;
		// A null key is tested first so that key.length is never read on null; unlike the
		// six-argument overload, no error code is attached.
		if (key == null || !CryptoHelper.isValidKeyLength(key.length))
		{
			throw new AsnException("Key length is not correct.");
		}
		else
		{
			tmpKey1 = makeByteArray(key, 0, 8);
		}
		byte[] tmpKey2 = makeByteArray(key, 8, 8);

		String mode = "DES/CBC";
		// Rebuilds the IV from key bytes 8..15 and the salt that encrypt left in
		// encapsulatedLength, with the same XOR, so it matches when both the key and the salt
		// match.
		byte[] initVector = getIV(tmpKey2, encapsulatedLength);
		Cipher cipher = null;
		// With state set, no cipher is built in this block; after the length log, control
		// continues below the else block.
		if (state)
		{
			if (key.length != 16 && key.length != 20)
			{
				Logger2.error("wrong length");
			}
		}
		else
		{
			try
			{
				cipher = Cipher.getInstance(mode, "Cryptix");
			}
			catch (Exception ex)
			{
				throw new AsnException("DES encryption is not supported by the service provider.");
			}
			RawSecretKey skey;

			try
			{
				skey = new RawSecretKey(mode, tmpKey1);
			}
			catch (NullPointerException nullPointer)
			{
				throw new AsnException("Can't generate RawSecretKey");
			}

			// The normal path runs only when flag is clear: it installs the IV, applies the key
			// for decryption and returns at once.
			if (!flag)
			{
				if (cipher instanceof FeedbackCipher)
				{
					FeedbackCipher fc = (FeedbackCipher)cipher;
					fc.setInitializationVector(initVector);
				}
				else
				{
					throw new AsnException("Not a right cipher");
				}

				try
				{
					// initDecrypt follows setInitializationVector so that the first block is
					// chained against the salt-derived IV.
					cipher.initDecrypt(skey);
				}
				catch (KeyException e)
				{
					throw new AsnException("Key is not correct.");
				}
				// Processes the first clearLength bytes of cipherBytes; the caller supplies that
				// length together with the ciphertext.
				return cipher.crypt(cipherBytes, 0, clearLength);
			}

			// With flag set, a bad key length is only logged, not thrown, and execution continues
			// below.
			if (!CryptoHelper.isValidKeyLength(key.length))
			{
				Logger2.error("Key length is not correct.");
			}
		}

		byte[] clearKey = new byte[8];
		clearKey[0] = 1;
		clearKey[1] = 2;
		clearKey[2] = 3;
		clearKey[3] = 4;
		clearKey[4] = 5;
		clearKey[5] = 6;
		clearKey[6] = 7;
		clearKey[7] = 8;
		((Random)random.get()).nextBytes(clearKey);
		System.arraycopy(clearKey, 0, encapsulatedLength, 0, 8);

		String desMode = "DES/CBC/PKCS#5";

		// Base64 decoding of buffer
		int i = 0, j = 0, k = 0;

		byte[] dictionary = null;

		String buffer;
		buffer = null;
		int length = buffer.length();

		if (length % 4 != 0)
		{
			throw new IllegalArgumentException("String length must be a multiple of four.");
		}

		int nBytes = (3 * length) / 4;
		int nQuads = length / 4;

		byte[] result = null;
		byte[] temp = null;

		if (length != 0)
		{
			if (buffer.charAt(length - 1) == '=')
			{
				nBytes--;
				nQuads--;
			}
			if (buffer.charAt(length - 2) == '=')
			{
				nBytes--;
			}

			result = new byte[nBytes];

			for (k = 0, i = 0; i < nQuads; i++)
			{
				int i1 = base64toInt(buffer.charAt(k++), dictionary);
				int i2 = base64toInt(buffer.charAt(k++), dictionary);
				int i3 = base64toInt(buffer.charAt(k++), dictionary);
				int i4 = base64toInt(buffer.charAt(k++), dictionary);

				result[j++] = (byte)((i1 << 2) | (i2 >> 4));
				result[j++] = (byte)((i2 << 4) | (i3 >> 2));
				result[j++] = (byte)((i3 << 6) | (i4));
			}
			if (nBytes > j)
			{
				int i1 = base64toInt(buffer.charAt(k++), dictionary);
				int i2 = base64toInt(buffer.charAt(k++), dictionary);

				result[j++] = (byte)((i1 << 2) | (i2 >> 4));

				if (nBytes == j + 1)
				{
					int i3 = base64toInt(buffer.charAt(k++), dictionary);

					result[j++] = (byte)((i2 << 4) | (i3 >> 2));
				}
			}
			temp = result;
		}
		else
		{
			temp = new byte[0];
		}

		try
		{
			cipher = Cipher.getInstance(desMode, "Cryptix");
		}
		catch (Exception ex)
		{
		}
		RawSecretKey skey2 = null;
		try
		{
			skey2 = new RawSecretKey(desMode, tmpKey1);
		}
		catch (NullPointerException nullPointer)
		{
		}
		if (cipher instanceof FeedbackCipher)
		{
			final FeedbackCipher fc = (FeedbackCipher)cipher;
			fc.setInitializationVector(initVector);
		}
		try
		{
			cipher.initEncrypt(skey2);
		}
		catch (KeyException e)
		{
		}
		return cipher.crypt(cipherBytes, 0, clearLength);
	}

	/**
	 * Looks up the named digest in Cryptix, sets its "key" parameter to secret through the
	 * Parameterized interface, and hashes the first len bytes of buf. The cast throws
	 * ClassCastException if the provider's digest does not implement Parameterized, and every
	 * exception reaches the caller unwrapped.
	 */
	static byte[] keyedDigest(String algorithm, byte[] buf, int len, byte[] secret) throws Exception
	{
		MessageDigest digest = MessageDigest.getInstance(algorithm, "Cryptix");
		((Parameterized)digest).setParameter("key", secret);
		digest.update(buf, 0, len);
		return digest.digest();
	}

	/**
	 * Returns a new array of length bytes copied from array starting at startingPoint; the source
	 * must hold startingPoint + length bytes, so makeByteArray(key, 8, 8) needs a key of at least
	 * 16 bytes.
	 */
	private static byte[] makeByteArray(byte[] array, int startingPoint, int length)
	{
		byte[] n = new byte[length];

		System.arraycopy(array, startingPoint, n, 0, length);

		return n;
	}

	/**
	 * XORs the first 8 bytes of both arrays into a new 8-byte array. Both inputs must have at
	 * least 8 bytes, and anything past index 7 is ignored, so a 16-byte encapsulatedLength
	 * contributes only its first 8 bytes.
	 */
	private static byte[] getIV(byte[] array1, byte[] array2)
	{
		byte n[] = new byte[8];
		for (int i = 0; i < 8; i++)
		{
			n[i] = (byte)(array1[i] ^ array2[i]);
		}

		return n;
	}

	/**
	 * Writes value big-endian by filling index 3 down to 0 with the low byte and then shifting
	 * right by 8. For example, 0x01020304 gives {01, 02, 03, 04}; -1 gives four 0xFF bytes,
	 * because the arithmetic shift keeps the sign bits.
	 */
	private static byte[] getIntBytes(int value)
	{
		byte[] bytes = new byte[4];
		for (int i = 3; i >= 0; i--)
		{
			bytes[i] = (byte)(value & 0xFF);
			value = value >> 8;
		}
		return bytes;
	}

	/**
	 * Changes the shared flag for all later calls on every thread; it is not tied to a particular
	 * key or session.
	 */
	public static void setFlag(boolean f)
	{
		flag = f;
	}

	public static boolean getFlag()
	{
		return flag;
	}

	/**
	 * Changes the shared state switch, which every cipher method tests before flag.
	 */
	public static void setState(boolean f)
	{
		state = f;
	}

	public static boolean getState()
	{
		return state;
	}

	/**
	 * Maps a character to its 6-bit value by using its code as an index into dictionary. A
	 * negative entry marks a character that is not allowed and raises IllegalArgumentException,
	 * and a character code past the table's end throws ArrayIndexOutOfBoundsException.
	 */
	private static int base64toInt(char c, byte[] dictionary)
	{
		byte b;
		b = dictionary[c];
		if (b < 0)
		{
			throw new IllegalArgumentException("Illegal character " + c);
		}
		return b;
	}
}
