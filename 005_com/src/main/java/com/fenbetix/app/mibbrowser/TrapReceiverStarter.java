/*
 * Runnable whose run() starts the trap receiver through the static RulesPanel.startTrapReceiver.
 */
package com.fenbetix.app.mibbrowser;

class TrapReceiverStarter implements Runnable {

    final InvokeLaterActionListener2 parent;

  TrapReceiverStarter(InvokeLaterActionListener2 parent) {
    this.parent = parent;
  }
  
    public void run() {
        RulesPanel.startTrapReceiver();     
    }
}
