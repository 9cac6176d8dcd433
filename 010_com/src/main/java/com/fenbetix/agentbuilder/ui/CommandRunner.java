/*
 * Runs a command on its own thread and reports it in the dialog's result area. It clears the area
 * and starts the process, replacing any running one tracked in MibGenDialog._process. It then
 * pumps both output streams into the area and appends the exit code.
 */
package com.fenbetix.agentbuilder.ui;

import com.fenbetix.util.Logger2;

/**
 * To run the sub-process
 */
class CommandRunner extends Thread {
  String cmd;
  String[] args;
  MibGenDialog dlg;
  String action;

  final MibGenDialog outer;

  CommandRunner(MibGenDialog outer, MibGenDialog _dlg, String _action, String _cmd) {
      super();
      this.outer = outer;
      cmd = _cmd;
      dlg = _dlg;
      action = _action;
  }

  public void run() {
    try {
      dlg._resultArea.setText("");
      dlg._resultArea.append(action + " starts up ...\n");

      Process p;
      // A non-null command string takes precedence over the argument array.
      if (cmd != null) {
        p = Runtime.getRuntime().exec(cmd);
      } else {
        p = Runtime.getRuntime().exec(args);
      }

      int code;
      if (MibGenDialog._process != null) {
          MibGenDialog._process.destroy();
      }
      MibGenDialog._process = p;
      new OutputStreamPump(outer, p).start();
      new ErrorStreamPump(outer, p).start();

      code = p.waitFor();
      outer._resultArea.append("\n" + action + " finished (" + code + ")\n");
      MibGenDialog._process = null;
    }
    catch (Exception e) {
      Logger2.error(e);
    }
  }
}
