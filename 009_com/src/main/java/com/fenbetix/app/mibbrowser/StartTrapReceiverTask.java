package com.fenbetix.app.mibbrowser;

class StartTrapReceiverTask
    implements Runnable
{

    StartTrapReceiverTask(StartTrapReceiverAction startTrapReceiverAction)
    {
        this.action = startTrapReceiverAction;
    }

    /**
     * Starts the trap receiver through MainContext on the event thread.
     */
    public void run()
    {
        MainContext.startTrapReceiver();
    }

    final StartTrapReceiverAction action;

}
