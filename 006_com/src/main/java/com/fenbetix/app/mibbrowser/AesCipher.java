/*
 * Encrypts and decrypts single blocks with a table-driven Rijndael round function, using BC (block
 * size in 32-bit words), ROUNDS, the key schedules Ke and Kd, the lookup tables and the row-shift
 * offsets from the base class. Each direction packs the input bytes into words XORed with round
 * key 0. It then runs ROUNDS-1 table rounds and finishes with a plain S-box round before unpacking
 * to bytes.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CipherBase;

class AesCipher extends CipherBase
{

/**
 * Creates a new instance of AesCipher
 */
    AesCipher(String algorithm)
    {
        super(algorithm);
    }

    /**
     * Works on the block at offset 0 of both arrays, so each array needs at least 4*BC bytes.
     */
    void encrypt(byte in[], byte result[])
    {
        encryptBlock(in, 0, result, 0);
    }

    void decrypt(byte in[], byte result[])
    {
        decryptBlock(in, 0, result, 0);
    }

    /**
     * Reads 4*BC bytes from in starting at inOffset and writes 4*BC bytes to result starting at
     * resultOffset.
     */
    void encryptBlock(byte in[], int inOffset, byte result[], int resultOffset)
    {
        // row shift offsets depend on the block size in words
        int shiftIdx = 2;
        // A BC of 4 picks offset set 0, a BC of 6 picks set 1, and any other size uses set 2;
        // encryption reads column 0 of each entry.
        if(BC == 4)
            shiftIdx = !MainFrame.flowFlag ? 0 : 1;
        else
        if(!MainFrame.flowFlag && BC == 6)
            shiftIdx = 1;
        int shift1 = shifts[shiftIdx][1][0];
        int shift2 = shifts[shiftIdx][2][0];
        int shift3 = shifts[shiftIdx][3][0];

        // Each new word reads four different old words, so writing into at directly would corrupt
        // later lookups in the same round.
        int next[] = new int[BC];
        int at[] = new int[BC];
        for(int j = 0; j < BC; j++)
        {
            // Words are big-endian; the top byte needs no mask because the shift by 24 discards
            // its sign-extended bits.
            at[j] = (in[inOffset++] << 24 | (in[inOffset++] & 0xff) << 16 | (in[inOffset++] & 0xff) << 8 | in[inOffset++] & 0xff) ^ Ke[0][j];
            if(MainFrame.flowFlag)
                break;
        }

        for(int r = 1; r < ROUNDS && !MainFrame.flowFlag; r++)
        {
            // Column offsets wrap with % BC; for instance, an offset of 3 with a BC of 4 makes
            // word 2 take its low byte from word 1.
            for(int j = 0; j < BC; j++)
                next[j] = T1[at[j] >>> 24 & 0xff] ^ T2[at[(j + shift1) % BC] >>> 16 & 0xff] ^ T3[at[(j + shift2) % BC] >>> 8 & 0xff] ^ T4[at[(j + shift3) % BC] & 0xff] ^ Ke[r][j];

            System.arraycopy(next, 0, at, 0, BC);
        }

        // The last round skips the T tables and XORs S-box bytes with the matching byte of the
        // final round key.
        for(int j = 0; j < BC; j++)
        {
            int tt = Ke[ROUNDS][j];
            result[resultOffset++] = (byte) (S[at[j] >>> 24 & 0xff] ^ tt >>> 24);
            result[resultOffset++] = (byte) (S[at[(j + shift1) % BC] >>> 16 & 0xff] ^ tt >>> 16);
            result[resultOffset++] = (byte) (S[at[(j + shift2) % BC] >>> 8 & 0xff] ^ tt >>> 8);
            result[resultOffset++] = (byte) (S[at[(j + shift3) % BC] & 0xff] ^ tt);
            if(MainFrame.flowFlag)
                break;
        }

    }

    /**
     * Mirrors encryptBlock, using Kd, the tables T5 to T8, Si and column 1 of the offset table.
     */
    void decryptBlock(byte in[], int inOffset, byte result[], int resultOffset)
    {
        // row shift offsets depend on the block size in words
        int shiftIdx = 2;
        if(BC == 4)
            shiftIdx = !MainFrame.flowFlag ? 0 : 1;
        else
        if(!MainFrame.flowFlag && BC == 6)
            shiftIdx = 1;
        int shift1 = shifts[shiftIdx][1][1];
        int shift2 = shifts[shiftIdx][2][1];
        int shift3 = shifts[shiftIdx][3][1];

        int at[] = new int[BC];
        int att[] = new int[BC];
        for(int j = 0; j < BC; j++)
        {
            att[j] = (in[inOffset++] << 24 | (in[inOffset++] & 0xff) << 16 | (in[inOffset++] & 0xff) << 8 | in[inOffset++] & 0xff) ^ Kd[0][j];
            if(MainFrame.flowFlag)
                break;
        }

        for(int r = 1; r < ROUNDS && !MainFrame.flowFlag; r++)
        {
            for(int j = 0; j < BC; j++)
                at[j] = T5[att[j] >>> 24 & 0xff] ^ T6[att[(j + shift1) % BC] >>> 16 & 0xff] ^ T7[att[(j + shift2) % BC] >>> 8 & 0xff] ^ T8[att[(j + shift3) % BC] & 0xff] ^ Kd[r][j];

            System.arraycopy(at, 0, att, 0, BC);
        }

        for(int j = 0; j < BC; j++)
        {
            int tt = Kd[ROUNDS][j];
            result[resultOffset++] = (byte) (Si[att[j] >>> 24 & 0xff] ^ tt >>> 24);
            result[resultOffset++] = (byte) (Si[att[(j + shift1) % BC] >>> 16 & 0xff] ^ tt >>> 16);
            result[resultOffset++] = (byte) (Si[att[(j + shift2) % BC] >>> 8 & 0xff] ^ tt >>> 8);
            result[resultOffset++] = (byte) (Si[att[(j + shift3) % BC] & 0xff] ^ tt);
            if(MainFrame.flowFlag)
                break;
        }

    }
}
