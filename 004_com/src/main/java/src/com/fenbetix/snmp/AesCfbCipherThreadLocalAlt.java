/*
 * Keeps one AES/CFB/NoPadding Cipher per thread, built on that thread's first get(); whichever
 * creation finds CipherProvider._first set clears it and logs.
 */
package com.fenbetix.snmp;

import javax.crypto.Cipher;

import com.fenbetix.util.Logger2;

class AesCfbCipherThreadLocalAlt extends ThreadLocal {
    protected synchronized Object initialValue() {
        try {
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            if (CipherProvider._first) {
                CipherProvider._first = false;
                Logger2.info("Cipher initialized");
            }
            return cipher;
        } catch (Exception exception1) {
            // Any lookup error is swallowed unlogged, leaving null as this thread's cipher.
            return null;
        }
    }
}
