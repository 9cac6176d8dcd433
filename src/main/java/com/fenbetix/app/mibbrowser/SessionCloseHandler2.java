/*
 * Close callback for a switch port view: it stops the view's update thread and then closes the
 * view's session and drops it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;

import com.fenbetix.util.CloseListener;

class SessionCloseHandler2
  implements CloseListener
{
  final SwitchPortView2 owner;
  SessionCloseHandler2(SwitchPortView2 _this)
  {
    owner = _this;
  }
  
  @Override
  public void closeOperation(MouseEvent e)
  {
    int b = com.fenbetix.app.mibbrowser.BuildMode.getModeCode();
    owner.endUpdateThread();
    
    // The session is set to null after closing, so a later close with mode code 0 does not close
    // the same session a second time.
    if ((b != 0) || ((owner._session != null))) {
      owner._session.close();
      owner._session = null;
    }
  }
}
