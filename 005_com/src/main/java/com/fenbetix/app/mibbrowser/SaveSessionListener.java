/*
 * Saves the current session through SessionManager whenever the bound action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveSessionListener implements ActionListener
{
  public void actionPerformed(ActionEvent e)
  {
    SessionManager.saveSession();
  }
}
