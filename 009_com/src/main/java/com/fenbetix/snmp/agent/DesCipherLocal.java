/*
 * Gives each thread its own DES/CBC/PKCS5Padding Cipher, because a Cipher instance keeps
 * per-operation state. Since initialValue is synchronized on this holder, threads check and clear
 * the shared CryptoUtil._first flag one at a time, so the log line appears once.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.PduBase;
import javax.crypto.Cipher;

import com.fenbetix.util.Logger2;

class DesCipherLocal extends ThreadLocal {
    protected synchronized Object initialValue() {
        boolean e = PduBase.isDisabled();
        try {
            Cipher c_des = Cipher.getInstance("DES/CBC/PKCS5Padding");

            if (e || CryptoUtil._first) {
                if (!e) {
                    CryptoUtil._first = false;
                }

                Logger2.info( "Cipher initialized");

            }

            return c_des;
        }
        catch (Exception ex) {
            // The failure is logged rather than thrown, so get() returns null to the caller.
            Logger2.error(ex);
        }

        return null;
    }
}
