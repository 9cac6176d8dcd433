/*
 * Forwards every action event it receives to ActionSourcePanel.performAction, passing the panel it
 * was built with; the event itself is ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener
{
  final ActionSourcePanel owner;
  ActionForwarder( ActionSourcePanel owner1 )
  {
    owner = owner1;
  }
  public void actionPerformed( ActionEvent e )
  {
    ActionSourcePanel.performAction(owner);
  }
}
