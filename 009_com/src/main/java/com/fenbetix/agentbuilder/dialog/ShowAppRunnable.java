/*
 * Shows the main application window first, then hides the splash screen, both through the owner.
 */
package com.fenbetix.agentbuilder.dialog;

class ShowAppRunnable
  implements Runnable
{
  final ErrorMessage owner;

  ShowAppRunnable(ErrorMessage owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    owner.showUIApp();
    owner.hideSplash();
  }
}
