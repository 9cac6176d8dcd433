/*
 * Copies a sub-process's stderr into the dialog's result area on its own thread, one line at a
 * time, until the stream closes.
 */
package com.fenbetix.agentbuilder.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * For capturing stderr stream from a sub-process
 */
class ErrorStreamPump extends Thread {
  Process proc;
  final MibGenDialog dialog;

  ErrorStreamPump(MibGenDialog dialog, Process p) {
    this.dialog = dialog;
    this.proc = p;
  }

  public void run() {
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
      String s;
      while ((s = in.readLine()) != null) {
        dialog._resultArea.append(s);
        // readLine strips the line terminator, so it is added back here.
        dialog._resultArea.append("\n");
      }
    }
    catch (IOException e) {}
  }
}
