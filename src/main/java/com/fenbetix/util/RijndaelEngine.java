package com.fenbetix.util;

/**
 * Rijndael key schedule and lookup tables shared by the block cipher classes that extend it
 * (the settings file's password encoding, the agent's community encoding, the SNMP engine).
 * Subclasses run the rounds themselves on Ke/Kd, T1-T8, S/Si, shifts, BC and ROUNDS.
 * <p>
 * The block is 32 bytes (BC = 8 words): the encoded passwords are 32 bytes long. The key string
 * is given in hex (e.g. 48 hex digits for a 24-byte key); a string that is not hex, like
 * "community", gives its own bytes. The key is zero-padded to 16, 24 or 32 bytes (cut at 32).
 */
public class RijndaelEngine {

    /** Block length in bytes. */
    protected static final int BLOCK_SIZE = 32;

    /** Row shift offsets for block widths 4, 6 and 8 words; column 0 encrypts, column 1 decrypts. */
    protected static final int[][][] shifts = {
        {{0, 0}, {1, 3}, {2, 2}, {3, 1}},
        {{0, 0}, {1, 5}, {2, 4}, {3, 3}},
        {{0, 0}, {1, 7}, {3, 5}, {4, 4}}
    };

    protected static final byte[] S = new byte[256];
    protected static final byte[] Si = new byte[256];
    protected static final int[] T1 = new int[256];
    protected static final int[] T2 = new int[256];
    protected static final int[] T3 = new int[256];
    protected static final int[] T4 = new int[256];
    protected static final int[] T5 = new int[256];
    protected static final int[] T6 = new int[256];
    protected static final int[] T7 = new int[256];
    protected static final int[] T8 = new int[256];
    private static final int[] U1 = new int[256];
    private static final int[] U2 = new int[256];
    private static final int[] U3 = new int[256];
    private static final int[] U4 = new int[256];
    private static final byte[] rcon = new byte[30];

    /** Block width in 32-bit words. */
    protected int BC;
    /** Number of rounds. */
    protected int ROUNDS;
    /** Encryption round keys, [ROUNDS + 1][BC]. */
    protected int[][] Ke;
    /** Decryption round keys, [ROUNDS + 1][BC], in reverse order with InvMixColumns applied. */
    protected int[][] Kd;

    static {
        // exp/log tables of GF(2^8) with generator 3 and polynomial 0x11b
        int[] alog = new int[256];
        int[] log = new int[256];
        alog[0] = 1;
        for (int i = 1; i < 256; i++) {
            int j = (alog[i - 1] << 1) ^ alog[i - 1];
            if ((j & 0x100) != 0) {
                j ^= 0x11b;
            }
            alog[i] = j;
        }
        for (int i = 1; i < 255; i++) {
            log[alog[i]] = i;
        }

        // S-box: multiplicative inverse followed by the affine transform
        for (int i = 0; i < 256; i++) {
            int inv = (i == 0) ? 0 : alog[255 - log[i]];
            int s = inv;
            int x = inv;
            for (int k = 0; k < 4; k++) {
                x = ((x << 1) | (x >>> 7)) & 0xff;
                s ^= x;
            }
            s ^= 0x63;
            S[i] = (byte) s;
            Si[s] = (byte) i;
        }

        int[][] g = {{2, 1, 1, 3}, {3, 2, 1, 1}, {1, 3, 2, 1}, {1, 1, 3, 2}};
        int[][] ig = {{0x0e, 0x09, 0x0d, 0x0b}, {0x0b, 0x0e, 0x09, 0x0d},
            {0x0d, 0x0b, 0x0e, 0x09}, {0x09, 0x0d, 0x0b, 0x0e}};
        for (int t = 0; t < 256; t++) {
            int s = S[t] & 0xff;
            T1[t] = mul4(s, g[0], alog, log);
            T2[t] = mul4(s, g[1], alog, log);
            T3[t] = mul4(s, g[2], alog, log);
            T4[t] = mul4(s, g[3], alog, log);
            s = Si[t] & 0xff;
            T5[t] = mul4(s, ig[0], alog, log);
            T6[t] = mul4(s, ig[1], alog, log);
            T7[t] = mul4(s, ig[2], alog, log);
            T8[t] = mul4(s, ig[3], alog, log);
            U1[t] = mul4(t, ig[0], alog, log);
            U2[t] = mul4(t, ig[1], alog, log);
            U3[t] = mul4(t, ig[2], alog, log);
            U4[t] = mul4(t, ig[3], alog, log);
        }

        rcon[0] = 1;
        int r = 1;
        for (int i = 1; i < rcon.length; i++) {
            r = mul(2, r, alog, log);
            rcon[i] = (byte) r;
        }
    }

    private static int mul(int a, int b, int[] alog, int[] log) {
        return (a != 0 && b != 0) ? alog[(log[a & 0xff] + log[b & 0xff]) % 255] : 0;
    }

    private static int mul4(int a, int[] b, int[] alog, int[] log) {
        if (a == 0) {
            return 0;
        }
        int res = 0;
        for (int i = 0; i < 4; i++) {
            res = (res << 8) | mul(a, b[i], alog, log);
        }
        return res;
    }

    /**
     * Builds the round keys for a key given in hex.
     */
    public RijndaelEngine(String keyHex) {
        makeKey(hexToBytes(keyHex), BLOCK_SIZE);
    }

    /**
     * Returns the bytes of s, padded with zero bytes to at least one block, so that a block can
     * be read from offset 0.
     */
    public static byte[] getBytes(String s) {
        byte[] data = s.getBytes();
        if (data.length >= BLOCK_SIZE) {
            return data;
        }
        byte[] block = new byte[BLOCK_SIZE];
        System.arraycopy(data, 0, block, 0, data.length);
        return block;
    }

    private static byte[] hexToBytes(String text) {
        byte[] raw;
        if (text.length() > 0 && text.length() % 2 == 0 && text.matches("[0-9a-fA-F]+")) {
            raw = new byte[text.length() / 2];
            for (int i = 0; i < raw.length; i++) {
                raw[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
        } else {
            raw = text.getBytes();
        }
        int len = raw.length <= 16 ? 16 : (raw.length <= 24 ? 24 : 32);
        byte[] key = new byte[len];
        System.arraycopy(raw, 0, key, 0, Math.min(raw.length, len));
        return key;
    }

    private void makeKey(byte[] k, int blockSize) {
        if (k.length != 16 && k.length != 24 && k.length != 32) {
            throw new IllegalArgumentException("Incorrect key length: " + k.length);
        }
        BC = blockSize / 4;
        int kc = k.length / 4;
        ROUNDS = Math.max(kc, BC) + 6;
        Ke = new int[ROUNDS + 1][BC];
        Kd = new int[ROUNDS + 1][BC];
        int roundKeyCount = (ROUNDS + 1) * BC;
        int[] tk = new int[kc];
        for (int i = 0, j = 0; i < kc; i++) {
            tk[i] = (k[j++] & 0xff) << 24 | (k[j++] & 0xff) << 16 | (k[j++] & 0xff) << 8 | (k[j++] & 0xff);
        }
        int t = 0;
        for (int j = 0; j < kc && t < roundKeyCount; j++, t++) {
            Ke[t / BC][t % BC] = tk[j];
            Kd[ROUNDS - (t / BC)][t % BC] = tk[j];
        }
        int rconPointer = 0;
        while (t < roundKeyCount) {
            int tt = tk[kc - 1];
            tk[0] ^= (S[(tt >>> 16) & 0xff] & 0xff) << 24 ^
                (S[(tt >>> 8) & 0xff] & 0xff) << 16 ^
                (S[tt & 0xff] & 0xff) << 8 ^
                (S[(tt >>> 24) & 0xff] & 0xff) ^
                (rcon[rconPointer++] & 0xff) << 24;
            if (kc != 8) {
                for (int i = 1, j = 0; i < kc; ) {
                    tk[i++] ^= tk[j++];
                }
            } else {
                for (int i = 1, j = 0; i < kc / 2; ) {
                    tk[i++] ^= tk[j++];
                }
                tt = tk[kc / 2 - 1];
                tk[kc / 2] ^= (S[tt & 0xff] & 0xff) ^
                    (S[(tt >>> 8) & 0xff] & 0xff) << 8 ^
                    (S[(tt >>> 16) & 0xff] & 0xff) << 16 ^
                    (S[(tt >>> 24) & 0xff] & 0xff) << 24;
                for (int j = kc / 2, i = j + 1; i < kc; ) {
                    tk[i++] ^= tk[j++];
                }
            }
            for (int j = 0; j < kc && t < roundKeyCount; j++, t++) {
                Ke[t / BC][t % BC] = tk[j];
                Kd[ROUNDS - (t / BC)][t % BC] = tk[j];
            }
        }
        // inverse MixColumns on the inner decryption round keys
        for (int r = 1; r < ROUNDS; r++) {
            for (int j = 0; j < BC; j++) {
                int tt = Kd[r][j];
                Kd[r][j] = U1[(tt >>> 24) & 0xff] ^ U2[(tt >>> 16) & 0xff] ^
                    U3[(tt >>> 8) & 0xff] ^ U4[tt & 0xff];
            }
        }
    }
}
