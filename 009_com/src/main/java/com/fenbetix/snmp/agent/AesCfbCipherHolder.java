/*
 * Gives each thread its own AES/CFB/NoPadding Cipher, because a Cipher holds per-operation state;
 * the first creation logs once and clears CryptoUtil._first, and failure yields null.
 */
package com.fenbetix.snmp.agent;

import javax.crypto.Cipher;

import com.fenbetix.util.Logger2;

class AesCfbCipherHolder extends ThreadLocal {
  protected synchronized Object initialValue() {
    boolean e = Pdu.isDisabled();
    try {
      Cipher c_aes = Cipher.getInstance("AES/CFB/NoPadding");

      if (e || CryptoUtil._first) {
        if (!e) {
          CryptoUtil._first = false;
        }

        Logger2.info( "Cipher initialized");

      }

      return c_aes;
    }
    catch (Exception ex) {

    }

    return null;
  }
}
