package com.fenbetix.app.mibbrowser;

/**
 * Runnable that opens the trap receiver through MenuManager.
 */
class TrapReceiverRunner implements Runnable
{

    public void run()
    {
        MenuManager.showTrapReceiver();
    }

}
