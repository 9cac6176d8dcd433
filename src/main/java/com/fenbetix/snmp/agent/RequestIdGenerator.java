/*
 * Hands out request IDs from one lazily created instance, counting up from a randomly seeded
 * starting value.
 */
package com.fenbetix.snmp.agent;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

class RequestIdGenerator {
  private static RequestIdGenerator _instance = null;

  private long _randomNumber;

  private RequestIdGenerator() {
    byte[] rand = new byte[8];
    try {
      SecureRandom.getInstance("SHA1PRNG").nextBytes(rand);
    } catch (NoSuchAlgorithmException e) {
      new Random().nextBytes(rand);
    }
    // Folds the random bytes into a long by repeated multiplying by 256, giving an unpredictable
    // start.
    _randomNumber = rand[0];

    for (int i = 0; i < 7; i++) {
      _randomNumber = _randomNumber * 256 + rand[i] + 128;
    }
  }

  public static RequestIdGenerator getInstance() {
    if (_instance == null) {
      _instance = new RequestIdGenerator();
    }
    return _instance;
  }

  public synchronized long getNext() {
    // Synchronized, so concurrent callers of the instance each get a distinct value.
    return _randomNumber++;
  }
}
