package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;

import javax.crypto.Cipher;

/**
 * Provides a DES/CBC cipher per thread.
 */
final class DesCipherThreadLocal  extends ThreadLocal
{
    @Override
    protected synchronized Object initialValue()
    {
        try
        {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // logged only for the first cipher
            if (LogFlags.firstCipherInit)
            {
                LogFlags.firstCipherInit = false;
                Logger.info("Cipher initialized");
            }
            return cipher;
        }
        catch (Exception ex)
        {
            Logger.error(ex);
            return null;
        }
    }


}
