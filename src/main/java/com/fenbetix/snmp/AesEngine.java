/*
 * Encrypts and decrypts single AES blocks with table-driven rounds, using the key schedules Ke and
 * Kd, lookup tables, block width BC and round count ROUNDS held by RijndaelEngine, so these must
 * be ready before any block call. encryptBlock and decryptBlock work on offset 0 of each array and
 * delegate to encryptBlockAt and decryptBlockAt. Those pack 4*BC input bytes big-endian into BC
 * words, add round key 0, run ROUNDS-1 table rounds, then finish with an S-box round that writes
 * 4*BC output bytes.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.RijndaelEngine;

/**
 * Advanced Encryption Standard (AES) block cipher.
 */
class AesEngine extends RijndaelEngine {
    AesEngine(String blockMode) {
        super(blockMode);
    }

    void encryptBlock(
            byte[] ind,
            byte[] outd) {
        int ins = 0;
        int outs = 0;
        // Zero offsets mean in and out must each hold at least 4*BC bytes from their start.
        encryptBlockAt(ind, ins, outd, outs);
    }

    void decryptBlock(
            byte[] ind,
            byte[] outd) {
        int ins = 0;
        int outs = 0;
        decryptBlockAt(ind, ins, outd, outs);
    }

    void encryptBlockAt(
            byte[] in,
            int inOff,
            byte[] out,
            int outOff) {

        int shift1 = 0;
        int shift2 = 0;
        int shift3 = 0;
        // Shift offsets are picked by block width: set 0 for BC = 4, set 1 for BC = 6, set 2 for
        // any other width; column 0 of each row holds the offsets used for encryption.
        final int[][] ia = shifts[BC == 4 ? 0 : (BC == 6 ? 1 : 2)];
        shift1 = ia[1][0];
        shift2 = ia[2][0];
        shift3 = ia[3][0];
        int[] tmp = new int[BC];
        int[] state = new int[BC];
        int[] Ker = Ke[0];
        int r;
        int a = 0;
        int b = 0;
        int c = 0;
        int d = 0;
        // plain -> state
        for (int i = 0; i < BC; i++) {
            // Each four bytes become one word with the first byte most significant, and the & 0xff
            // masks stop sign extension of Java bytes from spilling into higher bits before the
            // XOR with round key 0.
            state[i] = ((in[inOff++] & 0xff) << 24 |
                    (in[inOff++] & 0xff) << 16 |
                    (in[inOff++] & 0xff) << 8 |
                    (in[inOff++] & 0xff)
            ) ^ Ker[i];
        }

        for (r = 1; r < ROUNDS; r++) {
            // state-> tmp
            for (int i = 0; i < BC; i++) {
                a = i;
                // Offsets wrap modulo BC, so with BC = 4, i = 3 and a shift of 1, b becomes 0.
                b = (i + shift1) % BC;
                c = (i + shift2) % BC;
                d = (i + shift3) % BC;

                // Each table combines a byte's substitution and column mixing, so four lookups
                // XORed with the round key give one column of a full round.
                tmp[i] = T1[(state[a] >>> 24) & 0xff] ^
                        T2[(state[b] >>> 16) & 0xff] ^
                        T3[(state[c] >>> 8) & 0xff] ^
                        T4[state[d] & 0xff] ^ Ke[r][i];
            }

            // New words go into tmp first because later columns still read the old state; updating
            // state in place would feed them words that have already changed.
            System.arraycopy(tmp, 0, state, 0, BC);
        }

        Ker = Ke[ROUNDS];
        for (int i = 0; i < BC; i++) {
            a = i;
            b = (i + shift1) % BC;
            c = (i + shift2) % BC;
            d = (i + shift3) % BC;

            // The last round has no column mixing, so it uses the plain S table; shifting the key
            // word and casting to byte XORs each output byte with the matching key byte.
            out[outOff++] = (byte) ((S[(state[a] >>> 24) & 0xff] ^ (Ker[i] >>> 24)));
            out[outOff++] = (byte) ((S[(state[b] >>> 16) & 0xff] ^ (Ker[i] >>> 16)));
            out[outOff++] = (byte) ((S[(state[c] >>> 8) & 0xff] ^ (Ker[i] >>> 8)));
            out[outOff++] = (byte) ((S[state[d] & 0xff] ^ Ker[i]));
        }
    }

    void decryptBlockAt(
            byte[] in,
            int inOff,
            byte[] out,
            int outOff) {
        int a = 0;
        int b = 0;
        int c = 0;
        int d = 0;
        int shift1 = 0;
        int shift2 = 0;
        int shift3 = 0;
        final int[][] ia = shifts[BC == 4 ? 0 : (BC == 6 ? 1 : 2)];
        // Decryption reads column 1 of the shift table, which holds the inverse offsets.
        shift1 = ia[1][1];
        shift2 = ia[2][1];
        shift3 = ia[3][1];
        int[] tmp = new int[BC];
        int[] state = new int[BC];
        // Decryption follows the same steps as encryption, but with the Kd schedule, tables T5 to
        // T8 and the inverse table Si.
        int[] Ker = Kd[0];
        int r;
        // cipher -> state
        for (int i = 0; i < BC; i++) {
            state[i] = ((in[inOff++] & 0xff) << 24 |
                    (in[inOff++] & 0xff) << 16 |
                    (in[inOff++] & 0xff) << 8 |
                    (in[inOff++] & 0xff)
            ) ^ Ker[i];
        }

        for (r = 1; r < ROUNDS; r++) {
            // state -> tmp
            for (int i = 0; i < BC; i++) {
                a = i;
                b = (i + shift1) % BC;
                c = (i + shift2) % BC;
                d = (i + shift3) % BC;

                tmp[i] = T5[(state[a] >>> 24) & 0xff] ^
                        T6[(state[b] >>> 16) & 0xff] ^
                        T7[(state[c] >>> 8) & 0xff] ^
                        T8[state[d] & 0xff] ^ Kd[r][i];
            }
            System.arraycopy(tmp, 0, state, 0, BC);
        }

        Ker = Kd[ROUNDS];
        for (int i = 0; i < BC; i++) {
            a = i;
            b = (i + shift1) % BC;
            c = (i + shift2) % BC;
            d = (i + shift3) % BC;

            out[outOff++] = (byte) (Si[(state[a] >>> 24) & 0xff] ^
                    (Ker[i] >>> 24));
            out[outOff++] = (byte) (Si[(state[b] >>> 16) & 0xff] ^
                    (Ker[i] >>> 16));
            out[outOff++] = (byte) (Si[(state[c] >>> 8) & 0xff] ^
                    (Ker[i] >>> 8));
            out[outOff++] = (byte) (Si[state[d] & 0xff] ^ Ker[i]);
        }
    }
}
