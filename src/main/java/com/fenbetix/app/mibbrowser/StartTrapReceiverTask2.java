/*
 * Runnable queued by StartTrapReceiverAction2 that starts the trap receiver; the stored action is
 * never used.
 */
package com.fenbetix.app.mibbrowser;

class StartTrapReceiverTask2 implements Runnable
{
  final StartTrapReceiverAction2 action;

  StartTrapReceiverTask2(StartTrapReceiverAction2 action)
  {
    this.action = action;
  }

  @Override
  public void run()
  {
    TrapMenuBar.startTrapReceiver();
  }
}
