/*
 * Menu action that stops the trap receiver through TrapMenuBar.stopReceiver when it fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearActionListener
  implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent e)
  {
    TrapMenuBar.stopReceiver();
  }
}
