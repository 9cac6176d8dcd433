package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.CipherProvider;

/**
 * Initializes the cipher in a background thread.
 */
class CipherInitThread extends Thread
{
    @Override
    public void run()
    {
        // This runs on its own thread, so cipher setup does not hold up the thread that starts it.
        CipherProvider.initCipher();
    }
}
