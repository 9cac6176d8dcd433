package com.fenbetix.app.mibbrowser;

/**
 * Rijndael block cipher with encrypt and decrypt helpers that take offsets.
 */
class AesCipher extends com.fenbetix.util.RijndaelEngine {

	AesCipher(String name){
		super(name);

	}

	/**
	 * Both arrays start at offset 0.
	 */
	void encryptBlock(byte[] input, byte[] result){

		encryptBlock(input,0,result,0);
	}

	void decryptBlock(byte[] input,byte[] result){

		decryptBlock(input,0,result,0);
	}
    void encryptBlock(byte[] in, int inOffset, byte[] result, int resultOffset) {
        int C;

        // BC 4 picks shift row 0, BC 6 picks row 1, and any other value picks row 2.
        if (BC == 4) {
            C = 0;
        } else {
            if (BC == 6) {
                C = 1;
            } else {
                C = 2;
            }
        }

        // make working copy of shifts based on the size of block
        int SC_1_e = shifts[C][1][0];
        int SC_2_e = shifts[C][2][0];
        int SC_3_e = shifts[C][3][0];

        // Rounds write into t and copy back, because each t entry reads several a entries that
        // must keep their previous-round values.
        int[] t = new int[BC];

        // Temporary state holder
        int[] a = new int[BC];

        int si = 0;
        // Reads 4 * BC bytes from in starting at inOffset, and writes as many to result.
        int so = 0;

        // Convert bytes to int arrays
        for (int i = 0; i < BC; i++) {
            // Packs four bytes big-endian; bytes 0x01, 0x02, 0x03, 0x04 give 0x01020304.
            a[i] = (in[inOffset + si++] & 0xff) << 24 | (in[inOffset + si++] & 0xff) << 16 | (in[inOffset + si++] & 0xff) << 8 | (in[inOffset + si++] & 0xff);
            a[i] ^= Ke[0][i];

        }

        // Apply the middle rounds
        for (int r = 1; r < ROUNDS; r++) {
            // Do the shift rows & mix columns of state in one step
            for (int i = 0; i < BC; i++) {
                t[i] = T1[(a[i] >>> 24) & 0xff] ^
                        T2[(a[(i + SC_1_e) % BC] >>> 16) & 0xff] ^
                        T3[(a[(i + SC_2_e) % BC] >>> 8) & 0xff] ^
                        T4[a[(i + SC_3_e) % BC] & 0xff] ^
                        Ke[r][i];
            }
            // Temporary state becomes final state
            System.arraycopy(t, 0, a, 0, BC);
        }

        // Do the last round
        for (int i = 0; i < BC; i++) {
            // The last round uses S and the final key only, with no column mixing.
            int ki = Ke[ROUNDS][i];

            result[resultOffset + so++] = (byte) (S[(a[i] >>> 24) & 0xff] ^ (ki >>> 24));
            result[resultOffset + so++] = (byte) (S[(a[(i + SC_1_e) % BC] >>> 16) & 0xff] ^ (ki >>> 16));
            result[resultOffset + so++] = (byte) (S[(a[(i + SC_2_e) % BC] >>> 8) & 0xff] ^ (ki >>> 8));
            result[resultOffset + so++] = (byte) (S[a[(i + SC_3_e) % BC] & 0xff] ^ (ki));
        }
    }


	/**
	 * Reads 4 * BC bytes from cipherText at offset; resultOffset advances as bytes are written.
	 */
	void decryptBlock(byte[] cipherText, int offset, byte[] result, int resultOffset) {
        int C;

        if (BC == 4) {
            C = 0;
        } else {
            if (BC == 6) {
                C = 1;
            } else {
                C = 2;
            }
        }

        // make working copy of shifts based on the size of block
        int SC_1_e = shifts[C][1][1];
        // Decryption reads shift column 1 where encryption reads column 0.
        int SC_2_e = shifts[C][2][1];
        int SC_3_e = shifts[C][3][1];

        // Temporary copy holder
        int[] t = new int[BC];

        // Temporary state holder
        int[] a = new int[BC];

        int startOffset = 0;

        for (int i = 0; i < BC; i++) {
            //set in each of temp state and key in ints
            a[i] = (cipherText[offset + startOffset++] & 0xff) << 24 |
                    (cipherText[offset + startOffset++] & 0xff) << 16 |
                    (cipherText[offset + startOffset++] & 0xff) << 8 |
                    (cipherText[offset + startOffset++] & 0xff);

            //get xor key
            a[i] ^= Kd[0][i];

        }

        // Now apply round keys in successive order from 1 to ROUNDS-1
        for (int i = 1; i < ROUNDS; i++) {
            for (int j = 0; j < BC; j++) {

                // Do the shift rows & mix columns of state in one step
                t[j] = T5[(a[j] >>> 24) & 0xff]
                        ^ T6[(a[(j + SC_1_e) % BC] >>> 16) & 0xff]
                        ^ T7[(a[(j + SC_2_e) % BC] >>> 8) & 0xff]
                        ^ T8[a[(j + SC_3_e) % BC] & 0xff]
                        ^ Kd[i][j];
            }
            // Copy back only after the whole row is computed, since every t entry reads earlier a
            // entries.
            System.arraycopy(t, 0, a, 0, BC);
        }

        // last round: inverse S-box and final key xor

        for (int i = 0; i < BC; i++) {
            int ki = Kd[ROUNDS][i];
            result[resultOffset++] = (byte) (Si[(a[i] >>> 24) & 0xff] ^ (ki >>> 24));
            result[resultOffset++] = (byte) (Si[(a[(i + SC_1_e) % BC] >>> 16) & 0xff] ^ (ki >>> 16));
            result[resultOffset++] = (byte) (Si[(a[(i + SC_2_e) % BC] >>> 8) & 0xff] ^ (ki >>> 8));
            result[resultOffset++] = (byte) (Si[a[(i + SC_3_e) % BC] & 0xff] ^ (ki));
        }

    }
}
