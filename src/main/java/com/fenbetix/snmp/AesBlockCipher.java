/*
 * Encrypts or decrypts one block using the round keys and lookup tables inherited from
 * RijndaelEngine; encrypt and decrypt work on offset 0 of both arrays. Each block method packs the
 * input into BC 32-bit words and XORs in the first round key. It then runs ROUNDS-1 table-lookup
 * rounds and ends with a round through the S-box alone. Decryption mirrors encryption with Kd,
 * T5–T8, Si and the inverse shift column.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.RijndaelEngine;

//  AES block cipher, derived from the Rijndael algorithm.
class AesBlockCipher extends RijndaelEngine {


    AesBlockCipher(String key) {
        super(key);
    }

    void encrypt(byte[] in, byte[] out) {
        encryptBlock(in, 0, out, 0);
    }

    void decrypt(byte[] in, byte[] out) {
        decryptBlock(in, 0, out, 0);
    }

    /**
     * Encrypt exactly one block of plaintext.
     */
    void encryptBlock(byte inputBuffer[], int inputOffset, byte encryptedBlock[], int outputOffset) {


        // BC is the block length in 32-bit words, so the input and output arrays must each hold
        // 4*BC bytes from their offsets.
        int BC = this.BC;
        int ROUNDS = this.ROUNDS;


        // shift offsets are chosen by the block size in 32-bit words (4, 6 or 8)
        int shift1 = shifts[BC == 4 ? 0 : (BC == 6 ? 1 : 2)][1][0];
        // Column 0 of shifts holds the encryption offsets; decryptBlock reads column 1.
        int shift2 = shifts[BC == 4 ? 0 : (BC == 6 ? 1 : 2)][2][0];
        int shift3 = shifts[BC == 4 ? 0 : (BC == 6 ? 1 : 2)][3][0];

        int temp[] = new int[BC];
        int state[] = new int[BC];		//temporary work array

        // Packing is big-endian; bytes 01 02 03 04 give the word 0x01020304 before the key XOR.
        // The first byte needs no mask because its sign-extended bits are shifted past bit 31.
        for (int i = 0; i < BC; i++) {
            // plain text
            state[i] =
                    (inputBuffer[inputOffset++] << 24 |
                            (inputBuffer[inputOffset++] & 0xff) << 16 |
                            (inputBuffer[inputOffset++] & 0xff) << 8 |
                            (inputBuffer[inputOffset++] & 0xff)) ^ Ke[0][i];
        }
        int r = 1;
        // The middle rounds use Ke[1] to Ke[ROUNDS-1]; Ke[ROUNDS] is kept for the final step.
        while (r < ROUNDS) {
            for (int i = 0; i < BC; i++) {
                // Byte row j of word i comes from word (i + shiftj) % BC. With BC 4 and shift1 1,
                // word 3 takes its second byte from word 0.
                temp[i] = (T1[(state[i] >>> 24) & 0xff] ^
                        T2[(state[(i + shift1) % BC] >>> 16) & 0xff] ^
                        T3[(state[(i + shift2) % BC] >>> 8) & 0xff] ^
                        T4[state[(i + shift3) % BC] & 0xff]) ^ Ke[r][i];
            }
            // The separate temp array is needed because each new word reads several old words, and
            // writing into state directly would mix two rounds.
            System.arraycopy(temp, 0, state, 0, BC);
            r++;
        }
        for (int i = 0; i < BC; i++) {
            int tt = Ke[ROUNDS][i];
            // In the final round each byte is substituted and XORed with the matching byte of the
            // last round key. The byte cast keeps only the low 8 bits, so the shifted key needs no
            // mask.
            encryptedBlock[outputOffset++] =
                    (byte) (S[(state[i] >>> 24) & 0xff] ^ (tt >>> 24));
            encryptedBlock[outputOffset++] =
                    (byte) (S[(state[(i + shift1) % BC] >>> 16) & 0xff] ^
                            (tt >>> 16));
            encryptedBlock[outputOffset++] =
                    (byte) (S[(state[(i + shift2) % BC] >>> 8) & 0xff] ^
                            (tt >>> 8));
            encryptedBlock[outputOffset++] =
                    (byte) (S[state[(i + shift3) % BC] & 0xff] ^ tt);

        }

    }

    /**
     * Decrypt exactly one block of ciphertext.
     */
    void decryptBlock(byte inputBuffer[], int inputOffset, byte encryptedBlock[], int outputOffset) {
        int BC = this.BC;
        int ROUNDS = this.ROUNDS;


        int shift1 = shifts[BC == 4 ? 0 : (BC == 6 ? 1 : 2)][1][1];
        int shift2 = shifts[BC == 4 ? 0 : (BC == 6 ? 1 : 2)][2][1];
        int shift3 = shifts[BC == 4 ? 0 : (BC == 6 ? 1 : 2)][3][1];

        int temp[] = new int[BC];
        int state[] = new int[BC];		//temporary work array


        for (int i = 0; i < BC; i++) {
            state[i] =
                    (inputBuffer[inputOffset++] << 24 |
                            (inputBuffer[inputOffset++] & 0xff) << 16 |
                            (inputBuffer[inputOffset++] & 0xff) << 8 |
                            (inputBuffer[inputOffset++] & 0xff)) ^ Kd[0][i];
        }
        int r = 1;
        while (r < ROUNDS) {
            for (int i = 0; i < BC; i++) {
                // Same shape as encryption, but with the inverse tables, the inverse shifts and
                // the decryption keys Kd.
                temp[i] = (T5[(state[i] >>> 24) & 0xff] ^
                        T6[(state[(i + shift1) % BC] >>> 16) & 0xff] ^
                        T7[(state[(i + shift2) % BC] >>> 8) & 0xff] ^
                        T8[state[(i + shift3) % BC] & 0xff]) ^ Kd[r][i];
            }
            System.arraycopy(temp, 0, state, 0, BC);
            r++;
        }
        for (int i = 0; i < BC; i++) {
            int tt = Kd[ROUNDS][i];
            encryptedBlock[outputOffset++] =
                    (byte) (Si[(state[i] >>> 24) & 0xff] ^ (tt >>> 24));
            encryptedBlock[outputOffset++] =
                    (byte) (Si[(state[(i + shift1) % BC] >>> 16) & 0xff] ^
                            (tt >>> 16));
            encryptedBlock[outputOffset++] =
                    (byte) (Si[(state[(i + shift2) % BC] >>> 8) & 0xff] ^
                            (tt >>> 8));
            encryptedBlock[outputOffset++] =
                    (byte) (Si[state[(i + shift3) % BC] & 0xff] ^ tt);

        }

    }


}
