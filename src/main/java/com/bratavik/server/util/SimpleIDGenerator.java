package com.bratavik.server.util;

import java.io.Serializable;
import java.security.SecureRandom;

/**
 * Generates ids that are unique within this server run and hard to guess, for the names of the
 * temporary files (charts, reports) the web tier hands out.
 */
public class SimpleIDGenerator implements Serializable {
    private static final long serialVersionUID = 1L;

    private final SecureRandom _random = new SecureRandom();
    private long _count;

    /** A random number in [0, 1). */
    public synchronized double generateDouble() {
        return _random.nextDouble();
    }

    /** A new id of letters and digits: a running count and a random part. */
    public synchronized String generateString() {
        _count++;
        return Long.toString(_count, 36) + Long.toString(_random.nextLong() & Long.MAX_VALUE, 36);
    }
}
