/*
 * Runnable queued by StartReceiverActionListener; when run on the event thread it calls the static
 * TrapMenuBar.startTrapReceiver.
 */
package com.fenbetix.app.mibbrowser;

class StartReceiverTask
implements Runnable {
    final StartReceiverActionListener listener;

    StartReceiverTask(StartReceiverActionListener startReceiverActionListener) {
        this.listener = startReceiverActionListener;
    }

    @Override
    public void run() {
        TrapMenuBar.startTrapReceiver();
    }
}
