/*
 * Forwards each action event to AlarmPanel's static detail action with the command UNACK.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnackActionListener implements ActionListener
{
  public void actionPerformed(ActionEvent ae)
  {
    AlarmPanel.performDetailAction("UNACK");
  }
}
