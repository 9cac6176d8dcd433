/*
 * Drains a sub-process's stdout into the dialog's result area on its own thread, line by line, so
 * the process doesn't stall on a full pipe.
 */
package com.fenbetix.agentbuilder.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * To capture stdout output from a sub-process
 */
class OutputStreamPump extends Thread {
  Process proc;
  final MibGenDialog dialog;

  OutputStreamPump(MibGenDialog dialog, Process p) {
    this.dialog = dialog;
    this.proc = p;
  }

  public void run() {
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
      String s;
      // Null marks end of stream, once the process closes stdout.
      while ((s = in.readLine()) != null) {
        dialog._resultArea.append(s);
        dialog._resultArea.append("\n");
      }
    }
    catch (IOException e) {}
  }
}
