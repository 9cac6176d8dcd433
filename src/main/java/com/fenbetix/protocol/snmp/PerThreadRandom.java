package com.fenbetix.protocol.snmp;

import java.util.Random;

/**
 * ThreadLocal memoization of Random
 * <p><b>Thread Safety:</b>
 *  We use the java.util.Random class to generate the random number.
*/
final class PerThreadRandom extends ThreadLocal
{
  /**
   * Each thread gets its own Random, seeded with the current time. Threads that start in the same
   * millisecond get the same sequence.
   */
  @Override
  protected synchronized Object initialValue()
  {
    return new Random(System.currentTimeMillis());
  }

}
