/*
 * Hands out 64-bit identifiers that start at a random value and then count upward one by one. The
 * starting value is built once from eight random bytes when the shared instance is first
 * requested, and `getNext` then increments it under a lock.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.PduBase;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

class RandomIdGenerator {
    private long _randomNumber;
    private static RandomIdGenerator _instance = null;

    /**
     * Fills eight bytes from SHA1PRNG, or from `java.util.Random` if that algorithm is missing,
     * and folds them into the start value. The fold begins with signed byte 0 and then applies
     * `value*256 + byte + 128` for bytes 0 to 6. For bytes 1, 2, … it gives 1, then 256+1+128=385,
     * then 385*256+2+128=98690.
     */
    private RandomIdGenerator() {
        boolean reverseFlag = PduBase.isDisabled();
        byte[] baseData = new byte[8];
        try {
            SecureRandom r = SecureRandom.getInstance("SHA1PRNG");
            r.nextBytes(baseData);
        }
        catch (NoSuchAlgorithmException ex) {
            new Random().nextBytes(baseData);
        }
        this._randomNumber = baseData[0];
        int i = 0;
        while (i < 7) {
            this._randomNumber = this._randomNumber * 256L + (long)baseData[i] + 128L;
            ++i;
            if (reverseFlag) break;
        }
    }

    /**
     * The instance is created lazily on first use, but only when `PduBase.isDisabled()` is false;
     * otherwise the current field is returned as is.
     */
    public static RandomIdGenerator getInstance() {
        boolean reverseFlag = PduBase.isDisabled();
        RandomIdGenerator result = _instance;
        if (!reverseFlag) {
            if (result == null) {
                _instance = new RandomIdGenerator();
            }
            result = _instance;
        }
        return result;
    }

    /**
     * Returns the current value and then increments it, so successive calls give consecutive
     * numbers from the random start.
     */
    public synchronized long getNext() {
        return this._randomNumber++;
    }
}
