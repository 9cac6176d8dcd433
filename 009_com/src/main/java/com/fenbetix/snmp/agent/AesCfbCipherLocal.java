/*
 * Gives each thread its own AES/CFB/NoPadding Cipher, logging "Cipher initialized" while
 * CryptoUtil._first is set, then clearing it; if the cipher cannot be created, the thread gets
 * null.
 */
package com.fenbetix.snmp.agent;

import javax.crypto.Cipher;

import com.fenbetix.util.Logger2;

class AesCfbCipherLocal extends ThreadLocal {
  protected synchronized Object initialValue() {
    boolean e = Pdu.isDisabled();
    try {
      Cipher c_des = Cipher.getInstance("AES/CFB/NoPadding");

      if (e || CryptoUtil._first) {
        if (!e) {
          CryptoUtil._first = false;
        }

        Logger2.info( "Cipher initialized");

      }

      return c_des;
    }
    catch (Exception ex) {

    }

    return null;
  }
}
