package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;

import javax.crypto.Cipher;

class DesNoPaddingCipherLocal extends ThreadLocal {
    /**
     * Gives each thread its own Cipher. CipherHelper._first is shared with the other holders, so
     * "Cipher initialized" is logged only once.
     */
    @Override
    protected synchronized Object initialValue() {

        try {
            Cipher m_inCipher = Cipher.getInstance("DES/CBC/NoPadding");
            if (CipherHelper._first) {
                CipherHelper._first = false;
                //only print once, so user can know that it is using Crypto
                Logger2.info("Cipher initialized");
            }
            return m_inCipher;
        } catch (Exception e) {
            Logger2.error(e);
        }


        // On failure get() returns null for this thread from then on, and no retry happens.
        return null;
    }
}
