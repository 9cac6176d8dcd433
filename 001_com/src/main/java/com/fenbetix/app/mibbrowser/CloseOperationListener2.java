/*
 * Close handler for a SwitchPortPanel that ends the panel's update thread and then, unless
 * MainFrame.altFlow is set, closes the panel's session.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class CloseOperationListener2
  implements CloseListener
{
  final SwitchPortPanel owner;

  CloseOperationListener2(SwitchPortPanel owner)
  {
    this.owner = owner;
  }

  public void closeOperation(MouseEvent e)
  {
    this.owner.endUpdateThread();

    
    if((!MainFrame.altFlow) && (this.owner.session != null))
    {
      this.owner.session.close();
      // Clearing the field makes a repeated close event skip the session.
      this.owner.session = null;
    }
  }
}
