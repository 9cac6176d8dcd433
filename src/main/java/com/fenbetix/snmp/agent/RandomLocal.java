/*
 * Gives each thread its own Random, seeded with the current time in milliseconds.
 */
package com.fenbetix.snmp.agent;

import java.util.Random;

class RandomLocal extends ThreadLocal {
    protected
    synchronized
    Object initialValue() {
        return (new Random(System.currentTimeMillis()));
    }
}
