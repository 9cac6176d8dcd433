/*
 * Passes the TrapData fixed at construction to the TrapSender's fill method on each action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FillTrapAction implements ActionListener
{
  final TrapData trap;
  final TrapSender trapSender;

  FillTrapAction(TrapSender sender, TrapData data)
  {
    this.trapSender = sender;
    this.trap = data;
  }

  public void actionPerformed(ActionEvent ae)
  {
    trapSender.fill(trap);
  }
}
