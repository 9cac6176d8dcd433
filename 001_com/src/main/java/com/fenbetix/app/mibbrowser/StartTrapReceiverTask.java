/*
 * Runnable that calls TrapReceiverPanel.startTrapReceiver when run, and holds the
 * DeferredInvokeAction it was created with.
 */
package com.fenbetix.app.mibbrowser;

class StartTrapReceiverTask implements Runnable {

  final DeferredInvokeAction owner;

  StartTrapReceiverTask(DeferredInvokeAction owner) {
    this.owner = owner;
  }

  public void run() {
    TrapReceiverPanel.startTrapReceiver();
  }

}
