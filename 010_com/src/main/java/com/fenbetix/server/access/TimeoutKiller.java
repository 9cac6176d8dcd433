/*
 * Marks the runner as timed out, then forcibly destroys its process if one is set.
 */
package com.fenbetix.server.access;

class TimeoutKiller implements Runnable {
  final CommandRunner runner;

  TimeoutKiller(CommandRunner proc) {
    this.runner = proc;
  }

  @Override
  public void run() {
    this.runner.timedOut = true;
    Process proc = this.runner.process;
    if (proc != null) {
      proc.destroyForcibly();
    }
  }
}
