package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;

import javax.crypto.Cipher;

class AesCfbCipherHolder extends ThreadLocal {
    /**
     * Gives each thread its own Cipher. CipherHelper._first is shared with the other holders, so
     * only the first successful holder logs.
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

        // The exception is not logged. After a failure, get() keeps returning null for this
        // thread.
        return null;
    }
}
