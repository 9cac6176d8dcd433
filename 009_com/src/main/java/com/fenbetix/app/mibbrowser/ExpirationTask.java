/*
 * Timer task that checks the trial on every run: while the trial is valid nothing happens,
 * otherwise it cancels monitoring and then runs the expiration handler.
 */
package com.fenbetix.app.mibbrowser;

import java.util.TimerTask;

class ExpirationTask extends TimerTask
{
  final Runnable expirationHandler;
  final TrialChecker checker;

  ExpirationTask(TrialChecker checker, Runnable expirationHandler)
  {
    this.checker = checker;
    this.expirationHandler = expirationHandler;
  }

  @Override
  public void run()
  {
    String[] state = RuntimeState.getState();
    if ((state == null) && (this.checker.isTrialValid())) {
      return;
    }
    this.checker.cancelMonitoring();
    this.expirationHandler.run();
  }
}
