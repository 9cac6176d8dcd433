/*
 * Rijndael block cipher built on RijndaelEngine that processes one block using the engine's key
 * schedules Ke and Kd, round count ROUNDS, block width BC in 32-bit words and lookup tables. Each
 * block is read big-endian into BC words, mixed with round key 0, run through ROUNDS-1
 * table-driven rounds, then finished with a plain substitution round mixed with the last round
 * key. Input and output arrays must hold at least 4*BC bytes from the given offsets.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.RijndaelEngine;

class AesCipher extends RijndaelEngine {
    /**
     * The key string goes unchanged to the RijndaelEngine constructor, which sets up the
     * schedules, sizes and tables used below.
     */
    AesCipher(String keyHex) {
        super(keyHex);
    }

    /**
     * Works on exactly one block at offset zero of both arrays; with BC equal to 4 that is 16
     * bytes.
     */
    void encrypt(byte[] dataIn, byte[] dataOut) {
        encryptBlock(dataIn, 0, dataOut, 0);
    }

    void decrypt(byte[] dataIn, byte[] dataOut) {
        decryptBlock(dataIn, 0, dataOut, 0);
    }

    void encryptBlock(byte[] block, int blockOffset, byte[] cipher, int cipherOffset) {
        int shiftOffset;
        // Picks the shift table row by block width: BC 4 gives row 0, BC 6 gives row 1, and any
        // other width gives row 2.
        shiftOffset = (this.BC == 4) ? 0 : ((this.BC == 6) ? 1 : 2);

        // Encryption reads index 0 of each shift pair, while decryptBlock reads index 1.
        int c1 = shifts[shiftOffset][1][0];
        int c2 = shifts[shiftOffset][2][0];
        int c3 = shifts[shiftOffset][3][0];
        // tm collects each round's new words so every lookup still reads the previous round's
        // state in a; the copy back after the round keeps old and new words from mixing.
        int[] tm = new int[this.BC];

        int[] a = new int[this.BC];
        int j;
        for (j = 0; j < this.BC; j++) {
            // Four bytes form one word, first byte highest: bytes 0x01, 0x02, 0x03, 0x04 give
            // 0x01020304 before the XOR with round key 0.
            a[j] = ((block[blockOffset++] & 0xFF) << 24 | (block[blockOffset++] & 0xFF) << 16 | (block[blockOffset++] & 0xFF) << 8 | block[blockOffset++] & 0xFF) ^ Ke[0][j];
        }
        int round = 1;
        while (round < this.ROUNDS) {
            for (j = 0; j < this.BC; j++) {
                // Word j takes its top byte from word j and its lower bytes from the words c1, c2
                // and c3 places further on, wrapping modulo BC; with BC 4 and c1 1, word 3 takes
                // its second byte from word 0.
                tm[j] = T1[a[j] >>> 24 & 0xFF] ^
                    T2[a[(j + c1) % this.BC] >>> 16 & 0xFF] ^
                    T3[a[(j + c2) % this.BC] >>> 8 & 0xFF] ^
                    T4[a[(j + c3) % this.BC] & 0xFF] ^
                    Ke[round][j];
            }
            System.arraycopy(tm, 0, a, 0, this.BC);
            round++;
        }

        // The last round uses the S table directly with no column mixing; each output byte keeps
        // only the low 8 bits after the XOR with the matching byte of the final round key.
        for (j = 0; j < this.BC; j++) {
            tm[j] = Ke[this.ROUNDS][j];
            cipher[cipherOffset++] = (byte)(S[a[j] >>> 24 & 0xFF] ^ tm[j] >>> 24);
            cipher[cipherOffset++] = (byte)(S[a[(j + c1) % this.BC] >>> 16 & 0xFF] ^ tm[j] >>> 16);
            cipher[cipherOffset++] = (byte)(S[a[(j + c2) % this.BC] >>> 8 & 0xFF] ^ tm[j] >>> 8);
            cipher[cipherOffset++] = (byte)(S[a[(j + c3) % this.BC] & 0xFF] ^ tm[j]);
        }
    }

    /**
     * Runs the same structure as encryptBlock but with the decryption key schedule Kd, tables T5
     * to T8 and Si, and the second column of each shift pair.
     */
    void decryptBlock(byte[] cipher, int cipherOffset, byte[] block, int blockOffset) {
        int shiftOffset;
        shiftOffset = (this.BC == 4) ? 0 : ((this.BC == 6) ? 1 : 2);

        int c1 = shifts[shiftOffset][1][1];
        int c2 = shifts[shiftOffset][2][1];
        int c3 = shifts[shiftOffset][3][1];
        int[] tm = new int[this.BC];

        int[] a = new int[this.BC];
        int j;
        for (j = 0; j < this.BC; j++) {
            a[j] = ((cipher[cipherOffset++] & 0xFF) << 24 | (cipher[cipherOffset++] & 0xFF) << 16 | (cipher[cipherOffset++] & 0xFF) << 8 | cipher[cipherOffset++] & 0xFF) ^ Kd[0][j];
        }

        // As in encryption, ROUNDS-1 table rounds run here, and the final round below uses
        // Kd[ROUNDS].
        for (int round = 1; round < this.ROUNDS; round++) {
            for (j = 0; j < this.BC; j++) {
                tm[j] = T5[a[j] >>> 24 & 0xFF] ^
                    T6[a[(j + c1) % this.BC] >>> 16 & 0xFF] ^
                    T7[a[(j + c2) % this.BC] >>> 8 & 0xFF] ^
                    T8[a[(j + c3) % this.BC] & 0xFF] ^
                    Kd[round][j];
            }
            System.arraycopy(tm, 0, a, 0, this.BC);
        }
        for (j = 0; j < this.BC; j++) {
            tm[j] = Kd[this.ROUNDS][j];
            block[blockOffset++] = (byte)(Si[a[j] >>> 24 & 0xFF] ^ tm[j] >>> 24);
            block[blockOffset++] = (byte)(Si[a[(j + c1) % this.BC] >>> 16 & 0xFF] ^ tm[j] >>> 16);
            block[blockOffset++] = (byte)(Si[a[(j + c2) % this.BC] >>> 8 & 0xFF] ^ tm[j] >>> 8);
            block[blockOffset++] = (byte)(Si[a[(j + c3) % this.BC] & 0xFF] ^ tm[j]);
        }
    }
}
