package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;

import javax.crypto.Cipher;

class DesPkcs5CipherLocal extends ThreadLocal {
    /**
     * Each thread gets its own Cipher, since a Cipher instance carries state. CipherHelper._first
     * is shared with the other cipher holders, so the message is logged once in total.
     */
    @Override
    protected synchronized Object initialValue() {

        try {
            Cipher m_inCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            if (CipherHelper._first) {
                CipherHelper._first = false;
                //only print once, so user can know that it is using Crypto
                Logger2.info("Cipher initialized");
            }
            return m_inCipher;
        } catch (Exception e) {
            Logger2.error(e);
        }

        // On failure this thread's value stays null. ThreadLocal does not call initialValue again
        // for that thread.
        return null;
    }
}
