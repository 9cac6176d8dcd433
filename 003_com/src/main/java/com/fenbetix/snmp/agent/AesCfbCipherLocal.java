/*
 * Supplies a per-thread AES/CFB/NoPadding Cipher, created lazily on first get(). Shared
 * CipherState._first logs initialization once; failures give null.
 */
package com.fenbetix.snmp.agent;

import javax.crypto.Cipher;

class AesCfbCipherLocal extends ThreadLocal {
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
            return null;
        }

    }
}
