/*
 * Gives each thread its own DES/CBC/NoPadding Cipher, whose input must be a multiple of the 8-byte
 * DES block. The synchronized initialValue clears CryptoUtil._first once, limiting the log line.
 */
package com.fenbetix.snmp.agent;

import javax.crypto.Cipher;

import com.fenbetix.util.Logger2;

class DesNoPaddingCipherLocal extends ThreadLocal {
    protected synchronized Object initialValue() {
        boolean e = Pdu.isEnabled();
        try {
            Cipher c_desNoPad = Cipher.getInstance("DES/CBC/NoPadding");

            if (!e || CryptoUtil._first) {
                if (e) {
                    CryptoUtil._first = false;
                }

                Logger2.info( "Cipher initialized");

            }

            return c_desNoPad;
        }
        catch (Exception ex) {
            Logger2.error(ex);
        }

        return null;
    }
}
