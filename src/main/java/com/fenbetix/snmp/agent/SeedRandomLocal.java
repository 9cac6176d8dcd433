/*
 * Gives each thread a time-seeded Random; threads first calling get in the same millisecond get
 * equal sequences.
 */
package com.fenbetix.snmp.agent;

import java.util.Random;

// For thread safety
class SeedRandomLocal extends ThreadLocal {

    protected
    synchronized
    Object initialValue() {
        return new Random(System.currentTimeMillis());
    }
}
