package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * The action returns as soon as the task is queued, before it runs.
 */
class StartupListener implements ActionListener
{
  public void actionPerformed(ActionEvent enventobject)
  {// runs the task on the event dispatch thread
      SwingUtilities.invokeLater(new TrapDisplayTask());
  }
}
