/*
 * Supplies each thread a DES/CBC/PKCS5Padding Cipher on its first get(); a creation that finds
 * CipherProvider._first set clears it and logs one line.
 */
package com.fenbetix.snmp;

import javax.crypto.Cipher;

import com.fenbetix.util.Logger2;

class DesPkcs5CipherThreadLocal extends ThreadLocal{
        protected synchronized Object initialValue() {
            try {
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                if(CipherProvider._first) {
                    CipherProvider._first = false;
                    Logger2.info("Cipher initialized");
                }
                return cipher;
            } catch (Exception e) {
                // The exception is logged and null becomes this thread's value.
                Logger2.error(e);
                return null;
            }
        }
}
