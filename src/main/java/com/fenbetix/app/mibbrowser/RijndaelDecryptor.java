/*
 * Decrypts one Rijndael block using state from RijndaelEngine, which the constructor initialises
 * with its string. The block is read as big-endian words and XORed with the first Kd row, then run
 * through ROUNDS-1 table rounds, then finished with Si lookups and the last Kd row.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.RijndaelEngine;

class RijndaelDecryptor extends RijndaelEngine
{
    RijndaelDecryptor(final String s) {
        super(s);
    }
    
    /**
     * Decrypts the block at offset 0 of input into offset 0 of output.
     */
    void decrypt(final byte[] input, final byte[] output) {
        this.decryptBlock(input, 0, output, 0);
    }
    
    void decryptBlock(final byte[] input, int inOffset, final byte[] output, int outOffset) {
        // A BC of 4 selects shifts row 0, 6 selects row 1 and any other value row 2; column 1 of
        // each entry gives the rotation used for state rows 1 to 3.
        final int shiftRow = (BC == 4) ? 0 : ((BC == 6) ? 1 : 2);
        final int shift1 = shifts[shiftRow][1][1];
        final int shift2 = shifts[shiftRow][2][1];
        final int shift3 = shifts[shiftRow][3][1];
        final int[] temp = new int[BC];
        final int[] state = new int[BC];
        // load the block and add the first round key
        for (int i = 0; i < BC; ++i) {
            // Packs four bytes big-endian into one word, so input needs 4*BC bytes from inOffset;
            // bytes 01 02 03 04 give 0x01020304.
            state[i] = ((input[inOffset++] & 0xFF) << 24 | (input[inOffset++] & 0xFF) << 16 | (input[inOffset++] & 0xFF) << 8 | (input[inOffset++] & 0xFF));
            state[i] ^= Kd[0][i];
        }
        // inverse rounds using the combined lookup tables
        for (int round = 1; round < ROUNDS; ++round) {
            for (int j = 0; j < BC; ++j) {
                temp[j] = (T5[state[j] >>> 24 & 0xFF] ^ T6[state[(j + shift1) % BC] >>> 16 & 0xFF] ^ T7[state[(j + shift2) % BC] >>> 8 & 0xFF] ^ T8[state[(j + shift3) % BC] & 0xFF] ^ Kd[round][j]);
            }
            // Each new word reads several old words, so results go to temp and are copied back
            // only after the whole round.
            System.arraycopy(temp, 0, state, 0, BC);
        }
        // last round: inverse S-box and final round key
        for (int i = 0; i < BC; ++i) {
            final int key = Kd[ROUNDS][i];
            // The last round uses only Si and the round key, with no T tables; the byte cast keeps
            // the low eight bits of each shifted key.
            output[outOffset++] = (byte)(Si[state[i] >>> 24 & 0xFF] ^ key >>> 24);
            output[outOffset++] = (byte)(Si[state[(i + shift1) % BC] >>> 16 & 0xFF] ^ key >>> 16);
            output[outOffset++] = (byte)(Si[state[(i + shift2) % BC] >>> 8 & 0xFF] ^ key >>> 8);
            output[outOffset++] = (byte)(Si[state[(i + shift3) % BC] & 0xFF] ^ key);
        }
    }
}
