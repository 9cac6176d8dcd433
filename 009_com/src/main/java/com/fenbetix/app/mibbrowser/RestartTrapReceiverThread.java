/*
 * Restarts the trap receiver through TrapMenuBar on a separate thread; run never uses the stored
 * listener.
 */
package com.fenbetix.app.mibbrowser;

class RestartTrapReceiverThread extends Thread
{
  final GeneralSettingsActionListener listener;

  RestartTrapReceiverThread(GeneralSettingsActionListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    TrapMenuBar.restartTrapReceiver();
  }
}
