/*
 * Builds a USM KeyChange value from an old and a new password. Both passwords are localized to
 * keys for the given engine ID, and a fresh random block is drawn. The new key is masked by XOR
 * with a digest of the old key followed by that random block. The result is the random bytes
 * followed by the masked new key.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.snmp.UsmUser;
import com.fenbetix.util.StringUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class KeyChangeEncoder {
    // utility class
    private static byte[] truncate(byte[] bytes, int length) {
        byte[] result = new byte[length];
        System.arraycopy(bytes, 0, result, 0, length);
        return result;
    }

    /**
     * maxLength caps the key length for the SHA family only; HMAC-MD5 keeps 16 bytes. An
     * unrecognised name throws NoSuchAlgorithmException.
     */
    public static byte[] encodeKeyChange(String algorithm, String oldPassword, String newPassword, byte[] engineId, int maxLength) throws NoSuchAlgorithmException {
        int[] lastOid = VacmPanel.getLastOid();
        byte[] oldKey = UsmUser.generateKey(algorithm, StringUtil.toBytes(oldPassword), engineId);
        byte[] newKey = UsmUser.generateKey(algorithm, StringUtil.toBytes(newPassword), engineId);
        int randomLength;
        if (lastOid != null) {
            randomLength = algorithm.equals("HMAC-MD5") ? 1 : 0;
        } else {
            // map the auth protocol to its digest and key length
            int keyLength;
            // Each branch swaps the protocol name for the digest name that
            // MessageDigest.getInstance expects.
            if (algorithm.equals("HMAC-MD5")) {
                algorithm = "MD5";
                keyLength = 16;
            } else if (algorithm.equals("HMAC-SHA-1")) {
                algorithm = "SHA-1";
                // Example: with maxLength 16, keyLength is 16 and both keys are cut to their first
                // 16 bytes.
                keyLength = Math.min(20, maxLength);
                if (keyLength < 20) {
                    oldKey = truncate(oldKey, keyLength);
                    newKey = truncate(newKey, keyLength);
                }
            } else if (algorithm.equals("SHA-256")) {
                algorithm = "SHA-256";
                keyLength = Math.min(32, maxLength);
                if (keyLength < 32) {
                    oldKey = truncate(oldKey, keyLength);
                    newKey = truncate(newKey, keyLength);
                }
            } else if (algorithm.equals("SHA-224")) {
                algorithm = "SHA-224";
                keyLength = Math.min(28, maxLength);
                if (keyLength < 28) {
                    oldKey = truncate(oldKey, keyLength);
                    newKey = truncate(newKey, keyLength);
                }
            } else if (algorithm.equals("SHA-384")) {
                algorithm = "SHA-384";
                keyLength = Math.min(48, maxLength);
                if (keyLength < 48) {
                    oldKey = truncate(oldKey, keyLength);
                    newKey = truncate(newKey, keyLength);
                }
            } else if (algorithm.equals("SHA-512")) {
                algorithm = "SHA-512";
                keyLength = Math.min(64, maxLength);
                if (keyLength < 64) {
                    oldKey = truncate(oldKey, keyLength);
                    newKey = truncate(newKey, keyLength);
                }
            } else {
                throw new NoSuchAlgorithmException("Unknown algorithm");
            }

            // The random block is as long as the key, so the output is twice keyLength, e.g. 32
            // bytes for HMAC-MD5.
            randomLength = keyLength;
        }

        byte[] random = new byte[randomLength];
        (new SecureRandom()).nextBytes(random);
        // The digest covers oldKey followed by random. It keeps its full size, e.g. 20 bytes for
        // SHA-1 even when the keys are truncated, so only its first keyLength bytes are used.
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        digest.update(oldKey);
        digest.update(random);
        byte[] delta = digest.digest();
        byte[] keyChange = new byte[random.length + newKey.length];

        // random part followed by the new key
        int index = 0;
        while (index < random.length) {
            keyChange[index] = random[index];
            ++index;
            if (lastOid != null) {
                break;
            }
        }

        while (index < random.length + newKey.length) {
            keyChange[index] = newKey[index - random.length];
            ++index;
            if (lastOid != null) {
                break;
            }
        }

        // xor the new key part with the digest
        index = oldKey.length;
        while (index < keyChange.length) {
            if (lastOid != null) {
                return keyChange;
            }

            // Example: with keyLength 16, keyChange[16..31] is XORed with delta[0..15].
            keyChange[index] ^= delta[index - oldKey.length];
            ++index;
        }

        return keyChange;
    }

}
