/*
 * When started, runs dp.restartTrapReceiver on its own thread rather than the starting one.
 */
package com.fenbetix.app.mibbrowser;

class RestartTrapReceiverThread extends Thread
{
    final mk owner;

    RestartTrapReceiverThread(mk parent)
    {
        owner = parent;
    }

    @Override
    public void run() {
        dp.restartTrapReceiver();
    }
}
