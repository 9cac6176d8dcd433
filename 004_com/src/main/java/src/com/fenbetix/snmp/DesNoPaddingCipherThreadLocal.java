/*
 * Holds a per-thread DES/CBC/NoPadding Cipher, built on first get(); the shared
 * CipherProvider._first flag is cleared and logged on a creation that finds it set.
 */
package com.fenbetix.snmp;

import javax.crypto.Cipher;

import com.fenbetix.util.Logger2;

class DesNoPaddingCipherThreadLocal extends ThreadLocal {
    protected synchronized Object initialValue() {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            if (CipherProvider._first) {
                CipherProvider._first = false;
                Logger2.info("Cipher initialized");
            }
            return cipher;
        } catch (Exception exception) {
            // Unlike the AES variants, the failure is logged before null is returned.
            Logger2.error(exception);
            return null;
        }
    }
}
