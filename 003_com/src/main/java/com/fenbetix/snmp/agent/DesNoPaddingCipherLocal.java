/*
 * Hands each thread its own DES/CBC/NoPadding Cipher on its first get(). CipherState._first,
 * shared with the other cipher holders, limits the init log to once. Errors are logged and give
 * null.
 */
package com.fenbetix.snmp.agent;

import javax.crypto.Cipher;

class DesNoPaddingCipherLocal extends ThreadLocal {

    protected synchronized Object initialValue() {
        try {
            Cipher c = Cipher.getInstance("DES/CBC/NoPadding");

            if (CipherState._first) {
                CipherState._first = false;
                com.fenbetix.util.Logger2.info("Cipher initialized");
            }

            return c;
        } catch (Exception e) {
            com.fenbetix.util.Logger2.error(e);
            return null;
        }
    }
}
