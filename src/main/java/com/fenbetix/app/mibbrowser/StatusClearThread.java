/*
 * Clears the trap sender's status bar three seconds after starting; any exception, interruption
 * included, is ignored.
 */
package com.fenbetix.app.mibbrowser;

class StatusClearThread extends Thread {

  final SendTrapAction action;

  StatusClearThread(final SendTrapAction act) {
    super();
    action = act;
  }

  @Override
  public void run() {
    try {
      Thread.sleep(3000);
      action.trapSender._statusbar.setText("");
    } catch (Exception ex) {
    }
  }
}
