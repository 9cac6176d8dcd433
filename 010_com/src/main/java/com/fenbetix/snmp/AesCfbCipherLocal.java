/*
 * Gives each thread its own AES cipher in CFB mode without padding, made on that thread's first
 * get(). When PduBase.getSentinel() is non-null, only a creation that finds CryptoHelper._first
 * true logs, then clears that shared flag.
 */
package com.fenbetix.snmp;

import javax.crypto.Cipher;

import com.fenbetix.util.Logger2;

class AesCfbCipherLocal extends ThreadLocal {
    @Override
    protected synchronized Object initialValue() {
        Logger2[] sentinel = PduBase.getSentinel();
        try {
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            boolean first = CryptoHelper._first;
            if (sentinel != null) {
                if (!first) {
                    return cipher;
                }
                first = false;
            }
            CryptoHelper._first = first;
            Logger2.info("Cipher initialized");
            return cipher;
        } catch (Exception exception) {
            return null;
        }
    }
}
