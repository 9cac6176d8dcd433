/*
 * Runnable whose run starts the trap receiver through MainMenuBar.startTrapReceiver; it holds a
 * DeferredActionListener2 given at construction.
 */
package com.fenbetix.app.mibbrowser;

class TrapStartTask
  implements Runnable
{
  final DeferredActionListener2 owner;

  TrapStartTask(DeferredActionListener2 a_owner)
  {
    this.owner = a_owner;
  }

  public void run()
  {
    MainMenuBar.startTrapReceiver();
  }
}
