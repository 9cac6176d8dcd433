package com.fenbetix.app.mibbrowser;

/**
 * Runnable that opens the trap receiver through MibBrowserMenus.
 */
class TrapReceiverRunner implements Runnable
{

    public void run()
    {
        MibBrowserMenus.showTrapReceiver();
    }

}
