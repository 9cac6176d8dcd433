/*
 * Menu action that closes the SessionManager's current session if there is one, and logs any
 * failure instead of passing it on. It looks the session up through the static getCurrent and does
 * not use the stored owner.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseSessionAction implements ActionListener
{
  final SessionManager owner;
  
  CloseSessionAction( SessionManager sessionmanager )
  {
    owner = sessionmanager;
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    try
    {
      if(SessionManager.getCurrent() == null)
        return;
      SessionManager.getCurrent().close();
    }
    catch(Exception e)
    {
      Logger2.error(e);
    }
  }
}
