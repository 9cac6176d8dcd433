/*
 * Stops the trap receiver through TrapMenuBar when the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopTrapReceiverAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent event)
  {
    TrapMenuBar.stopTrapReceiver();
  }
}
