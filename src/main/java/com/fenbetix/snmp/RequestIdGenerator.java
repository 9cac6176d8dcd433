/*
 * Hands out request ids from one lazily created shared instance, seeded from random bytes and then
 * counting up by one per call.
 */
package com.fenbetix.snmp;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

class RequestIdGenerator
{
	private long _randomNumber;

	private static RequestIdGenerator _instance = null;

	private RequestIdGenerator()
	{
		byte[] r = new byte[8];
		try
		{
			// If the SHA1PRNG algorithm is unavailable, the catch falls back to java.util.Random.
			SecureRandom.getInstance("SHA1PRNG").nextBytes(r);
		}
		catch(NoSuchAlgorithmException e)
		{
			new Random().nextBytes(r);
		}
		_randomNumber = r[0];
		for(int p= 0; p < 7; p++)
			_randomNumber = (_randomNumber  * 256) + r[p] + 128;
	}

	public static RequestIdGenerator getInstance()
	{
		if(_instance == null)
		{
			_instance = new RequestIdGenerator();
		}

		return _instance;
	}

	public synchronized long getNext()
	{
		// Returns the current value and then advances it, under the instance lock, so concurrent
		// callers get distinct ids.
		return _randomNumber++;
	}

}
