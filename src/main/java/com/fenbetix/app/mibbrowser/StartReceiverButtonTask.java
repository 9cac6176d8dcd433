/*
 * Runnable queued by StartReceiverButtonListener that calls AppContext.startTrapReceiver when the
 * event dispatch thread runs it.
 */
package com.fenbetix.app.mibbrowser;

class StartReceiverButtonTask
implements Runnable {
    final StartReceiverButtonListener listener;

    StartReceiverButtonTask(StartReceiverButtonListener startReceiverButtonListener) {
        this.listener = startReceiverButtonListener;
    }

    @Override
    public void run() {
        AppContext.startTrapReceiver();
    }
}
