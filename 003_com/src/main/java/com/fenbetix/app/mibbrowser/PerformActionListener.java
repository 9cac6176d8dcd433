/*
 * Forwards each action event to AlarmPanel's static selected-action handler, using the command
 * string fixed at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PerformActionListener implements ActionListener
{
  final String action;

  PerformActionListener(String s)
  {
    this.action = s;
  }

  public void actionPerformed(ActionEvent ae)
  {
    AlarmPanel.performSelectedAction(action);
  }
}
