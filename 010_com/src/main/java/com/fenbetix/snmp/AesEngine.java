/*
 * Adds single-block encrypt and decrypt routines on top of the inherited engine state, reading
 * 4*BC bytes from one array and writing 4*BC bytes to another. Each direction packs the input into
 * big-endian ints XORed with round-key row 0, runs ROUNDS-1 table-lookup rounds whose column
 * offsets come from shifts, then a final substitution round keyed by row ROUNDS. Decryption
 * mirrors encryption with Kd, T5 to T8, Si and column 1 of shifts, and the two-argument overloads
 * use offset 0 in both arrays.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.RijndaelEngine;

class AesEngine extends RijndaelEngine
{
	AesEngine(String key)
	{
		super(key);
	}

    void encryptBlock(byte[] b1, byte[] b2)
    {
        this.encryptBlock(b1, 0, b2, 0);
    }

	
	void decryptBlock(byte[] b1, byte[] b2)
	{
		this.decryptBlock(b1, 0, b2, 0);
	}
	
	
	void encryptBlock(byte[] b1, int offset1, byte[] b2, int offset2) {	     
	    int j = 0;
	    // Picks the shifts row by block width: a BC of 4 gives row 0, 6 gives row 1, and any other
	    // value gives row 2.
	    int round = (BC == 4) ? 0 : ((BC == 6) ? 1 : 2);
	    int SC = shifts[round][1][0];
	    int SC2 = shifts[round][2][0];
	    int SC3 = shifts[round][3][0];
	    int[] tt = new int[BC];

	    // temporary work array
	    int[] a = new int[BC];
	    for (j = 0; j < BC; j++) { // plaintext to ints + key
	      // Four input bytes form one int, most significant first, so bytes 0x01, 0x02, 0x03, 0x04
	      // become 0x01020304 before the key XOR.
	      a[j] = (((b1[offset1++] & 0xff) << 24) | 
	          ((b1[offset1++] & 0xff) << 16) | 
	          ((b1[offset1++] & 0xff) << 8)  |
	          ((b1[offset1++] & 0xff)))
	          ^ Ke[0][j];
	    }

	    for (int r = 1; r < ROUNDS; r++) {
	      for (j = 0; j < BC; j++) {
	        tt[j] = T1[(a[j] >>> 24) & 0xff] ^
	             T2[(a[(j + SC) % BC] >>> 16) & 0xff] ^
	             T3[(a[(j + SC2) % BC] >>> 8) & 0xff] ^
	             T4[a[(j + SC3) % BC] & 0xff] ^
	             Ke[r][j];
	      }
	      // Results go to tt first because each column reads shifted columns of a; updating a in
	      // place would feed already-changed words into later columns of the same round.
	      System.arraycopy(tt, 0, a, 0, BC);
	    }

	    // last round
	    for (j = 0; j < BC; j++) {
	      tt[j] = Ke[ROUNDS][j];
	      b2[offset2++] = (byte)(S[(a[j] >>> 24) & 0xff] ^ (tt[j] >>> 24));
	      b2[offset2++] = (byte)(S[(a[(j + SC)%BC] >>> 16) & 0xff] ^ (tt[j] >>> 16));
	      b2[offset2++] = (byte)(S[(a[(j + SC2)%BC] >>> 8) & 0xff] ^ (tt[j] >>> 8));
	      b2[offset2++] = (byte)(S[a[(j + SC3)%BC] & 0xff] ^ tt[j]);
	    }  
	}
	

	
	void decryptBlock(byte[] b1, int offset1, byte[] b2, int offset2) {
	    int j = 0;
	    int round = (BC == 4) ? 0 : ((BC == 6) ? 1 : 2);
	    int SC = shifts[round][1][1];
	    int SC2 = shifts[round][2][1];
	    int SC3 = shifts[round][3][1];
	    int[] tt = new int[BC]; // temporary work array
	    int[] a = new int[BC]; // temporary work array
	    for (j = 0; j < BC; j++) { // ciphertext to ints + key
	      a[j] = (((b1[offset1++] & 0xff) << 24) | 
	          ((b1[offset1++] & 0xff) << 16) | 
	          ((b1[offset1++] & 0xff)   <<  8) |
	                     (b1[offset1++] & 0xff))
	          ^ Kd[0][j];
	    }

	    for (int r = 1; r < ROUNDS; r++) {
	      // apply round transforms
	      for (j = 0; j < BC; j++) {
	        tt[j] = T5[(a[j] >>> 24) & 0xff] ^
	             T6[(a[(j + SC) % BC] >>> 16) & 0xff] ^
	             T7[(a[(j + SC2) % BC] >>> 8) & 0xff] ^
	             T8[a[(j + SC3) % BC] & 0xff] ^
	             Kd[r][j];
	      }
	      System.arraycopy(tt, 0, a, 0, BC);
	    }

	    // last round
	    for (j = 0; j < BC; j++) {
	      tt[j] = Kd[ROUNDS][j];
	      b2[offset2++] = (byte)(Si[(a[j] >>> 24) & 0xff] ^ (tt[j] >>> 24));
	      b2[offset2++] = (byte)(Si[(a[(j + SC)%BC] >>> 16) & 0xff] ^ (tt[j] >>> 16));
	      b2[offset2++] = (byte)(Si[(a[(j + SC2)%BC] >>> 8) & 0xff] ^ (tt[j] >>> 8));
	      b2[offset2++] = (byte)(Si[a[(j + SC3)%BC] & 0xff] ^ tt[j]);
	    }        
	  }	
}
