/*
 * Runnable that asks its owner to show the splash screen when run.
 */
package com.fenbetix.agentbuilder.dialog;

class SplashRunnable
  implements Runnable
{
  final ErrorMessage owner;

  SplashRunnable(ErrorMessage owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    owner.showSplashScreen();
  }
}
