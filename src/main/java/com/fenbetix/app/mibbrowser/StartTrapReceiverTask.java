package com.fenbetix.app.mibbrowser;

class StartTrapReceiverTask
    implements Runnable
{

    StartTrapReceiverTask(StartTrapReceiverAction startTrapReceiverAction)
    {
        this.action = startTrapReceiverAction;
    }

    /**
     * Starts the trap receiver through AppContext on the event thread.
     */
    public void run()
    {
        AppContext.startTrapReceiver();
    }

    final StartTrapReceiverAction action;

}
