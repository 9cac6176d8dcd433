package com.fenbetix.app.mibbrowser;

import java.util.TimerTask;

/**
* TrialMonitorTask cancels monitoring and runs the expiration handler unless the trial check passes.
*/
class TrialMonitorTask extends TimerTask { 

  final TrialManager trialManager;
  final Runnable expirationHandler;

  TrialMonitorTask(TrialManager trialManager, Runnable exphandler) {
    this.trialManager = trialManager;
    this.expirationHandler = exphandler;
  }

  /**
   * Only a mode code of 0 with a passing trial check leaves monitoring running. Every other case
   * cancels monitoring first, then runs the expiration handler.
   */
  public void run(){
    int mode = BuildMode.getModeCode();
    if(mode == 0) {
      boolean passed = trialManager.performTrialCheck();
      if (passed) {
        return;
      }
    }
    
    trialManager.cancelMonitoring();
    expirationHandler.run();
  }
}
