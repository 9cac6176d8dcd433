/*
 * Each action creates a new SessionManager and saves the current session through it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveSessionListener implements ActionListener
{
  public void actionPerformed(ActionEvent e)
  {
    SessionManager sm = new SessionManager();
    sm.saveSession();
  }
}
