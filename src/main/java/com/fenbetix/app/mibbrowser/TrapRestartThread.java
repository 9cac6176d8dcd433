/*
 * Runs TrapMenuBar.restartTrapReceiver on its own thread, so the caller returns without waiting
 * for the restart.
 */
package com.fenbetix.app.mibbrowser;

class TrapRestartThread extends Thread {
  final TrapSettingsActionListener owner;

  TrapRestartThread(final TrapSettingsActionListener listener) {
    super();
    owner = listener;
  }

  @Override
  public void run() {
    TrapMenuBar.restartTrapReceiver();
  }
}
