/*
 * Runnable whose run starts the trap receiver through the static TrapReceiverControl.
 */
package com.fenbetix.app.mibbrowser;

class TrapReceiverStarter implements Runnable
{
    final TrapViewer owner;

    TrapReceiverStarter(TrapViewer owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        TrapReceiverControl.startTrapReceiver();
    }

}
