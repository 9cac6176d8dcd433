package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;

import javax.crypto.Cipher;

class AesCfbCipherLocal extends ThreadLocal {
    /**
     * Gives each thread its own Cipher. The log flag CipherHelper._first is shared with the DES
     * holders.
     */
    @Override
    protected synchronized Object initialValue() {

        try {
            Cipher m_inCipher = Cipher.getInstance("AES/CFB/NoPadding");
            if (CipherHelper._first) {
                CipherHelper._first = false;
                //only print once, so user can know that it is using Crypto
                Logger2.info("Cipher initialized");
            }
            return m_inCipher;
        } catch (Exception e) {
            // cipher not available; ignored

        }

        // The exception is dropped without logging. This thread then keeps getting null from
        // get().
        return null;
    }
}
