/*
 * A window listener for MainWindow that quits the application when the window is closing, unless
 * the session runs embedded, in which case it does nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter
{
  final MainWindow owner;

  WindowCloseAdapter(MainWindow owner)
  {
    this.owner = owner;
  }

  @Override
  public void windowClosing(WindowEvent evt)
  {
    if (!SessionState.isEmbedded())
    {
      Quitter.quit(false);
    }
  }
}
