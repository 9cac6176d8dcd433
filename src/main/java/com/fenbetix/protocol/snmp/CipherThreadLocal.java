/*
 * Gives each thread its own AES/CFB/NoPadding Cipher, created on the thread's first get, because
 * Cipher objects are not thread-safe. If creation fails, get returns null for that thread.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;

import javax.crypto.Cipher;

final class CipherThreadLocal extends ThreadLocal
{
    @Override
    protected synchronized Object initialValue()
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");

            if (LogFlags.logCipherInit)
            {
            	LogFlags.logCipherInit = false;
                Logger.info("Cipher initialized");
            }

            return cipher;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
