package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.snmp.UsmUser;
import com.fenbetix.util.StringUtil;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * to get password changing information, including key change hash.
 */
public class UsmKeyChange {

	/**
	 * len must not exceed big.length, or arraycopy throws IndexOutOfBoundsException.
	 */
	private static byte[] truncate(byte[] big, int len) {
		byte out[] = new byte[len];
		System.arraycopy(big, 0, out, 0, len);
		return out;
	}

	/**
	 * to calculate the key change encoded authentication key, by given old
	 * password, new password and user's security engine id.
	 * 
	 * @param auth_name
	 *            authentication algorithm.
	 * @param old_key
	 *            old passwort for non-localized authentication key
	 * @param new_key
	 *            new password for non-localized authentication key
	 * @param auth_engine_id
	 *            auth_engine_id user's security engine id
	 * @param auth_len
	 *            authentication key length
	 */
	public static byte[] encodeKeyChange(String auth_name, String old_key, String new_key, byte[] auth_engine_id, int auth_len)
			throws NoSuchAlgorithmException {
		// hash of old auth key
		byte oldLocalizedKey[] = UsmUser.generateKey(auth_name, StringUtil.toBytes(old_key),
				auth_engine_id);

		// new auth key
		byte newLocalizedKey[] = UsmUser.generateKey(auth_name, StringUtil.toBytes(new_key),
				auth_engine_id);

		// Algorithm names are matched exactly and are case sensitive; a null auth_name throws
		// NullPointerException here.
		boolean isMD5 = auth_name.equals("HMAC-MD5");
		String algo;
		int digestKeyLength = 0;

		if (isMD5) {
			algo = "MD5";
			digestKeyLength = 16;
		} else if (auth_name.equals("HMAC-SHA-1")) {
			algo = "SHA-1";
			// auth_len is capped at the digest size. Example: HMAC-SHA-1 with auth_len 12 gives
			// 12, so both keys are cut to 12 bytes.
			digestKeyLength = Math.min(20, auth_len);
			if (digestKeyLength < 20) {
				oldLocalizedKey = truncate(oldLocalizedKey, digestKeyLength);
				newLocalizedKey = truncate(newLocalizedKey, digestKeyLength);
			}
		} else if (auth_name.equals("SHA-256")) {
			algo = "SHA-256";
			digestKeyLength = Math.min(32, auth_len);
			if (digestKeyLength < 32) {
				oldLocalizedKey = truncate(oldLocalizedKey, digestKeyLength);
				newLocalizedKey = truncate(newLocalizedKey, digestKeyLength);
			}
		} else if (auth_name.equals("SHA-224")) {
			algo = "SHA-224";
			digestKeyLength = Math.min(28, auth_len);
			if (digestKeyLength < 28) {
				oldLocalizedKey = truncate(oldLocalizedKey, digestKeyLength);
				newLocalizedKey = truncate(newLocalizedKey, digestKeyLength);
			}
		} else if (auth_name.equals("SHA-384")) {
			algo = "SHA-384";
			digestKeyLength = Math.min(48, auth_len);
			if (digestKeyLength < 48) {
				oldLocalizedKey = truncate(oldLocalizedKey, digestKeyLength);
				newLocalizedKey = truncate(newLocalizedKey, digestKeyLength);
			}
		} else if (auth_name.equals("SHA-512")) {
			algo = "SHA-512";
			digestKeyLength = Math.min(64, auth_len);
			if (digestKeyLength < 64) {
				oldLocalizedKey = truncate(oldLocalizedKey, digestKeyLength);
				newLocalizedKey = truncate(newLocalizedKey, digestKeyLength);
			}
		} else {
			// Any other name, including unprefixed "MD5" or "HMAC-SHA-256", is rejected.
			throw new NoSuchAlgorithmException("Unknown algorithm");
		}

		// construct to-be-hashed array
		byte[] random = new byte[digestKeyLength];
		// A fresh salt for each call, the same length as the key, so repeated calls give different
		// outputs.
		new SecureRandom().nextBytes(random);

		java.security.MessageDigest oMac = java.security.MessageDigest
				.getInstance(algo);
		oMac.update(oldLocalizedKey);
		oMac.update(random); // user salt
		// keyext has the full digest length, for example 20 bytes for SHA-1, even when the keys
		// were truncated.
		byte[] keyext = oMac.digest();

		// Example: with 12-byte keys, out is 24 bytes, with the salt in bytes 0-11 and the new key
		// in bytes 12-23.
		byte out[] = new byte[random.length + newLocalizedKey.length];
		int i;
		for (i = 0; i < random.length; i++) {
			out[i] = random[i];
		}

		for (; i < (random.length + newLocalizedKey.length); i++) {
			out[i] = newLocalizedKey[i - random.length];
		}

		// Masks the bytes after index oldLocalizedKey.length; keyext must be at least that many
		// bytes shorter than out.
		for (i = oldLocalizedKey.length; i < out.length; i++) {
			out[i] ^= keyext[i - oldLocalizedKey.length];
		}
		return out;
	}

}
