package com.fenbetix.snmp;

import javax.crypto.Cipher;

import com.fenbetix.util.Logger2;

/**
 * Gives each thread its own padded DES-CBC Cipher, since Cipher instances keep state between
 * calls.
 */
class DesPaddedCipherLocal extends ThreadLocal {
    @Override
    protected synchronized Object initialValue() {
        Logger2[] sentinel = PduBase.getSentinel();
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // CryptoHelper._first is shared by all cipher locals, so "Cipher initialized" is
            // logged only once.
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
        } catch (Exception e) {
            Logger2.error(e);
            // On failure, get() returns null to the caller for this thread.
            return null;
        }
    }
}
