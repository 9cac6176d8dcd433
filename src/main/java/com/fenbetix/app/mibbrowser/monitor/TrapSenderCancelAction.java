/*
 * Cancel handler for the trap sender. It disposes only the shared sender dialog, leaving the
 * ActionsDialog open and its trap data unchanged.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderCancelAction implements ActionListener
{
  final TrapSenderDialog sendDialog;
  
  TrapSenderCancelAction(TrapSenderDialog trapsenderdialog)
  {
    sendDialog = trapsenderdialog;
  }
  
  public void actionPerformed(ActionEvent actionEvent)
  {
    TrapSenderDialog.getDialog().dispose();
  }
}
