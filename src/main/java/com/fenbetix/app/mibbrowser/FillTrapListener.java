/*
 * Binds one TrapData to an action. On every action it hands that same trap to the sender's fill
 * method, so each listener serves exactly one trap.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FillTrapListener implements ActionListener {

  FillTrapListener(TrapSender sender, TrapData trap) {
    this.sender = sender;
    this.trap = trap;
  }

  public void actionPerformed(ActionEvent e) {
    sender.fill(trap);
  }
  private final TrapData trap;
  private final TrapSender sender;

}
