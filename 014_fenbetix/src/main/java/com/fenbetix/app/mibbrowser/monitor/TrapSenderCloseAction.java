/*
 * Attached to the trap sender's Ok button alongside TrapSenderOkAction, it disposes the
 * ActionsDialog reached through the sender's TrapConfigListener parent.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderCloseAction implements ActionListener
{
  final TrapSenderDialog sendDialog;
  
  TrapSenderCloseAction(TrapSenderDialog trapsenderdialog)
  {
    sendDialog = trapsenderdialog;
  }
  
  public void actionPerformed(ActionEvent actionEvent)
  {
    sendDialog.parent.actionsDialog.dispose();
  }
}
