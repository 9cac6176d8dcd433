/*
 * Decrypts single blocks with the Rijndael round structure, using the decryption round keys Kd and
 * lookup tables inherited from RijndaelEngine; a block is BC four-byte words and ROUNDS sets the
 * round count.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.RijndaelEngine;

class BlockCipher extends RijndaelEngine {
   BlockCipher(String keyHex) {
      super(keyHex);
   }

   void decryptBlock(byte[] input, byte[] result) {
      this.decryptBlockAt(input, 0, result, 0);
   }

   void decryptBlockAt(byte[] input, int pos, byte[] result, int pos2) {
      // Picks the shifts row from the block size: BC 4 uses row 0, BC 6 row 1, any other value row
      // 2.
      int t1 = this.BC == 4?0:(this.BC == 6?1:2);
      int t2 = shifts[t1][1][1];
      int t3 = shifts[t1][2][1];
      int t4 = shifts[t1][3][1];
      int[] temp = new int[this.BC];
      int[] tt = new int[this.BC];
      int i = 0;

      int k;
      while(i < this.BC) {
         // Packs bytes big-endian into words, so input needs 4*BC bytes from pos and result takes
         // 4*BC bytes from pos2, e.g. 16 for BC 4.
         tt[i] = ((input[pos++] & 255) << 24 | (input[pos++] & 255) << 16 | (input[pos++] & 255) << 8 | input[pos++] & 255) ^ Kd[0][i];
         ++i;
      }

      for(int r = 1; r < this.ROUNDS; ++r) {
         for(i = 0; i < this.BC; ++i) {
            temp[i] = T5[tt[i] >>> 24 & 255] ^ T6[tt[(i + t2) % this.BC] >>> 16 & 255] ^ T7[tt[(i + t3) % this.BC] >>> 8 & 255] ^ T8[tt[(i + t4) % this.BC] & 255] ^ Kd[r][i];
         }

         System.arraycopy(temp, 0, tt, 0, this.BC);
      }

      for(i = 0; i < this.BC; ++i) {
         k = Kd[this.ROUNDS][i];
         result[pos2++] = (byte)(Si[tt[i] >>> 24 & 255] ^ k >>> 24);
         result[pos2++] = (byte)(Si[tt[(i + t2) % this.BC] >>> 16 & 255] ^ k >>> 16);
         result[pos2++] = (byte)(Si[tt[(i + t3) % this.BC] >>> 8 & 255] ^ k >>> 8);
         result[pos2++] = (byte)(Si[tt[(i + t4) % this.BC] & 255] ^ k);
      }

   }
}
