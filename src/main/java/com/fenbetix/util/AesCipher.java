package com.fenbetix.util;

import com.fenbetix.snmp.OctetString;

/**
 * Encrypts short strings (stored passwords and communities) into one 32-byte Rijndael block,
 * written as 32 "0x.." hex tokens, and back.
 */
public class AesCipher extends RijndaelEngine {

    public AesCipher(String key) {
        super(key);
    }

    /**
     * Encrypts an ASCII string of at most 32 bytes; null stays null.
     */
    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        byte[] out = new byte[BLOCK_SIZE];
        encryptBlock(getBytes(text), out);
        return new OctetString(out).toHexString();
    }

    /**
     * Decrypts a string made by encrypt. A string that is not in the encrypted form is returned
     * as it is; null stays null.
     */
    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        if (!isEncrypted(text)) {
            return text;
        }
        byte[] out = new byte[BLOCK_SIZE];
        decryptBlock(OctetString.getBytes(text), out);
        return StringUtil.removeTrailingNull(out);
    }

    /**
     * True for 32 space-separated tokens of four characters starting with "0x".
     */
    public static boolean isEncrypted(String text) {
        String[] parts = text.trim().split(" +");
        if (parts.length != 32) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() != 4 || !parts[i].startsWith("0x")) {
                return false;
            }
        }
        return true;
    }

    private void encryptBlock(byte[] in, byte[] out) {
        int s1 = shifts[BC == 4 ? 0 : (BC == 6 ? 1 : 2)][1][0];
        int s2 = shifts[BC == 4 ? 0 : (BC == 6 ? 1 : 2)][2][0];
        int s3 = shifts[BC == 4 ? 0 : (BC == 6 ? 1 : 2)][3][0];
        int[] a = new int[BC];
        int[] t = new int[BC];
        int off = 0;
        for (int j = 0; j < BC; j++) {
            a[j] = ((in[off++] & 0xff) << 24 | (in[off++] & 0xff) << 16 | (in[off++] & 0xff) << 8
                | (in[off++] & 0xff)) ^ Ke[0][j];
        }
        for (int r = 1; r < ROUNDS; r++) {
            for (int j = 0; j < BC; j++) {
                t[j] = T1[(a[j] >>> 24) & 0xff] ^ T2[(a[(j + s1) % BC] >>> 16) & 0xff]
                    ^ T3[(a[(j + s2) % BC] >>> 8) & 0xff] ^ T4[a[(j + s3) % BC] & 0xff] ^ Ke[r][j];
            }
            System.arraycopy(t, 0, a, 0, BC);
        }
        off = 0;
        for (int j = 0; j < BC; j++) {
            int k = Ke[ROUNDS][j];
            out[off++] = (byte) (S[(a[j] >>> 24) & 0xff] ^ (k >>> 24));
            out[off++] = (byte) (S[(a[(j + s1) % BC] >>> 16) & 0xff] ^ (k >>> 16));
            out[off++] = (byte) (S[(a[(j + s2) % BC] >>> 8) & 0xff] ^ (k >>> 8));
            out[off++] = (byte) (S[a[(j + s3) % BC] & 0xff] ^ k);
        }
    }

    private void decryptBlock(byte[] in, byte[] out) {
        int s1 = shifts[BC == 4 ? 0 : (BC == 6 ? 1 : 2)][1][1];
        int s2 = shifts[BC == 4 ? 0 : (BC == 6 ? 1 : 2)][2][1];
        int s3 = shifts[BC == 4 ? 0 : (BC == 6 ? 1 : 2)][3][1];
        int[] a = new int[BC];
        int[] t = new int[BC];
        int off = 0;
        for (int j = 0; j < BC; j++) {
            a[j] = ((in[off++] & 0xff) << 24 | (in[off++] & 0xff) << 16 | (in[off++] & 0xff) << 8
                | (in[off++] & 0xff)) ^ Kd[0][j];
        }
        for (int r = 1; r < ROUNDS; r++) {
            for (int j = 0; j < BC; j++) {
                t[j] = T5[(a[j] >>> 24) & 0xff] ^ T6[(a[(j + s1) % BC] >>> 16) & 0xff]
                    ^ T7[(a[(j + s2) % BC] >>> 8) & 0xff] ^ T8[a[(j + s3) % BC] & 0xff] ^ Kd[r][j];
            }
            System.arraycopy(t, 0, a, 0, BC);
        }
        off = 0;
        for (int j = 0; j < BC; j++) {
            int k = Kd[ROUNDS][j];
            out[off++] = (byte) (Si[(a[j] >>> 24) & 0xff] ^ (k >>> 24));
            out[off++] = (byte) (Si[(a[(j + s1) % BC] >>> 16) & 0xff] ^ (k >>> 16));
            out[off++] = (byte) (Si[(a[(j + s2) % BC] >>> 8) & 0xff] ^ (k >>> 8));
            out[off++] = (byte) (Si[a[(j + s3) % BC] & 0xff] ^ k);
        }
    }
}
