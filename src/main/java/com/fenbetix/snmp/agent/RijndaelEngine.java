package com.fenbetix.snmp.agent;


class RijndaelEngine extends com.fenbetix.util.RijndaelEngine
{

    RijndaelEngine(String provider)
    {
        super(provider);
    }
    
    /**
     * Encrypt one block of plain text.
     *
     * @param plaintext the plaintext block
     * @param cipherOut the ciphertext to build
     */
    void encryptBlock(byte[] plaintext, byte[] cipherOut) {
        encryptBlock(plaintext, 0, cipherOut, 0);
    }

    /**
     * Decrypt one block of ciphertext.
     *
     * @param ciphertext the ciphertext block
     * @param plainOut the plaintext to build
     */
    void decryptBlock(byte[] ciphertext, byte[] plainOut)
    {
        decryptBlock(ciphertext, 0, plainOut, 0);
    }

    /**
     * Encrypt one block of plain text.
     *
     * @param plaintext the plaintext
     * @param ptOff offset of the block to encrypt from the
     * @param cipherOut the ciphertext to build
     * @param outOff the offset to begin building the cipher text in
     */
    void encryptBlock(byte[] plaintext, int ptOff, byte[] cipherOut, int outOff)
    {

        // Each group of four input bytes is packed big-endian into one int, so 4*BC bytes are read
        // from ptOff and 4*BC bytes are written at outOff. The caller must ensure both arrays have
        // room.
        int tt;
        int r, j;
        // row of the shift table for block sizes of 4, 6 or 8 words
        int shiftRow = BC == 4 ? 0 : (BC == 6 ? 1 : 2);
        int[] t = new int[BC];
        // Results go into t rather than tm, because each new word reads several tm entries.
        // Updating tm in place would corrupt inputs still needed for later columns.
        int[] tm = new int[BC];

        // Encryption uses column 0 of the shift table, and decryption uses column 1.
        int c0 = shifts[shiftRow][1][0];
        int c1 = shifts[shiftRow][2][0];

        int c2 = shifts[shiftRow][3][0];

        for (j = 0; j < BC; j++)
        {
            tm[j] = ( ( (int) plaintext[ptOff++] & 0xff) << 24) |
                ( ( (int) plaintext[ptOff++] & 0xff) << 16) |
                ( ( (int) plaintext[ptOff++] & 0xff) << 8) |
                ( ( (int) plaintext[ptOff++] & 0xff));

            tm[j] = tm[j] ^ Ke[0][j];

        }
        // Rounds 1 to ROUNDS-1 use the table lookups. The final round below runs separately and
        // writes straight into the output.
        for (r = 1; r < ROUNDS; r++)
        {
            for (j = 0; j < BC; j++)
            {

                t[j] = Ke[r][j] ^
                    T1[ (tm[j] >>> 24) & 0xff] ^
                    T2[ (tm[ (j + c0) % BC] >>> 16) & 0xff] ^
                    T3[ (tm[ (j + c1) % BC] >>> 8) & 0xff] ^
                    T4[ (tm[ (j + c2) % BC]) & 0xff];
                
            }
            /*
            *  Copy the current intermediate result into the TM buffer.
            */
            System.arraycopy(t, 0, tm, 0, BC);
        }
        /*
        *  The last encryption round happens here.
        */
        for (j = 0; j < BC; j++)
        {
            tt = Ke[ROUNDS][j];

            // Each output word is emitted most significant byte first, the same order the input
            // was packed in.
            cipherOut[outOff++] = (byte) ( (S[ (tm[j] >>> 24) & 0xff]) ^
                (tt >>> 24));
            cipherOut[outOff++] =
                (byte) ( (S[ (tm[ (j + c0) % BC] >>> 16) & 0xff]) ^
                (tt >>> 16));
            cipherOut[outOff++] =
                (byte) ( (S[ (tm[ (j + c1) % BC] >>> 8) & 0xff]) ^
                (tt >>> 8));
            cipherOut[outOff++] = (byte) ( (S[ (tm[ (j + c2) % BC]) & 0xff]) ^
                (tt));

        }
    }

    /**
     * Decrypt one block of ciphertext.
     *
     * @param ciphertext the ciphertext
     * @param ctOff offset of the block to decrypt from the
     * @param plainOut the plaintext to build
     * @param outOff the offset to begin building the plain text in
     */
    void decryptBlock(byte[] ciphertext, int ctOff,
                      byte[] plainOut, int outOff)
    {

        int tt;
        int r, j;
        // row of the shift table for block sizes of 4, 6 or 8 words
        int shiftRow = BC == 4 ? 0 : (BC == 6 ? 1 : 2);
        int[] t = new int[BC];
        int[] tm = new int[BC];

        // Column 1 of the shift table gives the offsets for the inverse direction.
        int c0 = shifts[shiftRow][1][1];

        int c1 = shifts[shiftRow][2][1];

        int c2 = shifts[shiftRow][3][1];

        for (j = 0; j < BC; j++)
        {
            tm[j] = ( ( (int) ciphertext[ctOff++] & 0xff) << 24) |
                ( ( (int) ciphertext[ctOff++] & 0xff) << 16) |
                ( ( (int) ciphertext[ctOff++] & 0xff) << 8) |
                ( ( (int) ciphertext[ctOff++] & 0xff));

            tm[j] = tm[j] ^ Kd[0][j];

        }
        // This mirrors encryptBlock but uses Kd and the T5 to T8 tables. The final round is again
        // handled separately.
        for (r = 1; r < ROUNDS; r++)
        {
            for (j = 0; j < BC; j++)
            {

                t[j] = Kd[r][j] ^
                    T5[ (tm[j] >>> 24) & 0xff] ^
                    T6[ (tm[ (j + c0) % BC] >>> 16) & 0xff] ^
                    T7[ (tm[ (j + c1) % BC] >>> 8) & 0xff] ^
                    T8[ (tm[ (j + c2) % BC]) & 0xff];
                
            }
            System.arraycopy(t, 0, tm, 0, BC);

        }

        for (j = 0; j < BC; j++)
        {
            tt = Kd[ROUNDS][j];

            plainOut[outOff++] = (byte) ( (Si[ (tm[j] >>> 24) & 0xff]) ^
                (tt >>> 24));
            plainOut[outOff++] =
                (byte) ( (Si[ (tm[ (j + c0) % BC] >>> 16) & 0xff]) ^
                (tt >>> 16));
            plainOut[outOff++] =
                (byte) ( (Si[ (tm[ (j + c1) % BC] >>> 8) & 0xff]) ^
                (tt >>> 8));
            plainOut[outOff++] = (byte) ( (Si[ (tm[ (j + c2) % BC]) & 0xff]) ^
                (tt));

        }
    }

}
