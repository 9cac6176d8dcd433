/*
 * Hands each thread its own DES/CBC/PKCS5Padding Cipher, made on first get(). CipherState._first,
 * shared across cipher holders, logs initialization once. Exceptions are logged and yield null.
 */
package com.fenbetix.snmp.agent;

import javax.crypto.Cipher;

class DesPkcs5CipherLocal extends ThreadLocal {
    protected synchronized Object initialValue() {
        try {
            Cipher c =
            Cipher.getInstance("DES/CBC/PKCS5Padding");

            if (CipherState._first) {
                CipherState._first = false;
                com.fenbetix.util.Logger2.info("Cipher initialized");
            }

            return c;
         }catch (Exception e){
            com.fenbetix.util.Logger2.error(e);
            return null;
        }

    }
}
