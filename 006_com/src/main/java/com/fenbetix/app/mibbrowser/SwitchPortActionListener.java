/*
 * Sends every action event to MibTreeController.goAction with ActionType.SWITCHPORT, ignoring the
 * event's contents.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchPortActionListener
    implements ActionListener
{
  public void actionPerformed(ActionEvent actionevent)
  {
    MibTreeController.goAction(ActionType.SWITCHPORT);
  }
}
