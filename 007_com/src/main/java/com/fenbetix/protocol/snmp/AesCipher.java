/*
 * Encrypts and decrypts one Rijndael block at a time with table lookups, using the round keys,
 * lookup tables and shift offsets inherited from RijndaelEngine, which the key given to the
 * constructor sets up. encrypt and decrypt handle a whole block at offset 0, while encryptBlock
 * and decryptBlock take offsets. Each block method first loads the input as big-endian words XORed
 * with the first round key. It then runs the full rounds through four lookup tables and ends with
 * a round that uses only the S-box and the last round key.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.RijndaelEngine;

class AesCipher extends RijndaelEngine {
   AesCipher(String key) {
      super(key);
   }

   /**
    * in and out each need at least 4 * blockCount bytes from index 0. The same array may be passed
    * for both, because the whole input is read into state before any output byte is written.
    */
   void encrypt(byte[] in, byte[] out) {
      this.encryptBlock(in, 0, out, 0);
   }

   void decrypt(byte[] in, byte[] out) {
      this.decryptBlock(in, 0, out, 0);
   }

   void encryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) {
      boolean flag = BuildFlags.flowFlag;
      // Picks the shift row for a block of 4, 6 or any other number of 32-bit columns. Column 0 of
      // each shift entry is used for encryption and column 1 for decryption.
      int shiftRow = this.blockCount == 4 ? 0 : (this.blockCount == 6 ? 1 : 2);
      int shift1 = this.shifts[shiftRow][1][0];
      int shift2 = this.shifts[shiftRow][2][0];
      int shift3 = this.shifts[shiftRow][3][0];
      int[] next = new int[this.blockCount];
      int[] state = new int[this.blockCount];
      int word = 0;

      while (word < this.blockCount) {
         // Packs four input bytes big-endian into one column. Masking with 255 stops sign
         // extension, so byte -1 adds 0xFF rather than 0xFFFFFFFF.
         state[word] = ((in[inOffset++] & 255) << 24 | (in[inOffset++] & 255) << 16 | (in[inOffset++] & 255) << 8 | in[inOffset++] & 255)
               ^ this.encryptRoundKeys[0][word];
         ++word;
         if (flag) {
            break;
         }
      }

      int round = 1;

      while (round < this.rounds) {
         int column = 0;

         while (column < this.blockCount) {
            // Each new column takes the top byte of its own column and bytes 2, 1 and 0 of the
            // columns shift1, shift2 and shift3 places further on, wrapping modulo blockCount;
            // with 4 columns and a shift of 3, column 2 reads column 1. Results go into next
            // because later columns still need the old state.
            next[column] = encT0[state[column] >>> 24 & 255] ^ encT1[state[(column + shift1) % this.blockCount] >>> 16 & 255]
                  ^ encT2[state[(column + shift2) % this.blockCount] >>> 8 & 255] ^ encT3[state[(column + shift3) % this.blockCount] & 255] ^ this.encryptRoundKeys[round][column];
            ++column;
            if (flag) {
               break;
            }
         }

         System.arraycopy(next, 0, state, 0, this.blockCount);
         ++round;
         if (flag) {
            break;
         }
      }

      int column = 0;

      while (column < this.blockCount) {
         // The final round has no table mixing, so each byte goes through the S-box alone and is
         // XORed with the matching byte of the last round key.
         int roundKey = this.encryptRoundKeys[this.rounds][column];
         out[outOffset++] = (byte) (sBox[state[column] >>> 24 & 255] ^ roundKey >>> 24);
         out[outOffset++] = (byte) (sBox[state[(column + shift1) % this.blockCount] >>> 16 & 255] ^ roundKey >>> 16);
         out[outOffset++] = (byte) (sBox[state[(column + shift2) % this.blockCount] >>> 8 & 255] ^ roundKey >>> 8);
         out[outOffset++] = (byte) (sBox[state[(column + shift3) % this.blockCount] & 255] ^ roundKey);
         ++column;
         if (flag) {
            break;
         }
      }
   }

   void decryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) {
      boolean flag = BuildFlags.flowFlag;
      int shiftRow = this.blockCount == 4 ? 0 : (this.blockCount == 6 ? 1 : 2);
      // Mirrors encryptBlock with the decryption shifts, tables, inverse S-box and
      // decryptRoundKeys. The keys are read from index 0 up to rounds, so they must already be
      // stored in the order decryption applies them.
      int shift1 = this.shifts[shiftRow][1][1];
      int shift2 = this.shifts[shiftRow][2][1];
      int shift3 = this.shifts[shiftRow][3][1];
      int[] next = new int[this.blockCount];
      int[] state = new int[this.blockCount];
      int word = 0;

      while (word < this.blockCount) {
         state[word] = ((in[inOffset++] & 255) << 24 | (in[inOffset++] & 255) << 16 | (in[inOffset++] & 255) << 8 | in[inOffset++] & 255)
               ^ this.decryptRoundKeys[0][word];
         ++word;
         if (flag) {
            break;
         }
      }

      int round = 1;

      while (round < this.rounds) {
         int column = 0;

         while (column < this.blockCount) {
            next[column] = decT0[state[column] >>> 24 & 255] ^ decT1[state[(column + shift1) % this.blockCount] >>> 16 & 255]
                  ^ decT2[state[(column + shift2) % this.blockCount] >>> 8 & 255] ^ decT3[state[(column + shift3) % this.blockCount] & 255] ^ this.decryptRoundKeys[round][column];
            ++column;
            if (flag) {
               break;
            }
         }

         System.arraycopy(next, 0, state, 0, this.blockCount);
         ++round;
         if (flag) {
            break;
         }
      }

      int column = 0;

      while (column < this.blockCount) {
         int roundKey = this.decryptRoundKeys[this.rounds][column];
         out[outOffset++] = (byte) (inverseSBox[state[column] >>> 24 & 255] ^ roundKey >>> 24);
         out[outOffset++] = (byte) (inverseSBox[state[(column + shift1) % this.blockCount] >>> 16 & 255] ^ roundKey >>> 16);
         out[outOffset++] = (byte) (inverseSBox[state[(column + shift2) % this.blockCount] >>> 8 & 255] ^ roundKey >>> 8);
         out[outOffset++] = (byte) (inverseSBox[state[(column + shift3) % this.blockCount] & 255] ^ roundKey);
         ++column;
         if (flag) {
            break;
         }
      }
   }
}
