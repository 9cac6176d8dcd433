package com.fenbetix.protocol.snmp;

/**
 * One-time log switches of the SNMPv3 privacy ciphers: each is set until the first cipher of its
 * kind is made, so that only the first initialization is logged.
 */
final class LogFlags {
    /** Set until the first AES cipher is made. */
    static boolean logCipherInit = true;

    /** Set until the first DES cipher is made. */
    static boolean firstCipherInit = true;

    private LogFlags() {
    }
}
