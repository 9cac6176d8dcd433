/*
 * On window closing, calls ErrorMessage.close and then ends the whole JVM with exit status 0.
 */
package com.fenbetix.agentbuilder.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloser
  extends WindowAdapter
{
  public void windowClosing(WindowEvent we)
  {
    ErrorMessage.close();
    System.exit(0);
  }
}
