/*
 * Hands out request ids from one lazily created instance, seeded from random bytes and counting up
 * by one per call.
 */
package com.fenbetix.snmp;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

class RequestIdGenerator {
    private long _randomNumber;

    private RequestIdGenerator() {
	byte[] array = new byte[8];


	try {
	    SecureRandom prng = SecureRandom.getInstance("SHA1PRNG");
	    prng.nextBytes(array);
	}
	catch (NoSuchAlgorithmException ex) {
	    // Used only when the SHA1PRNG algorithm is unavailable.
	    Random rand = new Random();
	    rand.nextBytes(array);
	}

	_randomNumber = array[0];
	for (int i = 0; i < 7; i++) {
	    // Adding 0x80 maps each signed byte from -128..127 to 0..255 before it is appended as a
	    // base-256 digit.
	    _randomNumber = _randomNumber * 0x100 + array[i] + 0x80;
	}
    }
    private static RequestIdGenerator _instance = null;
    public static RequestIdGenerator getInstance() {
	if (_instance == null) {
	    _instance = new RequestIdGenerator();
	}
	return _instance;
    }
    /**
     * Synchronized so concurrent callers never receive the same value.
     */
    public synchronized long getNext() {
	return _randomNumber++;
    }

}
