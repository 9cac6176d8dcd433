/*
 * Logs the trial failure, shuts the network server down and then ends the JVM with status 1.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrialManager;
import com.fenbetix.util.Logger2;

class TrialFailureShutdown implements Runnable {

  @Override
  public void run() {
    Logger2.error(TrialManager.getFailureMessage() + " Stopping server.");

    NetworkServer.getInstance().shutdown();

    System.exit(1);
  }
}
