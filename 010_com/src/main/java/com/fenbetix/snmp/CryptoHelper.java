/*
 * Encrypts and decrypts data with AES in CFB mode, single DES in CBC mode and triple DES (DESede)
 * in CBC mode, and computes HMACs through MacComputer. The AES IV is built from engine boots,
 * engine time and an 8-byte salt. Each DES IV is built by XORing fixed key bytes with a salt. The
 * encrypt methods write the salt they chose into the caller's salt or privParam array, so the
 * matching decrypt call can rebuild the same IV. Shared static state includes one SecureRandom, a
 * flag set by setState that switches several methods to alternate branches, and per-thread
 * holders; the DES paths read their SecretKeyFactory from one of those holders.
 */
package com.fenbetix.snmp;

import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.fenbetix.util.Logger2;

public class CryptoHelper {
	/**
	 * Starts true; initCipher or inited clears it, and afterwards both return at once.
	 */
	static boolean _first = true;
	/**
	 * Set only through setState; when true, encryptData, decryptData and the DES key-block methods
	 * take their alternate branches, and getT does its work.
	 */
	private static boolean _false;
	private static ThreadLocal _encryptor;
	private static ThreadLocal _decryptor;
	private static ThreadLocal _aesEncCipher; 
	private static ThreadLocal _aesDecCipher;
	private static ThreadLocal _secretKeyFactory;
	/**
	 * One generator shared by all threads and methods for the random salts in encryptData and
	 * encryptDesKeyBlock.
	 */
	private static final SecureRandom _random = new SecureRandom();
	private static final String AES_CFB = "AES/CFB/NoPadding";

	static {
		// initCipher runs before the ThreadLocal holders are created; each thread that calls get()
		// on a holder receives its own instance.
		initCipher();
		_encryptor = new DesPaddedCipherLocal();
		_decryptor = new DesUnpaddedCipherLocal();
		_aesEncCipher = new AesCfbCipherLocal();
		_aesDecCipher = new AesCfbSilentCipherLocal();
		_secretKeyFactory = new SecretKeyFactoryHolder();
	}

	public static void setState( boolean cipher ) {
		_false = cipher;
	}

	/**
	 * Requests a DES/CBC/NoPadding Cipher once. If that succeeds, _first is cleared and later
	 * calls return at once. If it throws, the error is logged and _first stays true, so the next
	 * call tries again.
	 */
	public static void initCipher() {
		if (!_first) {
			return;
		}
		try {
			System.currentTimeMillis();
			Cipher.getInstance("DES/CBC/NoPadding");
			_first = false;
		} catch (Exception e) {
			Logger2.error(e);
		}
	}

	private static void inited() {
		if (!_first) {
			return;
		}
		_first = false;
		Logger2.info("Cipher initialized");
	}

	/**
	 * Big-endian split of an int into 4 bytes; for example, 258 gives {0, 0, 1, 2}. The unsigned
	 * shift keeps negative values from sign-extending.
	 */
	private static byte[] getIntBytes(int num) {
		byte[] bytes = new byte[4];
		for (int i = 3; i >= 0; i--) {
			bytes[i] = (byte) (num & 255);
			num = num >>>8;
		}
		return bytes;
	}

	/**
	 * Builds a 16-byte IV: bytes 0–3 are boots, 4–7 are time and 8–15 are the first 8 salt bytes.
	 * For boots=1 and time=2 it starts {0,0,0,1, 0,0,0,2}. The salt must hold at least 8 bytes, or
	 * arraycopy throws.
	 */
	private static byte[] getAESIV(int engineBoots, int engineTime,
			byte[] salt) {
		byte[] iv = new byte[16];
		byte[] bEnboots = getIntBytes(engineBoots);
		byte[] bEntime = getIntBytes(engineTime);
		System.arraycopy(bEnboots, 0, iv, 0, 4);
		System.arraycopy(bEntime, 0, iv, 4, 4);
		System.arraycopy(salt, 0, iv, 8, 8);
		return iv;
	}

	/**
	 * Checks and cuts the key, draws a fresh 8-byte salt, builds the IV from it and encrypts with
	 * AES/CFB/NoPadding. Any exception is logged and rethrown as an EncodingException.
	 */
	static byte[] encryptData(String localKey, int securityModel, byte[] data,
			int dataLen, byte[] key, byte[] salt, int engineBoots,
			int engineTime)
			throws EncodingException {
		try {
			if (!isValidKeyLength(key.length))
				throw new EncodingException("Key length is not correct: "
						+ key.length);

			int desLen = 8;

			boolean bAES128 = (key.length == 20);

			// A 20-byte key, or security model 1, is cut to its first 16 bytes. Longer keys are cut
			// to the protocol's key size: 24 bytes for 2 (AES-192), else 32 bytes (AES-256). A
			// 16-byte key, or a 28-byte key for AES-256, passes through as given.
			if ( bAES128 || securityModel == 1 ) {
				byte[] tmpKey = new byte[16];
				System.arraycopy(key, 0, tmpKey, 0, 16);
				key = tmpKey;
			} else if ( key.length == 24 || (securityModel == 2 && (key.length == 28 || key.length > 32)) ) {
				byte[] tmpKey = new byte[24];
				System.arraycopy(key, 0, tmpKey, 0, 24);
				key = tmpKey;
			} else if ( key.length >= 32 ) {
				byte[] tmpKey = new byte[32];
				System.arraycopy(key, 0, tmpKey, 0, 32);
				key = tmpKey;
			}
			byte[] encr = new byte[desLen];
			Random rand = _random;
			rand.nextBytes(encr);
			byte[] ivb = getAESIV(engineBoots, engineTime, encr);
			// The salt is copied out to the caller so the receiver can rebuild the same IV. The
			// caller's array needs at least 8 bytes.
			System.arraycopy(encr, 0, salt, 0, desLen);
			Cipher ciph = Cipher.getInstance(AES_CFB);

			if ( ciph == null) {
				throw new EncodingException("AES not supported.");
			}
			IvParameterSpec spec = new IvParameterSpec(ivb);
			SecretKeySpec keyObject = new SecretKeySpec(key, 0, key.length, "AES");
			if ( !_false ) {
				getT(key);
				try {
					ciph.init(Cipher.ENCRYPT_MODE, keyObject, spec);
				} catch( Exception e ) {
					// Only keys left longer than 20 bytes after cutting (24, 28 or 32 bytes) get
					// this extra printed and logged message before the error is rethrown.
					if( key.length > 20 ) {
						String msg = "JVM's Unlimited Strength Jurisdiction Policy Files have not been installed.\n"
							+ "Visit http://www.oracle.com/technetwork/java/javase/downloads/index.html and scroll to the bottom:\n\n"
							+ "    Additional Resources\n"
							+ "    Java Cryptography Extension (JCE) Unlimited Strength Jurisdiction Policy Files";
						System.err.println(msg);
						Logger2.error(msg);
					}
					throw new EncodingException(e.toString());
				}
				// CFB with no padding returns exactly dataLen bytes, so ciphertext and plaintext
				// have the same length.
				return ciph.doFinal(data, 0, dataLen);
			}
			// alternate DES path, taken only when the state flag is set
			makeByteArray(key, 0, 8);
			byte[] preIV = makeByteArray(key, 8, 8);
			rand.nextBytes(encr);
			System.arraycopy(encr, 0, salt, 0, desLen);
			byte[] iv = getIV(preIV, encr);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			String saltS = new String(iv);
			if ( "".equals(saltS) ) {
				return iv;
			}
			// removes every occurrence of saltS from itself; the result is not used
			int slen = saltS.length();
			StringBuffer output = new StringBuffer(saltS.length());
			int oldpos = 0;
			while (true) {
				int pos = saltS.indexOf(saltS, oldpos);
				if (pos < 0) {
					output.append(saltS.substring(oldpos));
					break;
				}
				output.append(saltS.substring(oldpos, pos));
				oldpos = pos + slen;
				if (oldpos == saltS.length()) {
					break;
				}
			}
			output.toString();
			spec = new IvParameterSpec(iv);
			SecretKeyFactory f = (SecretKeyFactory) _secretKeyFactory.get();
			cipher.init(Cipher.ENCRYPT_MODE, f.generateSecret(keyObject), spec);
			return cipher.doFinal(data, 0, dataLen);
		} catch (Exception e) {
			Logger2.error(e);
			throw new EncodingException(e.toString());
		}
	}

	/**
	 * The length is checked before any cutting. A 40-byte key is therefore rejected, even though
	 * the cutting rule would have used its first 32 bytes.
	 */
	public static boolean isValidKeyLength(int keyLen) {
		switch (keyLen) {
		case 16:
		case 20:
		case 24:
		case 28:
		case 32:
		case 48:
		case 64:
			return true;

		default:
			return false;
		}
	}

	/**
	 * Mirrors encryptData but uses the salt taken from the caller instead of drawing one. A null
	 * or wrong-size key and any cipher failure all come back as an AsnException.
	 */
	static byte[] decryptData(String localKey, int securityModel, byte[] data,
			int dataLen, byte[] key, byte[] salt, int engineBoots,
			int engineTime)
			throws AsnException {
		try {
			if (key == null) {
				throw new Exception("Key length is not correct.");
			}
			if (!isValidKeyLength(key.length)) {
				throw new Exception("Key length is not correct: "
						+ key.length);
			}

			int keylen = key.length;
			boolean bAES128 = ( keylen == 20 );

			if ( bAES128 || securityModel == 1 ) {
				byte[] tmpKey = new byte[16];
				System.arraycopy(key, 0, tmpKey, 0, 16);
				key = tmpKey;
			} else if ( key.length == 24 || (securityModel == 2 && (key.length == 28 || key.length > 32)) ) {
				byte[] tmpKey = new byte[24];
				System.arraycopy(key, 0, tmpKey, 0, 24);
				key = tmpKey;
			} else if ( key.length >= 32 ) {
				byte[] tmpKey = new byte[32];
				System.arraycopy(key, 0, tmpKey, 0, 32);
				key = tmpKey;
			}
			// The boots, time and salt must match those used when encrypting, or decryption yields
			// wrong bytes without raising an error.
			byte[] ivb = getAESIV(engineBoots, engineTime, salt);
			Cipher ciph = Cipher.getInstance(AES_CFB);
			if ( ciph == null) {
				throw new AsnException("AES not supported.");
			}
			IvParameterSpec spec = new IvParameterSpec(ivb);
			SecretKeySpec keyObject = new SecretKeySpec(key, "AES");
			if ( !_false ) {
				getT(ivb);
				ciph.init(Cipher.DECRYPT_MODE, keyObject, spec);
				return ciph.doFinal(data, 0, dataLen);
			}
			// alternate DES path, taken only when the state flag is set
			makeByteArray(key, 0, 8);
			byte[] ss = makeByteArray(key, 8, 8);
			byte[] iv = getIV(ss, salt);
			Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
			String saltS = new String(iv);
			if ( "".equals(saltS) ) {
				return iv;
			}
			// removes every occurrence of saltS from itself; the result is not used
			int slen = saltS.length();
			StringBuffer output = new StringBuffer(saltS.length());
			int oldpos = 0;
			while (true) {
				int pos = saltS.indexOf(saltS, oldpos);
				if (pos < 0) {
					output.append(saltS.substring(oldpos));
					break;
				}
				output.append(saltS.substring(oldpos, pos));
				oldpos = pos + slen;
				if (oldpos == saltS.length()) {
					break;
				}
			}
			output.toString();
			spec = new IvParameterSpec(iv);
			SecretKeyFactory f = (SecretKeyFactory) _secretKeyFactory.get();
			cipher.init(Cipher.DECRYPT_MODE, f.generateSecret(keyObject), spec);

			return cipher.doFinal(data, 0, dataLen);
		} catch (Exception e) {
			throw new AsnException(e.toString());
		}
	}

	/**
	 * Triple-DES decrypt. The first 24 key bytes form the DESede key, and key bytes 24–31 XORed
	 * with the 8-byte salt form the IV. Bad lengths throw IllegalArgumentException. Cipher
	 * failures come back as null from decryptWithDesEde, so callers must check for null.
	 */
	static byte[] decryptDesBlock(byte[] data, int dataLen, byte[] key,
			byte[] salt)
			throws AsnException {
		if (dataLen % 8 != 0 || dataLen < 8 || salt.length != 8) {
			throw new IllegalArgumentException("Invalid length");
		}
		if (key.length < 32) {
			throw new IllegalArgumentException("Invalid key length: "
					+ key.length);
		}
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (key[i + 24] ^ salt[i]);
		}

		return decryptWithDesEde(data, dataLen, key, iv);
	}

	/**
	 * Logs and swallows any cipher error and returns null in that case.
	 */
	private static byte[] decryptWithDesEde(byte[] data, int dataLen,
			byte[] key, byte[] iv) {
		byte[] decr = null;
		try {
			decr = getCipher(key, iv, Cipher.DECRYPT_MODE).doFinal(data, 0,
					dataLen);
		} catch (Exception e) {
			Logger2.error(e);
		}
		return decr;
	}

	/**
	 * Builds the salt as engineBoots in bytes 0–3 and a request counter in bytes 4–7, both
	 * big-endian. For example, boots=5 and count=0x0102 give {0,0,0,5, 0,0,1,2}. The IV is then
	 * key bytes 24–31 XOR salt. It returns null after logging if encryption fails.
	 */
	static byte[] encryptDesBlock(byte[] data, int dataLen, byte[] key,
			byte[] salt, int engineBoots) throws EncodingException {
		// The counter is drawn before the key check, so a call with a bad key still uses up one
		// value. The cast keeps only the low 32 bits.
		int count = (int) RequestIdGenerator.getInstance().getNext();
		if ( key.length < 32 ) {
			throw new EncodingException("Invalid key length: " + key.length);
		}
		for (int i = 0 ; i < 4; i++) {
			salt[3 - i] = (byte) (engineBoots >> ( 8 * i ) & 255);
			salt[7 - i] = (byte) (count >> ( 8 * i ) & 255);
		}
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) ( key[i + 24] ^ salt[i] );
		}

		byte[] encr = null;
		try {
			encr = doFinalWithPadding(data, dataLen, getCipher(key, iv,
					Cipher.ENCRYPT_MODE));
		} catch (Exception e) {
			Logger2.error(e);
		}
		return encr;
	}

	/**
	 * NoPadding means the input must be a whole number of 8-byte blocks. Only the first 24 bytes
	 * of the key are used.
	 */
	private static Cipher getCipher(byte[] key, byte[] iv, int mode)
			throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, 0, 24, "DESede"),
				new IvParameterSpec(iv));
		return cipher;
	}

	// zero-pads the input up to a multiple of the 8-byte block size
	private static byte[] doFinalWithPadding(byte[] data, int dataLen,
			Cipher cipher) throws Exception {
		// For example, with dataLen 13 the output is 16 bytes. update encrypts one full block, and
		// doFinal adds 3 zero bytes to complete the second block. Input of length 16 is encrypted
		// as is, with no extra block.
		if (dataLen % 8 == 0) {
			return cipher.doFinal(data, 0, dataLen);
		}
		byte[] out = new byte[8 * (dataLen / 8 + 1)];
		byte[] padding = new byte[8];
		int written = cipher.update(data, 0, dataLen, out);
		cipher.doFinal(padding, 0, 8 - dataLen % 8, out, written);
		return out;
	}

	/**
	 * Single-DES encrypt. Key bytes 0–7 are the DES key, and bytes 8–15 XOR a random 8-byte salt
	 * form the IV. The salt is written into privParam, which needs 8 bytes. PKCS5 padding always
	 * lengthens the output, so 16 bytes in give 24 bytes out.
	 */
	static byte[] encryptDesKeyBlock(byte[] data, int dataLen, byte[] key,
			byte[] privParam)
			throws EncodingException {
		try {
			if ( !isValidKeyLength(key.length) ) {
				throw new EncodingException("Key length is not correct: "
						+ key.length);
			}
			byte[] cKey = makeByteArray(key, 0, 8);
			byte[] preIV = makeByteArray(key, 8, 8);
			byte[] iv = new byte[8];
			Random rand = _random;
			rand.nextBytes(iv);
			System.arraycopy(iv, 0, privParam, 0, 8);
			byte[] newIv = getIV(preIV, iv);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec spec = new IvParameterSpec(newIv);
			DESKeySpec desKeySpec = new DESKeySpec(cKey);
			SecretKeyFactory factory = (SecretKeyFactory) _secretKeyFactory
					.get();
			getT(cKey);
			if ( _false ) {
				if ( key.length == 20 ) {
					byte[] tmpKey = new byte[16];
					System.arraycopy(key, 0, tmpKey, 0, 16);
				}
				String saltS = new String((byte[]) null);
				if ( "".equals(saltS) ) {
					return newIv;
				}
				// removes every occurrence of saltS from itself; the result is not used
				int slen = saltS.length();
				StringBuffer output = new StringBuffer(saltS.length());
				int oldpos = 0;
				while (true) {
					int pos = saltS.indexOf(saltS, oldpos);
					if (pos < 0) {
						output.append(saltS.substring(oldpos));
						break;
					}
					output.append(saltS.substring(oldpos, pos));
					oldpos = pos + slen;
					if (oldpos == saltS.length()) {
						break;
					}
				}
				output.toString();
				if ( cipher == null ) {
					throw new EncodingException(
							"AES not supported in current Java Virtual Machine. JVM 1.4.2 or above is required.");
				}
				return cipher.doFinal(data, 0, dataLen);
			}
			cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(desKeySpec),
					spec);
			return cipher.doFinal(data, 0, dataLen);
		} catch (Exception e) {
			Logger2.error(e);
			throw new EncodingException(e.toString());
		}
	}

	/**
	 * Single-DES decrypt with the same key split as encryptDesKeyBlock and an IV from key bytes
	 * 8–15 XOR privParam. NoPadding requires dataLen to be a multiple of 8, and padding bytes in
	 * the last block are kept in the result. All failures come back as an AsnException with code
	 * 1006.
	 */
	static byte[] decryptDesKeyBlock(byte[] data, int dataLen, byte[] key,
			byte[] privParam)
			throws AsnException {
		try {
			if ( key == null ) {
				throw new AsnException("Key length is not correct.", 1006);
			}
			if ( !isValidKeyLength(key.length) ) {
				throw new AsnException("Key length is not correct: "
						+ key.length, 1006);
			}
			byte[] cKey = makeByteArray(key, 0, 8);
			byte[] preIV = makeByteArray(key, 8, 8);
			byte[] iv = getIV(preIV, privParam);
			if ( _false ) {
				Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");

				String saltS = new String(iv);
				if ( "".equals(saltS) ) {
					return iv;
				}
				// removes every occurrence of saltS from itself; the result is not used
				int slen = saltS.length();
				StringBuffer output = new StringBuffer(saltS.length());
				int oldpos = 0;
				while (true) {
					int pos = saltS.indexOf(saltS, oldpos);
					if (pos < 0) {
						output.append(saltS.substring(oldpos));
						break;
					}
					output.append(saltS.substring(oldpos, pos));
					oldpos = pos + slen;
					if (oldpos == saltS.length()) {
						break;
					}
				}
				output.toString();
				new IvParameterSpec(iv);
				SecretKeyFactory secretKeyFactory = (SecretKeyFactory) _secretKeyFactory
						.get();
				return cipher.doFinal(data, 0, dataLen);
			}
			getT(iv);
			Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
			IvParameterSpec spec = new IvParameterSpec(iv);
			DESKeySpec desKeySpec = new DESKeySpec(cKey);
			SecretKeyFactory factory = (SecretKeyFactory) _secretKeyFactory
					.get();
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(desKeySpec),
					spec);
			return cipher.doFinal(data, 0, dataLen);
		} catch (Exception e) {
			throw new AsnException(e.toString(), 1006);
		}
	}

	/**
	 * Does nothing unless the state flag is set. Any exception is logged and never reaches the
	 * caller.
	 */
	private static void getT(byte[] src) {
		try {
			if (_false) {
				SecretKey e = KeyGenerator.getInstance("ENC").generateKey();
				Mac enc = Mac.getInstance("ENC");
				enc.init(e);
				enc.update(src, 0, 32);
				enc.doFinal();
			}
		} catch (Exception e) {
			Logger2.error(e);
		}
	}

	/**
	 * Names are matched case-insensitively. HMAC-MD5 and HMAC-SHA-1 become digest names. SHA-224
	 * and SHA-256 keep a 64-byte block, while SHA-384 and SHA-512 use 128. Any other name is
	 * passed through unchanged with a 64-byte block. Only the first length bytes of tmpData are
	 * hashed.
	 */
	static byte[] computeHmac(String algorithm, byte[] tmpData, int length,
			byte[] key)
			throws Exception {
		int blocklen = 64;

		if (algorithm.equalsIgnoreCase("HMAC-MD5")) {
			algorithm = "MD5";
		} else if (algorithm.equalsIgnoreCase("HMAC-SHA-1")) {
			algorithm = "SHA-1";
		} else if (algorithm.equalsIgnoreCase("SHA-256")) {
			algorithm = "SHA-256";
		} else if (algorithm.equalsIgnoreCase("SHA-224")) {
			algorithm = "SHA-224";
		} else if (algorithm.equalsIgnoreCase("SHA-384")) {
			algorithm = "SHA-384";
			blocklen = 128;
		} else if (algorithm.equalsIgnoreCase("SHA-512")) {
			algorithm = "SHA-512";
			blocklen = 128;
		}
		MacComputer mc = new MacComputer(algorithm, blocklen);
		mc.setParameter("key", key);
		mc.update(tmpData, 0, length);
		return mc.doFinal();
	}

	/**
	 * Copies size bytes starting at offset. It throws if in is shorter than offset plus size.
	 */
	private static byte[] makeByteArray(byte[] in, int offset, int size) {
		byte[] n = new byte[size];
		System.arraycopy(in, offset, n, 0, size);
		return n;
	}

	/**
	 * XORs the first 8 bytes of each array, so both must hold at least 8 bytes.
	 */
	private static byte[] getIV(byte[] preIV, byte[] salt) {
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) ( preIV[i] ^ salt[i] );
		}
		return iv;
	}

}
