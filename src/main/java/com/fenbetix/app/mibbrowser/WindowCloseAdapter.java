/*
 * Any attempt to close the window calls MainFrame.exit.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter
    extends WindowAdapter
{
  public void windowClosing(WindowEvent windowevent)
  {
    MainFrame.exit();
  }
}
