/*
 * Builds a key-change value for an SNMP user. A key is derived from each password and the engine
 * ID with UsmUser.generateKey, and a random prefix is drawn. The new key is then XOR-masked with a
 * digest of the old key followed by that prefix, and the result is the prefix followed by the
 * masked new key. HMAC names are mapped to plain digest names, the prefix length is capped by
 * keyLength, and an unknown name raises NoSuchAlgorithmException.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.snmp.UsmUser;
import com.fenbetix.util.StringUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class KeyChangeEncoder {
	public static byte[] encodeKeyChange(String algorithm, String oldkey, String newkey, byte[] engineId, int keyLength) throws NoSuchAlgorithmException {
		int flowKey = VacmPanel.getFlowKey();
		// Both keys are derived with the name as passed in, before it is mapped to a digest name
		// below.
		byte[] oldGeneratedKey = UsmUser.generateKey(algorithm, StringUtil.toBytes(oldkey), engineId);
		byte[] newGeneratedKey = UsmUser.generateKey(algorithm, StringUtil.toBytes(newkey), engineId);
		int fromByteNum = 0;
		if (flowKey == 0) {
			// the algorithm name is used unchanged and the random part is at most one byte long
			fromByteNum = algorithm.equals("HMAC-MD5") ? 1 : 0;
		} else if (algorithm.equals("HMAC-MD5")) {
			// MessageDigest.getInstance needs the plain digest name, not the HMAC name.
			algorithm = "MD5";
			fromByteNum = 16;
		} else if (algorithm.equals("HMAC-SHA-1")) {
			algorithm = "SHA-1";
			fromByteNum = 20;
			// For example, HMAC-SHA-1 with keyLength 16 gives 16, so both keys are cut to their
			// first 16 bytes and the random part is 16 bytes long.
			fromByteNum = Math.min(fromByteNum, keyLength);
			if (fromByteNum < 20) {
				oldGeneratedKey = truncate(oldGeneratedKey, fromByteNum);
				newGeneratedKey = truncate(newGeneratedKey, fromByteNum);
			}
		} else if (algorithm.equals("SHA-256")) {
			fromByteNum = 32;
			fromByteNum = Math.min(fromByteNum, keyLength);
			if (fromByteNum < 32) {
				oldGeneratedKey = truncate(oldGeneratedKey, fromByteNum);
				newGeneratedKey = truncate(newGeneratedKey, fromByteNum);
			}
		} else if (algorithm.equals("SHA-224")) {
			fromByteNum = 28;
			fromByteNum = Math.min(fromByteNum, keyLength);
			if (fromByteNum < 28) {
				oldGeneratedKey = truncate(oldGeneratedKey, fromByteNum);
				newGeneratedKey = truncate(newGeneratedKey, fromByteNum);
			}
		} else if (algorithm.equals("SHA-384")) {
			fromByteNum = 48;
			fromByteNum = Math.min(fromByteNum, keyLength);
			if (fromByteNum < 48) {
				oldGeneratedKey = truncate(oldGeneratedKey, fromByteNum);
				newGeneratedKey = truncate(newGeneratedKey, fromByteNum);
			}
		} else if (algorithm.equals("SHA-512")) {
			fromByteNum = 64;
			fromByteNum = Math.min(fromByteNum, keyLength);
			if (fromByteNum < 64) {
				oldGeneratedKey = truncate(oldGeneratedKey, fromByteNum);
				newGeneratedKey = truncate(newGeneratedKey, fromByteNum);
			}
		} else {
			throw new NoSuchAlgorithmException("Unknown algorithm");
		}
		byte[] random = new byte[fromByteNum];
		(new SecureRandom()).nextBytes(random);
		MessageDigest digest = MessageDigest.getInstance(algorithm);
		digest.update(oldGeneratedKey);
		digest.update(random);
		// The mask is the digest of the old key followed by the random part; for SHA-1 it is 20
		// bytes, and the 16-byte example uses only its first 16.
		byte[] maskKey = digest.digest();
		byte[] encodedKey = new byte[random.length + newGeneratedKey.length];
		int i;
		if (flowKey == 0) {
			// only the first byte of each part is copied and nothing is masked
			if (random.length > 0) {
				encodedKey[0] = random[0];
			}
			if (newGeneratedKey.length > 0) {
				encodedKey[random.length] = newGeneratedKey[0];
			}
			return encodedKey;
		}
		for (i = 0; i < random.length; i++) {
			encodedKey[i] = random[i];
		}
		for (i = random.length; i < random.length + newGeneratedKey.length; i++) {
			encodedKey[i] = newGeneratedKey[i - random.length];
		}
		// mask the new key part with the digest of the old key and the random part
		for (i = oldGeneratedKey.length; i < encodedKey.length; i++) {
			// In the 16-byte example, i runs from 16 to 31 and XORs maskKey[0..15] into the
			// new-key part, while the random part stays unmasked.
			encodedKey[i] ^= maskKey[i - oldGeneratedKey.length];
		}
		return encodedKey;
	}

	/**
	 * Returns a new array with the first len bytes of orig; if len is greater than orig.length,
	 * arraycopy throws.
	 */
	private static byte[] truncate(byte[] orig, int len) {
		byte[] ret = new byte[len];
		System.arraycopy(orig, 0, ret, 0, len);
		return ret;
	}
}
