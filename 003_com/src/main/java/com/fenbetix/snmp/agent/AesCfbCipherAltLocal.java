/*
 * Gives each calling thread its own AES/CFB/NoPadding Cipher, built on that thread's first get().
 * The shared CipherState._first flag lets "Cipher initialized" be logged once.
 */
package com.fenbetix.snmp.agent;

import javax.crypto.Cipher;

class AesCfbCipherAltLocal extends ThreadLocal {
    protected synchronized Object initialValue() {
        try {
            Cipher c =
                    Cipher.getInstance("AES/CFB/NoPadding");


            if (CipherState._first) {
                CipherState._first = false;
                com.fenbetix.util.Logger2.info("Cipher initialized");
            }

            return c;
        }catch (Exception e) {
            // The thread then holds null as its value.
            return null;
        }

    }
}
